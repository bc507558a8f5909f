package c5;

import android.app.Application;
import android.content.Context;

/**
 * 应用Application，创建时保存自身，供预加载页面使用
 */
public class a_2 extends Application {

    private static a_2 sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context a() {
        return sInstance;
    }
}

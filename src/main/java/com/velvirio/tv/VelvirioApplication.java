package com.velvirio.tv;

import android.app.Application;
import android.content.Context;

/**
 * 应用Application，创建时保存自身，供预加载页面使用
 */
public class VelvirioApplication extends Application {

    private static VelvirioApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getContext() {
        return sInstance;
    }
}

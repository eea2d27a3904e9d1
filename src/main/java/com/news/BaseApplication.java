package com.news;

import android.app.Application;

/**
 * Holder of the Application that the news library and the browser reach as their context. The
 * browser's Application classes call init at startup.
 */
public class BaseApplication {

    private static Application sInstance;

    public static void init(Application application) {
        sInstance = application;
    }

    public static Application getInstance() {
        return sInstance;
    }
}

/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.loader.app.TinkerApplication (hot-patch loader
 * shell), which is not served by any registry here. There is no patch server and so never a patch:
 * the loader class named in the constructor is not run. What remains is Tinker's delegation: the
 * ApplicationLike class named in the constructor is created by reflection when the base context is
 * attached, and the Application's lifecycle is forwarded to it.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import java.lang.reflect.Constructor;

public abstract class TinkerApplication extends Application {
    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private DefaultApplicationLike applicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    private DefaultApplicationLike createDelegate(long elapsed, long millis) {
        try {
            Class<?> cls = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> c = cls.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            // No loader ran, so the result intent carries nothing.
            return (DefaultApplicationLike) c.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    elapsed, millis, new Intent());
        } catch (Exception e) {
            throw new IllegalStateException("createDelegate failed: " + delegateClassName, e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        long elapsed = SystemClock.elapsedRealtime();
        long millis = System.currentTimeMillis();
        super.attachBaseContext(base);
        applicationLike = createDelegate(elapsed, millis);
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}

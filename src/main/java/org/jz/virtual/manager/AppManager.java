package org.jz.virtual.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.browser.utils.FileOpenUtils;

import org.jz.virtual.bean.AppInfo;

import java.io.File;

/**
 * Installs the APKs of downloaded apps through the system installer.
 */
public class AppManager {
    private static final String TAG = "AppManager";

    public interface InstallPackageCallback {
        /** true when the APK is a readable package (of the expected name, when one is given). */
        void result(boolean b);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks the downloaded APK of info (readable archive; package name as expected when given),
     * then tells callback on the main thread. async: the archive is read on a background thread.
     */
    public void installPackage(final AppInfo info, final InstallPackageCallback callback, boolean async) {
        Runnable check = new Runnable() {
            @Override
            public void run() {
                final boolean ok = isValidApk(info);
                if (callback == null) {
                    return;
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.result(ok);
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.result(ok);
                        }
                    });
                }
            }
        };
        if (async) {
            new Thread(check, "AppManager-install").start();
        } else {
            check.run();
        }
    }

    /** Starts the system installer on the APK of info. */
    public void openApk(AppInfo info) {
        if (info == null || TextUtils.isEmpty(info.downloadPath) || !new File(info.downloadPath).isFile()) {
            Log.w(TAG, "no APK to open: " + (info == null ? null : info.downloadPath));
            return;
        }
        Context context = com.news.BaseApplication.getInstance();
        Intent intent = FileOpenUtils.getApkFileIntent(info.downloadPath);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "installer not started", e);
        }
    }

    private boolean isValidApk(AppInfo info) {
        if (info == null || TextUtils.isEmpty(info.downloadPath) || !new File(info.downloadPath).isFile()) {
            return false;
        }
        Context context = com.news.BaseApplication.getInstance();
        PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(info.downloadPath, 0);
        if (pkg == null) {
            return false;
        }
        return TextUtils.isEmpty(info.packageName) || info.packageName.equals(pkg.packageName);
    }
}

package com.lorlenix.browser.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process and display facts of the running app.
 */
public class AndroidUtils {

    /** Name of the process this code runs in, or null when the system does not list it. */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE of the context's resources. */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The screen density (e.g. "2.0"), as a request parameter carries it. */
    public static String getDensity() {
        return String.valueOf(DeviceUtil.getDensity());
    }
}

package com.news.sdk.utils;

import android.widget.Toast;

import com.news.BaseApplication;

/** Toasts shown through the app's context. */
public class ToastUtil {

    public static void makeTextShort(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}

package com.lorlenix.browser.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.Toast;

import com.lorlenix.browser.R;

/**
 * Small helpers: resource strings from the app context, toasts, SD card state, colour parsing.
 */
public class Tools {

    private static final int DEFAULT_COLOR = 0xffffffff;

    public static String getResourceString(int resId) {
        return com.news.BaseApplication.getInstance().getResources().getString(resId);
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** True when external storage is mounted and writable. */
    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Parses "#RRGGBB" / "#AARRGGBB" (the '#' may be left out); white when the text is no colour. */
    public static int parseColor(String color) {
        if (color == null || color.trim().length() == 0) {
            return DEFAULT_COLOR;
        }
        String c = color.trim();
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            Log.e("Tools", "bad color " + color);
            return DEFAULT_COLOR;
        }
    }

    /** The icon shown for a web site that has none of its own. */
    public static Drawable getDefaultDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.website_icon_default);
    }
}

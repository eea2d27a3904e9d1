package com.lorlenix.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The slide guide shown over the first web page ever loaded: whether it is still to be shown
 * (stored once it has been), and putting its view over the activity's content and taking it off.
 */
public class SlideGuideUtil {

    private static final String KEY_SLIDE_GUIDE_SHOWN = "key_slide_guide_shown";
    private static SlideGuideUtil sInstance;

    public static synchronized SlideGuideUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SlideGuideUtil();
        }
        return sInstance;
    }

    public boolean showSlideGuide(Context context) {
        return !PreferanceUtil.getBoolean(KEY_SLIDE_GUIDE_SHOWN, false);
    }

    public void saveSlideGuide(Context context) {
        PreferanceUtil.saveBoolean(KEY_SLIDE_GUIDE_SHOWN, true);
    }

    public View createSlideGuideView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void addView(Activity activity, View view) {
        if (activity == null || view == null || view.getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeView(Activity activity, View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

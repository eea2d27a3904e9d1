package com.lorlenix.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;

/**
 * Adding a site to the home page's online apps or to the launcher, and the colours of the "add"
 * buttons of those lists: the plain colour once added, the accent colour while it can be added.
 */
public class AddOnlineAppUtil {

    private static final String BROWSER_ACTIVITY = "com.lorlenix.browser.BrowserActivity";

    public static void setNomalTextColor(Context context, TextView textView) {
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        textView.setTextColor(context.getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.gray));
    }

    public static void setPressTextColor(Context context, TextView textView) {
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        textView.setTextColor(context.getResources().getColor(night ? R.color.text_press_dark : R.color.text_press));
    }

    /**
     * Adds the site to the online apps, unless its address is there already; says which.
     * Returns the new row, or null.
     */
    public static Uri sendBookmarkToNavigation(Activity activity, String title, String url) {
        if (DBFacade.getInstance(activity).getOnlineAppDBHelper().isExit(url)) {
            Tools.showShortToast(activity, R.string.already_add_to_onlineapp);
            return null;
        }
        OnlineAppItemManager manager = OnlineAppItemManager.getInstance(activity);
        OnlineAppItem item = manager.createOnlineAppItem(title, url);
        Uri uri = manager.sendToOnlineApp(item);
        Tools.showShortToast(activity, uri != null ? R.string.add_to_onlineapp_success : R.string.navigation_add_failed);
        return uri;
    }

    /**
     * Asks the launcher to pin a shortcut that opens the site in the browser.
     */
    public static boolean sendBookmarkToLauncher(Activity activity, String title, String url) {
        if (TextUtils.isEmpty(url) || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLUtil.guessUrl(url.trim())));
        intent.setClassName(activity, BROWSER_ACTIVITY);
        String label = TextUtils.isEmpty(title) ? url : title;
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "site:" + url)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(activity, R.drawable.website_icon_default))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }
}

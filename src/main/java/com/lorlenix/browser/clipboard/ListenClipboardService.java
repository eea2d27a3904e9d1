/*
 * Registers one primary-clip listener when the service is created and removes it when it is
 * destroyed. Each clip change reads the first item as text and, when that text is not empty,
 * replaces mLastCopied. Callers start it through start; onBind returns null, so it cannot be
 * bound.
 */
package com.lorlenix.browser.clipboard;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorlenix.browser.utils.Log;

/**
 * Listens to the clipboard while the browser runs and keeps the text last copied (剪贴板存储).
 * Started by BrowserFragment; stops listening when the service is destroyed.
 */
public class ListenClipboardService extends Service {

    private static final String TAG = "ListenClipboardService";

    private ClipboardManager mClipboardManager;
    private CharSequence mLastCopied;

    private final ClipboardManager.OnPrimaryClipChangedListener mClipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    ClipData clip = mClipboardManager.getPrimaryClip();
                    // A missing clip or one with no items is ignored, so the text kept before
                    // stays.
                    if (clip != null && clip.getItemCount() > 0) {
                        // coerceToText also turns a copied URI or intent into text, so those
                        // copies are kept too.
                        CharSequence text = clip.getItemAt(0).coerceToText(ListenClipboardService.this);
                        if (text != null && text.length() > 0) {
                            mLastCopied = text;
                            // Only the length is logged, not the copied text.
                            Log.d(TAG, "clipboard text kept, length " + text.length());
                        }
                    }
                }
            };

    public static void start(Context context) {
        context.startService(new Intent(context, ListenClipboardService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.addPrimaryClipChangedListener(mClipListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service if it is killed; onCreate then
        // registers the listener again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mClipboardManager.removePrimaryClipChangedListener(mClipListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Checks that SplashUtil.dowloadApk can be used twice on one instance. Each call must register
 * exactly one download-complete receiver, and that receiver must unregister once a completion
 * broadcast for its download arrives. The download id comes from a query of the platform
 * DownloadManager as Robolectric shadows it.
 */
package com.news.sdk.fragment.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.news.sdk.net.bean.adbean.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The ad APK download: each download's completion reaches its receiver. */
@RunWith(RobolectricTestRunner.class)
public class SplashUtilTest {

    /** Download-complete receivers still registered. */
    private static int receivers(Application app) {
        // Counts registered receivers whose filter includes ACTION_DOWNLOAD_COMPLETE, whatever
        // other actions they also listen for.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aSecondDownloadOnTheSameInstanceIsHandledWhenItCompletes() {
        Application app = RuntimeEnvironment.getApplication();
        com.news.BaseApplication.init(app);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        SplashUtil util = new SplashUtil();
        for (int i = 1; i <= 2; i++) {
            util.dowloadApk(app, "http://127.0.0.1:1/files/app" + i + ".apk", new AdItem(), 3, 1);
            // Exactly one at a time: by now the previous round's receiver must have gone.
            assertEquals(1, receivers(app));
            long id = 0;
            Cursor c = dm.query(new DownloadManager.Query());
            for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
                // Takes the largest id the query returns, so in the second round the row from the
                // first download is passed over.
                id = Math.max(id, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
            c.close();
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Broadcast receivers run on the main looper, so the completion is only handled once
            // it has been idled.
            shadowOf(Looper.getMainLooper()).idle();
            // the receiver took its download's completion and let go
            assertEquals(0, receivers(app));
        }
    }
}

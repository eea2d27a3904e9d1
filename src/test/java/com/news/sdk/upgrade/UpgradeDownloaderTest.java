/*
 * Drives UpgradeDownloader.startUpgradeAppManual against the stub server's APK. It waits for the
 * downloader's executor to drain, then inspects the next activity Robolectric recorded as started.
 * A matching MD5 is expected to lead to an install intent, and a mismatch to no intent at all.
 */
package com.news.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorlenix.stub.StubServer;
import com.news.sdk.bean.AppUpItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The news library's update download: the APK is fetched, its MD5 checked, then installed. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloaderTest {

    private String mBase;
    private Activity mActivity;

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        mBase = StubServer.start();
        // The download is started from a real, fully set up Activity.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private Intent download(String md5) throws Exception {
        AppUpItem item = new AppUpItem();
        item.setApkUrl(mBase + "/files/app.apk");
        item.setMd5(md5);
        UpgradeDownloader.getInstance().startUpgradeAppManual(mActivity, item);
        // The executor runs one task at a time: this one ends after the download.
        UpgradeDownloader.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // Returns null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void downloadedApkWithServerMd5GoesToInstaller() throws Exception {
        // The expected MD5 is computed from the same stub file the server sends, and lowercased.
        String md5 = UpgradeHelper.getFileMD5(new File("stubs/data/files/app.apk").getPath()).toLowerCase();
        Intent intent = download(md5);
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        File apk = new File(intent.getData().getPath());
        // The saved APK must sit at the helper's parent path and file name, with the same size as
        // the stub file.
        assertTrue(apk.getPath().endsWith(UpgradeHelper.LYBROWSER_PARENT_PATH + "/" + UpgradeHelper.LYBROWSER_APK_NAME));
        assertEquals(new File("stubs/data/files/app.apk").length(), apk.length());
    }

    @Test
    public void apkWithWrongMd5IsRefused() throws Exception {
        // Passes a fixed MD5 string in place of the file's own and expects no activity to be
        // started.
        assertNull(download("00000000000000000000000000000000"));
    }
}

package com.lorlenix.browser.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * "Check for updates" against the stub server's /browserapi/browser/appup: a newer version is
 * offered, accepting downloads /files/app.apk, checks it against the server's MD5 and hands the
 * install intent to the system; an APK whose MD5 differs is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        System.setProperty("lorlenix.server", StubServer.start());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Controller.getInstance().setActivity(mActivity);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Checks, accepts the offer and returns the activity started once the download is done. */
    private Intent checkAndAccept() throws Exception {
        UpgradeManager.getInstance().startUpgradeManual(mActivity);
        final Dialog checking = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != checking;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive).performClick();
        // The downloader runs one task at a time: this one ends after the download.
        UpgradeDownloader.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        Intent intent = checkAndAccept();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        File apk = new File(intent.getData().getPath());
        assertEquals(downloadedApk(), apk);
        assertEquals(new File("stubs/data/files/app.apk").length(), apk.length());
    }

    @Test
    public void apkNotMatchingServerMd5IsNotInstalled() throws Exception {
        File data = Files.createTempDirectory("stubdata").toFile();
        copy(new File("stubs/data"), data);
        File appup = new File(data, "browser/appup.json");
        String json = new String(Files.readAllBytes(appup.toPath()), StandardCharsets.UTF_8);
        Files.write(appup.toPath(), json.replace("{md5:app.apk}", "0123456789abcdef0123456789abcdef")
                .getBytes(StandardCharsets.UTF_8));
        StubServer.start(data);

        assertNull(checkAndAccept());
        assertTrue(downloadedApk().exists());
    }

    /**
     * Where the download lands in this test's external storage. UpgradeHelper.UPGRADE_PATH is fixed
     * when the class loads (one storage per process on a device), and each test here has its own.
     */
    private static File downloadedApk() {
        return new File(new File(Environment.getExternalStorageDirectory(), UpgradeHelper.LYBROWSER_PARENT_PATH),
                UpgradeHelper.LYBROWSER_APK_NAME);
    }

    private static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath());
            }
        }
    }
}

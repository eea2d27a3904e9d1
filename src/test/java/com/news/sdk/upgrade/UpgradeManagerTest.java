/*
 * Runs UpgradeManager.startUpgradeManual against the stub server's update reply and inspects the
 * dialogs it shows through ShadowDialog. In the first test the checking dialog is replaced by an
 * offer dialog that carries the release notes. In the second test a copy of the stub data has its
 * version code set to 0, and the checking dialog switches to its completed layout. Each test's
 * server is started in setUp, with the second test starting it again on its edited copy.
 */
package com.news.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.stub.StubServer;
import com.news.sdk.R;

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

/** The news library's manual update check against the stub server's /newsapi/infoflow/appup. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        // The library reads its server address from this property.
        System.setProperty("lorlenix.server", StubServer.start());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Gives up after 400 rounds of about 25 ms each without failing. The assertions after each
        // wait are what catch a timeout.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void newerVersionIsOfferedWithItsNotes() throws Exception {
        UpgradeManager.getInstance().startUpgradeManual(mActivity);
        // The checking dialog is the latest one right after the call, and the wait continues until
        // another dialog takes its place.
        final Dialog checking = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != checking;
            }
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotSame(checking, offer);
        // The checking dialog has to be closed when the offer appears.
        assertFalse(checking.isShowing());
        TextView notes = (TextView) offer.findViewById(R.id.dialog_confirm_message);
        assertEquals("1. 修复已知问题\n2. 提升稳定性", notes.getText().toString());
    }

    @Test
    public void noNewerVersionShowsLatestInCheckDialog() throws Exception {
        File data = Files.createTempDirectory("stubdata").toFile();
        copy(new File("stubs/data"), data);
        File appup = new File(data, "news/appup.json");
        String json = new String(Files.readAllBytes(appup.toPath()), StandardCharsets.UTF_8);
        // Only this exact spacing around the colon is replaced. The copy keeps the original stub
        // data unchanged for other tests.
        Files.write(appup.toPath(), json.replace("\"versioncode\": 1000", "\"versioncode\": 0")
                .getBytes(StandardCharsets.UTF_8));
        StubServer.start(data);

        UpgradeManager.getInstance().startUpgradeManual(mActivity);
        final Dialog checking = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the checking dialog itself shows its completed section, with no
                // second dialog involved.
                return checking.findViewById(R.id.complete_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, checking.findViewById(R.id.complete_layout).getVisibility());
        assertEquals(View.GONE, checking.findViewById(R.id.check_layout).getVisibility());
    }

    /**
     * Copies a directory tree recursively. Files.copy is used without a replace option, so the
     * target must not already contain the files.
     */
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

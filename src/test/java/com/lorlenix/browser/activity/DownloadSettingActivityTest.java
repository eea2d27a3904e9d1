/*
 * Checks the download settings screen under Robolectric. Tapping the Wi-Fi row writes
 * PreferanceUtil.KEY_WLAN_AUTO_DOWNLOAD, and a separately built second instance reads it back into
 * its checkbox, where a direct tap clears it again. With external storage reported as mounted, the
 * path row starts DownloadPathSelectActivity.
 */
package com.lorlenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;

import com.lorlenix.browser.R;
import com.lorlenix.browser.downloadtrace.DownloadPathSelectActivity;
import com.lorlenix.browser.utils.PreferanceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The download settings: the Wi-Fi toggle is stored under the key downloads read, and kept; the path row opens the folder chooser. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingActivityTest {

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void wifiToggleIsStoredAndShownOnTheNextVisit() {
        DownloadSettingActivity first = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
        // The box starts unchecked, which relies on the preference being false or absent in the
        // new test Application.
        assertFalse(((CheckBox) first.findViewById(R.id.wlan_auto_download_switch)).isChecked());
        // The click goes to the whole row, not the checkbox, and the stored value is then read
        // straight from PreferanceUtil.
        first.findViewById(R.id.wlan_auto_download).performClick();
        assertTrue(PreferanceUtil.getBoolean(PreferanceUtil.KEY_WLAN_AUTO_DOWNLOAD));

        // A second activity is built from scratch, so its checked box shows that the value was
        // stored and reloaded, not merely kept in the first screen's views.
        DownloadSettingActivity again = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
        CheckBox box = (CheckBox) again.findViewById(R.id.wlan_auto_download_switch);
        assertTrue(box.isChecked());
        // A tap on the checkbox itself flips it once, not twice.
        box.performClick();
        assertFalse(PreferanceUtil.getBoolean(PreferanceUtil.KEY_WLAN_AUTO_DOWNLOAD));
        assertFalse(box.isChecked());
    }

    @Test
    public void downloadPathRowOpensTheFolderChooser() {
        // Storage is marked mounted before the screen is built, and the path row is only exercised
        // in that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadSettingActivity activity = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
        // performClick returns true only when a click listener ran, so this also asserts that the
        // row has one.
        assertTrue(activity.findViewById(R.id.download_path).performClick());
        // Robolectric records the start instead of launching anything, and getNextStartedActivity
        // returns that recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadPathSelectActivity.class.getName(), started.getComponent().getClassName());
    }
}

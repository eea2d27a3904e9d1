package com.lorlenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ListView;

import com.lorlenix.browser.FirstRunSeed;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.db.SearchEngineDBProxy;
import com.lorlenix.browser.model.data.SearchEngineBean;
import com.lorlenix.browser.search.SearchEngineManager;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pending until Controller, UpgradeManager (NetInterfaceManager) and IntelligenceNoImageUtil compile
 * (shell and net): rename to .java then.
 * Each kind of settings entry changes what its reader then does: a toggle (keep screen on, applied
 * by Controller on resume), a choice list (lock screen, applied by the next LYActivity), the search
 * engine (SearchEngineManager); the weather city is chosen from the browser screen under 2016;
 * "check for updates" asks the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Activity mBrowser;
    private SettingActivity mSettings;

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        System.setProperty("lorlenix.server", StubServer.start());
        mBrowser = Robolectric.buildActivity(Activity.class).setup().get();
        Controller.getInstance().setActivity(mBrowser);
        mSettings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void choose(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    }

    @Test
    public void keepScreenOnToggleIsAppliedWhenTheBrowserResumes() {
        mSettings.findViewById(R.id.setting_keep_screen_on).performClick();
        assertTrue(PreferanceUtil.isKeepScreenOn());
        Controller.getInstance().onResume();
        assertTrue((mBrowser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void lockScreenChoiceLocksTheNextScreen() {
        mSettings.findViewById(R.id.setting_lock_screen).performClick();
        choose(1);
        DownloadSettingActivity next = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, next.getRequestedOrientation());
    }

    @Test
    public void searchEngineChoiceIsWhereSearchesGo() throws Exception {
        SearchEngineDBProxy engines = SearchEngineDBProxy.getInstance(RuntimeEnvironment.getApplication());
        FirstRunSeed.await();
        engines.clean(); // the engine the first start seeds
        for (int i = 0; i < 2; i++) {
            SearchEngineBean bean = new SearchEngineBean();
            bean.setTitle("Engine" + i);
            bean.setUrl("https://e" + i + ".example/?q={searchTerms}");
            bean.setSort(i);
            engines.insert(bean);
        }
        mSettings.findViewById(R.id.setting_search_engine).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        choose(1);
        assertEquals("https://e1.example/?q=x", SearchEngineManager.getSearchEngineInfo(engines).getSearchUri("x"));
    }

    @Test
    public void weatherCityIsChosenFromTheBrowserScreenUnder2016() {
        mSettings.findViewById(R.id.setting_weather_city).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mBrowser).getNextStartedActivityForResult();
        assertEquals(WeatherChooseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2016, started.requestCode);
    }

    @Test
    public void checkForUpdatesAsksTheServer() throws Exception {
        mSettings.findViewById(R.id.setting_check_upgrade).performClick();
        final android.app.Dialog checking = ShadowDialog.getLatestDialog();
        assertNotNull(checking);
        // The stub server offers a newer version: the flag behind the settings red dot is set, and
        // the offer replaces the check dialog (the reply is handled here, not in the next test).
        idleUntil(() -> PreferanceUtil.getUpgradeFlag() && ShadowDialog.getLatestDialog() != checking);
        assertTrue(PreferanceUtil.getUpgradeFlag());
        assertTrue(ShadowDialog.getLatestDialog() != checking);
    }
}

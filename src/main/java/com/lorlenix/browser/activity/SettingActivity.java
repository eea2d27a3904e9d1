/*
 * Every row uses a shared item layout with a title, an optional value, a check box and a red dot.
 * initItem binds each row to one click listener that switches on the row's id. Clicks and dialog
 * choices only write preferences or open other screens. refreshValues then reads every preference
 * back into the rows, and it runs again on each resume, so the check boxes and values follow the
 * stored settings rather than their own click state. REQUEST_WEATHER_CITY is the code Controller
 * matches when the city result comes back.
 */
package com.lorlenix.browser.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.extended.push.LYPush;
import com.lorlenix.browser.model.data.FontSizeBean;
import com.lorlenix.browser.model.data.SearchEngineBean;
import com.lorlenix.browser.upgrade.UpgradeManager;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.IntelligenceNoImageUtil;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen (menu item "settings"). Each entry writes the preference its readers use:
 * the search engine (SettingUtil, read by SearchEngineManager), the news font size (read by the news
 * list), full screen (PhoneUi), lock screen (LYActivity and the screens after it), keep screen on,
 * volume-key paging and the quit prompt (Controller), image loading (BrowserSettings and the open
 * tabs), push (LYPush), the open-file offer after a download (DownloadFacade) and crash recovery; it
 * also opens the download settings, the weather city, the update check and the about page.
 */
public class SettingActivity extends LYActivity {

    /** Request code of the weather city; its result goes to the browser screen. */
    public static final int REQUEST_WEATHER_CITY = 2016;

    /**
     * Check boxes of the toggle rows, found inside their rows; refreshValues sets them from
     * preferences, while the clicks land on the row.
     */
    private CheckBox mFullScreen;
    private CheckBox mKeepScreenOn;
    private CheckBox mVolumeTurnPage;
    private CheckBox mQuitPrompt;
    private CheckBox mLoadImage;
    private CheckBox mPush;
    private CheckBox mOpenFileDialog;
    private CheckBox mCrashRecovery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since a window feature can't be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // NightModeHolder gets the dark no-title style before the layout is inflated, so the views
        // are built under whichever theme it applies.
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so changes made in screens opened from here, such as download
        // settings or the update check, show on return.
        refreshValues();
    }

    private void initView() {
        View titleBar = findViewById(R.id.app_bar_title_parent);
        ((TextView) titleBar.findViewById(R.id.app_bar_title)).setText(R.string.setting_title);
        // The title bar shares mClickListener; tapping it finishes the screen.
        titleBar.setOnClickListener(mClickListener);

        initItem(R.id.setting_search_engine, R.string.setting_search_engine);
        initItem(R.id.setting_font_size, R.string.setting_font_size);
        mFullScreen = initCheckItem(R.id.setting_full_screen, R.string.setting_full_screen);
        initItem(R.id.setting_lock_screen, R.string.setting_lock_screen);
        mKeepScreenOn = initCheckItem(R.id.setting_keep_screen_on, R.string.setting_keep_screen_on);
        mVolumeTurnPage = initCheckItem(R.id.setting_volume_turn_page, R.string.setting_volume_turn_page);
        mQuitPrompt = initCheckItem(R.id.setting_quit_prompt, R.string.setting_quit_prompt);
        mLoadImage = initCheckItem(R.id.setting_load_image, R.string.setting_load_image);
        mPush = initCheckItem(R.id.setting_push, R.string.setting_push);
        mOpenFileDialog = initCheckItem(R.id.setting_open_file_dialog, R.string.setting_open_file_dialog);
        mCrashRecovery = initCheckItem(R.id.setting_crash_recovery, R.string.setting_crash_recovery);
        initItem(R.id.setting_download, R.string.download_setting);
        initItem(R.id.setting_weather_city, R.string.setting_weather_city);
        initItem(R.id.setting_check_upgrade, R.string.setting_check_upgrade);
        initItem(R.id.setting_about, R.string.setting_about);
    }

    /**
     * Every row uses the same child ids (setting_item_title, value, check, red), so one lookup
     * scheme serves all of them; the row itself, not its child, gets the click.
     */
    private View initItem(int id, int titleId) {
        View item = findViewById(id);
        ((TextView) item.findViewById(R.id.setting_item_title)).setText(titleId);
        item.setOnClickListener(mClickListener);
        return item;
    }

    private CheckBox initCheckItem(int id, int titleId) {
        // Returns the check box inside the row; the row stays the click target, and the preference
        // toggle happens in mClickListener.
        return (CheckBox) initItem(id, titleId).findViewById(R.id.setting_item_check);
    }

    /**
     * Only rows with a value line are passed here: font size, lock screen and search engine.
     */
    private void setValue(int id, String value) {
        ((TextView) findViewById(id).findViewById(R.id.setting_item_value)).setText(value);
    }

    private void setRedDot(int id, boolean show) {
        // GONE rather than INVISIBLE, so a row without a dot takes no space for it.
        findViewById(id).findViewById(R.id.setting_item_red).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Called after every click, every dialog choice and every resume; the click cases flip the
     * stored value only, and this method brings each check box in line with it.
     */
    private void refreshValues() {
        mFullScreen.setChecked(PreferanceUtil.isFullScreenMode());
        mKeepScreenOn.setChecked(PreferanceUtil.isKeepScreenOn());
        mVolumeTurnPage.setChecked(PreferanceUtil.getEnableVolumeTurnPage());
        mQuitPrompt.setChecked(PreferanceUtil.getEnableQuitBrowserPrompt());
        mLoadImage.setChecked(PreferanceUtil.getLoadImageAble());
        mPush.setChecked(PreferanceUtil.getMessageSwitch());
        mOpenFileDialog.setChecked(PreferanceUtil.getShowOpenFileDialog());
        mCrashRecovery.setChecked(PreferanceUtil.getCrashRecoverySwtich());
        // The menu's settings dot stays until the crash-recovery entry has been seen, or while a
        // newer version is known.
        setRedDot(R.id.setting_crash_recovery, PreferanceUtil.getCrashRecoveryDotIsShow());
        setRedDot(R.id.setting_check_upgrade, PreferanceUtil.getUpgradeFlag());
        // The stored font position becomes a row index and then a title; for example, stored 2
        // gives index 2 and the third title of setting_font_size_titles.
        setValue(R.id.setting_font_size, getFontSizes().get(fontSizeIndex()).getTitle());
        // setting_lock_screen_titles and setting_lock_screen_values must have the same length and
        // order, since an index found in the values picks the title.
        setValue(R.id.setting_lock_screen,
                getResources().getStringArray(R.array.setting_lock_screen_titles)[lockScreenIndex()]);
        // Runs last and asynchronously, so the engine's title arrives after the other rows are
        // filled.
        refreshSearchEngine();
    }

    /** The chosen engine's title, read off the main thread. */
    private void refreshSearchEngine() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database is read on a worker thread and the title is posted back with
                // runOnUiThread; a missing engine shows as an empty value.
                SearchEngineBean engine = DBFacade.getInstance(getApplicationContext())
                        .getSearchEngineDBHelper().selectCurrentEngine();
                final String title = engine == null ? "" : engine.getTitle();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setValue(R.id.setting_search_engine, title);
                    }
                });
            }
        }).start();
    }

    /** Font sizes 0 to 3, as the news list reads them (SettingUtil.getFontSizePosition). */
    private List<FontSizeBean> getFontSizes() {
        String[] titles = getResources().getStringArray(R.array.setting_font_size_titles);
        List<FontSizeBean> sizes = new ArrayList<FontSizeBean>();
        // Each size's value is its index, so the four titles get 0, 1, 2 and 3, and a stored
        // position maps straight to a row.
        for (int i = 0; i < titles.length; i++) {
            FontSizeBean bean = new FontSizeBean();
            bean.setValue(i);
            bean.setTitle(titles[i]);
            sizes.add(bean);
        }
        return sizes;
    }

    private int fontSizeIndex() {
        List<FontSizeBean> sizes = getFontSizes();
        int value = SettingUtil.getFontSizePosition();
        // Linear scan for the stored value; an unmatched value falls back to
        // DEFAULT_FONT_SIZE_POSITION.
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).getValue() == value) {
                return i;
            }
        }
        return SettingUtil.DEFAULT_FONT_SIZE_POSITION;
    }

    private int lockScreenIndex() {
        int[] values = getResources().getIntArray(R.array.setting_lock_screen_values);
        int mode = PreferanceUtil.getLockScreenMode();
        // Same scan for the lock mode; with values {a, b, c} and mode b the index is 1, and an
        // unmatched mode gives 0, the first title.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == mode) {
                return i;
            }
        }
        return 0;
    }

    private void showFontSizeDialog() {
        final List<FontSizeBean> sizes = getFontSizes();
        String[] titles = new String[sizes.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = sizes.get(i).getTitle();
        }
        // The current size is preselected; a choice saves that size's value under
        // KEY_SETTING_FONT_SIZE and refreshes the row.
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_font_size)
                .setSingleChoiceItems(titles, fontSizeIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PreferanceUtil.saveInt(PreferanceUtil.KEY_SETTING_FONT_SIZE, sizes.get(which).getValue());
                        refreshValues();
                    }
                })
                .show();
    }

    private void showLockScreenDialog() {
        // Held final so the click handler can map the chosen index back to a stored mode.
        final int[] values = getResources().getIntArray(R.array.setting_lock_screen_values);
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_lock_screen)
                .setSingleChoiceItems(R.array.setting_lock_screen_titles, lockScreenIndex(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PreferanceUtil.saveInt(PreferanceUtil.KEY_LOCK_SCREEN, values[which]);
                                // The chosen value is also applied to this screen at once through
                                // setRequestedOrientation.
                                setRequestedOrientation(values[which]);
                                refreshValues();
                            }
                        })
                .show();
    }

    private LYDialogListener mSearchEngineListener = new LYDialogListener() {
        @Override
        public void onItemClick(int which) {
            // The chosen index is logged as the event's value before it is saved.
            LYStatistics.onEvent(SettingActivity.this, "settings_searchengine_change", String.valueOf(which));
            SettingUtil.saveSearchEnginePosition(which);
            // Reads the engine from the database again so the row shows the new title.
            refreshSearchEngine();
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked row's id; every case falls through to refreshValues at the
            // end, including finish and the dialog openers.
            switch (v.getId()) {
                case R.id.app_bar_title_parent:
                    finish();
                    break;
                case R.id.setting_search_engine:
                    DialogUtil.showSearchEngineDialog(SettingActivity.this, mSearchEngineListener);
                    break;
                case R.id.setting_font_size:
                    showFontSizeDialog();
                    break;
                case R.id.setting_lock_screen:
                    showLockScreenDialog();
                    break;
                // Each toggle flips the stored value it has just read; the check box follows in
                // refreshValues.
                case R.id.setting_full_screen:
                    // PhoneUi applies it when the browser resumes.
                    PreferanceUtil.setFullScreenMode(!PreferanceUtil.isFullScreenMode());
                    break;
                case R.id.setting_keep_screen_on:
                    // Controller applies it when the browser resumes.
                    PreferanceUtil.saveBoolean(PreferanceUtil.KEY_LONG_SCREEM_BRIGHTNESS, !PreferanceUtil.isKeepScreenOn());
                    break;
                case R.id.setting_volume_turn_page:
                    PreferanceUtil.saveBoolean(PreferanceUtil.KEY_VOLUME_TURN_PAGE, !PreferanceUtil.getEnableVolumeTurnPage());
                    break;
                case R.id.setting_quit_prompt:
                    PreferanceUtil.setEnableQuitBrowserPrompt(!PreferanceUtil.getEnableQuitBrowserPrompt());
                    break;
                case R.id.setting_load_image:
                    // The same switch as the menu's no-image item: both keys and the open tabs.
                    IntelligenceNoImageUtil.getInstance().setloadImageMode();
                    break;
                case R.id.setting_push:
                    // The switch is flipped before initPush runs, so LYPush sees the new value.
                    PreferanceUtil.setMessageSwitch(!PreferanceUtil.getMessageSwitch());
                    LYPush.getInstance().initPush(SettingActivity.this);
                    break;
                case R.id.setting_open_file_dialog:
                    // This setting has separate enable and disable calls rather than one boolean
                    // setter.
                    if (PreferanceUtil.getShowOpenFileDialog()) {
                        PreferanceUtil.cannotShowOpenFileDialog();
                    } else {
                        PreferanceUtil.canShowOpenFileDialog();
                    }
                    break;
                case R.id.setting_crash_recovery:
                    PreferanceUtil.saveBoolean(PreferanceUtil.KEY_SETTING_CRASH_RECOVERY_VALUE,
                            !PreferanceUtil.getCrashRecoverySwtich());
                    // Any change to crash recovery also clears the entry's red dot, which
                    // refreshValues then hides.
                    PreferanceUtil.setCrashRecoveryDotIsShow(false);
                    break;
                // Download settings, the update check and the about page open over this screen;
                // returning triggers onResume and a refresh.
                case R.id.setting_download:
                    startActivity(new Intent(SettingActivity.this, DownloadSettingActivity.class));
                    break;
                case R.id.setting_weather_city:
                    // Started from the browser screen, as the home page does, so the chosen city
                    // reaches its onActivityResult under request code 2016.
                    Controller.getInstance().getActivity().startActivityForResult(
                            new Intent(SettingActivity.this, WeatherChooseActivity.class), REQUEST_WEATHER_CITY);
                    break;
                case R.id.setting_check_upgrade:
                    // startUpgradeManual gets this screen as its context; the upgrade row's dot
                    // follows PreferanceUtil.getUpgradeFlag on the next refresh.
                    UpgradeManager.getInstance().startUpgradeManual(SettingActivity.this);
                    break;
                case R.id.setting_about:
                    startActivity(new Intent(SettingActivity.this, ProductDescriptionActivity.class));
                    break;
                default:
                    break;
            }
            // Runs for every id, even the title bar's finish, so no case has to refresh on its
            // own.
            refreshValues();
        }
    };
}

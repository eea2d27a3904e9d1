/*
 * Shows the list of saved offline pages and lets the user open, add, edit, delete or clear them.
 * An OfflineWebAdapter holds the OfflineItem list, and each item's checkTag flag is the selection
 * state that the activity, the adapter and OffLineHelper all read. A tap opens the page's local
 * file in a new window through Controller. A long press or the batch menu item starts an action
 * mode for multi-selection. Deletions remove the file, the list entry and the database row, and UI
 * refreshes and action-mode exits are sent through mUpdateUIHandler messages. A load-state
 * listener on the current tab rebuilds the options menu so the add item follows page loading.
 */
package com.lorlenix.browser.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OffLineHelper;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.db.OfflineDBProxy;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.model.OfflineItem;
import com.lorlenix.browser.model.data.OffLineBean;
import com.lorlenix.browser.support.ConfigController;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.view.LYWebView;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.adapter.OfflineWebAdapter;
import com.lorlenix.browser.widget.LYWebViewClient;
import com.lorlenix.browser.widget.PopupMenuHepler;
import com.lorlenix.browser.widget.ScreenTouchLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineWebActivity extends LYActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    
    public static final String FILE_PATH = "file://";
    public static final String MNT = ".mht";

    private static final String TAG = "OfflineWebActivity";

    private ImageView mBack;

    private ActionMode mActionMode;

    private ImageView mOfferlineSetting;

    private ListView mOfflineWeblListView;

    /**
     * Handed to OffLineHelper in onCreate; its mData list and per-item checkTag flags are read and
     * changed directly by this activity.
     */
    public OfflineWebAdapter mOfflineWebAdapter;

    private View mTitleView;
    
    private ScreenTouchLayout mPopup_anchor_layout;
    
    /**
     * Found again on every onPrepareOptionsMenu, so they stay null until the menu is first
     * prepared.
     */
    private MenuItem add_web, batchItem, emptyItem;
    
    private Menu mMenu;

    private PopupMenuHepler mPopupMenuHepler;

    /**
     * mTxtSelView and mSelAllBtn exist only after createMultiSelectView has run, which happens
     * when the action mode is first shown.
     */
    private TextView mTxtSelView, mSelAllBtn, mEmptyTV;

    /**
     * Blocks repeated taps on the add item: the first tap clears it, and only setAddTag sets it
     * again.
     */
    private boolean mAddTag = true;

    /**
     * Stays null until showAtionMode runs; selectAll and OfflineItemEditClick use it without a
     * check and are reached only after batch mode has started.
     */
    private OffLineActionModel mOffLineModelCallback;

    public OffLineHelper mOffLineHelper;
    
    private Controller mController;
    
    /**
     * Message code for mUpdateUIHandler that redraws the list, the empty view and the menu.
     */
    public static final int REFESH_UI = 1023;

    /**
     * Used both as a handler message that ends the action mode and as the result code that
     * onActivityResult expects from the edit screen.
     */
    public static final int UPDATE_ACTION_MODE = 1024;
    
    private ActionMode.Callback mActionModeCallback;

    /**
     * Kept so that onDestroy can detach the load-state listener from the same client.
     */
    private LYWebViewClient mLYWebViewClient;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark);
        setContentView(R.layout.activity_offline_web);
        mController = Controller.getInstance();
        // initActionBar must run before initView, because initView looks up the back and setting
        // buttons inside mTitleView.
        initActionBar();
        initView();
        initData();
        // The helper is built after initData so that the adapter it receives on the next lines
        // already exists.
        mOffLineHelper = new OffLineHelper(this);
        mOffLineHelper.createFolder(PreferanceUtil.getSettingOfflinePath());
        mOffLineHelper.setmOfflineWebAdapter(mOfflineWebAdapter);
        addLoadCompleteListener();
    }
    
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Only the custom view is shown, so the offline title bar replaces the default title and
        // home area.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.offline_title_bar);
        mTitleView = actionBar.getCustomView();
    }

    private void initView() {
        mBack = (ImageView) mTitleView.findViewById(R.id.back);
        mOfferlineSetting = (ImageView) mTitleView.findViewById(R.id.offline_setting);
        mBack.setOnClickListener(mOnClickListener);
        mOfferlineSetting.setOnClickListener(mOnClickListener);
        mOfflineWeblListView = (ListView) findViewById(R.id.offline_web_list);
        mOfflineWeblListView.setOnItemClickListener(this);
        mOfflineWeblListView.setOnItemLongClickListener(this);
        mEmptyTV = (TextView) findViewById(R.id.empty);
    }

    private void initData(){
        // The adapter is given mUpdateUIHandler, the same handler whose REFESH_UI and
        // UPDATE_ACTION_MODE cases are handled below.
        mOfflineWebAdapter =new OfflineWebAdapter(this, mUpdateUIHandler);
        mOfflineWeblListView.setAdapter(mOfflineWebAdapter);
    }

    /**
     * If there is no current tab or it has no web view, no listener is attached and the menu is
     * refreshed only by other invalidations. The cast assumes the web view's client is an
     * LYWebViewClient.
     */
    private void addLoadCompleteListener() {
        Tab tab = this.mController.getCurrentTab();
        if (tab != null) {
           LYWebView mLYWebView = (LYWebView) tab.getWebView();
           if (mLYWebView != null) {
               mLYWebViewClient = (LYWebViewClient) mLYWebView.getWebViewClient();
               mLYWebViewClient.setLoadStateListener(this.mLoadStateListener);
           }
       }
    }

    /**
     * Shared by the title bar's back and setting buttons and by the select-all button in the
     * action-mode view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_all:
                    selectAll(mSelAllBtn.getText().toString());
                    break;
                case R.id.back:
                    goBack();
                    break;
                case R.id.offline_setting:
                    mOffLineHelper.toSetting();
                    break;
                default:
                    break;
            }
            
        }

    };

    private void goBack() {
        finish();
    }

    /**
     * Any load state change rebuilds the options menu, whose preparation re-evaluates the add item.
     */
    private LYWebViewClient.onLoadStateListener mLoadStateListener = new LYWebViewClient.onLoadStateListener() {
        @Override
        public void onLoadState(int mState) {
            invalidateOptionsMenu();
        }
    };

    /**
     * The add item is enabled only when the current tab is not the navigation tab and the
     * controller reports that loading is complete; otherwise it is disabled. It needs add_web to
     * have been set by onPrepareOptionsMenu.
     */
    private void refreshAddMenuItem() {
        if (!this.mController.isNavigationTab() && Controller.getInstance().getLoadCompleteTag()) {
            if (Controller.getInstance().getLoadCompleteTag()) {
                add_web.setEnabled(true);
            }
        } else {
            add_web.setEnabled(false);
        }
    }

    /**
     * Batch and empty are enabled only while the list holds at least one item.
     */
    private void refreshOptionMenu() {
        if (mOfflineWebAdapter != null) {
            if (mOfflineWebAdapter.getCount() > 0) {
                batchItem.setEnabled(true);
                emptyItem.setEnabled(true);
            } else {
                batchItem.setEnabled(false);
                emptyItem.setEnabled(false);
            }
        }
    }

    private BaseActionMode.ModeCallbackListener mModeCallbackListener = new BaseActionMode.ModeCallbackListener() {

        @Override
        public void onMenuItemClick(MenuItem item) {
            int mId = item.getItemId();
            switch (mId) {
                case R.id.offline_delete_offline:
                    // Nothing is deleted here; deletion runs only when the dialog calls
                    // lyDeleteOffLineListener.
                    DialogUtil.showDeleteOfflineDialog(OfflineWebActivity.this, lyDeleteOffLineListener);
                    break;
                case R.id.offline_open_url_background:
                    mOffLineHelper.OpenBackground();
                    // The exit is posted instead of called, so the action mode ends on a later
                    // turn of the message loop, after the helper call returns.
                    mUpdateUIHandler.sendEmptyMessage(UPDATE_ACTION_MODE);
                    break;
                case R.id.offline_edit_offline:
                    // The helper is called while the check flags are still set; they are cleared
                    // only after the action mode has been told to exit.
                    mOffLineHelper.startOffLineWebActivity();
                    exitActionMode();
                    cancleSelccet();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDestroyActionMode() {
            cancleSelccet();
            mOfflineWebAdapter.setmEditeTag(false);
            mOfflineWebAdapter.notifyDataSetChanged();
        }

    };

    private void showAtionMode() {
        mOffLineModelCallback = new OffLineActionModel(this);
        mOffLineModelCallback.setModeCallbackListener(mModeCallbackListener);
        // The action mode must exist before its custom view is set. The selected count is then
        // seeded from the items already checked.
        mActionMode = startActionMode(mOffLineModelCallback);
        View view = createMultiSelectView();
        mActionMode.setCustomView(view);
        int count = mOfflineWebAdapter.getSelectCout();
        mOffLineModelCallback.setSelectedCount(count);
        keepScreenOrientation();
    }

    private View createMultiSelectView() {
        View view = LayoutInflater.from(this).inflate(R.layout.multiple_select_layout, null);
        mTxtSelView = (TextView) view.findViewById(R.id.selected_num);
        mTxtSelView.setText(getString(R.string.multiple_select_text, "0"));
        mSelAllBtn = (TextView) view.findViewById(R.id.select_all);
        mSelAllBtn.setOnClickListener(mOnClickListener);
        return view;
    }

    private LYDialogListener lyDeleteOffLineListener = new LYDialogListener() {
        
        @Override
        public void onClick(View view) {
            deleteOfflineWebs();            
        }
    };

    /**
     * Deletes the checked items first, then ends the action mode, and then clears any leftover
     * flags.
     */
    private void deleteOfflineWebs() {
        delete();
        exitActionMode();
        cancleSelccet();
    }

    private void delete() {
        mOfflineWebAdapter.mEditeTag = false;
        // The iterator's remove is used so that items can be dropped from mData while it is being
        // walked. With three items and only the middle one checked, two remain. Each removed item
        // also loses its file and its database row.
        for (Iterator<OfflineItem> i = mOfflineWebAdapter.mData.iterator(); i.hasNext();) {
            OfflineItem mOfflineItem = i.next();
            if (mOfflineItem.checkTag) {
                OffLineBean mOffLineBean = mOfflineItem.mOffLineBean;
                String localPath = mOffLineBean.getmLocalPath();
                deleteOfflineFile(localPath);
                i.remove();
                DBFacade.getInstance(this).getOfflineDBProxyHelper().delete(mOfflineItem.mOffLineBean);
            }
        }
        mOfflineWebAdapter.notifyDataSetChanged();
        mUpdateUIHandler.sendEmptyMessage(REFESH_UI);
    }

    private void deleteOfflineFile(String localPath) {
        // The file is removed only when an SD card is present, and exceptions are ignored, so the
        // list and database removal in delete still go ahead.
        try {
            if (Tools.isExistSDCard()) {
                File mFile = new File(localPath);
                mFile.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the UI thread.
     */
    public Handler mUpdateUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFESH_UI:
                    Log.v(TAG, "REFESH_UI");
                    refreshUi();
                    break;
                case UPDATE_ACTION_MODE :
                    exitActionMode();
                    break;
                default:
                    break;
            }
        }

    };

    private void refreshUi() {
        Log.v(TAG, mOfflineWebAdapter.mData.hashCode() + "=refreshUi=" + mOfflineWebAdapter.mData.size());
        mOfflineWebAdapter.notifyDataSetChanged();
        refreshEmptyView();
        // Rebuilds the menu so that the batch and empty items follow the new item count.
        invalidateOptionsMenu();
    }

    private void refreshEmptyView() {
        // Shows the empty text in place of the list when the adapter holds no items.
        if (mOfflineWebAdapter.getCount() > 0) {
            mEmptyTV.setVisibility(View.GONE);
            mOfflineWeblListView.setVisibility(View.VISIBLE);
            
        } else {
            mEmptyTV.setVisibility(View.VISIBLE);
            mOfflineWeblListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG,"resultCode"+ resultCode);
        // UPDATE_ACTION_MODE returns edit data, RESULT_OK returns a chosen folder, and any other
        // code, such as a cancel, is ignored.
        if (requestCode == OffLineHelper.REQUEST_EDIT && resultCode == UPDATE_ACTION_MODE) {
            mOffLineHelper.saveEdit(data);
        } else if (requestCode == OffLineHelper.REQUEST_SETTING && resultCode == RESULT_OK) {
            handleOffLineTrace(data);
        }
    }

    private void handleOffLineTrace(Intent intent) {
        if (intent != null) {
            // The returned data string is stored as the offline path. A null intent leaves the
            // setting unchanged.
            String mOfflinePath = intent.getDataString();
            PreferanceUtil.setSettingOfflinePath(mOfflinePath);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.offline_option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every invalidateOptionsMenu, so the item references and their enabled states are
        // refreshed each time.
        mMenu = menu;
        add_web = menu.findItem(R.id.add_web);
        batchItem = mMenu.findItem(R.id.batch);
        emptyItem = mMenu.findItem(R.id.empty_menu);
        updateBatchMenuItem(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    private void updateBatchMenuItem(Menu menu) {
        refreshAddMenuItem();
        refreshOptionMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_web:
                if(mAddTag){
                    mAddTag=false;
                    mOffLineHelper.addOfflineWeb();
                }
                break;
            case R.id.batch:
                toBatchState();
                break;
            case R.id.empty_menu:
                DialogUtil.showEmptyOfflineDialog(this, new LYDialogListener() {
                    
                    @Override
                    public void onClick(View view) {
                        empty();
                    }
                });
                break;
            default:
                break;
        }
        // Handled items still return the superclass result instead of true.
        return super.onOptionsItemSelected(item);
    }

    private void empty() {
        // The items are copied so that the background thread walks its own list while mData is
        // cleared here on the UI thread.
        List<OfflineItem> mDeleteData = new ArrayList<OfflineItem>();
        mDeleteData.addAll(mOfflineWebAdapter.mData);
        removeOfflineLocalData(mDeleteData);
        mOfflineWebAdapter.mData.clear();
        mUpdateUIHandler.sendEmptyMessage(REFESH_UI);
    }

    // Clears the offline table and removes the saved pages off the UI thread.
    private void removeOfflineLocalData(final List<OfflineItem> mDeleteData) {
        new Thread() {
            @Override
            public void run() {
                OfflineDBProxy proxy = DBFacade.getInstance(OfflineWebActivity.this).getOfflineDBProxyHelper();
                // The whole offline table is cleared once, and then each saved file is deleted one
                // by one.
                proxy.clean();
                for (int i = 0; i < mDeleteData.size(); i++) {
                    OfflineItem mOfflineItem = mDeleteData.get(i);
                    OffLineBean mOffLineBean = mOfflineItem.mOffLineBean;
                    String localPath = mOffLineBean.getmLocalPath();
                    // Checked for each item; when no SD card is present, the files are left in
                    // place.
                    if (Tools.isExistSDCard()) {
                        File mFile = new File(localPath);
                        if (mFile.exists()) {
                            try {
                                mFile.delete();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } .start();

    }

    /**
     * Each long press comes through here. While batch mode is on, the action mode showing and its
     * selection are kept; a new one would end it and clear the selection.
     */
    private void toBatchState() {
        if (mOfflineWebAdapter != null && !mOfflineWebAdapter.ismEditeTag()) {
            showAtionMode();
            mOfflineWebAdapter.setmEditeTag(true);
            mOfflineWebAdapter.notifyDataSetChanged();
        }
    }

    public void exit() {
        // mActionMode stays set after the mode finishes, so the adapter's edit flag decides
        // whether back leaves batch mode or closes the screen.
        if (mActionMode != null) {
            if (mOfflineWebAdapter.ismEditeTag()) {
                exitActionMode();
            } else {
                goBack();
            }
        } else {
            goBack();
        }
    }

    public void exitActionMode() {
        if (mActionMode != null) {
            // Invalidated and then finished; finishing triggers onDestroyActionMode, which resets
            // the list.
            mActionMode.invalidate();
            mActionMode.finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed here and also clears the selection; any other key goes to the
        // superclass.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                cancleSelccet();
                ret = true;
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * The choice comes from the button's current label. If it reads selectAll, then with five
     * items all five are checked, the counter shows 5 and the label turns to unselectAll; any
     * other label unchecks everything and shows 0.
     */
    private void selectAll(String type) {
        if (mSelAllBtn.getText().toString().equals(getResources().getString(R.string.selectAll))) {
            for (int i = 0; i < mOfflineWebAdapter.mData.size(); i++) {
                mOfflineWebAdapter.mData.get(i).checkTag = true;
            }
            mTxtSelView.setText(getString(R.string.multiple_select_text, "" + mOfflineWebAdapter.getCount()));
            mSelAllBtn.setText(getString(R.string.unselectAll));
        } else {
            for (int i = 0; i < mOfflineWebAdapter.mData.size(); i++) {
                mOfflineWebAdapter.mData.get(i).checkTag = false;
            }
            mTxtSelView.setText(getString(R.string.multiple_select_text, "0"));
            mSelAllBtn.setText(getString(R.string.selectAll));
        }
        mOfflineWebAdapter.notifyDataSetChanged();
        int count = mOfflineWebAdapter.getSelectCout();
        mOffLineModelCallback.setSelectedCount(count);
        if (mActionMode != null) {
            mActionMode.invalidate();
        }
    }

    /**
     * Only clears the flags and does not redraw; callers notify the adapter or rely on a later
     * redraw.
     */
    public void cancleSelccet() {
        for (int i = 0; i < mOfflineWebAdapter.mData.size(); i++) {
            mOfflineWebAdapter.mData.get(i).checkTag = false;
        }
    }

    private void setTexSelView(){
        // Shows the number of checked items, as counted by the adapter.
        mTxtSelView.setText(getString(R.string.multiple_select_text, "" + mOfflineWebAdapter.getSelectCout()));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        toBatchState();
        OfflineItemEditClick(position);
        // Consumed, so the list delivers no item click that would toggle the item back.
        return true;
    }

    private void OfflineItemEditClick(int position) {
        // Flips one item's flag and refreshes the count, the counter text and the select-all
        // label. For example, with three items and two checked, checking the third makes
        // isSelectAll true and the label becomes unselectAll.
        boolean checkTag = mOfflineWebAdapter.mData.get(position).checkTag;
        mOfflineWebAdapter.mData.get(position).checkTag = !checkTag;
        mOfflineWebAdapter.notifyDataSetChanged();
        int count = mOfflineWebAdapter.getSelectCout();
        mOffLineModelCallback.setSelectedCount(count);
        if (mActionMode != null) {
            mActionMode.invalidate();
        }
        setTexSelView();
        if (mOfflineWebAdapter.isSelectAll()) {
            mSelAllBtn.setText(getString(R.string.unselectAll));
        }else {
            mSelAllBtn.setText(getString(R.string.selectAll));
        }
    }

    /**
     * Returns false on any exception, so an unusable path is treated as a missing file.
     */
    public boolean fileIsExists(String path) {
        boolean isExists = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                isExists = true;
            }
        } catch (Exception e) {
        }
        return isExists;
    }

    private void openUrl(int position) {
        String localpath = mOfflineWebAdapter.mData.get(position).mOffLineBean.getmLocalPath();
        Log.e(TAG,"localpath" + localpath);
        String url = FILE_PATH + localpath;
        Log.e(TAG,"url" + url);
        // If the saved file is gone, the page's original URL is offered through a confirmation
        // dialog; otherwise the local file URL is opened at once.
        if (!fileIsExists(localpath)) {
            url = mOfflineWebAdapter.mData.get(position).mOffLineBean.getmUrl();
            openMissOffline(url);
        }else {
            openOffineInNewWindows(url);
        }
    }

    private void openMissOffline(final String url) {
        DialogUtil.showOfflineOpenNewUrlDialog(this, new LYDialogListener() {
            
            @Override
            public void onClick(View view) { 
                openOffineInNewWindows(url);
            }
        });
    }

    private void openOffineInNewWindows(String url){
        Log.v(TAG, "open offline web=" + url);
        // The page opens in a new window, and this screen closes so that the window is shown.
        Controller.getInstance().openTabInNewWindow(url, true);
        goBack();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the item's check; otherwise it opens the page.
        if (mOfflineWebAdapter.ismEditeTag()) {
            OfflineItemEditClick(position);
        } else {
            openUrl(position);
        }
    }

    /**
     * The only way to allow the add item to act again after it has been used once.
     */
    public void setAddTag(boolean mAddtag){
        mAddTag = mAddtag;
    }

    @Override
    protected void onDestroy() {
        // Detached only if the client still holds this activity's listener, so a listener set
        // later by another screen is left in place.
        if (mLYWebViewClient != null && mLYWebViewClient.getLoadStateListener() == mLoadStateListener) {
            mLYWebViewClient.setLoadStateListener(null);
        }
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshContent(newConfig);
    }

    private void refreshContent(Configuration newConfig) {
        Resources res = getResources();
        // Only a language change matters here. The action-mode menu texts are redone, and
        // mActionMode is set whenever mOffLineModelCallback is, because showAtionMode sets both.
        if (ConfigController.getInstance().isChangedLanguage(res.getConfiguration(), newConfig)) {
            if (mOffLineModelCallback != null) {
                mOffLineModelCallback.updateMenuItemText();
                mActionMode.invalidate();
            }
        }
    }
}

/*
 * Runs an upgrade check from an Activity: it asks NetInterfaceManager for the latest AppUpItem and
 * sends the answer on to a local install, a download or a prompt. Automatic mode offers to install
 * an APK already downloaded, downloads quietly on Wi-Fi, or asks before downloading otherwise.
 * Manual mode shows a checking dialog and, when the answer comes, always asks and then installs or
 * downloads. The callbacks share the static context and mode flag, plus the dialog field, so a new
 * start call replaces them for any request still pending. dissmisDialog and setDialogCompelete
 * cast mContext to Activity, so the context passed in must be an Activity.
 */
package com.news.sdk.upgrade;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.news.sdk.R;
import com.news.sdk.bean.AppUpItem;
import com.news.sdk.dialog.DialogUtil;
import com.news.sdk.dialog.LYDialogListener;
import com.news.sdk.net.NetInterfaceManager;
import com.news.sdk.utils.NetWorkUtils;
import com.news.sdk.utils.PreferanceUtil;

/**
 * @ClassName: UpgradeManager 
 * @Description: 全盘控制应用下载流程，
                      由于界面交互的需要，建议升级逻辑在activity
                      左右的入口中相应
 */
public class UpgradeManager {
    /**
     * Mode passed to UpgradeDownloader: AUTO and MANUAL install right after downloading; AUTO_WIFI
     * asks before installing.
     */
    public static final int AUTO = 0;
    public static final int AUTO_WIFI = 1;
    public static final int MANUAL = 2;

    private static UpgradeManager sInstance;
    /**
     * Static, so the last Activity passed to a start method is held until the next call replaces
     * it.
     */
    private static Context mContext;
    /**
     * Picks the branch in mListener; each start method sets it before sending the request.
     */
    private static boolean mAutoUpgrade = true;

    public static UpgradeManager getInstance(){
        if (sInstance == null) {
            sInstance = new UpgradeManager();
        }

        return sInstance;
    }
    
    private UpgradeDialog mUpgradeDialog;
    
    /**
     * Given to requestAppUP. Only stateChanged acts, and only on the two version states; it stores
     * the upgrade flag and updates the checking dialog.
     */
    private UpgradeCallBack mUpgradeCallBack = new UpgradeCallBack() {
        
        @Override
        public void update(int total, int finish) {
            
        }
        
        @Override
        public void error(int errorCode) {
           
        }
        
        @Override
        public void stateChanged(UpgradeState state) {
            switch (state) {
                case HAS_NEW_VERSION:
                    PreferanceUtil.setUpgradeFlag(true);
                    // A new version exists, so the checking dialog closes; mListener then shows
                    // the upgrade prompt.
                    dissmisDialog();
                    break;
                case HAS_NOT_NEW_VERSION:
                    PreferanceUtil.setUpgradeFlag(false);
                    // With no new version, the checking dialog stays open and switches to its
                    // complete panel with a confirm button.
                    setDialogCompelete();
                    break;

                default:
                    break;
            }
            
        }
    };

    public void startUpgradeAuto(Context context){
        mContext = context;
        mAutoUpgrade = true;
        // Automatic mode shows no checking dialog.
        NetInterfaceManager.getInstance().requestAppUP(mUpgradeCallBack, mListener, mErrorListener);
    }
    
    public void startUpgradeManual(Context context){
        mContext = context;
        mAutoUpgrade = false;
        //调用接口来判断有没有最新的apk可以下载
        NetInterfaceManager.getInstance().requestAppUP(mUpgradeCallBack, mListener, mErrorListener);
        // The dialog is built after the request is sent; the callbacks check mUpgradeDialog for
        // null before using it.
        mUpgradeDialog = new UpgradeDialog(mContext);
        mUpgradeDialog.setTitle(R.string.upgrade_dialog_title);
        mUpgradeDialog.createDialog().show();
    }
    
    /**
     * isShowing is checked so a dialog that is already closed is not dismissed again.
     */
    private void dissmisDialog(){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
                    mUpgradeDialog.dismiss();
                }

            }
        });
    }
    
    private void setDialogCompelete(){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (mUpgradeDialog != null) {
                    mUpgradeDialog.setCompeleteState();
                }
                
            }
        });
    }
    
    private Response.Listener<AppUpItem> mListener = new Response.Listener<AppUpItem>() {
        @Override
        public void onResponse(final AppUpItem item) {
            
            // Closes the checking dialog for every response, including a null item, after which
            // nothing more is shown.
            dissmisDialog();
           
            if (item != null) {
                if (mAutoUpgrade) {
                    // 自动升级
                    if (hasDownLastApp(item)) {
                        // A local APK at the server's version or newer already exists.
                        // installLocalApk checks it and deletes it if the checks fail.
                        DialogUtil.showUpgradeDialog(mContext, new LYDialogListener() {
                            
                            @Override
                            public void onClick(View v) {
                             // 直接安装新APK
                                UpgradeHelper.installLocalApk(item);
                            }
                        }, item.getUpdateInfo());
                    } else{
                        // On Wi-Fi the download starts without asking; UpgradeDownloader asks
                        // before installing.
                        if(NetWorkUtils.getInstance().isWifiAvailable(mContext)){
                            UpgradeDownloader.getInstance().startUpgradeAppAutoWIFI(mContext, item);
                        }else{
                            DialogUtil.showUpgradeDialog(mContext, new LYDialogListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    // On other networks the user is asked before the download
                                    // starts; the APK then installs as soon as it finishes (AUTO).
                                    UpgradeDownloader.getInstance().startUpgradeAppAuto(mContext, item);
                                }
                            }, item.getUpdateInfo());
                        }
                    }

                } else {
                    // Manual mode always asks first; whether a local APK can be used is only
                    // decided when the button is clicked.
                    DialogUtil.showUpgradeDialog(mContext,
                            new LYDialogListener() {

                                @Override
                                public void onClick(View v) {
                                    if (hasDownLastApp(item)) {
                                        // 直接安装新APK
                                        UpgradeHelper.installLocalApk(item);
                                    } else {
                                        UpgradeDownloader.getInstance()
                                                .startUpgradeAppManual(mContext, item);
                                    }
                                }
                            }, item.getUpdateInfo());

                }
            }
        }
    };
    
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A ParseError does nothing, so in manual mode the checking dialog stays open.
            if (error instanceof ParseError) {
                // PARSE ERROR  
            } else {
                dissmisDialog();
                boolean isNetWorkError = false;  
                // Server, timeout and network errors share the no_network toast; any other
                // VolleyError gets upgrade_error.
                if (error instanceof ServerError || error instanceof TimeoutError
                        || error instanceof NetworkError) {
                    isNetWorkError = true;  
                }  
                if (isNetWorkError) {
                    // 无网络错误  
                    Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                } else {  
                    Toast.makeText(mContext, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
                }  
            }  
            
        }
    };
    
    /**
     * Example: local APK versionCode 12, server 12 → true (install the local file); server 13 →
     * false (download). Local 0 means no match, always false.
     */
    private boolean hasDownLastApp(AppUpItem item) {  
        boolean back = false;  
        // 获取本地APK的版本号  
        int searchUpgradeApk = UpgradeHelper.searchUpgradeApk();  
        if (searchUpgradeApk != 0) {  
            // 获取服务器APK的版本号 
            int serverVersionCode = item.getVersionCode();  
            if (serverVersionCode <= searchUpgradeApk) {  
                back = true;  
            }  
        }  
        return back;  
    }  
    
}

/*
 * A full-size FrameLayout error page. Its refresh button reports to an OnErrorReloadListener, and
 * a second button opens the system Wi-Fi settings. Child views are looked up once in the
 * constructor. changeTheme recolors them for day or night mode as read from NightModeHolder.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;

public class LoadErrorView extends FrameLayout{
    private Context mContext;
    private View mView;
    private View mRootView;
    private ImageView mLoadErrorImage;
    private TextView mLoadErrorTextView;
    private Button mRefreshBtn;
    private Button mCheckNetworkBtn;
    private OnErrorReloadListener mReloadListener;

    
    public LoadErrorView(Context context) {
        super(context);
        mContext = context;
        // Inflated without a parent, so the layout's root params are dropped and the MATCH_PARENT
        // params given to addView apply.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_loaderror, null);
        mRootView = mView.findViewById(R.id.loaderror_layout);
        mLoadErrorImage = (ImageView)mView.findViewById(R.id.loaderror_image);
        mLoadErrorTextView = (TextView)mView.findViewById(R.id.loaderror_text);
        mRefreshBtn = (Button)mView.findViewById(R.id.btn_refresh);
        mCheckNetworkBtn = (Button)mView.findViewById(R.id.btn_check_network);
        mRefreshBtn.setOnClickListener(mOnclickListener);
        mCheckNetworkBtn.setOnClickListener(mOnclickListener);
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * Never intercepts, so touches always reach the buttons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    
   
    
    private OnClickListener mOnclickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            handleBtnClick(id);
        }

        // Views that are not buttons fall to default and do nothing; refresh also does nothing
        // when no listener is set.
        private void handleBtnClick(int id) {
            switch (id) {
                case R.id.btn_refresh:
                    if(mReloadListener != null){
                        mReloadListener.onReload();
                    }
                    break;
                case R.id.btn_check_network:
                    notifyShowNetworkDialog();
                    break;
    
                default:
                    break;
            }
        }
        
        private void notifyShowNetworkDialog() {
            // Opens the system Wi-Fi settings screen via mContext.
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            mContext.startActivity(wifiSettingsIntent);
        }
    }; 

    
    public OnErrorReloadListener getReloadListener() {
        return mReloadListener;
    }


    public void setOnReloadListener(OnErrorReloadListener reloadListener) {
        this.mReloadListener = reloadListener;
    }


    /**
     * The constructor does not call this, so the views keep the layout's own colors until the
     * first call. Call it again after night mode changes, since each helper reads the mode afresh.
     */
    public void changeTheme(){
        changeBgTheme();
        changeImageTheme();
        changeTextTheme();
        changeButtonTextTheme();
        changeButtonBgTheme();
    }
    
    private void changeBgTheme(){
        int bgColor = R.color.page_background;
        if(isNightModeOn()){
            bgColor = R.color.navigation_page_bg_dark;
        }
        mRootView.setBackgroundResource(bgColor);
    }
    
    private void changeImageTheme(){
        float alpha = 1.0f;
        if(isNightModeOn()){
            // In night mode the image is drawn at half opacity.
            alpha = 0.5f;
        }
        mLoadErrorImage.setAlpha(alpha);
    }
    
    private void changeTextTheme(){
        int textColor = R.color.bookmarks_empty_text_color;
        if(isNightModeOn()){
            textColor = R.color.content_text_color_dark;
        }
        mLoadErrorTextView.setTextColor(getResColorById(textColor));
    }
    
    private void changeButtonTextTheme() {
        int textColor = R.color.view_look_item_press;
        if(isNightModeOn()){
            textColor = R.color.title_textcolor;
        }
        mRefreshBtn.setTextColor(getResColorById(textColor));
        mCheckNetworkBtn.setTextColor(getResColorById(textColor));
    }
    
    private void changeButtonBgTheme() {
        int bgDrawabel = R.drawable.btn_loaderror;
        if(isNightModeOn()){
            bgDrawabel = R.drawable.btn_loaderror_dark;
        }
        mRefreshBtn.setBackgroundResource(bgDrawabel);
        mCheckNetworkBtn.setBackgroundResource(bgDrawabel);
    }

    private boolean isNightModeOn() {
        return NightModeHolder.getInstance().isNightModeOn();
    }
    
    private int getResColorById(int resId) {
        return mContext.getResources().getColor(resId);
    }
    
    public static interface OnLoadErrorListener {
        public void showLoadErrorView();
        public void hideLoadErrorView();
    }


    /**
     * Has package access, so only code in com.lorlenix.browser.view can name or implement it when
     * setting a reload listener.
     */
    interface OnErrorReloadListener {
        public void onReload();
    }
}

/*
 * Builds a one-button upgrade dialog on LYBaseDialog that shows either a "checking" panel or a
 * "complete" panel from the dialog_updrade layout. initView looks up every view from mContentView
 * and attaches mClickListener to the button, so initClickListener must already have set that field
 * or the button gets a null listener. A click runs the optional positive listener and then always
 * dismisses the dialog. changeTheme applies the background, button, divider, text colours and
 * image alpha. isNightModeOn returns false here, so the day resources are the ones applied.
 */
package com.news.sdk.upgrade;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.news.sdk.R;
import com.news.sdk.dialog.LYBaseDialog;
import com.news.sdk.dialog.LYDialogListener;

public class UpgradeDialog extends LYBaseDialog{
   
    /**
     * Alpha values for the complete-panel image: fully opaque by day, half transparent when
     * changeImageAlphaTheme sees night mode.
     */
    public static final float ALPHA_OPACITY_FLOAT = 1.0f;
    public static final float ALPHA_TRANSLUCENCE_FLOAT = 0.5f;

    private TextView mTitle, mCheckMessage, mCompleteMessage, mPositive;
    private ImageView mCompleteImage;
    private View mCheckLayout, mCompleteLayout;
    
    private View mTopViewDivider, mBottomDivider,  mCenterView;

    /**
     * Created in initClickListener and attached to mPositive in initView; it stays null until
     * initClickListener runs.
     */
    private View.OnClickListener mClickListener;

    public UpgradeDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(int resTitle){
        // mTitle is only assigned in initView, so calling this before the views are looked up
        // throws NullPointerException.
        mTitle.setText(resTitle);
    };
    
    public void setPositiveButton(int btntxt, LYDialogListener listener) {
        mPositive.setText(btntxt);
        // mLYPositiveListener is inherited. mClickListener calls it before dismissing. Passing
        // null leaves a button that only closes the dialog.
        mLYPositiveListener = listener;
    }

    @Override
    public void initClickListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (mLYPositiveListener != null) {
                    mLYPositiveListener.onClick(v);
                }
                // Runs after the listener whether or not one was set, so every click closes the
                // dialog.
                mDialog.dismiss();
            }
        };
    }
    
    @Override
    public void initView(){
        mTopViewDivider = mContentView.findViewById(R.id.dialog_title_divider);
        mCenterView = mContentView.findViewById(R.id.dialog_center_layout_progress);
        mTitle = (TextView)mContentView.findViewById(R.id.dialog_title);
        mCheckLayout = mContentView.findViewById(R.id.check_layout);
        mCompleteLayout = mContentView.findViewById(R.id.complete_layout);
        mCheckMessage = (TextView)mContentView.findViewById(R.id.check_message_confirm_text);
        mCompleteMessage = (TextView)mContentView.findViewById(R.id.complete_message_confirm_text);
        mCompleteImage = (ImageView)mContentView.findViewById(R.id.complete_message_confirm_image);
        mPositive = (TextView)mContentView.findViewById(R.id.positive);
        mBottomDivider = mContentView.findViewById(R.id.dialog_bottom_divider);
        
        mPositive.setOnClickListener(mClickListener);
    }
    
    /**
     * Shows the checking panel and hides the complete panel; the two panels are never visible
     * together through these methods.
     */
    public void setCheckState(){
        mCheckLayout.setVisibility(View.VISIBLE);
        mCompleteLayout.setVisibility(View.GONE);
    }
    
    public void setCompeleteState(){
        mCheckLayout.setVisibility(View.GONE);
        mCompleteLayout.setVisibility(View.VISIBLE);
        // Resets the label to dialog_confirm and clears any stored listener, so after this a click
        // only dismisses the dialog.
        setPositiveButton(R.string.dialog_confirm,null);
    }
    
    @Override
    public int inflate(){
        // Layout id from which initView resolves every view id above.
        return R.layout.dialog_updrade;
    }
    
    @Override
    public void changeTheme(){
        // Base theming runs first, then this dialog's own views are recoloured in a fixed order.
        super.changeTheme();
        changeBgTheme();
        changeBtnTheme();
        changeDividerTheme();
        changeTextTheme();
        changeImageAlphaTheme();
    }

    private void changeBgTheme(){
        int dialogTitleBG = R.color.dialog_title_bgcolor;
        int dialogCenterColor = R.color.white;
        // With isNightModeOn always false, this branch is skipped and the day resources above are
        // applied.
        if (isNightModeOn()) {
        }
        
        mTitle.setBackgroundResource(dialogTitleBG);
        mCenterView.setBackgroundResource(dialogCenterColor);
    }
    
    private void changeBtnTheme(){
        int btnDrawableRes = R.drawable.dialog_btn_bg_selector;
        if (isNightModeOn()) {
        }

        mPositive.setBackgroundResource(btnDrawableRes);
    }
    
    private void changeDividerTheme(){
        int dialogDivider = R.color.dialog_divider;
        if (isNightModeOn()) {
        }
        mTopViewDivider.setBackgroundResource(dialogDivider);
        mBottomDivider.setBackgroundResource(dialogDivider);
    }
    
    @Override
    public boolean isNightModeOn(){
    	return false;
    }

    private void changeTextTheme(){
        
        // Title and both message texts share the same content_textcolor value; the button uses
        // text_press.
        int dialogTitleColor = getResColorById(R.color.content_textcolor);
        int dialogContextColor = getResColorById(R.color.content_textcolor);
        int dialogBtnPressedTextColor = getResColorById(R.color.text_press);
        
        if (isNightModeOn()) {
        }
        
        mTitle.setTextColor(dialogTitleColor);
        mCheckMessage.setTextColor(dialogContextColor);
        mCompleteMessage.setTextColor(dialogContextColor);
        mPositive.setTextColor(dialogBtnPressedTextColor);
        
    }
    

    private void changeImageAlphaTheme() {
        float nightLeftImageAlpha = ALPHA_OPACITY_FLOAT;
        
        if (isNightModeOn()) {
            // Not reached while isNightModeOn returns false, so the image keeps alpha 1.0.
            nightLeftImageAlpha = ALPHA_TRANSLUCENCE_FLOAT;
        }
        mCompleteImage.setAlpha(nightLeftImageAlpha);
    }
    
    private int getResColorById(int resId){
        // Resources.getColor turns a colour resource id into a packed ARGB int that setTextColor
        // accepts.
        return mContext.getResources().getColor(resId);
    }
    
}

/*
 * Upgrade prompt dialog built on LYBaseDialog: initView binds the layout named by inflate, one
 * positive button runs an optional listener and then dismisses the dialog, and two panels switch
 * between a check message and a completion message. changeTheme repaints backgrounds, dividers,
 * text colors and the completion image for day or night mode, as read from NightModeHolder.
 * initClickListener has to run before initView so that the button receives a non-null listener,
 * and the setters that touch views work only after initView has bound them.
 */
package com.lorlenix.browser.upgrade;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.extended.dialog.LYBaseDialog;
import com.lorlenix.browser.extended.dialog.LYDialogListener;

public class UpgradeDialog extends LYBaseDialog{
    private View mCenterView;
    private View mTopViewDivider;
    private View mBottomDivider;
    private TextView mTitle;
    private TextView mPositive;
    private View mCheckLayout;
    private View mCompleteLayout;
    private TextView mCheckMessage;
    private TextView mCompleteMessage;
    private ImageView mCompleteImage;
    private View.OnClickListener mClickListener;

    public UpgradeDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(int titleId){
        // Overrides the base title handling and writes straight to the bound title view, so
        // initView must already have run.
        mTitle.setText(titleId);
    }

    public void setPositiveButton(int textId, LYDialogListener lyDialogListener){
        mPositive.setText(textId);
        // Stored in the inherited field that the click handler reads; passing null leaves a button
        // that only dismisses.
        this.mLYPositiveListener = lyDialogListener;
    }

    @Override
    public void initClickListener() {
        mClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The listener runs first, then the dialog closes whether or not a listener is
                // set.
                if(mLYPositiveListener != null)mLYPositiveListener.onClick(v);
                mDialog.dismiss();
            }

        };
    }

    @Override
    public void initView() {
        mTopViewDivider = mContentView.findViewById(R.id.dialog_title_divider);
        mCenterView = mContentView.findViewById(R.id.dialog_center_layout_progress);
        mTitle = (TextView) mContentView.findViewById(R.id.dialog_title);
        mCheckLayout = mContentView.findViewById(R.id.check_layout);
        mCompleteLayout = mContentView.findViewById(R.id.complete_layout);
        mCheckMessage = (TextView) mContentView.findViewById(R.id.check_message_confirm_text);
        mCompleteMessage = (TextView) mContentView.findViewById(R.id.complete_message_confirm_text);
        mCompleteImage = (ImageView) mContentView.findViewById(R.id.complete_message_confirm_image);
        mPositive = (TextView) mContentView.findViewById(R.id.positive);
        mBottomDivider = mContentView.findViewById(R.id.dialog_bottom_divider);
        // Uses the listener built in initClickListener; if that had not run yet, this would attach
        // null and the button would do nothing.
        mPositive.setOnClickListener(mClickListener);
    }

    public void setCheckState(){
        mCheckLayout.setVisibility(View.VISIBLE);
        mCompleteLayout.setVisibility(View.GONE);
    }

    public void setCompeleteState(){
        mCheckLayout.setVisibility(View.GONE);
        mCompleteLayout.setVisibility(View.VISIBLE);
        // Completion resets the button to the confirm text with no listener, so tapping it only
        // closes the dialog.
        setPositiveButton(R.string.dialog_confirm, null);
    }

    @Override
    public int inflate() {
        return R.layout.dialog_updrade;
    }

    @Override
    public void changeTheme() {
        super.changeTheme();
        changeBgTheme();
        changeBtnTheme();
        changeDividerTheme();
        changeTextTheme();
        changeImageAlphaTheme();
    }

    private void changeBgTheme() {
        int bgResId = R.color.dialog_title_bgcolor;
        int bgColorId = R.color.white;
        // Night mode uses the same dark color for both the title and the center backgrounds.
        if (isNightModeOn()) {
            bgResId = R.color.navigation_page_bg_dark;
            bgColorId = R.color.navigation_page_bg_dark;
        }

        mTitle.setBackgroundResource(bgResId);
        mCenterView.setBackgroundResource(bgColorId);

    }

    private void changeBtnTheme() {
        int bgResId = R.drawable.dialog_btn_bg_selector;
        if (isNightModeOn()) {
            bgResId = R.drawable.dialog_btn_bg_selector_dark;
        }
        mPositive.setBackgroundResource(bgResId);
    }

    private void changeDividerTheme() {
        int dividerColorId = R.color.dialog_divider;
        if (isNightModeOn()) {
            dividerColorId = R.color.listview_divider_dark;
        }

        mTopViewDivider.setBackgroundResource(dividerColorId);
        mBottomDivider.setBackgroundResource(dividerColorId);

    }

    private void changeTextTheme() {
        // Colors are resolved to values here because setTextColor takes a color, not a resource
        // id; day mode uses one color for both the title and the messages.
        int titleTextColorId = getResColorById(R.color.content_textcolor);
        int contextTextColorId = getResColorById(R.color.content_textcolor);
        int pressTextColorId = getResColorById(R.color.text_press);
        if (isNightModeOn()) {
            titleTextColorId = getResColorById(R.color.primary_text_color_dark);
            contextTextColorId = getResColorById(R.color.secondry_text_color_dark);
            pressTextColorId = getResColorById(R.color.text_press_dark);
        }

        mTitle.setTextColor(titleTextColorId);
        mCheckMessage.setTextColor(contextTextColorId);
        mCompleteMessage.setTextColor(contextTextColorId);
        mPositive.setTextColor(pressTextColorId);
    }

    private void changeImageAlphaTheme() {
        float imageAlpha = 1.0f;
        if (isNightModeOn()) {
            // Half opacity dims the completion image at night.
            imageAlpha = 0.5f;
        }

        mCompleteImage.setAlpha(imageAlpha);
    }

    private boolean isNightModeOn() {
        return NightModeHolder.getInstance().isNightModeOn();
    }

    private int getResColorById(int resId) {
        return mContext.getResources().getColor(resId);
    }
}

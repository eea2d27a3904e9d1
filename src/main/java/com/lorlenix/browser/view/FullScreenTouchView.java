package com.lorlenix.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.ui.UI;
import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * The strip shown in full-screen mode: a tap on it brings the bars back for the current page
 * (full-screen mode itself stays on).
 */
public class FullScreenTouchView extends TextView {

    public FullScreenTouchView(Context context) {
        super(context);
        init();
    }

    public FullScreenTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The strip shows a word, so it can be seen and tapped over the page.
        setText(com.lorlenix.browser.R.string.full_screen_touch_text);
        setBackgroundColor(0x99000000);
        setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UI ui = Controller.getInstance().getUi();
                if (ui != null) {
                    setViewVisibility(View.GONE);
                    PreferanceUtil.setTitleBarShow(true);
                    ui.showTopBar();
                    ui.showBottomBar();
                    Controller.getInstance().showWebViewTopBar();
                }
            }
        });
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }
}

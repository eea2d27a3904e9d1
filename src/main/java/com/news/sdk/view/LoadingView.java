/*
 * Builds a centred vertical stack in code, with no layout file: a default ProgressBar above a
 * loading text. Both constructors end in the same setup, so the view looks the same whether it is
 * created in code or inflated from XML.
 */
package com.news.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.news.sdk.R;

/**
 * The "loading" sign a news page shows while its list is still empty: a spinner and a word.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        // A view created in code passes null attributes to the two-argument constructor, which
        // does all the setup.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText(R.string.news_loading);
        // The loading text takes the colour that read news titles use.
        text.setTextColor(context.getResources().getColor(R.color.news_item_title_color_read));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}

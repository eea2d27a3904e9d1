/*
 * Subclasses UnderlinePageIndicator without changing its behaviour, giving the three standard view
 * constructors so it can be inflated from XML or built in code.
 */
package com.lorlenix.browser.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.UnderlinePageIndicator;

public class LYTabViewPageIndicator extends UnderlinePageIndicator{

    public LYTabViewPageIndicator(Context context) {
        super(context);
    }
    
    public LYTabViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LYTabViewPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

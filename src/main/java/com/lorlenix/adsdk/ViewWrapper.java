/*
 * Holds a single View, possibly null; render() calls render on it only when it is a
 * NativeExpressADView, and any other view is left unchanged.
 */
package com.lorlenix.adsdk;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;

public class ViewWrapper {
    private View mView;

    public ViewWrapper(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    public void render() {
        if (mView != null && mView instanceof NativeExpressADView) {
            ((NativeExpressADView) mView).render();
        }
    }
}

/*
 * Stand-in for Tencent GDT's com.qq.e.ads.nativ.NativeExpressADView, the view of a native express
 * ad. The GDT ad service cannot be had, so no such ad is ever delivered and render has nothing to
 * draw.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }
}

/*
 * Stand-in for the zxing QR-code scanner screen com.android.zxing.activity.CaptureActivity. It needs
 * a camera, which cannot be had here: it finishes at once with RESULT_CANCELED (no "result" extra),
 * as the scanner does when the user backs out.
 */
package com.android.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

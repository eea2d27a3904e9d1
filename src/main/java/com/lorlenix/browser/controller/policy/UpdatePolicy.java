package com.lorlenix.browser.controller.policy;

import android.content.Context;

import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * The saved trigger of the three-hour refresh, kept in the NoRecovery preferences so that clearing
 * the settings does not restart the schedule.
 */
public class UpdatePolicy {
    private static final String KEY_TRRIGER_TIME = "key_update_trriger_time";

    public UpdatePolicy(Context context) {
    }

    public Trriger getTrrigerPolicy() {
        return new Trriger(PreferanceUtil.getNoRecoveryLong(KEY_TRRIGER_TIME));
    }

    public void resetTrrigerPolicy(Trriger trriger) {
        PreferanceUtil.saveNoRecoveryLong(KEY_TRRIGER_TIME, trriger.getTrrigerTime());
    }
}

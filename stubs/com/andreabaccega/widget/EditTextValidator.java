/*
 * Stand-in for android-form-edittext's com.andreabaccega.widget.EditTextValidator, the validator a
 * FormEditText holds (the real library is an AAR with its own resources, so it is not used here).
 */
package com.andreabaccega.widget;

public interface EditTextValidator {
    /** Checks the text; when it is not valid the error is shown on the field. */
    boolean testValidity();

    void showUIError(String errorMsg);
}

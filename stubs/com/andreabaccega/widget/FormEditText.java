/*
 * Stand-in for android-form-edittext's com.andreabaccega.widget.FormEditText: an EditText with a
 * validator. As the library's default validator does (no test type, empty not allowed), the text is
 * valid when it is not empty; an invalid text, or any showUIError, shows the message as the
 * field's error. The library's layout attributes are not provided: no layout here sets them.
 */
package com.andreabaccega.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormEditText extends EditText {
    static final String EMPTY_ERROR = "This field cannot be empty";

    protected EditTextValidator editTextValidator;

    public FormEditText(Context context) {
        super(context);
        editTextValidator = new Validator();
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editTextValidator = new Validator();
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        editTextValidator = new Validator();
    }

    public boolean testValidity() {
        return editTextValidator.testValidity();
    }

    private class Validator implements EditTextValidator {
        @Override
        public boolean testValidity() {
            if (TextUtils.isEmpty(getText())) {
                showUIError(EMPTY_ERROR);
                return false;
            }
            return true;
        }

        @Override
        public void showUIError(String errorMsg) {
            setError(errorMsg);
        }
    }
}

package com.belbedor.zfitapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps at most the given number of digits after the decimal point in the step distance field:
 * with 2, "50.805" is cut back to "50.80".
 */
final class TargetSettingsTextWatcher implements TextWatcher {
    final TargetSettingsActivity activity;
    private final EditText edit;
    private final int decimals;

    TargetSettingsTextWatcher(TargetSettingsActivity activity, EditText edit, int decimals) {
        this.activity = activity;
        this.edit = edit;
        this.decimals = decimals;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf('.');
        if (dot >= 0 && s.length() - dot - 1 > decimals) {
            s.delete(dot + decimals + 1, s.length());
            edit.setSelection(s.length());
        }
    }
}

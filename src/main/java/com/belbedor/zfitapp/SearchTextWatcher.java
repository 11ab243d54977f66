/*
 * Filters the city list as the user types. Only onTextChanged acts: it passes the whole current
 * text to filterData, so clearing the box filters with an empty string.
 */
package com.belbedor.zfitapp;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final AZlistviewActivity activity;
    SearchTextWatcher(final AZlistviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // 当输入框里面的值发生更改的时候
        activity.filterData(s.toString());
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}

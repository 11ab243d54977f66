/*
 * Hides a target view while the watched text is empty and shows it once text is present, reacting
 * only after each edit completes.
 */
package com.belbedor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class EmptyTextVisibilityWatcher implements TextWatcher {

    private View target;

    private Context context;


    public EmptyTextVisibilityWatcher(Context context, View target) {
        this.context = context;
        this.target = target;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            // GONE rather than INVISIBLE, so the hidden target also gives up its layout space.
            if (target.getVisibility() != View.GONE) target.setVisibility(View.GONE);
        } else {
            // isShown is also false when an ancestor is hidden, so this can re-set VISIBLE on a
            // target already marked visible.
            if (!target.isShown()) target.setVisibility(View.VISIBLE);
        }

    }

}

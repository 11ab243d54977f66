/*
 * Handles taps on the parent category list. It highlights the tapped row, records its position for
 * CategoryResultListener, and fills the sub list with that category's food group.
 */
package com.belbedor.zfitapp;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class CategoryItemClickListener2 implements AdapterView.OnItemClickListener {
    final CategoryActivity activity;

    CategoryItemClickListener2(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        this.activity.parentAdapter.setSelectedPosition(position);
        this.activity.pendingIndex = position;
        this.activity.subAdapter.setItems((List) this.activity.categoryGroups.get(position));
    }
}

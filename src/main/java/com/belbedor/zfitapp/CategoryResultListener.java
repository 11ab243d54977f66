/*
 * Handles taps on the food sub list by returning the chosen food's name and calories to the
 * calling screen and closing the category screen.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class CategoryResultListener implements AdapterView.OnItemClickListener {
    final CategoryActivity activity;

    CategoryResultListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        Intent intent = new Intent();
        // pendingIndex, set by the last parent tap, picks the group, and position picks the food
        // inside it. For example, parent tap 1 then sub tap 2 reads item 2 of group 1.
        FoodItem foodItem = (FoodItem) ((List) this.activity.categoryGroups.get(this.activity.pendingIndex)).get(position);
        intent.putExtra("cal", foodItem.calories);
        intent.putExtra("food", foodItem.food);
        // -1 equals Activity.RESULT_OK, so the caller reads the int extra "cal" and the string
        // extra "food".
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}

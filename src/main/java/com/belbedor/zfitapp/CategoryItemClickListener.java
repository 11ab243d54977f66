package com.belbedor.zfitapp;

import android.view.View;
import android.widget.AdapterView;

import com.belbedor.bean.RspCategoriesEntity;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final ShowListDialogRunnable owner;
    CategoryItemClickListener(ShowListDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored unless the dialog is still showing, so a late click cannot change the
        // selection.
        if (owner.activity.dialog != null && owner.activity.dialog.isShowing()) {
            RspCategoriesEntity.Categories category = (RspCategoriesEntity.Categories) owner.activity.categoriesAdapter.getItem(position);
            // The category name goes into accountId and the label. fadeOutBackground also runs
            // from the dismiss listener, so it runs twice.
            owner.activity.accountId = category.getName();
            owner.activity.arrowText.setText(owner.activity.accountId);
            owner.activity.dialog.dismiss();
            owner.activity.fadeOutBackground();
        }
    }
}

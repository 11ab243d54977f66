/*
 * Builds and shows RegisterActivity's category picker: a translucent dialog holding a list backed
 * by categoriesAdapter. Item clicks go to CategoryItemClickListener and dismissal goes to
 * DialogDismissListener.
 */
package com.belbedor.zfitapp;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.belbedor.adapter.CategoryAdapter;

final class ShowListDialogRunnable implements Runnable {
    final RegisterActivity activity;
    ShowListDialogRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Context context = activity.context;
        CategoryAdapter adapter = activity.categoriesAdapter;
        CategoryItemClickListener itemClickListener = new CategoryItemClickListener(this);
        Dialog listDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = listDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // three quarters of the screen width, dimmed background, centered
        attributes.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        attributes.height = -2;
        attributes.dimAmount = 0.3F;
        attributes.flags |= 2;
        attributes.softInputMode |= 0x10;
        attributes.gravity = 17;
        window.setAttributes(attributes);
        listDialog.setContentView(R.layout.dialog_list);
        listDialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView) listDialog.findViewById(R.id.dialog_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listDialog.show();
        // The item click listener acts only while activity.dialog is set and showing, so the
        // dialog must be stored here for a selection to be handled.
        activity.dialog = listDialog;
        // The dismiss listener is attached after show() and covers every later close, including
        // taps outside the dialog, which setCanceledOnTouchOutside allows.
        activity.dialog.setOnDismissListener(new DialogDismissListener(this));
    }
}

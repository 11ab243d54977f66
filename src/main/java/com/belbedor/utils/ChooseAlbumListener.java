/*
 * Album button handler of the avatar dialog. It closes the dialog, then asks the system for any
 * app that can return an image, with the result delivered to the Activity's onActivityResult.
 */
package com.belbedor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belbedor.zfitapp.R;

final class ChooseAlbumListener implements View.OnClickListener {
	ChooseAlbumListener(Dialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	private final Dialog dialog;
	private final Context context;

	@Override
	public final void onClick(View view) {
		// The dialog is dismissed before launching so it is gone when the picker appears; if no
		// app can handle the request, a toast is shown instead.
		dialog.dismiss();
		try {
			Intent intent_photo = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent_photo.setType("image/*");//选择图片
			// request code for the picked image
			((Activity) context).startActivityForResult(intent_photo, 3021);
		} catch (final ActivityNotFoundException e) {
			ToastUtils.showBottomResourceAlt(R.string.nopictureinsdcardtxt);
		}
	}

}

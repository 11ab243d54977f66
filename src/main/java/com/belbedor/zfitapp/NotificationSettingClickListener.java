/*
 * Closes progressDialog2 if it is showing, then opens the system screen where the user grants
 * notification listener access.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.view.View;

final class NotificationSettingClickListener implements View.OnClickListener {
    NotificationSettingClickListener(DeviceSyncActivity activity) { this.activity = activity; }
    final DeviceSyncActivity activity;

    @Override
    public final void onClick(View v) {
	if (activity.progressDialog2 != null && activity.progressDialog2.isShowing()) {
	    activity.progressDialog2.dismiss();
	}
	// Opening the settings screen happens whether or not the dialog was showing.
	Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
	activity.startActivity(intent);
    }
}

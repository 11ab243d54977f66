/*
 * Uploads the current user's unuploaded diet items off the UI thread and reports to
 * DeviceSyncActivity.uiHandler: message 4 when there is nothing to send or the upload succeeds,
 * message 5 when it raises NetAccessException.
 */
package com.belbedor.zfitapp;

import com.belbedor.net.diet.DietRequest;
import com.belbedor.network.NetAccessException;
import com.belbedor.utils.PreferenceHelper;

final class SyncDataThread extends Thread {
    SyncDataThread(DeviceSyncActivity activity) { this.activity = activity; }
    final DeviceSyncActivity activity;

    @Override
    public final void run() {
	activity.dietItems = activity.databaseManager
	    .getUnuploadedDietItems(PreferenceHelper.getPreference(activity, "currentuserid"));
	if (activity.dietItems == null || activity.dietItems.size() <= 0) {
	    activity.uiHandler.sendEmptyMessage(4);
	} else {
	    DietRequest dietRequest = new DietRequest(activity.context);
	    try {
		// dietDate is written only after a successful upload, and before message 4 is sent.
		activity.dietDate = dietRequest.uploadDiet(activity.dietItems, PreferenceHelper.getPreference(activity.context, "currentaccount"));
		activity.uiHandler.sendEmptyMessage(4);
	    } catch (NetAccessException e) {
		e.printStackTrace();
		activity.uiHandler.sendEmptyMessage(5);
	    }
	}
    }
}

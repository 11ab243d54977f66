/*
 * Uploads the sync screen's sleep items on a worker thread and reports to uiHandler. It sends 2
 * when the upload is done or there is nothing to send, and 3 on NetAccessException, which
 * DeviceSyncHandler treats as a failure.
 */
package com.belbedor.zfitapp;

import com.belbedor.net.diet.SleepDetailRequest;
import com.belbedor.network.NetAccessException;
import com.belbedor.utils.PreferenceHelper;

final class SleepUploadThread extends Thread {
    final DeviceSyncActivity activity;

    SleepUploadThread(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no items, no request is made and sleepDate keeps its earlier value. The handler
        // then skips marking because the list is empty.
        if (this.activity.sleepItems == null || this.activity.sleepItems.size() <= 0) {
            this.activity.uiHandler.sendEmptyMessage(2);
            return;
        }
        SleepDetailRequest request = new SleepDetailRequest(this.activity.context);
        try {
            this.activity.sleepDate = request.uploadSleepData(this.activity.sleepItems, PreferenceHelper.getPreference(this.activity.context, "currentaccount"));
            this.activity.uiHandler.sendEmptyMessage(2);
        } catch (NetAccessException e) {
            e.printStackTrace();
            this.activity.uiHandler.sendEmptyMessage(3);
        }
    }
}

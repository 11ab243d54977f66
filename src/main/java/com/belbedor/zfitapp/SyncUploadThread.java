/*
 * Uploads the sync screen's sport items on a worker thread and reports to uiHandler. It sends 0
 * when the upload is done or there is nothing to send, and 1 on NetAccessException, which
 * DeviceSyncHandler treats as a failure.
 */
package com.belbedor.zfitapp;

import com.belbedor.net.diet.SportsDetailRequest;
import com.belbedor.network.NetAccessException;
import com.belbedor.utils.PreferenceHelper;

final class SyncUploadThread extends Thread {
    final DeviceSyncActivity activity;

    SyncUploadThread(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no items, no request is made and sportDate keeps its earlier value. The handler
        // then skips marking because the list is empty.
        if (this.activity.sportItems == null || this.activity.sportItems.size() <= 0) {
            this.activity.uiHandler.sendEmptyMessage(0);
            return;
        }
        SportsDetailRequest request = new SportsDetailRequest(this.activity.context);
        try {
            this.activity.sportDate = request.uploadSportsData(this.activity.sportItems, PreferenceHelper.getPreference(this.activity.context, "currentaccount"));
            this.activity.uiHandler.sendEmptyMessage(0);
        } catch (NetAccessException e) {
            e.printStackTrace();
            this.activity.uiHandler.sendEmptyMessage(1);
        }
    }
}

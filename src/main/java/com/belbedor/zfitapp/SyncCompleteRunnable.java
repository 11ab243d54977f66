/*
 * Runs when the device sync finishes. It shows the sync toast, posts an EventMessage of type 1 on
 * the default EventBus, calls syncSleepData, then dismisses the dialogs and finishes the sync
 * screen.
 */
package com.belbedor.zfitapp;

import com.belbedor.context.AppLog;
import com.belbedor.event.EventMessage;
import com.belbedor.utils.ToastUtils;

import de.greenrobot.event.EventBus;

final class SyncCompleteRunnable implements Runnable {
    final DeviceSyncActivity activity;

    SyncCompleteRunnable(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ToastUtils.showBottomResource(R.string.sydatatoservertxt);
        EventMessage msg = new EventMessage();
        msg.setType(1);
        EventBus.getDefault().post(msg);
        AppLog.logInfo("jason_log", "sync finished in devicesyncactivity>>>>>>");
        // This is called before finish, while the activity is still live.
        this.activity.syncSleepData();
        this.activity.dismissProgressDialog();
        this.activity.dismissDialogs();
        this.activity.finish();
    }
}

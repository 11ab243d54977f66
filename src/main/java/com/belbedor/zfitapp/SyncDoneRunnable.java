/*
 * Runs 1000 ms after SyncCountDownTimer finishes. It dismisses the progress and other dialogs,
 * re-enables indication on the BLE connection, then resets the sync screen.
 */
package com.belbedor.zfitapp;

import com.belbedor.device.BelbedorBleConnection;

final class SyncDoneRunnable implements Runnable {
    final SyncCountDownTimer timer;

    SyncDoneRunnable(SyncCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        this.timer.activity.dismissProgressDialog();
        this.timer.activity.dismissDialogs();
        // Indication is enabled again before onReset runs.
        BelbedorBleConnection.getInstance(this.timer.activity.context).enableIndication();
        this.timer.activity.onReset();
    }
}

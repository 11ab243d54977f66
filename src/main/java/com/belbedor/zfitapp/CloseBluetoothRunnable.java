/*
 * Resets the upgrade state, tells the user Bluetooth is being closed, turns the adapter off and
 * ends the upgrade screen, in that order.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.ToastUtils;

final class CloseBluetoothRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    CloseBluetoothRunnable(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.resetState();
        ToastUtils.showBottomResourceAlt(R.string.tips_close_bluetooth);
        activity.bluetoothAdapter.disable();
        activity.finish();
    }
}

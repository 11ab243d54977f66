/*
 * Dismisses the dialogs, then stops Bluetooth discovery and the device scanner before connecting
 * currentDevice, so the connection attempt starts with scanning halted.
 */
package com.belbedor.zfitapp;

final class SyncStopRunnable implements Runnable {
    final DeviceSyncActivity activity;

    SyncStopRunnable(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.dismissDialogs();
        DeviceSyncActivity.bluetoothAdapter.cancelDiscovery();
        this.activity.deviceScanner.stopScan();
        this.activity.connectDevice(this.activity.currentDevice);
    }
}

/*
 * Runs on the UI thread for DeviceScanCallback2.onDeviceFirstSeen. It builds a device from the
 * Bluetooth device and passes it to the sync screen's adapter as a scanned entry.
 */
package com.belbedor.zfitapp;

import android.bluetooth.BluetoothDevice;

final class DeviceAddRunnable implements Runnable {
    final DeviceScanCallback2 owner;
    private final BluetoothDevice device;
    /**
     * Receives the RSSI value that the scan callback passes in.
     */
    private final int index;
    private final boolean reconnect;

    DeviceAddRunnable(DeviceScanCallback2 owner, BluetoothDevice device, int index, boolean reconnect) {
        this.owner = owner;
        this.device = device;
        this.index = index;
        this.reconnect = reconnect;
    }

    @Override
    public final void run() {
        owner.activity.deviceAdapter.updateScannedDevice(DeviceSyncActivity.createDevice(device, index, reconnect));
    }
}

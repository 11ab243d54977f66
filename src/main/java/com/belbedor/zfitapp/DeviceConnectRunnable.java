/*
 * Runs on the UI thread for DeviceScanCallback2.onDeviceScanned. It hands the device's address and
 * signal value to the adapter, which updates the matching bonded entry.
 */
package com.belbedor.zfitapp;

import android.bluetooth.BluetoothDevice;

final class DeviceConnectRunnable implements Runnable {
    final DeviceScanCallback2 owner;
    private final BluetoothDevice device;
    private final int index;

    DeviceConnectRunnable(DeviceScanCallback2 owner, BluetoothDevice device, int index) {
        this.owner = owner;
        this.device = device;
        this.index = index;
    }

    @Override
    public final void run() {
        owner.activity.deviceAdapter.updateRssiOfBondedDevice(this.device.getAddress(), this.index);
    }
}

package com.belbedor.zfitapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.belbedor.utils.PreferenceHelper;

/**
 * Waits for the bound band (the "current_device_ID" address), then stops the scan and opens the
 * upgrade link to it.
 */
final class UpgradeScanCallback implements BluetoothAdapter.LeScanCallback {
    final UpgradeFirmwareActivity activity;

    UpgradeScanCallback(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (activity.scanning && device.getAddress().equals(PreferenceHelper.getPreference(activity, "current_device_ID"))) {
            activity.scanning = false;
            activity.bluetoothAdapter.stopLeScan(this);
            activity.connectDevice(device);
        }
    }
}

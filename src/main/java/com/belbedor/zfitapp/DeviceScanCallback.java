/*
 * Watches BLE scan results for the device whose address is saved under "current_device_ID". On a
 * match it records the device and hands off to StopScanRunnable on the UI thread, which connects
 * and stops scanning.
 */
package com.belbedor.zfitapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.belbedor.context.AppLog;
import com.belbedor.utils.PreferenceHelper;

final class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    final O2UpgradeFirmwareActivity activity;
    DeviceScanCallback(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // Results whose address equals the value already recorded on upgradeDevice are skipped, so
        // repeated advertisements do not rebuild the record.
        if (activity.upgradeDevice == null || !device.getAddress().equals(
                activity.upgradeDevice.getFirmwareVersion())) {
            String address = PreferenceHelper.getPreference(activity,
                    "current_device_ID");

            // If no address is stored, equals(null) is false and no device is recorded.
            if (device.getAddress().equals(address)) {
                activity.upgradeDevice = O2UpgradeFirmwareActivity.createDevice(device, rssi, false);
                AppLog.logInfo("jason_log", ":"
                        + activity.upgradeDevice.getFirmwareVersion());
                activity.runOnUiThread(new StopScanRunnable(this, address));
            }
        }
    }
}

/*
 * Receives scanner callbacks and forwards each to the sync screen through runOnUiThread. Scanned
 * RSSI updates go to DeviceConnectRunnable and first sightings go to DeviceAddRunnable. Seen
 * devices go to DeviceFoundRunnable once they are deduplicated and loaded with the activity's
 * settings.
 */
package com.belbedor.zfitapp;

import android.bluetooth.BluetoothDevice;

import com.belbedor.device.BelbedorDevice;
import com.belbedor.device.ScanListener;

import java.util.Iterator;

final class DeviceScanCallback2 implements ScanListener {
    final DeviceSyncActivity activity;

    DeviceScanCallback2(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDeviceScanned(BluetoothDevice device, int rssi) {
        this.activity.runOnUiThread(new DeviceConnectRunnable(this, device, rssi));
    }

    @Override
    public final void onDeviceSeen(BluetoothDevice device, int rssi, boolean reconnect) {
        // The firmware version serves as the identity key. A match in the bonded or scanned list
        // drops the device, and a null adapter skips both checks.
        BelbedorDevice tempDevice = DeviceSyncActivity.createDevice(device, rssi, false);
        if (this.activity.deviceAdapter != null) {
            for (BelbedorDevice listDevice : this.activity.deviceAdapter.getBondedDevices()) {
                if (listDevice.getFirmwareVersion().equals(tempDevice.getFirmwareVersion())) {
                    return;
                }
            }
            Iterator listDevice2 = this.activity.deviceAdapter.getScannedDevices().iterator();
            while (listDevice2.hasNext()) {
                if (((BelbedorDevice) listDevice2.next()).getFirmwareVersion().equals(tempDevice.getFirmwareVersion())) {
                    return;
                }
            }
        }
        // The activity's loaded settings, alarms, reminders and user are attached before the
        // device can be selected, so a selected device carries them.
        tempDevice.setSleepSetting(this.activity.sleepSetting);
        tempDevice.setSportSetting(this.activity.sportSetting);
        tempDevice.setAlarmClockItems(this.activity.alarmClocks);
        tempDevice.setSportRemindItems(this.activity.sportRemindList);
        tempDevice.setUser(this.activity.user);
        this.activity.runOnUiThread(new DeviceFoundRunnable(this, tempDevice));
    }

    @Override
    public final void onDeviceFirstSeen(BluetoothDevice device, int rssi, boolean reconnect) {
        // createDevice receives false for reconnect here, as it does in onDeviceSeen.
        this.activity.runOnUiThread(new DeviceAddRunnable(this, device, rssi, false));
    }
}

/*
 * Runs on the UI thread after a scan match. If the address still equals the value on
 * upgradeDevice, it connects to that device and only then stops the LE scan using the activity's
 * scan callback.
 */
package com.belbedor.zfitapp;

final class StopScanRunnable implements Runnable {
    final DeviceScanCallback scanCallback;
    private final String deviceAddress;
    StopScanRunnable(final DeviceScanCallback scanCallback, final String deviceAddress) {
        this.scanCallback = scanCallback;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public final void run() {
        // A null address never matches, so nothing happens.
        if (deviceAddress != null && deviceAddress.equals(scanCallback.activity.upgradeDevice.getFirmwareVersion())) {
            scanCallback.activity.connectDevice(scanCallback.activity.upgradeDevice);
            scanCallback.activity.bluetoothAdapter.stopLeScan(scanCallback.activity.scanCallback);
        }
    }
}

package com.belbedor.test;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.belbedor.device.ScanListener;
import com.belbedor.device.WatchDevice;

/**
 * Starts or stops the scan. Each band seen for the first time is added to the device list.
 */
final class TestDeviceScanToggleListener implements View.OnClickListener, ScanListener {
	final TestDeviceActivity activity;

	TestDeviceScanToggleListener(TestDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.scanning) {
			activity.scanner.stopScan();
			activity.scanning = false;
			activity.syncButton.setText("扫描设备");
		} else {
			activity.scanner.setListener(this);
			// startScan is false when Bluetooth is off; the button then still offers to scan.
			activity.scanning = activity.scanner.startScan(activity);
			activity.syncButton.setText(activity.scanning ? "停止扫描" : "扫描设备");
		}
	}

	@Override
	public final void onDeviceFirstSeen(BluetoothDevice device, int rssi, boolean flag) {
		WatchDevice band = new WatchDevice();
		band.setBluetoothDevice(device);
		band.setFirmwareVersion(device.getAddress());
		band.setDeviceName(device.getName());
		activity.devices.add(band);
		activity.deviceNames.add(device.getName() + " " + device.getAddress());
		activity.runOnUiThread(new TestDeviceSyncDialogRunnable(activity));
	}

	@Override
	public final void onDeviceScanned(BluetoothDevice device, int rssi) {
	}

	@Override
	public final void onDeviceSeen(BluetoothDevice device, int rssi, boolean flag) {
	}
}

/*
 * Runs on the main looper to open BleDevice's GATT link with autoConnect off. It stores the
 * returned handle in owner.gatt and routes events to owner.gattCallback.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

final class ConnectRunnable implements Runnable {
	final BleDevice owner;
	private final BluetoothDevice device;
	private final Context context;

	ConnectRunnable(BleDevice owner, BluetoothDevice device,
			Context context) {

		this.owner = owner;
		this.device = device;
		this.context = context;
	}

	@Override
	public void run() {
		owner.gatt = device.connectGatt(context, false, owner.gattCallback);
	}
}

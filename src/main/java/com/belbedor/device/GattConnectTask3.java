/*
 * Runnable that opens a GATT connection to the given device with autoConnect false. It routes
 * events to the owner's gattCallback and stores the returned handle in owner.gatt.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

final class GattConnectTask3 implements Runnable {
	private final BluetoothDevice bluetoothDevice;
	private final Context context;
	final WatchDevice owner;

	GattConnectTask3(WatchDevice owner, BluetoothDevice bluetoothDevice,
			Context context) {
		this.owner = owner;
		this.bluetoothDevice = bluetoothDevice;
		this.context = context;
	}

	@Override
	public final void run() {
		this.owner.gatt = this.bluetoothDevice.connectGatt(this.context, false, this.owner.gattCallback);
	}
}

/*
 * Opens the GATT connection as a Runnable, storing the returned client on the controller and
 * directing its events to controller.gattCallback.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

final class GattConnectTask implements Runnable {

	private final BluetoothDevice bluetoothDevice;
	final BelbeDorSyncDevice controller;
	private final Context context;

	GattConnectTask(final BelbeDorSyncDevice controller, BluetoothDevice bluetoothDevice, final Context context) {
		this.controller = controller;
		this.bluetoothDevice = bluetoothDevice;
		this.context = context;
	}

	@Override
	public final void run() {
		// autoConnect false makes a direct connection attempt, and onConnectionStateChange later
		// replaces the client stored here.
		controller.bluetoothGatt = bluetoothDevice.connectGatt(context, false, controller.gattCallback);
	}
}

/*
 * When run, opens a GATT connection to one device without auto-connect, sends its events to the
 * owner's gattCallback and keeps the returned handle in the static GattDeviceController.gatt.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

final class GattConnectTask2 implements Runnable {

  private final Context context;
  private final BluetoothDevice device;
  final GattDeviceController owner;

  GattConnectTask2(GattDeviceController gattDeviceController,
      BluetoothDevice device, Context context) {
	owner = gattDeviceController;
    this.device = device;
    this.context = context;
  }

  public final void run() {
  	GattDeviceController.gatt = device.connectGatt(context, false, owner.gattCallback);
  }
}

/*
 * Runnable that init posts to a main-looper handler. It opens a GATT connection with autoConnect
 * false and stores the handle in the shared static bluetoothGatt used by all writes.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

final class ConnectTask implements Runnable {
    final BleSyncDevice owner;
    private final BluetoothDevice device;
    private final Context context;

    ConnectTask(BleSyncDevice presenter, BluetoothDevice device, Context context) {
        owner = presenter;
        this.device = device;
        this.context = context;
    }

    @Override
    public final void run() {
        owner.bluetoothGatt = device.connectGatt(context, false, owner.gattCallback);
    }
}

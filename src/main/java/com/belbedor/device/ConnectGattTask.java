/*
 * Runnable that BelbedorBleConnection.init posts to the main looper; it opens a GATT connection
 * without autoConnect, reporting to the connection's shared gattCallback, and stores the returned
 * BluetoothGatt on the connection.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

class ConnectGattTask implements Runnable {
    final BelbedorBleConnection connection;
    private final BluetoothDevice bluetoothDevice;
    private final Context context;

    ConnectGattTask(BelbedorBleConnection connection, BluetoothDevice bluetoothDevice, Context context) {
        this.connection = connection;
        this.bluetoothDevice = bluetoothDevice;
        this.context = context;
    }

    @Override
    public void run() {
        connection.gatt = bluetoothDevice.connectGatt(context, false, connection.gattCallback);
    }
}

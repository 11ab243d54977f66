/*
 * Receives scan results from ScanCallback: onDeviceSeen for every result, then onDeviceFirstSeen
 * and onDeviceScanned at most once per report window. ScanCallback passes false for the boolean.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothDevice;

public abstract interface ScanListener
{
  public abstract void onDeviceFirstSeen(BluetoothDevice device, int rssi, boolean flag);

  public abstract void onDeviceScanned(BluetoothDevice device, int rssi);

  public abstract void onDeviceSeen(BluetoothDevice device, int rssi, boolean flag);
}

/*
 * Receives each LE scan result for a BleScanner and passes it on when a listener is set.
 * onDeviceSeen fires for every result, while onDeviceFirstSeen and onDeviceScanned fire only while
 * canReport is true.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class ScanCallback
  implements BluetoothAdapter.LeScanCallback
{
  final BleScanner owner;

  ScanCallback(BleScanner owner)
  {
    this.owner = owner;
  }

  public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
  {
    if (this.owner.listener != null)
    {
      this.owner.listener.onDeviceSeen(device, rssi, false);
      // Report at most once per three seconds
      if (this.owner.canReport)
      {
        this.owner.listener.onDeviceFirstSeen(device, rssi, false);
        this.owner.listener.onDeviceScanned(device, rssi);
        this.owner.canReport = false;
        // Clears canReport and posts message 0 with a 3000 ms delay; ScanHandler turns reporting
        // back on when that message arrives.
        this.owner.handler.sendEmptyMessageDelayed(0, 3000L);
      }
    }
  }
}

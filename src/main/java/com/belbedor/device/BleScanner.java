/*
 * Starts and stops a Bluetooth LE scan through the system adapter and hands each sighting to a
 * ScanListener. startScan must run first, because it looks up the manager and adapter that
 * stopScan uses; before that, stopScan does nothing. Scan results arrive in ScanCallback, which
 * reads the listener, canReport and handler fields declared here. ScanHandler sets canReport back
 * to true after the delay that the callback schedules.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.belbedor.context.AppLog;
import com.belbedor.event.DeviceEvent;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class BleScanner
{
  private static String TAG = BleScanner.class.getName();
  private BluetoothAdapter adapter;
  /**
   * Package-visible so that ScanCallback can clear it and ScanHandler can set it again. It starts
   * true, so the first device seen is reported.
   */
  boolean canReport = true;
  Handler handler = new ScanHandler(this);
  ScanListener listener;
  private BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);
  private BluetoothManager manager;

  public final void stopScan()
  {
    if (this.adapter != null)
      this.adapter.stopLeScan(this.scanCallback);
  }

  public final void setListener(ScanListener listener) {
    this.listener = listener;
  }

  /**
   * Returns false only when an adapter exists but is disabled. A failed startLeScan posts a type 2
   * DeviceEvent and still returns true, and so does any exception caught below.
   */
  public final boolean startScan(Context context) {
    try {
      this.manager = ((BluetoothManager)context.getSystemService("bluetooth"));
      this.adapter = this.manager.getAdapter();
      if ((this.adapter != null) && (!this.adapter.isEnabled())) {
        AppLog.logDebug(TAG, "蓝牙未打开！");
        return false;
      }
      boolean started = this.adapter.startLeScan(this.scanCallback);
      if (!started) {
        DeviceEvent event = new DeviceEvent();
        event.setType(2);
        EventBus.getDefault().post(event);
        AppLog.logWarn(TAG, "Disconnected from GATT server.");
      }
      AppLog.logWarn("debug_log", "mscancallback:" + started);
      // Bonded devices are only logged; they are not passed to the listener.
      Set<BluetoothDevice> bondedDevices = this.adapter.getBondedDevices();
      for (BluetoothDevice device : bondedDevices) {
        AppLog.logDebug(TAG, "Bonded Device:" + device.getAddress());
      }
      AppLog.logDebug(TAG, "已匹配的设备数量:" + bondedDevices.size());
    }
    catch (Exception e)
    {
      AppLog.logWarn("debug_log", "exception:" + e);
      AppLog.logException(TAG, e.getLocalizedMessage(), e);
    }
    return true;
  }
}

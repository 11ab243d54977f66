/*
 * Single-method callback that delivers the RspBindedDevice result for bound devices.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspBindedDevice;

public interface BindedDeviceListener {
    void onResult(RspBindedDevice rspBindedDevice);
}

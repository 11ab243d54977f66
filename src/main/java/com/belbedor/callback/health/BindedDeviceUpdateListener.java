/*
 * Callback receiving an RspBindedDevice after the bound device is updated.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspBindedDevice;

public interface BindedDeviceUpdateListener {
    void onResult(RspBindedDevice rspBindedDevice);
}

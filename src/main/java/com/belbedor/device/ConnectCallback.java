/*
 * Events FiibandManager and its GATT callback report to the app: disconnects, errors, band resets
 * and parsed sport and sleep items.
 */
package com.belbedor.device;

import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SportItem;

public interface ConnectCallback {
    void onDisconnected();

    void onError(String code, String message);

    void onReset();
    
    void onSportItem(SportItem sportItem);

    void onSleepItem(SleepItem sleepItem);
}

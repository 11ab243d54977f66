/*
 * Forwards every Message delivered to this Handler to its owning DeviceDataManager, so frame
 * processing runs on the Looper thread that created the handler.
 */
package com.belbedor.sync;

import android.os.Handler;
import android.os.Message;

// 继承<code>Handler</code>, 使得<code>handler</code>可引用<code>DeviceDataManager</code>中的变量或方法
final class DeviceMessageHandler extends Handler {

    final DeviceDataManager owner;

    DeviceMessageHandler(DeviceDataManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.handleMessage(msg);
    }
}

/*
 * Single-method callback delivering app version information as an RspGetAppVersion object.
 */
package com.belbedor.callback.version;

import com.belbedor.bean.RspGetAppVersion;

public interface AppVersionListener {
    void onResult(RspGetAppVersion rspGetAppVersion);
}

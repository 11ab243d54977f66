/*
 * Callback receiving a settings operation's outcome as an RspStringEntity result.
 */
package com.belbedor.callback.settings;

import com.belbedor.bean.RspStringEntity;

/**
 * 设置·操作回调
 */
public interface SettingsResultListener {

    void onResult(RspStringEntity rspStringEntity);

}

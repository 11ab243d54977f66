/*
 * Single-method callback that hands settings data back as an RspStringEntity.
 */
package com.belbedor.callback.settings;

import com.belbedor.bean.RspStringEntity;

/**
 * 设置回调
 */
public interface SettingsStringListener {


    void onResult(RspStringEntity rspStringEntity);
}

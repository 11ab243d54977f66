/*
 * Callback whose onResponse gets the server's reply to a settings update.
 */
package com.belbedor.callback.settings;

import com.belbedor.bean.RspStringEntity;

/**
 * 更新服务器数据
 */
public interface SettingsUpdateListener {

    void onResponse(RspStringEntity rspStringEntity);
}

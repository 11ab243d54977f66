/*
 * Single-method callback delivering the fetched diet settings as RspDietSettingsEntity.
 */
package com.belbedor.callback.settings;

import com.belbedor.bean.RspDietSettingsEntity;

/**
 * 获取饮食设置
 */
public interface DietSettingsListener {

    void onResult(RspDietSettingsEntity rspDietSettingsEntity);
}

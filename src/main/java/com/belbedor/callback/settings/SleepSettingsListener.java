/*
 * Single-method callback delivering the fetched sleep settings as RspSleepSettingsEntity.
 */
package com.belbedor.callback.settings;

import com.belbedor.bean.RspSleepSettingsEntity;

/**
 * 获取睡眠设置
 */
public interface SleepSettingsListener {

    void onResult(RspSleepSettingsEntity rspSleepSettingsEntity);
}

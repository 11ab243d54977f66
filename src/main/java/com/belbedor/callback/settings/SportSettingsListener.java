/*
 * Callback that receives the fetched sport settings as an RspSportSettingsEntity.
 */
package com.belbedor.callback.settings;

import com.belbedor.bean.RspSportSettingsEntity;

/**
 * 获取运动设置
 */
public interface SportSettingsListener {

    void onResult(RspSportSettingsEntity rspSportSettingsEntity);
}

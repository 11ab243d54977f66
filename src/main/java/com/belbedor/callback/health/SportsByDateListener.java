/*
 * Single-method callback returning the sports data for a date as RspGetSportsByDateEntity.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspGetSportsByDateEntity;

public interface SportsByDateListener {
    /**
     * 根据日期获取运动信息
     */
    void onResult(RspGetSportsByDateEntity rspGetSportsByDateEntity);
}

package com.belbedor.callback.health;

import com.belbedor.bean.RspCalorieDetailEntity;

/**
 * 卡路里详情
 */
public interface CalorieDetailListener {
    /**
     * 卡路里详情
     */
    void onResult(RspCalorieDetailEntity rspCalorieDetailEntity);
}

/*
 * Single-method callback receiving refreshed diet details as an RspDietDetailEntity.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspDietDetailEntity;

/**
 * 饮食详情
 */
public interface DietDetailRefreshListener {
    void onResult(RspDietDetailEntity rspDietDetailEntity);
}

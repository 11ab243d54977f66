/*
 * Callback delivering sports details to its implementer as an RspSportsDetailEntity.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspSportsDetailEntity;

/**
 * 运动详情
 */
public interface SportsDetailListener {
    void onResult(RspSportsDetailEntity rspSportsDetailEntity);
}

/*
 * Single-method callback handing sports details split into parts as RspSportsDetailSplitEntity.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspSportsDetailSplitEntity;

public interface SportsSplitListener {
    /**
     * 运动详情分割
     */
    void onResult(RspSportsDetailSplitEntity rspSportsDetailSplitEntity);
}

/*
 * Callback delivering diet details split into parts as RspDietDetailSplitEntity.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspDietDetailSplitEntity;

public interface DietSplitListener {
    /**
     * 饮食详情分割
     */
    void onResult(RspDietDetailSplitEntity rspDietDetailSplitEntity);
}

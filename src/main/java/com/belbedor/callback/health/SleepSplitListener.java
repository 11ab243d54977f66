/*
 * Callback that delivers sleep details split into parts as an RspSleepDetailSplitEntity.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspSleepDetailSplitEntity;

public interface SleepSplitListener {
    /**
     * 睡眠详情分割
     */
    void onResult(RspSleepDetailSplitEntity rspSleepDetailSplitEntity);
}

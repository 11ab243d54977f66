/*
 * Single-method callback handing sleep details over as an RspSleepDetailEntity object.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspSleepDetailEntity;

/**
 * 睡眠详情
 */
public interface SleepDetailListener {
    void onResult(RspSleepDetailEntity rspSleepDetailEntity);
}

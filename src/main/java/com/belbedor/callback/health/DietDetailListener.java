/*
 * Callback that hands an RspDietDetailEntity with diet details to its implementer.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspDietDetailEntity;

/**
 * 饮食详情
 */
public interface DietDetailListener {
    void onResult(RspDietDetailEntity rspDietDetailEntity);
}

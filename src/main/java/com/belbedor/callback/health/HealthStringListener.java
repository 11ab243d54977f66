/*
 * Callback that receives health information returned as an RspStringEntity.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspStringEntity;

/**
 * 健康信息回调
 */
public interface HealthStringListener {
    void onResult(RspStringEntity rspStringEntity);
}

/*
 * Single-method callback passing a health operation's result as RspStringEntity.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspStringEntity;

/**
 * 健康信息回调
 */
public interface HealthResultListener {
    void onResult(RspStringEntity rsp);
}

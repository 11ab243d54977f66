/*
 * Single-method callback handing back a user request's result as RspStringEntity.
 */
package com.belbedor.callback;

import com.belbedor.bean.RspStringEntity;

/**
 * 获取回调字符串实现
 */
public interface UserStringListener {
    void onResult(RspStringEntity rsp);
}

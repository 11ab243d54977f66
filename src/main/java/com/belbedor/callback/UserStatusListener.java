/*
 * Callback that receives a user status query's result as RspStringEntity.
 */
package com.belbedor.callback;

import com.belbedor.bean.RspStringEntity;

/**
 * @description 用户状态查询回调
 */
public interface UserStatusListener {

    void onComplete(RspStringEntity rsp);
}

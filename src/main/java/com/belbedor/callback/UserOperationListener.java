/*
 * Single-method callback receiving an RspStringEntity once a user operation responds.
 */
package com.belbedor.callback;

import com.belbedor.bean.RspStringEntity;

/**
 * @description 用户·操作回调
 */
public interface UserOperationListener {

    void onResponse(RspStringEntity rsp);
}

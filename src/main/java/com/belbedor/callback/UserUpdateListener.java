package com.belbedor.callback;

import com.belbedor.bean.RspStringEntity;

/**
 * 更新用户信息操作回调
 */
public interface UserUpdateListener {

    /**
     *
     * @param rsp 更新用户返回结果
     */
    void onResponse(RspStringEntity rsp);
}

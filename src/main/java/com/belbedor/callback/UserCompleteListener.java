package com.belbedor.callback;

import com.belbedor.bean.RspStringEntity;

/**
 * 完善用户信息操作回调
 */
public interface UserCompleteListener {

    /**
     *
     * @param rsp 完善用户信息返回结果
     */
    void onResult(RspStringEntity rsp);
}

/*
 * Callback that delivers an RspLoginUserEntity with the user's information.
 */
package com.belbedor.callback;

import com.belbedor.bean.RspLoginUserEntity;

/**
 * 用户相关信息回调
 */
public interface LoginUserListener {
    void onResult(RspLoginUserEntity rsp);

}

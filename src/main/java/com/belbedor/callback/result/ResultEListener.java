package com.belbedor.callback.result;

import com.belbedor.bean.RspStringEntity;

/**
 * Reply to a request for a verification code sent by email.
 */
public interface ResultEListener {
    void onEmailCodeSent(RspStringEntity rspStringEntity);
}

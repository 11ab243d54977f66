package com.belbedor.callback.result;

import com.belbedor.bean.RspStringEntity;

/**
 * Reply to a request for a verification code sent to a phone.
 */
public interface ResultDListener {
    void onPhoneCodeSent(RspStringEntity rspStringEntity);
}

/*
 * Single-method callback that passes a user action's RspStringEntity back.
 */
package com.belbedor.callback;

import com.belbedor.bean.RspStringEntity;

public interface UserResultListener {

    void onResult(RspStringEntity rsp);
}

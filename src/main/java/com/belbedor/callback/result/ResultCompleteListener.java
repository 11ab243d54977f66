/*
 * Callback whose onComplete receives an operation's result as RspStringEntity.
 */
package com.belbedor.callback.result;

import com.belbedor.bean.RspStringEntity;

/**
 * 操作回调
 */
public interface ResultCompleteListener {

    void onComplete(RspStringEntity rspStringEntity);
}

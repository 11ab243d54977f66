/*
 * Single-method callback whose onFinish gets an operation's RspStringEntity result.
 */
package com.belbedor.callback.result;

import com.belbedor.bean.RspStringEntity;

/**
 * 操作回调
 */
public interface ResultFinishListener {

    void onFinish(RspStringEntity rspStringEntity);
}

/*
 * Callback whose onReply receives an operation's result as an RspStringEntity.
 */
package com.belbedor.callback.result;

import com.belbedor.bean.RspStringEntity;

/**
 * 操作回调
 */
public interface ResultReplyListener {

    void onReply(RspStringEntity rspStringEntity);
}

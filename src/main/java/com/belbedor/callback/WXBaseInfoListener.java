/*
 * Callback delivering an RspWXBaseInfoEntity with the WeChat account's basic information.
 */
package com.belbedor.callback;

import com.belbedor.bean.RspWXBaseInfoEntity;

/**
 * 微信相关信息回调
 */
public interface WXBaseInfoListener {
    void onResult(RspWXBaseInfoEntity rspWXBaseInfoEntity);
}

/*
 * Single-method callback returning a friend operation's result as RspStringEntity.
 */
package com.belbedor.callback.friend;

import com.belbedor.bean.RspStringEntity;

/**
 * 好友操作·回调接口
 */
public interface FriendResultListener {

    void onResult(RspStringEntity rsp);
}

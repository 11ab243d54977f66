/*
 * Callback receiving a friend status query's result as an RspStringEntity.
 */
package com.belbedor.callback.friend;

import com.belbedor.bean.RspStringEntity;

/**
 * 好友状态查询接口
 */
public interface FriendStatusListener {

    void onComplete(RspStringEntity friendStatusData);
}

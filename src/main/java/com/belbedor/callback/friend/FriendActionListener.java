/*
 * Single-method callback that receives a friend action's result as RspStringEntity.
 */
package com.belbedor.callback.friend;

import com.belbedor.bean.RspStringEntity;

public interface FriendActionListener {

    void onResult(RspStringEntity rspStringEntity);
}

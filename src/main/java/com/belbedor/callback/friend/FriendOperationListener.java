/*
 * Callback that gets a friend operation's response as an RspStringEntity.
 */
package com.belbedor.callback.friend;

import com.belbedor.bean.RspStringEntity;

public interface FriendOperationListener {


    void onResponse(RspStringEntity rspStringEntity);
}

/*
 * Callback receiving the RspStringEntity returned after completing friend information.
 */
package com.belbedor.callback.friend;

import com.belbedor.bean.RspStringEntity;

/**
 * 好友信息完善回调接口
 */
public interface FriendCompleteListener {
    void onResult(RspStringEntity rspStringEntity);
}

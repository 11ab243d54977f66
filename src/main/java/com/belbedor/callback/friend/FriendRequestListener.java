package com.belbedor.callback.friend;

import com.belbedor.bean.FriendRequestData;

/**
 * 请求好友回调信息
 */
public interface FriendRequestListener {
    /**
     * @param requestInfo 请求好友信息详情
     */
    void onResult(FriendRequestData requestInfo);
}

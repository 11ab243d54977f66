package com.belbedor.callback.friend;

import com.belbedor.bean.FriendInfoData;

/**
 * 查询好友回调信息
 */
public interface FriendInfoListener {
    /**
     * @param friendInfo 好友信息详情
     */
    void onResult(FriendInfoData friendInfo);
}

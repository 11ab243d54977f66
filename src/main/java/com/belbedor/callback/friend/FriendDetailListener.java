/*
 * Single-method callback handing over one friend's details as FriendInfoData.
 */
package com.belbedor.callback.friend;

import com.belbedor.bean.FriendInfoData;

/**
 * 好友详情回调
 */
public interface FriendDetailListener {

    void onResult(FriendInfoData friendDetailData);
}

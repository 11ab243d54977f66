/*
 * Callback through which FriendSearchAdapter hands over the friend whose add area was tapped.
 */
package com.belbedor.adapter;

import com.belbedor.bean.FriendInfo;

public interface FriendSelectListener {
    void onFriendSelected(FriendInfo friendInfo);
}

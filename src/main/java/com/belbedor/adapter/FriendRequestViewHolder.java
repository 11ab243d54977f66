/*
 * Caches the avatar, nickname, gender icon and three action labels of one friend-request row.
 */
package com.belbedor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class FriendRequestViewHolder {
	public ImageView logo;
	public TextView nick;
	public ImageView gender;
	public TextView acceptText;
	public TextView ignoreText;
	public TextView refuseText;

}

package com.belbedor.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one friend row, stored as the row's tag; addLayout is the add area of a search row.
 */
public final class FriendViewHolder2 {
	public ImageView logo;
	public TextView nick;
	public ImageView gender;
	public ImageView rankIcon;
	public TextView rankText;
	public TextView stepCount;
	public LinearLayout addLayout;
}

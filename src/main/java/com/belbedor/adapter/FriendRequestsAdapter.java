/*
 * Shows pending friend requests with an avatar, nickname, gender icon and accept, ignore and
 * refuse labels. The adapter itself handles taps on all three labels. getView stores the row
 * position in each label's tag, and onClick reads it back and calls the matching
 * FriendRequestListener method. That listener must be set through setListener first.
 */
package com.belbedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbedor.bean.FriendRequest;
import com.belbedor.context.AppLog;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.ImageUtils;
import com.belbedor.zfitapp.R;

import java.util.List;

public class FriendRequestsAdapter extends BaseListAdapter<FriendRequest>
		implements OnClickListener {
	public static final String TAG = FriendRequestsAdapter.class
			.getSimpleName();
	private FriendRequestListener listener;

	public FriendRequestsAdapter(Context context,
			List<FriendRequest> friendRequests) {
		super(context, friendRequests);
	}

	public final void setListener(FriendRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		FriendRequest friendRequest = this.items.get(paramInt);

		FriendRequestViewHolder holder;
		View view;
		if (paramView == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.friendsrequestlist_item, null);
			holder = new FriendRequestViewHolder();
			holder.logo = ((ImageView) view
					.findViewById(R.id.friendsrequstlist_item_logoimg));
			holder.nick = ((TextView) view
					.findViewById(R.id.friendsrequestlist_itemnicktxt));
			holder.gender = ((ImageView) view
					.findViewById(R.id.friendsrequestlist_itemgenderimg));
			holder.acceptText = ((TextView) view
					.findViewById(R.id.friendsrequestlist_accepttxt));
			holder.ignoreText = ((TextView) view
					.findViewById(R.id.friendsrequestlist_ignoretxt));
			holder.refuseText = ((TextView) view
					.findViewById(R.id.friendsrequestlist_refusetxt));

			view.setTag(holder);
		} else {
			view = paramView;
			holder = (FriendRequestViewHolder) view.getTag();
		}
		// With no logo name the URL stays empty, yet the display call still runs, so every row's
		// image goes through the same default-photo options.
		String logoUrl = "";
		if (!TextUtils.isEmpty(friendRequest.getLogo())) {
			// The context must be an Activity for this cast.
			logoUrl = ImageUtils.buildHeadImageUrl((Activity) this.context,
					friendRequest.getUserId(), friendRequest.getLogo().trim(),
					0);
		}
		AppLog.logErrorMessage(TAG, "logoUrl====="+logoUrl);
		ImageLoaderHelper.displayImageWithOptions(logoUrl, holder.logo,
				ImageLoaderHelper.createDefaultPhotoOptions());
		holder.nick.setText(friendRequest.getName());

		// Only the string "1" selects the male icon; any other value, null included, gets the
		// female icon.
		if ("1".equals(friendRequest.getSex())) {
			holder.gender.setImageResource(R.drawable.mensmallicon);
		} else {
			holder.gender.setImageResource(R.drawable.womensmallicon);
		}
		// 按钮的tag保存列表位置
		holder.acceptText.setTag(Integer.valueOf(paramInt));
		holder.ignoreText.setTag(Integer.valueOf(paramInt));
		holder.refuseText.setTag(Integer.valueOf(paramInt));
		// setOnClickListener replaces any previous listener, so registering again on each bind
		// leaves one listener per label.
		holder.acceptText.setOnClickListener(this);
		holder.ignoreText.setOnClickListener(this);
		holder.refuseText.setOnClickListener(this);
		return view;

	}

	@Override
	public void onClick(View paramView) {
		// Dispatch is by view id; taps on any other view fall through with no action.
		switch (paramView.getId()) {
		case R.id.friendsrequestlist_accepttxt:
			this.listener.onAccept((Integer) paramView.getTag());
			return;
		case R.id.friendsrequestlist_ignoretxt:
			this.listener.onIgnore((Integer) paramView.getTag());
			return;
		case R.id.friendsrequestlist_refusetxt:
			this.listener.onRefuse((Integer) paramView.getTag());
			return;

		}
	}

}

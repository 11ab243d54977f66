/*
 * Shows friends as a ranking list in which row order is the rank: the first three rows get medal
 * icons and later rows their rank number. Each row also shows an avatar, nickname, gender icon and
 * total step count. Avatar URLs are built from the user id and logo name, and step counts are
 * formatted through FormatUtils.
 */
package com.belbedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbedor.bean.FriendInfo;
import com.belbedor.context.AppLog;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.ImageUtils;
import com.belbedor.zfitapp.R;

import java.util.List;

public class FriendsAdapter  extends BaseListAdapter<FriendInfo>{
	public static final String TAG = FriendsAdapter.class.getSimpleName();
	
	public FriendsAdapter(Context context, List<FriendInfo> friends) {
		super(context, friends);
	}

	@Override
	public View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		// The rank shown comes only from the position, so items must already be in rank order.
		FriendInfo friendInfo = this.items.get(paramInt);

		FriendViewHolder2 holder;
		View view;
		if (paramView == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.friendslist_item, null);
			holder = new FriendViewHolder2();
			holder.logo = ((ImageView) view
					.findViewById(R.id.friendslist_item_logoimg));
			holder.nick = ((TextView) view
					.findViewById(R.id.friendslist_itemnicktxt));
			holder.gender = ((ImageView) view
					.findViewById(R.id.friendslist_itemgenderimg));
			holder.rankIcon = ((ImageView) view
					.findViewById(R.id.friendslist_rankimg));
			holder.rankText = ((TextView) view
					.findViewById(R.id.friendslist_ranktxt));
			holder.stepCount = ((TextView) view
					.findViewById(R.id.friendslist_stepcounttxt));
			view.setTag(holder);
		} else {
			view = paramView;
			holder = (FriendViewHolder2) view.getTag();
		}
		// An empty logo name leaves the URL empty, and the display call still runs with the
		// default-photo options.
		String logoUrl = "";
		if (!TextUtils.isEmpty(friendInfo.getFriendLogo())) {
			// Requires an Activity context for this cast.
			logoUrl = ImageUtils.buildHeadImageUrl((Activity) this.context,
					friendInfo.getUserId(), friendInfo.getFriendLogo().trim(),
					0);
		}
		ImageLoaderHelper.displayImageWithOptions(logoUrl, holder.logo,
				ImageLoaderHelper.createDefaultPhotoOptions());
		AppLog.logErrorMessage(TAG, "logoUrl====="+logoUrl);
		holder.nick.setText(friendInfo.getFriendName());

		// Only "1" selects the male icon; other values and null get the female icon.
		if ("1".equals(friendInfo.getFriendSex())) {
			holder.gender.setImageResource(R.drawable.mensmallicon);
		} else {
			holder.gender.setImageResource(R.drawable.womensmallicon);
		}

		// 前三名显示奖牌图标，其余显示名次
		if (paramInt == 0) {
			holder.rankIcon.setImageResource(R.drawable.firsticon);
			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.VISIBLE);
		}
		else if (paramInt == 1) {
			holder.rankIcon.setImageResource(R.drawable.secondicon);
			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.VISIBLE);
		}
		else if (paramInt == 2){
			holder.rankIcon.setImageResource(R.drawable.thirdicon);
			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.VISIBLE);
		}else {
			// Ranks are 1-based, so position 3 shows "4"; each branch sets both views' visibility
			// because rows are recycled.
			holder.rankText.setText(paramInt+1+"");
			holder.rankText.setVisibility(View.VISIBLE);
			holder.rankIcon.setVisibility(View.GONE);
		}

		int stepNum = 0;
		if (!TextUtils.isEmpty(friendInfo.getTotalStep())) {
			// The total is parsed as a double and truncated, so "12345.7" becomes 12345 before
			// formatting; a non-numeric value throws NumberFormatException.
			stepNum = (int) Double.parseDouble(friendInfo.getTotalStep());
			String step = FormatUtils.formatNumber(stepNum);
			holder.stepCount.setText(step + " "
					+ this.context.getResources().getString(R.string.steptxt));
		} else {
			// An empty total shows "0" followed by the steptxt string, unformatted.
			holder.stepCount.setText(stepNum + " "
					+ this.context.getResources().getString(R.string.steptxt));
		}

		return view;

	}
}

/*
 * Searches for users by account and lets the user send a friend request by picking a result. A tap
 * on the search icon runs searchFriends, which queries through FriendRequest2 with this activity
 * as listener. The FriendInfoData overload of onResult fills the adapter and flips the
 * ViewSwitcher between the result list at index 1 and the empty view at index 0. Selecting a
 * result sends an apply message, and its reply arrives in the RspStringEntity overload, which
 * shows a success toast when handleResponse returns false.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belbedor.adapter.FriendSearchAdapter;
import com.belbedor.adapter.FriendSelectListener;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.FriendInfo;
import com.belbedor.bean.FriendInfoData;
import com.belbedor.bean.PageModel;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.friend.FriendCompleteListener;
import com.belbedor.callback.friend.FriendDetailListener;
import com.belbedor.net.diet.FriendRequest2;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.pulltoprefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendResultActivity extends BaseActivity implements
		View.OnClickListener, FriendSelectListener, SubViewInflatedListener,
		FriendDetailListener, FriendCompleteListener {
	public static final String TAG = SearchFriendResultActivity.class
			.getSimpleName();

	EditText searchEdit;
	private ImageView searchImg;
	private ViewSwitcher listSwitcher;

	private View friendListView;
	private PullToRefreshListView pullToRefreshList;
	/**
	 * This is the backing list handed to the adapter in onInflated; results are loaded through the
	 * adapter's clear and addAll.
	 */
	private List<FriendInfo> friendList = new ArrayList<FriendInfo>();
	private FriendSearchAdapter friendAdapter;
	private View emptyView;
	private TextView emptyTxtOne;
	private TextView emptyTxtTwo;

	View.OnKeyListener searchKeyListener = new SearchFriendEnterKeyListener(
			SearchFriendResultActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackVisibility(View.VISIBLE);
		setTitleText(R.string.searchfriendsresulttxt);
		initBaseView();
		setSubView(R.layout.searchfriendsresult_layout, this);
	}

	@Override
	public final void onFriendSelected(FriendInfo friendInfo) {
		// A null selection is ignored. The target account prefers the email and falls back to the
		// mobile number, so a friend with an empty email is addressed by mobile.
		if (friendInfo != null) {
			String account = friendInfo.getFriendEmail();
			if (TextUtils.isEmpty(account)) {
				account = friendInfo.getFriendMobile();
			}

			showProgressDialog();
			// The sender is the currentaccount preference, and a fresh PageModel is sent without
			// changes.
			new FriendRequest2(SearchFriendResultActivity.this)
					.sendApplyMessage(
							PreferenceHelper.getPreference(
									SearchFriendResultActivity.this,
									"currentaccount"), account,
							new PageModel(),
							SearchFriendResultActivity.this);
		}
	}

	@Override
	public final void onResult(FriendInfoData friendInfoData) {
		this.dismissProgressDialog();
		if (!handleResponse(friendInfoData)) {
			// A null or empty query list shows the empty view with the no-result text, and a
			// non-empty one replaces the adapter contents and shows the list. If the adapter is
			// null, a non-empty result changes nothing on screen.
			if (friendInfoData.getResult().getQueryList() != null
					&& friendInfoData.getResult().getQueryList().size() > 0) {
				if (friendAdapter != null) {
					friendAdapter.clear();

					friendAdapter.addAll(friendInfoData.getResult()
							.getQueryList());
					friendAdapter.notifyDataSetChanged();
					friendAdapter.setFriendSelectListener(this);
					listSwitcher.setDisplayedChild(1);
				}
			} else {
				listSwitcher.setDisplayedChild(0);
				emptyTxtOne.setVisibility(View.VISIBLE);
				emptyTxtTwo.setVisibility(View.GONE);
				emptyTxtOne
						.setText(getResources().getString(
								R.string.noresulttofriendsearchtxt));
			}
		}
	}

	@Override
	public final void onResult(RspStringEntity rspEntity) {
		dismissProgressDialog();
		if (!handleResponse(rspEntity)) {
			ToastUtils.showBottomResourceAlt(R.string.friendrequestsendsuccesstxt);
		}
	}

	@Override
	public final void onInflated() {
		searchEdit = (EditText) this
				.findViewById(R.id.friendsresult_searchedit);
		searchImg = (ImageView) this.findViewById(R.id.friendsresult_searchimg);
		listSwitcher = (ViewSwitcher) this
				.findViewById(R.id.friendsresult_listswitcher);

		// 添加没有好友需要显示的empty_view
		emptyView = LayoutInflater.from(SearchFriendResultActivity.this)
				.inflate(R.layout.friends_empty_view, null);
		emptyTxtOne = (TextView) emptyView
				.findViewById(R.id.friendemptylay_onetxt);
		emptyTxtTwo = (TextView) emptyView
				.findViewById(R.id.friendemptylay_twotxt);

		// 添加好友列表
		friendListView = LayoutInflater.from(SearchFriendResultActivity.this)
				.inflate(R.layout.friendslist_view, null);
		pullToRefreshList = (PullToRefreshListView) friendListView
				.findViewById(R.id.friends_list);

		// The order of the added children sets the indices used elsewhere: emptyView is child 0
		// and the list is child 1, which is shown first.
		listSwitcher.addView(emptyView);
		listSwitcher.addView(friendListView);
		listSwitcher.setDisplayedChild(1);

		friendAdapter = new FriendSearchAdapter(SearchFriendResultActivity.this,
				friendList);
		friendAdapter.setFriendSelectListener(this);
		pullToRefreshList.setAdapter(friendAdapter);

		searchImg.setOnClickListener(this);
		// Enter-key and editor-action listeners are also bound to this activity, besides the click
		// on searchImg handled in onClick.
		searchEdit.setOnKeyListener(new SearchFriendEnterKeyListener(
				SearchFriendResultActivity.this));
		searchEdit.setOnEditorActionListener(new SearchFriendEditorActionListener(
				SearchFriendResultActivity.this));
	}

	public final void searchFriends(String friendsAccount) {
		showProgressDialog();
		String Account = PreferenceHelper.getPreference(
				SearchFriendResultActivity.this, "currentaccount");
		PageModel pagemodel = new PageModel();
		// Paging is set only for an empty query: "" sends page 1 with 10 per page, while any
		// non-empty account sends a PageModel left at its defaults.
		if (TextUtils.isEmpty(friendsAccount)) {
			pagemodel.setCurPage(1);
			pagemodel.setSizeOfPage(10);
		}
		new FriendRequest2(SearchFriendResultActivity.this).queryUserFriend(Account, friendsAccount, pagemodel,
				SearchFriendResultActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friendsresult_searchimg:
			// The query text is trimmed, so input made only of spaces reaches searchFriends as
			// empty and takes the paged branch.
			searchFriends(searchEdit.getText().toString().trim());
			break;
		}
	}
}

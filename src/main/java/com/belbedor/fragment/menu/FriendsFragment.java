/*
 * Shows the friends of the account stored under the "currentaccount" preference in a
 * pull-to-refresh list that swaps with an empty view through a ViewSwitcher. onCreate opens
 * userDatabase, initViews sets the title and sub layout, and onInflated finds the views, fills the
 * switcher and starts loadFriends. The server answer arrives in onResult, which replaces both the
 * local friends table and the adapter rows; searchFriends then filters that table without a
 * network call. The list also reloads when the fragment becomes visible after its views exist.
 */
package com.belbedor.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belbedor.adapter.FriendsAdapter;
import com.belbedor.base.BaseFragment;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.FriendInfo;
import com.belbedor.bean.FriendInfoData;
import com.belbedor.bean.PageModel;
import com.belbedor.callback.friend.FriendInfoListener;
import com.belbedor.net.diet.FriendRequest2;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.pulltoprefresh.library.PullToRefreshListView;
import com.belbedor.zfitapp.FriendInfoDetailActivity;
import com.belbedor.zfitapp.FriendsRequestListActivity;
import com.belbedor.zfitapp.R;
import com.belbedor.zfitapp.SearchFriendResultActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		SubViewInflatedListener, FriendInfoListener {

	private View emptyView;

	private View listContainer;

	ViewSwitcher listSwitcher;

	PullToRefreshListView friendsListView;

	FriendsAdapter friendAdapter;

	private final int listTypeFriends = 2;

	private final int listTypeRequests = 3;

	private ImageView searchImage;

	private RelativeLayout requestLayout;

	private TextView addFriendButton;

	EditText searchEdit;

	public static FriendsFragment newInstance(int position) {
		FriendsFragment f = new FriendsFragment();
		Bundle args = new Bundle();
		args.putInt("position", 2);
		f.setArguments(args);
		return f;
	}

	/**
	 * Starting rows handed to FriendsAdapter in onInflated; later updates go through the adapter's
	 * clear and addAll.
	 */
	List<FriendInfo> friendList = new ArrayList<FriendInfo>();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initViews() {
		setTitleText(R.string.friends_txt);
		hideBackButton(View.GONE);
		showRightDietButton(View.VISIBLE);
		setRightDietClickListener(this);
		setSubViewLayout(R.layout.friends_layout, this);
		currentUser = userDatabase.getUser(currentUserId);
	}

	@Override
	public void onInflated() {

		// The shared title-bar button becomes the add-friend entry: its text is replaced here, and
		// onClick opens SearchFriendResultActivity for it.
		addFriendButton = (TextView) findSubView(R.id.titleRightdiet);
		addFriendButton.setText(getResources().getString(R.string.addmoretxt));
		searchEdit = (EditText) findSubView(R.id.friends_searchedit);
		searchImage = (ImageView) findSubView(R.id.friends_searchimg);
		requestLayout = (RelativeLayout) findSubView(R.id.friends_requestlay);
		listSwitcher = (ViewSwitcher) findSubView(R.id.friends_listswitcher);

		// Both views are inflated without a parent so the switcher can take them as children
		// below.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.friends_empty_view, null);
		listContainer = LayoutInflater.from(getActivity()).inflate(R.layout.friendslist_view, null);
		friendsListView = (PullToRefreshListView) listContainer.findViewById(R.id.friends_list);

		friendAdapter = new FriendsAdapter(getActivity(), friendList);

		friendsListView.setAdapter(friendAdapter);
		friendsListView.setOnItemClickListener(this);

		// The add order fixes the child indices used elsewhere: 0 is the list and 1 is the empty
		// view.
		listSwitcher.addView(listContainer);
		listSwitcher.addView(emptyView);

		listSwitcher.setDisplayedChild(0);

		searchImage.setOnClickListener(this);
		requestLayout.setOnClickListener(this);

		searchEdit.setOnKeyListener(new EnterKeyListener(this));
		searchEdit.setOnEditorActionListener(new FriendsSearchEditorListener(this));
		searchEdit.addTextChangedListener(new FriendsSearchWatcher(this));

		// This first load runs from here because setUserVisibleHint skips loading until
		// searchImage, found above, is set.
		loadFriends();

		friendsListView.setOnRefreshListener(new FriendsRefreshListener(this));

		handler.sendEmptyMessageDelayed(100, 500);

	}

	public static final String TAG = FriendsFragment.class.getSimpleName();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_searchimg:
			searchFriends();
			break;
		case R.id.titleRightdiet:
			startActivity(new Intent(getActivity(), SearchFriendResultActivity.class));
			break;
		case R.id.friends_requestlay:
			startActivity(new Intent(getActivity(), FriendsRequestListActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Searches only the local table written by onResult, so results reflect the last
	 * successful load. A digits-only query uses mode 1 and anything else uses mode 0. With no
	 * match the empty view is shown and the adapter keeps its old rows.
	 */
	public void searchFriends() {
		List<FriendInfo> list = null;
		String search = searchEdit.getText().toString().trim();
		// For example "5551234" takes mode 1 and "ann 2" takes mode 0; what each mode matches is
		// decided by the database search.
		if (FormatUtils.isDigitsOnly(search)) {
			list = userDatabase.searchFriends(search, 1);
		} else {
			list = userDatabase.searchFriends(search, 0);
		}
		if (list != null && list.size() > 0) {
			if (friendAdapter != null) {
				friendAdapter.clear();
				friendAdapter.addAll(list);
				friendAdapter.notifyDataSetChanged();
			}
			listSwitcher.setDisplayedChild(0);
		} else {
			listSwitcher.setDisplayedChild(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), FriendInfoDetailActivity.class);
		// the pull-to-refresh header occupies the first row
		intent.putExtra("friendinfo", friendAdapter.getItem(position - 1));
		startActivity(intent);

	}

	public void loadFriends() {
		String account = PreferenceHelper.getPreference(getActivity(), "currentaccount");
		PageModel page = new PageModel();

		// The result comes back through onResult on this fragment.
		new FriendRequest2(getActivity()).searchFriends(account, "", page, this);
	}

	@Override
	public void onResult(FriendInfoData response) {
		// These run before the detach check so the progress dialog and the refresh header are
		// reset even when the fragment has left its activity.
		dismissProgressDialog();
		friendsListView.onRefreshComplete();
		if (getActivity() == null) {
			return;
		}
		if (!handleResponse(response)) {
			// A null list changes nothing, and an empty one shows the empty view but leaves the
			// local table and adapter rows in place.
			if (response.getResult().getQueryList() != null) {
				if (response.getResult().getQueryList().size() > 0) {
					// The table is cleared and refilled row by row, so after a non-empty answer it
					// holds exactly that answer; with 3 friends returned, the clear is followed by
					// 3 inserts.
					userDatabase.clearFriends();
					for (int i = 0; i < response.getResult().getQueryList().size(); i++) {
						FriendInfo info = response.getResult().getQueryList().get(i);
						userDatabase.insertFriend(info);
					}
					if (friendAdapter != null) {
						friendAdapter.clear();
						friendAdapter.addAll(response.getResult().getQueryList());
						friendAdapter.notifyDataSetChanged();
					}
					listSwitcher.setDisplayedChild(0);
				} else {
					listSwitcher.setDisplayedChild(1);
				}
			}
		}
	}

	/**
	 * Built with this fragment; onInflated posts message 100 to it half a second after starting
	 * the load.
	 */
	Handler handler = new FriendsHandler(this);

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// searchImage is set only in onInflated, so a hint arriving before the views exist loads
		// nothing.
		if (isVisibleToUser && searchImage != null) {
			loadFriends();
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before the view is created and after it is destroyed, so visibility is
		// changed only while a view exists.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userDatabase is used by initViews, searchFriends and onResult.
		initUserDatabase();
	}
}

/*
 * Shows the friend requests received by the current account and lets the user accept, ignore or
 * refuse each one. onInflated builds a two-child ViewSwitcher, binds the adapter and asks for the
 * received messages. onResult(FriendRequestData) then fills the list or shows the empty child.
 * onAccept, onIgnore and onRefuse store the tapped position in selectedPosition and send that
 * request's message code. The matching callback (onResult(RspStringEntity), onResponse or
 * onComplete) removes that row and falls back to the empty child when none are left. A progress
 * dialog is shown before each request and dismissed first thing in each callback.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belbedor.adapter.FriendRequestListener;
import com.belbedor.adapter.FriendRequestsAdapter;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.FriendRequest;
import com.belbedor.bean.FriendRequestData;
import com.belbedor.bean.PageModel;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.friend.FriendOperationListener;
import com.belbedor.callback.friend.FriendRequestDataListener;
import com.belbedor.callback.friend.FriendResultListener;
import com.belbedor.callback.friend.FriendStatusListener;
import com.belbedor.net.diet.FriendRequest2;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.pulltoprefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: FriendsRequestList
 * @Description: 该Activity用来展示用户接受到的好友邀请列表
 */
public class FriendsRequestListActivity extends BaseActivity implements FriendRequestListener,
        SubViewInflatedListener, FriendResultListener, FriendRequestDataListener,
        FriendOperationListener, FriendStatusListener {
    public static final String TAG = FriendsRequestListActivity.class.getSimpleName();

    /**
     * Child 0 is emptyView and child 1 is listContainerView, added in that order in onInflated;
     * every setDisplayedChild call depends on that order.
     */
    private ViewSwitcher viewSwitcher;
    private TextView emptyTextOne;
    private TextView emptyTextTwo;
    private View emptyView;
    private View listContainerView;
    private PullToRefreshListView pullToRefreshListView;

    /** adapter */
    private FriendRequestsAdapter adapter;
    /** data */
    private List<FriendRequest> friendRequests = new ArrayList<FriendRequest>();
    /** 已选中的item */
    private int selectedPosition;

    /**
     * setSubView gets this as its SubViewInflatedListener, so the view fields stay null until
     * onInflated runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackVisibility(View.VISIBLE);
        setTitleText(R.string.friendsrequesttxt);

        setSubView(R.layout.friendsrequeselist_layout, this);
    }

    /**
     * Replaces the whole list with the received page. A null or empty query list shows child 0
     * with the no-request text. If the adapter is still null, non-empty data is dropped and the
     * switcher is left as it was.
     */
    @Override
    public final void onResult(FriendRequestData data) {
        dismissProgressDialog();
        // Everything below runs only when handleResponse returns false.
        if (!handleResponse(data)) {
            if (data.getResult().getQueryList() != null && data.getResult().getQueryList().size() > 0) {
                // 有数据
                if (adapter != null) {
                    // Clearing first makes a repeated load replace the rows instead of appending
                    // duplicates.
                    adapter.clear();
                    adapter.addAll(data.getResult().getQueryList());
                    adapter.notifyDataSetChanged();
                    viewSwitcher.setDisplayedChild(1);
                }
            } else {
                // 没数据
                viewSwitcher.setDisplayedChild(0);
                emptyTextOne.setText(R.string.havenorequesttxt);
                emptyTextOne.setVisibility(View.VISIBLE);
                emptyTextTwo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onInflated() {
        viewSwitcher = (ViewSwitcher) findViewById(R.id.friendsrequestlistswitcher);

        // Both children are inflated without a parent, so the switcher's addView calls below are
        // what attach them.
        emptyView = LayoutInflater.from(this).inflate(R.layout.friends_empty_view, null);
        listContainerView = LayoutInflater.from(this).inflate(R.layout.friendslist_view, null);
        pullToRefreshListView = (PullToRefreshListView) listContainerView.findViewById(R.id.friends_list);
        emptyTextOne = (TextView) emptyView.findViewById(R.id.friendemptylay_onetxt);
        emptyTextTwo = (TextView) emptyView.findViewById(R.id.friendemptylay_twotxt);
        viewSwitcher.addView(emptyView);
        viewSwitcher.addView(listContainerView);
        // The list child is shown while the first request is in flight; onResult switches to child
        // 0 only if nothing comes back.
        viewSwitcher.setDisplayedChild(1);

        // The adapter starts on the still-empty friendRequests list; rows arrive later through
        // addAll in onResult.
        adapter = new FriendRequestsAdapter(this, friendRequests);
        adapter.setListener(this);
        pullToRefreshListView.setAdapter(adapter);

        // The dialog is dismissed in onResult.
        showProgressDialog();
        String account = PreferenceHelper.getPreference(this, "currentaccount");
        PageModel pageModel = new PageModel();
        // A fresh PageModel is sent unchanged; the account comes from the "currentaccount"
        // preference.
        new FriendRequest2(this).getReceiveMessage(account, pageModel, this);
    }

    /**
     * The position is saved before the item lookup, so it is overwritten even when the item is
     * null and no request is sent. Only one pending position is kept, so the callback removes
     * whichever row was tapped last.
     */
    @Override
    public final void onAccept(int position) {
        selectedPosition = position;
        if (adapter != null) {
            FriendRequest request = adapter.getItem(position);
            if (request != null) {
                String msgCode = request.getMsgCode();
                showProgressDialog();
                String account = PreferenceHelper.getPreference(this, "currentaccount");
                new FriendRequest2(this).agreeApply(account, msgCode, this);
            }
        }
    }

    /**
     * On success after agreeApply, removes the saved row. For example, with one request left,
     * accepting it calls removeAt(0), getCount() becomes 0 and the switcher shows the empty text.
     */
    @Override
    public final void onResult(RspStringEntity entity) {
        dismissProgressDialog();
        if (!handleResponse(entity)) {
            ToastUtils.showBottomResourceAlt(R.string.addfriendsuccesstxt);
            if (adapter != null) {
                adapter.removeAt(selectedPosition);
                adapter.notifyDataSetChanged();

                if (adapter.getCount() == 0) {
                    viewSwitcher.setDisplayedChild(0);
                    emptyTextOne.setText(R.string.havenorequesttxt);
                    emptyTextOne.setVisibility(View.VISIBLE);
                    emptyTextTwo.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onIgnore(int position) {
        // Stored for onResponse, as in onAccept.
        selectedPosition = position;
        if (adapter != null) {
            FriendRequest request = adapter.getItem(position);
            if (request != null) {
                String msgCode = request.getMsgCode();
                showProgressDialog();
                String account = PreferenceHelper.getPreference(this, "currentaccount");
                // The result comes back through onResponse, which shows the ignored toast and
                // removes the row at selectedPosition.
                new FriendRequest2(this).neglectApply(account, msgCode, this);
            }
        }
    }

    /**
     * Same removal and empty-state steps as onResult(RspStringEntity); only the toast text
     * differs.
     */
    @Override
    public final void onResponse(RspStringEntity entity) {
        dismissProgressDialog();
        if (!handleResponse(entity)) {
            ToastUtils.showBottomResourceAlt(R.string.youignorethisrequesttxt);
            if (adapter != null) {
                adapter.removeAt(selectedPosition);
                adapter.notifyDataSetChanged();

                if (adapter.getCount() == 0) {
                    viewSwitcher.setDisplayedChild(0);
                    emptyTextOne.setText(R.string.havenorequesttxt);
                    emptyTextOne.setVisibility(View.VISIBLE);
                    emptyTextTwo.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onRefuse(int position) {
        // Stored for onComplete, as in onAccept.
        selectedPosition = position;
        if (adapter != null) {
            FriendRequest request = adapter.getItem(position);
            if (request != null) {
                String msgCode = request.getMsgCode();
                showProgressDialog();
                String account = PreferenceHelper.getPreference(this, "currentaccount");
                // rejectApply's result is handled in onComplete, which shows the refused toast.
                new FriendRequest2(this).rejectApply(account, msgCode, this);
            }
        }
    }

    /**
     * Mirrors the other two action callbacks: the row at selectedPosition goes, and child 0 is
     * shown once the adapter count reaches 0.
     */
    @Override
    public final void onComplete(RspStringEntity entity) {
        dismissProgressDialog();
        if (!handleResponse(entity)) {
            ToastUtils.showBottomResourceAlt(R.string.yourefuserequesttxt);
            if (adapter != null) {
                adapter.removeAt(selectedPosition);
                adapter.notifyDataSetChanged();

                if (adapter.getCount() == 0) {
                    viewSwitcher.setDisplayedChild(0);
                    emptyTextOne.setText(R.string.havenorequesttxt);
                    emptyTextOne.setVisibility(View.VISIBLE);
                    emptyTextTwo.setVisibility(View.GONE);
                }
            }
        }
    }
}

/*
 * Fragment counterpart of BaseActivity: it builds a BaseView with title bar and content stub in
 * onCreateView, calls the subclass's initViews there, and offers the same progress dialog and
 * response handling. onCreate must run first, since it sets context from the host activity, opens
 * a DatabaseManager on it and loads the current user, and both BaseView and the dialogs use that
 * context. Cancelling a progress dialog finishes the host activity.
 */
package com.belbedor.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.belbedor.bean.BaseResponse;
import com.belbedor.bean.User;
import com.belbedor.database.DatabaseManager;
import com.belbedor.exception.AppExceptionMsg;
import com.belbedor.utils.DensityUtils;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.zfitapp.LoginActivity;
import com.belbedor.zfitapp.R;

public abstract class BaseFragment extends Fragment implements BaseMarker {

    private BaseView baseView;

    public Context context;

    public String currentUserId;
    public User currentUser;

    public DatabaseManager userDatabase;

    public InputMethodManager inputMethodManager;

    private Dialog progressDialog;

    private DialogInterface.OnCancelListener cancelListener;

    private int titleVisibility = -1111;
    private int backVisibility = -1111;
    private int rightVisibility = -1111;
    private int rightDietVisibility = -1111;

    private String titleText;
    private int subViewLayoutId;

    private SubViewInflatedListener subViewListener;

    private View.OnClickListener rightDietClickListener;

    public BaseFragment() {
        cancelListener = new FragmentCancelListener(this);
    }

    /**
     * Searches the whole BaseView, so it works only after onCreateView has built it.
     */
    public final View findSubView(int id) {
        return baseView.findViewById(id);
    }

    public final void setSubViewLayout(int layout, SubViewInflatedListener listener) {
        subViewLayoutId = layout;
        subViewListener = listener;
        baseView.inflateContentView(layout, listener);
    }

    public final void setRightDietClickListener(View.OnClickListener onClickListener) {
        rightDietClickListener = onClickListener;
        baseView.setRightDietClickListener(onClickListener);
    }

    /**
     * Unlike BaseActivity, a null response is always shown as a network failure. ERROR_CODE_30
     * and F0019 send the user to login and return true.
     */
    public final boolean handleResponse(BaseResponse response) {
        boolean bRet = true;
        if (response == null) {
            ToastUtils.showBottomResourceAlt(R.string.network_fail);
            bRet = true;
        } else {
            if ("F0019".equals(response.getCode())) {
                ToastUtils.showBottomText(getResources().getString(R.string.loginaginpleasetxt));
                DensityUtils.startActivity(getActivity(), LoginActivity.class);
            } else if ("ok".equals(response.getCode())) {
                bRet = false;
            } else if (AppExceptionMsg.ERROR_CODE_30.equals(response.getCode())) {
                ToastUtils.showBottomText(getResources().getString(R.string.accountdoesnotexisttxt));
                DensityUtils.startActivity(getActivity(), LoginActivity.class);
            }
            else {
                // Every remaining code goes through FormatUtils for its text and returns true.
                ToastUtils.showBottomText(FormatUtils.getErrorMessage(getActivity(), response.getCode()));
                bRet = true;
            }
        }
        return bRet;
    }

    public abstract void initViews();

    public final void hideTitle(int resId) {
        // 8 is View.GONE, so the title bar takes no space.
        titleVisibility = 8;
        baseView.setTitleVisiable(8);
    }

    public final void initUserDatabase() {
        userDatabase = new DatabaseManager(context);
    }

    public final void setTitleText(int resId) {
        titleText = context.getResources().getString(resId);
        baseView.setTitleText(resId);
    }

    /**
     * Dismisses any showing dialog first so only one is on screen; its cancellation closes the
     * host activity through FragmentCancelListener.
     */
    public final void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = DialogUtils.showTipDialog(context, null, cancelListener);
        progressDialog.show();
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void hideBackButton(int resId) {
        // Stores and applies View.GONE (8) for the back button.
        backVisibility = 8;
        baseView.setBackVisibility(8);
    }

    public final void showRightDietButton(int resId) {
        // 0 is View.VISIBLE.
        rightDietVisibility = 0;
        baseView.setRightDietVisibility(0);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // context is the host activity from the line above, so this needs the fragment to be
        // attached.
        inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        // Must come before the user lookup below, which reads from userDatabase.
        initUserDatabase();
        currentUserId = PreferenceHelper.getPreference(getActivity(), "currentuserid");
        if (!TextUtils.isEmpty(currentUserId)) {
            // currentUser stays null when no user id is stored.
            currentUser = userDatabase.getUser(currentUserId);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A new BaseView is made on every view creation and initViews runs against it, so
        // subclasses set up title and content from there.
        baseView = new BaseView(context);
        initViews();
        return baseView;
    }

    public void onDestroy() {
        // Dismissing here keeps a progress dialog from outliving the fragment.
        dismissProgressDialog();
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

}

/*
 * Base screen that wraps each subclass layout in a BaseView, whose title bar offers back, right
 * and right-diet buttons, and forwards title, visibility, listener and background calls to it.
 * onCreate builds the BaseView, sets it as content, calls initViews, installs the default back
 * action and loads the current user from preferences and the database, so the setters that touch
 * baseView can be used from initViews onward. It also shows one progress dialog at a time, whose
 * cancellation finishes the screen. It turns server responses into toasts or a login redirect and
 * can feed touches to a swipe detector.
 */
package com.belbedor.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belbedor.bean.BaseResponse;
import com.belbedor.bean.User;
import com.belbedor.database.DatabaseManager;
import com.belbedor.network.NetworkUtils;
import com.belbedor.utils.DensityUtils;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.zfitapp.LoginActivity;
import com.belbedor.zfitapp.R;

public class BaseActivity extends BaseVarActivity implements BaseMarker {

    private BaseView baseView;

    public String currentUserId;
    public User currentUser;

    private int subViewLayoutId;

    private String titleText;

    private View.OnClickListener leftClickListener;

    private View.OnClickListener rightClickListener;

    private View.OnClickListener rightDietClickListener;

    private int titleBackgroundColor;

    private SubViewInflatedListener subViewListener;

    private Dialog progressDialog;

    private boolean swipeEnabled;

    private DialogInterface.OnCancelListener cancelListener;

    private InputMethodManager inputMethodManager;

    private int titleVisibility = -1111;
    private int backVisibility = -1111;
    private int rightVisibility = -1111;
    private int rightDietVisibility = -1111;

    /**
     * Default back action; onCreate attaches it after initViews.
     */
    private View.OnClickListener defaultLeftListener = new ActivityFinishClickListener(this);

    public BaseActivity() {
        swipeEnabled = false;
        cancelListener = new ActivityCancelListener(this);
    }

    /**
     * Returns true only when etView is an EditText and the touch lies outside its bounds; null or
     * any other view gives false. The comparisons are strict, so with left 100 and width 200 a
     * touch at x 300 counts as outside.
     */
    public static boolean isTouchOutsideEditText(View etView, MotionEvent mEvent) {
        if (etView != null && etView instanceof EditText) {
            int array[] = new int[2];
            etView.getLocationInWindow(array);
            int left = array[0];
            int top = array[1];
            int bottom = top + etView.getHeight();
            int right = left + etView.getWidth();
            return !(mEvent.getX() > left && mEvent.getX() < right && mEvent.getY() > top && mEvent.getY() < bottom);
        }
        return false;
    }

    public final void setSubView(int layout, SubViewInflatedListener listener) {
        subViewLayoutId = layout;
        subViewListener = listener;
        baseView.inflateContentView(layout, listener);
    }

    public final void setRightClickListener(View.OnClickListener onClickListener) {
        rightClickListener = onClickListener;
        baseView.setRightClickListener(onClickListener);
    }

    public final void setCustomGestureListener(HorizontalSwipeListener l) {
        baseView.setCustomGestureLitsener(l);
    }

    /**
     * Returns false when the caller may use the response, and true when an error was already shown
     * to the user. Only "ok" and "F11111" return false. F0019 shows a login prompt and opens
     * LoginActivity, "0x0000" shows the server's own message, and FormatUtils turns any other code
     * into text.
     */
    public final boolean handleResponse(BaseResponse response) {
        boolean bRet = true;
        if (response == null) {
            // A null response is reported as a busy server while the network is up and as a
            // network failure otherwise.
            if (NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showBottomResourceAlt(R.string.serverisbusytxt);
            } else {
                ToastUtils.showBottomResourceAlt(R.string.network_fail);
            }
            bRet = true;
        } else {
            if ("F0019".equals(response.getCode())) {
                ToastUtils.showBottomText(getResources().getString(R.string.loginaginpleasetxt));
                DensityUtils.startActivity(this, LoginActivity.class);
            } else if ("ok".equals(response.getCode())) {
                bRet = false;
            } else if ("F11111".equals(response.getCode())) {
                bRet = false;
            } else if (("0x0000").equals(response.getCode())) {
                ToastUtils.showBottomText(response.getMsg());
                bRet = true;
            }
            else {
                ToastUtils.showBottomText(FormatUtils.getErrorMessage(this, response.getCode()));
                bRet = true;
            }
        }
        return bRet;
    }

    public void addVerticalView(View contentView) {
        baseView.addContentView(contentView);
    }

    public final void setRightDietClickListener(View.OnClickListener onClickListener) {
        rightDietClickListener = onClickListener;
        baseView.setRightDietClickListener(onClickListener);
    }

    public final void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Each show method first dismisses any dialog still showing, so only one is on screen;
     * cancelling the dialog finishes this activity through cancelListener.
     */
    public final void showProgressDialogWithMessage(String message) {
        dismissProgressDialog();
        progressDialog = DialogUtils.showTipDialog(context, message, cancelListener);
        progressDialog.show();
    }

    public final void setTitleVisibility(int visibility) {
        titleVisibility = visibility;
        baseView.setTitleVisiable(visibility);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is still dispatched to the views first, but the gesture detector's answer is
        // returned. The detector's fling handler calls the listener from setCustomGestureListener,
        // so set that before enabling swipes.
        if (swipeEnabled) {
            super.dispatchTouchEvent(ev);
            return baseView.getmDetector().onTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public final void setTitleText(int resId) {
        titleText = context.getResources().getString(resId);
        baseView.setTitleText(resId);
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void setTitleBackgroundColor(int backgroundColor) {
        titleBackgroundColor = backgroundColor;
        baseView.setTitleBgColor(backgroundColor);
    }

    public final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(baseView.getWindowToken(), 0);
    }

    public final void setBackVisibility(int visibility) {
        backVisibility = visibility;
        baseView.setBackVisibility(visibility);
    }

    public final void setRightVisibility(int visibility) {
        rightVisibility = visibility;
        baseView.setRightVisibility(visibility);
    }

    public final void fadeOutBackground() {
        baseView.fadeOutBackground();
    }

    public final void setRightDietVisibility(int visibility) {
        rightDietVisibility = visibility;
        baseView.setRightDietVisibility(visibility);
    }

    public final void showProgressDialogWithResId(int messageResId) {
        dismissProgressDialog();
        progressDialog = DialogUtils.showTipDialog(context, getResources().getString(messageResId),
                cancelListener);
        progressDialog.show();
    }

    public final void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = DialogUtils.showTipDialog(context, null, cancelListener);
        progressDialog.show();
    }

    public final void fadeInBackground() {
        baseView.fadeInBackground();
    }

    public final void setTitleFont() {
        baseView.setTitleFont();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Sets the slide-in animation for this screen before the activity is created.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onCreate(savedInstanceState);
        baseView = new BaseView(context);
        inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        setContentView(baseView);
        initViews();
        // This runs after initViews, and attaching a back listener makes the back button visible,
        // so a setBackVisibility call made inside initViews does not last.
        leftClickListener = defaultLeftListener;
        baseView.setLeftClickListener(leftClickListener);

        // currentUser stays null when no user id is stored.
        currentUserId = PreferenceHelper.getPreference(this, "currentuserid");
        if (!TextUtils.isEmpty(currentUserId)) {
            currentUser = DatabaseManager.getUser(currentUserId);
        }
    }

    protected void onDestroy() {
        // Dismissing here keeps a progress dialog from outliving the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled: it sets RESULT_OK, finishes with the
        // left-to-right slide, and still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(-1);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

}

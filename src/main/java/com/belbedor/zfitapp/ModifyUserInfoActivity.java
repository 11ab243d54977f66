/*
 * The click checks the trimmed nickname, then sends an update that repeats the stored user's
 * weight, height, age range, logo and step length beside the new name. The reply comes back to
 * onResponse through UserUpdateListener, and only that method writes the name to the local
 * database.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.User;
import com.belbedor.callback.UserUpdateListener;
import com.belbedor.event.EventMessage;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Edits the nickname passed as "intent_nick". A valid one is sent with the rest of the stored
 * profile; once the server accepts it, it is stored and event 5 makes the screens redraw.
 */
public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener, SubViewInflatedListener,
		UserUpdateListener {

	private EditText nickEdit;
	/**
	 * Holds the name that was sent, so onResponse stores that same value when the reply arrives.
	 */
	private String nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.personalinfotxt);
		setSubView(R.layout.modifyuserinfo_layout, this);
	}

	@Override
	public final void onInflated() {
		nickEdit = (EditText) findViewById(R.id.modify_nickedit);
		nickEdit.setText(getIntent().getStringExtra("intent_nick"));
		findViewById(R.id.modify_okbtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		nick = nickEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nick)) {
			ToastUtils.showBottomResource(R.string.inputnametxt);
		} else if (!FormatUtils.isValidNickname(nick)) {
			ToastUtils.showBottomResource(R.string.nickverifytxt);
		} else {
			User user = databaseManager.getUser(currentUserId);
			// An empty step length falls back to 40; otherwise the float text is truncated, so
			// "65.7" is sent as 65, and text that is not a number throws NumberFormatException.
			String step = user.getStepDistance();
			showProgressDialog();
			new UserRequest(context).updateUserInfo(PreferenceHelper.getPreference(context, "currentaccount"),
					user.getWeight(), user.getHeight(), user.getAgeRange(), user.getLogo(), nick,
					TextUtils.isEmpty(step) ? 40 : (int) Float.parseFloat(step), this);
		}
	}

	@Override
	public final void onResponse(RspStringEntity rsp) {
		dismissProgressDialog();
		// Only when handleResponse returns false is the name saved; on any other reply the screen
		// stays open and the database keeps the old name.
		if (!handleResponse(rsp)) {
			User user = databaseManager.getUser(currentUserId);
			user.setUserName(nick);
			databaseManager.updateUser(user);
			EventMessage message = new EventMessage();
			message.setType(5);
			EventBus.getDefault().post(message);
			finish();
		}
	}
}

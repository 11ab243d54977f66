/*
 * Entry screen offering two choices: one opens RegisterActivity, the other opens LoginActivity
 * with no "from" extra, so the full sync path runs after sign-in. The header image is sized from
 * the screen width once the layout is inflated. The screen registers on EventBus and closes itself
 * when a type 10 event arrives, the same event that closes LoginActivity.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.event.EventMessage;
import com.belbedor.utils.DensityUtils;

import de.greenrobot.event.EventBus;

public class LoginOrRegisterActivity extends BaseActivity implements
		View.OnClickListener, SubViewInflatedListener {

	private ImageView topImage;
	private RelativeLayout toRegisterLayout,toLoginLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		// Registered before the layout is set, so a type 10 event can close the screen at any time
		// until onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setSubView(R.layout.loginorregister_layout, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.toregisterlay:
			Intent tmpIntent =new Intent(this,RegisterActivity.class);
			startActivity(tmpIntent);
			break;
		case R.id.tologinlay:
			// Started without a "from" extra, so LoginActivity treats it as 0 and opens
			// MainActivity after syncing.
			Intent tmpIntent2 =new Intent(this,LoginActivity.class);
			startActivity(tmpIntent2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onInflated() {
		topImage = (ImageView) super.findViewById(R.id.loginorregistertopimg);
		int width = DensityUtils.getScreenWidth(context);
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, width * 3 / 5);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topImage.setLayoutParams(lp);
		topImage.setBackgroundResource(R.drawable.hasobandtopimg);
		toRegisterLayout=(RelativeLayout) findViewById(R.id.toregisterlay);
		toLoginLayout=(RelativeLayout) findViewById(R.id.tologinlay);
		toRegisterLayout.setOnClickListener(this);
		toLoginLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * EventBus calls this by name; all types other than 10 are ignored.
	 */
	public void onEvent(EventMessage event) {
		if (event.getType() == 10) {
			finish();
		}
	}
}

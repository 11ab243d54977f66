/*
 * Screen for entering personal details for the first time: onCreate only shows the back button,
 * and onInflated does nothing.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.view.View;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;

/**
 * 
 * @ClassName: InputPersonalInfoActivity
 * @Description: 第一次输入个人信息的页面
 */
public class InputPersonalInfoActivity extends BaseActivity implements SubViewInflatedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No setSubView call is made, so no layout is inflated for this screen.
		setBackVisibility(View.VISIBLE);
	}

	@Override
	public final void onInflated() {

	}
}

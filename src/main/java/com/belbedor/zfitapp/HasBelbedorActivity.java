/*
 * Asks whether the user has a band. It hides the title bar and inflates its layout through
 * setSubView. onInflated sizes the top image and wires two option layouts, and onClick sends the
 * user to HasNoBelbedorActivity or LoginOrRegisterActivity.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.utils.ScreenUtils;

/**
 * 
 * @ClassName: HasBelbedorActivity
 * @Description: 用户是否购买了手环
 */
public class HasBelbedorActivity extends BaseActivity implements View.OnClickListener, SubViewInflatedListener {

	/** 顶部图片 */
	private ImageView topImage;
	/** 页面布局 */
	private RelativeLayout noBelbedorLayout;
	private RelativeLayout belbedorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initWindowStyle();
		setTitleVisibility(View.GONE);
		// View lookups wait for onInflated, which setSubView is given as its listener.
		setSubView(R.layout.hasoband_layout, this);
	}

	@Override
	public final void onInflated() {
		topImage = (ImageView) findViewById(R.id.hasobandtopimg);
		// The image height is screenWidth * 3 / 5 in integer math, for example 648 px on a 1080 px
		// wide screen. ALIGN_PARENT_TOP keeps the image at the top.
		int screenWidth = ScreenUtils.getScreenWidth(context);
		//设置顶部图片布局参数
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 3 / 5);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Replacing the params overrides any size the layout file set for this image.
		topImage.setLayoutParams(layoutParams);

		topImage.setBackgroundResource(R.drawable.hasobandtopimg);

		// Both option layouts send clicks to onClick, which tells them apart by id.
		noBelbedorLayout = (RelativeLayout) findViewById(R.id.hasnoobandlay);
		belbedorLayout = (RelativeLayout) findViewById(R.id.hasobandlay);

		noBelbedorLayout.setOnClickListener(this);
		belbedorLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a band the user goes to HasNoBelbedorActivity, and with one to login or register.
		// Other ids are ignored.
		switch (v.getId()) {
		case R.id.hasnoobandlay:
			startActivity(new Intent(this, HasNoBelbedorActivity.class));
			break;
		case R.id.hasobandlay:
			startActivity(new Intent(this, LoginOrRegisterActivity.class));
			break;
		}
	}
}

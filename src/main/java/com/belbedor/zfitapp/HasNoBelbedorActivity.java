/*
 * Landing screen for users without a band. It hides the title, inflates its layout through
 * setSubView, sizes the top block to three fifths of the screen width, and opens WebsiteActivity
 * or RegisterActivity from its two option layouts.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.utils.ScreenUtils;

/**
 *
 * @ClassName: HasNoBelbedorActivity
 * @Description: 如果用户没有手环，跳转到该页面
 */
public class HasNoBelbedorActivity extends BaseActivity implements View.OnClickListener, SubViewInflatedListener {
    /** 页面布局view */
    private RelativeLayout topLayout;
    /**
     * Only these two layouts get the click listener; topLayout is just sized.
     */
    private RelativeLayout websiteLayout;
    private RelativeLayout registerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindowStyle();
        setTitleVisibility(View.GONE);
        setSubView(R.layout.hasnooband_layout, this);
    }

    @Override
    public final void onInflated() {
        topLayout = (RelativeLayout) findViewById(R.id.hasnooband_toplay);
        websiteLayout = (RelativeLayout) findViewById(R.id.hasnooband_websitelay);
        registerLayout = (RelativeLayout) findViewById(R.id.hasnooband_toregisterlay);

        // The height follows the same integer rule as HasBelbedorActivity: a 720 px wide screen
        // gives 720 * 3 / 5 = 432 px.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        //设置顶部布局参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 3 / 5);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // New params replace whatever size the layout file gave topLayout.
        topLayout.setLayoutParams(layoutParams);

        websiteLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
    }

    /**
     * Any id other than the two wired layouts falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hasnooband_websitelay:
                startActivity(new Intent(this, WebsiteActivity.class));
                break;
            case R.id.hasnooband_toregisterlay:
                // 注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}

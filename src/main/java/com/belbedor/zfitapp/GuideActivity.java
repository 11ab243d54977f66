/*
 * Shows the guide pages from GuideAdapter in a ViewFlow, starting at page 0. When the adapter
 * reports the guide finished, the activity stores a "shown" flag in preferences and hands over to
 * MainActivity.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbedor.adapter.GuideAdapter;
import com.belbedor.adapter.OnGuideFinishListener;
import com.belbedor.adapter.OnGuidePageListener;
import com.belbedor.base.BaseActivity;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.FlowIndicatorView;
import com.belbedor.widget.ViewFlow;

/**
 *
 * @ClassName: GuideActivity
 * @Description:APP引导界面
 */
public class GuideActivity extends BaseActivity implements OnGuideFinishListener, OnGuidePageListener {

    /**
     * 自定义ViewFlow组件
     */
    private ViewFlow viewFlow;
    /**
     * 引导的适配器
     */
    private GuideAdapter guideAdapter;
    /**
     * 焦点View
     */
    private FlowIndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        viewFlow = (ViewFlow) findViewById(R.id.guideviewflow);
        indicatorView = (FlowIndicatorView) findViewById(R.id.guideindicator);
        guideAdapter = new GuideAdapter(this);
        // The adapter calls back into this activity, so onGuideFinished is driven by the adapter,
        // not by a button here.
        guideAdapter.setOnGuideFinishListener(this);
        guideAdapter.setOnGuidePageListener(this);
        viewFlow.setAdapter(guideAdapter);
        indicatorView.setVisibility(View.VISIBLE);
        viewFlow.setmSideBuffer(2);
        viewFlow.setFlowIndicator(null);
        viewFlow.setSelection(0);
    }

    /**
     * Saves "1" under "guideshow" before navigating.
     */
    @Override
    public final void onGuideFinished() {
        // 更改状态,表示已经引导过
        PreferenceHelper.putPreference(context, "guideshow", "1");

        Intent i = new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
        // finish() removes the guide from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }
}

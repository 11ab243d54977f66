package com.belbedor.zfitapp;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.event.EventMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen with the home, friends and settings tabs. The checked tab's page comes from
 * MainPagerAdapter, keyed by the tab's view id; pages that are not shown hide their own views.
 * Every touch goes to the registered TouchInterceptors first. A swipe on the home page that asks
 * for a band sync (event 7) starts MainHandler's reconnect chain.
 */
public class MainActivity extends BaseActivity implements SubViewInflatedListener,
        RadioGroup.OnCheckedChangeListener {
    public static List<TouchInterceptor> touchInterceptors = new ArrayList<TouchInterceptor>();
    Handler handler = new MainHandler(this);
    BluetoothAdapter bluetoothAdapter;
    int retryCount;
    RadioButton homeTab;
    private ViewGroup tabContent;
    private MainPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        setSubView(R.layout.main_tabs, this);
        // Checking the home tab shows its page once onCreate has returned.
        handler.post(new CheckRadioRunnable(this));
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onInflated() {
        tabContent = (ViewGroup) findViewById(R.id.main_tab_content);
        homeTab = (RadioButton) findViewById(R.id.tb_home_button);
        ((RadioGroup) findViewById(R.id.main_tab_group)).setOnCheckedChangeListener(this);
    }

    /**
     * The checked tab's page is added the first time and reattached later; the primary item is
     * made visible and the previous one hidden.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment page = (Fragment) pagerAdapter.instantiateItem(tabContent, checkedId);
        pagerAdapter.setPrimaryItem(tabContent, checkedId, page);
        pagerAdapter.finishUpdate(tabContent);
    }

    /**
     * An interceptor that claims the event ends its dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchInterceptor interceptor : touchInterceptors) {
            if (interceptor.interceptTouch(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onEvent(EventMessage message) {
        if (message.getType() == 7) {
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * The settings page starts the photo pickers through this screen, so their results are handed
     * on to it; the codes it does not know it ignores.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((Fragment) pagerAdapter.instantiateItem(tabContent, R.id.tb_setting_button))
                .onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The interceptors belong to this screen's pages, so they go with it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        touchInterceptors.clear();
        super.onDestroy();
    }
}

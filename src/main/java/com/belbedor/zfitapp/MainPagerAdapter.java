/*
 * Supplies the three pages of MainActivity's pager: a home, a friends and a settings fragment,
 * each created fresh with its own index.
 */
package com.belbedor.zfitapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belbedor.base.BaseFragment;
import com.belbedor.fragment.menu.FriendsFragment;
import com.belbedor.fragment.menu.MainFragment;
import com.belbedor.fragment.menu.SettingsFragment;

final class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;
    MainPagerAdapter(MainActivity activity2, FragmentManager fm) {
        super(fm);
        this.activity = activity2;
    }

    @Override
    public final Fragment getItem(int pos) {
        BaseFragment fragmentItem;
        // pos is compared with the tab button view IDs. A value matching none of them falls to the
        // default branch and yields a home fragment with index 1.
        switch (pos) {
            case R.id.tb_home_button:
                fragmentItem = MainFragment.newInstance(1);
                break;
            case R.id.tb_friends_button:
                fragmentItem = FriendsFragment.newInstance(2);
                break;
            case R.id.tb_setting_button:
                fragmentItem = SettingsFragment.newInstance(3);
                break;
            default:
                fragmentItem = MainFragment.newInstance(1);
                break;
        }
        return fragmentItem;
    }

    @Override
    public final int getCount() {
        // Fixed at three pages.
        return 3;
    }
}

/*
 * Supplies one ImageDetailFragment per image URL to a ViewPager, creating each from its URL only
 * when the pager asks for that page.
 */
package com.belbedor.zfitapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
 * pages are rebuilt through getItem.
 */
final class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private List<String> imageUrls;
    final ImageDetailActivity activity;

    public ImagePagerAdapter(ImageDetailActivity activity, FragmentManager fm, List<String> imageUrls) {
        super(fm);
	this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public final int getCount() {
        return imageUrls.size();
    }

    @Override
    public final Fragment getItem(int position) {
        String url = imageUrls.get(position);
        return ImageDetailFragment.newInstance(url);
    }
}

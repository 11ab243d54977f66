/*
 * Keeps the image detail screen's caption in step with the pager: on each page selection it
 * records the position and shows that item's food name and a one-based page counter.
 */
package com.belbedor.zfitapp;

import android.support.v4.view.ViewPager;

import com.belbedor.bean.CaloriesDetail;

import java.util.List;

final class FoodPageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageDetailActivity activity;

public FoodPageChangeListener(ImageDetailActivity activity, List<CaloriesDetail> details) {
	this.activity = activity;
        this.details = details;
    }

    List<CaloriesDetail> details;
    @Override
    public final void onPageSelected(int position) { 
	activity.currentPosition = position;
        activity.contentText.setText(details.get(position).getFoodName());
	// The int addition runs before the string joins, so page 0 of 5 reads "1/5".
	activity.pageSizeText.setText(position + 1 + "/" + details.size());
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
	
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
	
    }
}

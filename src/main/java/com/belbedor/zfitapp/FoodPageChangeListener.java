package com.belbedor.zfitapp;

import android.support.v4.view.bh;

import com.belbedor.bean.CaloriesDetail;

import java.util.List;

final class FoodPageChangeListener implements bh {
    final ImageDetailActivity activity;

public FoodPageChangeListener(ImageDetailActivity activity, List<CaloriesDetail> details) {
	this.activity = activity;
        this.details = details;
    }

    List<CaloriesDetail> details;
    @Override
    public final void a(int position) { 
	// details must hold an entry for every page. The counter is 1-based: position 0 of 5 shows
	// "1/5".
	activity.currentPosition = position;
        activity.contentText.setText(details.get(position).getFoodName());
	activity.pageSizeText.setText(position + 1 + "/" + details.size());
    }

    @Override
    public final void a(int position, float offset) {
	
    }

    @Override
    public final void b(int state) {
	
    }
}

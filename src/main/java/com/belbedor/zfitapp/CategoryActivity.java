/*
 * Shows a two-level food picker: a parent list of restaurant names and a child list of food items,
 * each with a calorie value. onInflated builds three FoodItem groups from string arrays paired
 * with fixed calorie arrays. It fills the child list with the first group and attaches the two
 * click listeners, which are created when the activity object is built and hold a reference to it.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belbedor.adapter.CategorySubAdapter;
import com.belbedor.adapter.FirstCategoryAdapter;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements OnClickListener,SubViewInflatedListener{
    private ListView parentListView;
    private ListView subListView;
    
    int pendingIndex;
    private String[] restaurantNames,kfcItems,mcdItems,starItems;
    /**
     * Groups in the order kfc, mcd, star, so index 0 is the kfc group. Like the adapters below, it
     * is package-private, so classes in this package can reach it.
     */
    List<List<FoodItem>> categoryGroups = new ArrayList<List<FoodItem>>();
    /**
     * Both listeners are built before onCreate runs, each with a reference to this activity.
     */
    private OnItemClickListener parentClickListener = new CategoryItemClickListener2(this);
    private OnItemClickListener subClickListener = new CategoryResultListener(this);
    FirstCategoryAdapter parentAdapter;
    CategorySubAdapter subAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setSubView(R.layout.activity_category, this);
        setTitleText(R.string.title_select_category);
        setTitleBackgroundColor(this.getResources().getColor(R.color.maindietbararccolor));
        setBackVisibility(View.VISIBLE);
    }
    
    @Override
	public void onClick(View v) {
		
	}

	@Override
	public final void onInflated() {
		
		 restaurantNames = getResources().getStringArray(R.array.restaurant);
	     kfcItems = getResources().getStringArray(R.array.kfc_child);
	     mcdItems = getResources().getStringArray(R.array.mcd_child);
	     starItems = getResources().getStringArray(R.array.star_child);
	     
	     List<FoodItem> items = new ArrayList<FoodItem>();
	     // Calories are matched by index, so kfc_child may have at most four entries, mcd_child
	     // seven and star_child five; otherwise the loop reads past the calorie array.
	     int[] kfccalories = new int[]{396,310,563,471};
	     for(int i = 0; i < kfcItems.length; i++){
	    	 items.add(new FoodItem(this, kfcItems[i], kfccalories[i]));
	     }
	     categoryGroups.add(items);
	     
	     List<FoodItem> items2 = new ArrayList<FoodItem>();
	     int[] mcdcalories = new int[]{260,450,500,570,430,240,220};
	     for(int i = 0; i < mcdItems.length; i++){
	    	 items2.add(new FoodItem(this, mcdItems[i], mcdcalories[i]));
	     }
	     categoryGroups.add(items2);
	     
	     List<FoodItem> items3 = new ArrayList<FoodItem>();
	     int[] starcalories = new int[]{5,15,200,300,250};
	     for(int i = 0; i < starItems.length; i++){
	    	 items3.add(new FoodItem(this, starItems[i], starcalories[i]));
	     }
	     categoryGroups.add(items3);
	     
	        parentListView = (ListView) findViewById(R.id.categoryparentListView);
	        parentListView.setOnItemClickListener(parentClickListener);
	        subListView = (ListView) findViewById(R.id.categorySubListView);
	        // The child list starts on group 0 before any parent row is tapped.
	        subAdapter = new CategorySubAdapter(context, categoryGroups.get(0));
	        subListView.setOnItemClickListener(subClickListener);
	        parentAdapter = new FirstCategoryAdapter(context, restaurantNames);
	        parentListView.setAdapter(parentAdapter);
	        subListView.setAdapter(subAdapter);
	}
}

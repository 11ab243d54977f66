/*
 * Food rows on BaseListAdapter: the constructor hands the list to the base class, setItems refills
 * the held list in place, and getView reuses or inflates a row and puts the food's name in its
 * text.
 */
package com.belbedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbedor.zfitapp.FoodItem;
import com.belbedor.zfitapp.R;

import java.util.List;

/**
 * Foods of the chosen restaurant, one name row each; setItems swaps in another restaurant's foods.
 */
public final class CategorySubAdapter extends BaseListAdapter<FoodItem> {

	public CategorySubAdapter(Context context, List<FoodItem> foods) {
		super(context, foods);
	}

	/**
	 * Clearing before addAll makes the new foods replace the old ones instead of extending them.
	 */
	public final void setItems(List<FoodItem> foods) {
		this.items.clear();
		addAll(foods);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated with no parent, so the layout parameters of the row's root in the XML are
			// not applied; a recycled row skips this step.
			view = LayoutInflater.from(this.context).inflate(R.layout.agepopuviewlistitem, null);
		}
		((TextView) view.findViewById(R.id.agepopulistitemtxt)).setText(this.items.get(position).getFood());
		return view;
	}
}

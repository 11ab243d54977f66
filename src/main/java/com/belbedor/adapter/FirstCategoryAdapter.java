package com.belbedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbedor.zfitapp.R;

/**
 * Category list with one highlighted row and fixed icon text for the first three positions.
 */
public final class FirstCategoryAdapter extends BaseAdapter {
	private Context context;
	private String[] categories;
	/**
	 * Defaults to 0, so the first row is highlighted until another position is set.
	 */
	private int selectedPosition;

	public FirstCategoryAdapter(Context paramContext,
			String[] paramArrayOfString) {
		this.context = paramContext;
		this.categories = paramArrayOfString;
	}

	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Rebinds the visible rows so the old highlight is cleared.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.categories.length;
	}

	@Override
	public final Object getItem(int paramInt) {
		return this.categories[paramInt];
	}

	@Override
	public final long getItemId(int paramInt) {
		// Every row has id 0.
		return 0L;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		FirstCategoryViewHolder localFirstCategoryViewHolder;
		if (paramView == null) {
			localFirstCategoryViewHolder = new FirstCategoryViewHolder((byte) 0);
			paramView = LayoutInflater.from(this.context).inflate(
					R.layout.item_first_category, null);
			localFirstCategoryViewHolder.layout = paramView
					.findViewById(R.id.category_item_layout);
			localFirstCategoryViewHolder.label = ((TextView) paramView
					.findViewById(R.id.text));
			localFirstCategoryViewHolder.icon = ((TextView) paramView
					.findViewById(R.id.icon));

			paramView.setTag(localFirstCategoryViewHolder);
		} else {
			localFirstCategoryViewHolder = (FirstCategoryViewHolder) paramView
					.getTag();
		}
		// Both branches set the background so a recycled row never keeps a stale highlight.
		if (this.selectedPosition == paramInt) {
			localFirstCategoryViewHolder.layout
					.setBackgroundResource(R.color.category_list_pressed);
		} else {
			localFirstCategoryViewHolder.layout
					.setBackgroundResource(R.color.transparent);
		}
		localFirstCategoryViewHolder.label.setText(this.categories[paramInt]);
		if (paramInt == 0) {
			localFirstCategoryViewHolder.icon.setText("KFC");
		}
		if (paramInt == 1) {
			localFirstCategoryViewHolder.icon.setText("MCD");
		}
		if (paramInt == 2) {
			localFirstCategoryViewHolder.icon.setText("STAR");
		}
		if (paramInt > 2) {
			localFirstCategoryViewHolder.icon.setText("");
		}

		return paramView;
	}
}

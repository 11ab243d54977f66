/*
 * Lists top-level category names, highlighting the selected row with a background colour and
 * giving the first three rows a short fixed icon label. Calling setSelectedPosition moves the
 * highlight and redraws the list.
 */
package com.belbedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbedor.zfitapp.R;

public final class FirstCategoryAdapter extends BaseAdapter {
	private Context context;
	private String[] categories;
	/**
	 * Defaults to 0, so the first row is highlighted until another position is chosen.
	 */
	private int selectedPosition;

	public FirstCategoryAdapter(Context context,
			String[] categories) {
		this.context = context;
		this.categories = categories;
	}

	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.categories.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.categories[position];
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		FirstCategoryViewHolder holder;
		if (convertView == null) {
			holder = new FirstCategoryViewHolder((byte) 0);
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_first_category, null);
			holder.layout = convertView
					.findViewById(R.id.category_item_layout);
			holder.label = ((TextView) convertView
					.findViewById(R.id.text));
			holder.icon = ((TextView) convertView
					.findViewById(R.id.icon));

			convertView.setTag(holder);
		} else {
			holder = (FirstCategoryViewHolder) convertView
					.getTag();
		}
		// Both branches set the background because a recycled row may carry the previous
		// highlight.
		if (this.selectedPosition == position) {
			holder.layout
					.setBackgroundResource(R.color.category_list_pressed);
		} else {
			holder.layout
					.setBackgroundResource(R.color.transparent);
		}
		holder.label.setText(this.categories[position]);
		if (position == 0) {
			holder.icon.setText("KFC");
		}
		if (position == 1) {
			holder.icon.setText("MCD");
		}
		if (position == 2) {
			holder.icon.setText("STAR");
		}
		// Rows after the third get an empty label so a recycled view does not keep one of the
		// first three labels.
		if (position > 2) {
			holder.icon.setText("");
		}

		return convertView;
	}
}

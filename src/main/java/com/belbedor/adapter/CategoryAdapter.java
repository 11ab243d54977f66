/*
 * Lists category names, one text row per RspCategoriesEntity.Categories entry, reusing row views
 * through CategoryViewHolder tags.
 */
package com.belbedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbedor.bean.RspCategoriesEntity;
import com.belbedor.zfitapp.R;

import java.util.List;

public final class CategoryAdapter extends BaseAdapter {
	private Context context;
	private List<RspCategoriesEntity.Categories> categories;

	/**
	 * The caller's list is kept, not copied, so edits to it appear after notifyDataSetChanged; it
	 * must be non-null because getCount reads its size.
	 */
	public CategoryAdapter(Context paramContext,
			List<RspCategoriesEntity.Categories> paramList) {
		this.context = paramContext;
		this.categories = paramList;
	}

	@Override
	public final int getCount() {
		return this.categories.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return this.categories.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		// The row id is just the position.
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		RspCategoriesEntity.Categories categories = this.categories
				.get(paramInt);
		CategoryViewHolder holder;
		View view;
		if (paramView == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.agepopuviewlistitem, null);

			holder = new CategoryViewHolder(this);
			holder.nameText = ((TextView) view
					.findViewById(R.id.agepopulistitemtxt));
			view.setTag(holder);
		} else {
			view = paramView;
			holder = ((CategoryViewHolder) view.getTag());
		}
		// Only the name is bound, and it overwrites a recycled row's text on every call.
		holder.nameText.setText(categories.getName());
		return view;
	}
}

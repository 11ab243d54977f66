/*
 * Caches the name TextView of one category row, along with its owning adapter.
 */
package com.belbedor.adapter;

import android.widget.TextView;

public final class CategoryViewHolder {
	final CategoryAdapter adapter;
	public TextView nameText;

	public CategoryViewHolder(CategoryAdapter paramCategoryAdapter) {
		this.adapter = paramCategoryAdapter;
	}
}

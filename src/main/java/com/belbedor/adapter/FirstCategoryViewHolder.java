/*
 * Caches one category row's layout, text and icon label; the byte constructor only delegates.
 */
package com.belbedor.adapter;

import android.view.View;
import android.widget.TextView;

final class FirstCategoryViewHolder {
	public TextView label;
	public TextView icon;
	public View layout;

	private FirstCategoryViewHolder() {
	}

	FirstCategoryViewHolder(byte paramByte) {
		this();
	}
}

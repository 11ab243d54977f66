/*
 * Shows one string per row from the held items, using the platform's one-line layout.
 */
package com.belbedor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One line of text per choice of a drop-down list.
 */
public class LoadTypeAdapter extends BaseListAdapter<String> {

	public LoadTypeAdapter(Context context, List<String> names) {
		super(context, names);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view).setText(getItem(position));
		return view;
	}
}

package com.belbedor.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbedor.zfitapp.R;

import java.util.List;

/**
 * Adapter of the A-Z list. The first entry of each letter shows the letter above its name.
 */
public class SortAdapter extends BaseAdapter {

	private final Context context;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Shows the given entries instead.
	 */
	public void updateListView(List<SortModel> models) {
		list = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position of the first entry filed under the letter, or -1 if there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.sortlistview_item, null);
		}
		SortModel model = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		catalog.setText(model.getSortLetters());
		catalog.setVisibility(position == getPositionForSection(model.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.title)).setText(model.getName());
		return view;
	}
}

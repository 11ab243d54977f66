/*
 * Base for list adapters that keep their own copy of the rows and refresh the bound list view
 * after each change made through the mutators below; subclasses supply only getView.
 */
package com.belbedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater inflater;

	/**
	 * The given list is copied into items, so later changes to the caller's list are not seen; a
	 * null list leaves the adapter empty.
	 */
	public BaseListAdapter(Context paramContext, List<T> paramList) {
		if (paramList != null) {
			this.items.addAll(paramList);
		}
		this.context = paramContext;
		this.inflater = LayoutInflater.from(this.context);
	}

	public final void clear() {
		this.items.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * Removes by index, so an index outside 0 to getCount()-1 throws before any refresh happens.
	 */
	public final void removeAt(int paramInt) {
		this.items.remove(paramInt);
		super.notifyDataSetChanged();
	}

	public final void add(T paramT) {
		this.items.add(paramT);
		super.notifyDataSetChanged();
	}

	public final void addAll(Collection<? extends T> paramCollection) {
		this.items.addAll(paramCollection);
		super.notifyDataSetChanged();
	}

	public final void remove(T paramT) {
		this.items.remove(paramT);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public T getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}


}

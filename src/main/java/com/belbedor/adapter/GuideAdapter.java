/*
 * Serves three fixed guide images as pages. getView puts a page's image in a reused or inflated
 * row and shows the start button only on the last page. A tap on that button reaches the finish
 * listener if one is set.
 */
package com.belbedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbedor.zfitapp.R;

/**
 * Pages of the app guide. The last page's start button tells the OnGuideFinishListener.
 */
public class GuideAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Drawable ids in page order; getCount, getItem and the last-page test in getView all follow
	 * the array's length.
	 */
	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	private final Context context;
	private OnGuideFinishListener finishListener;
	private OnGuidePageListener pageListener;

	public GuideAdapter(Context context) {
		this.context = context;
	}

	public void setOnGuideFinishListener(OnGuideFinishListener listener) {
		finishListener = listener;
	}

	public void setOnGuidePageListener(OnGuidePageListener listener) {
		pageListener = listener;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed drawable id; a position outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		return PAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.guide_item, parent, false);
		}
		((ImageView) view.findViewById(R.id.guide_itemimg)).setImageResource(PAGES[position]);
		View start = view.findViewById(R.id.guide_startbtn);
		// Visibility is set on every call because a recycled row may come from the last page; with
		// three pages only position 2 shows the button.
		start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
		// The adapter itself listens to every page's button.
		start.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// With no finish listener set, the tap does nothing.
		if (finishListener != null) {
			finishListener.onGuideFinished();
		}
	}
}

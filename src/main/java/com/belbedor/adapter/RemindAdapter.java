package com.belbedor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belbedor.bean.SportRemindItem;
import com.belbedor.utils.FormatUtils;
import com.belbedor.zfitapp.R;

import java.util.List;

/**
 * Sport reminder rows: time window, interval, repeat days and an on/off switch (an open flag of 0
 * is on). Interval taps go to the RemindActionListener, switch flips to the RemindItemListener.
 */
public final class RemindAdapter extends BaseListAdapter<SportRemindItem> implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private RemindItemListener itemListener;
	private RemindActionListener actionListener;

	public RemindAdapter(Context context, List<SportRemindItem> reminds) {
		super(context, reminds);
	}

	public final void setRemindItemListener(RemindItemListener listener) {
		itemListener = listener;
	}

	public final void setRemindActionListener(RemindActionListener listener) {
		actionListener = listener;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.sportremind_item, parent, false);
		}
		SportRemindItem item = items.get(position);
		((TextView) view.findViewById(R.id.reminditem_timetxt)).setText(FormatUtils.formatTime(item.getStartHour(),
				item.getStartMin(), item.getEndHour(), item.getEndMin()));
		((TextView) view.findViewById(R.id.reminditem_repeattxt)).setText(item.getRepeat());
		TextView spacing = (TextView) view.findViewById(R.id.reminditem_spacingtxt);
		spacing.setText(String.valueOf(item.getSpacing()));
		spacing.setOnClickListener(this);
		CheckBox check = (CheckBox) view.findViewById(R.id.reminditem_check);
		// The listener is detached while the stored state is shown, so only the user's flips report.
		check.setOnCheckedChangeListener(null);
		check.setChecked(item.getIsOpen() == 0);
		check.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public final void onClick(View v) {
		actionListener.onSpacingButtonClick(v);
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		itemListener.onOpenStateChanged(isChecked);
	}
}

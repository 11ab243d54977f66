package com.belbedor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belbedor.bean.AlarmClockItem;
import com.belbedor.utils.FormatUtils;
import com.belbedor.zfitapp.R;

import java.util.List;

/**
 * Alarm rows: time, repeat days and an on/off switch (an open flag of 0 is on). A flipped switch
 * goes to the TimeSetListener with the row position.
 */
public final class AlarmClockAdapter extends BaseListAdapter<AlarmClockItem> implements CompoundButton.OnCheckedChangeListener {
	private TimeSetListener listener;

	public AlarmClockAdapter(Context context, List<AlarmClockItem> alarms) {
		super(context, alarms);
	}

	public final void setListener(TimeSetListener listener) {
		this.listener = listener;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.alarmclock_item, parent, false);
		}
		AlarmClockItem item = items.get(position);
		((TextView) view.findViewById(R.id.alarmitem_timetxt)).setText(FormatUtils.formatHourMinute(item.getHour(), item.getMin()));
		((TextView) view.findViewById(R.id.alarmitem_repeattxt)).setText(item.getRepeat());
		CheckBox check = (CheckBox) view.findViewById(R.id.alarmitem_check);
		// The listener is detached while the stored state is shown, so only the user's flips report.
		check.setOnCheckedChangeListener(null);
		check.setChecked(item.getIsOpen() == 0);
		check.setTag(position);
		check.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		listener.onSwitchChanged(button.getTag(), isChecked);
	}
}

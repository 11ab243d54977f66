/*
 * Binds calendar grid cells, one per day key string, to a cell layout whose Button shows the day
 * number and whose three dot images mark sport, sleep and diet records. Statistics are matched to
 * days by position. A tap on a day goes through CalendarClickListener, which passes that day's
 * statistics to the OnDayClickListener set on this adapter.
 */
package com.belbedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.belbedor.bean.DataStatistical;
import com.belbedor.zfitapp.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Own copy of the day keys; each key has the form day-colour-month-year.
	 */
	private final List<String> dayKeys = new ArrayList<String>();
	private List<DataStatistical> statistics;
	OnDayClickListener listener;

	/**
	 * Only a non-empty list replaces the keys; the statistics list is kept by reference, not
	 * copied.
	 */
	public CalendarAdapter(Context paramContext, List<String> paramList,
			List<DataStatistical> statistics) {
		this.context = paramContext;
		if (paramList != null && paramList.size() > 0) {
			this.dayKeys.clear();
			this.dayKeys.addAll(paramList);
		}
		this.statistics = statistics;
	}

	public final void setListener(OnDayClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final int getCount() {
		return this.dayKeys.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return (String) this.dayKeys.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		DataStatistical localDataStatistical = null;
		// Statistics are used only when there is exactly one entry per day key, so index paramInt
		// refers to the same day; otherwise every cell gets null.
		if ((statistics!= null) && (statistics.size() > 0) && (statistics.size() == this.dayKeys.size())) {
			localDataStatistical = (DataStatistical)this.statistics.get(paramInt);
		}
		CalendarViewHolder holder;
		View view;
		if (paramView == null) {
			// 加载布局
			view = LayoutInflater.from(this.context).inflate(
					R.layout.screen_gridcell, null);
			// holder赋值
			holder = new CalendarViewHolder(this);
			holder.dayText = ((Button) view
					.findViewById(R.id.calendar_day_gridcell));
			holder.dayBackground = ((ImageView) view
					.findViewById(R.id.calenar_daybg_img));
			holder.sportPoint = ((ImageView) view
					.findViewById(R.id.calendar_sportpointimg));
			holder.sleepPoint = ((ImageView) view
					.findViewById(R.id.calendar_sleeppointimg));
			holder.dietPoint = ((ImageView) view
					.findViewById(R.id.calendar_dietpointimg));
			view.setTag(holder);
		} else {
			view = paramView;
			holder = ((CalendarViewHolder) view.getTag());
		}
		// A new listener is attached on each bind so a recycled cell reports this position's
		// statistics, which may be null.
		holder.dayText.setOnClickListener(new CalendarClickListener(this,
				localDataStatistical));
		if (localDataStatistical != null) {
			// A dot is shown only when its count is above zero, so a sport count of 0 hides the
			// sport dot.
			if (localDataStatistical.getSport() > 0) {
				holder.sportPoint.setVisibility(View.VISIBLE);
			} else {
				holder.sportPoint.setVisibility(View.GONE);
			}
			if (localDataStatistical.getSleep() > 0) {
				holder.sleepPoint.setVisibility(View.VISIBLE);
			} else {
				holder.sleepPoint.setVisibility(View.GONE);
			}
			if (localDataStatistical.getDiet() > 0) {
				holder.dietPoint.setVisibility(View.VISIBLE);
			} else {
				holder.dietPoint.setVisibility(View.GONE);
			}

		}
		// 格式: 日-颜色标记-月-年
		String dateStr = this.dayKeys.get(paramInt);
		// Example: key "5-BLUE-3-2015" splits into day 5, colour BLUE, month 3 and year 2015; the
		// button shows "5" and its tag becomes "2015-3-5". A key with fewer than four parts throws
		// ArrayIndexOutOfBoundsException.
		String[] split = dateStr.split("-");
		String day, month, year;
		day = split[0];
		month = split[2];
		year = split[3];
		holder.dayText.setText(day);
		holder.dayText.setTag(year + "-" + month + "-" + day);

		// 根据颜色标记改变日期文字的颜色
		if (split[1].equals("GREY")) {
			holder.dayText.setTextColor(this.context.getResources().getColor(
					R.color.customcalendarunselectcolor));
			holder.dayBackground.setVisibility(View.GONE);
		}
		if (split[1].equals("WHITE")) {
			holder.dayText.setTextColor(this.context.getResources().getColor(
					R.color.customcalendarselectcolor));
			holder.dayBackground.setVisibility(View.GONE);
		}
		// BLUE is the only marker that shows the day background image, drawn with white text.
		if (split[1].equals("BLUE")) {
			holder.dayText.setTextColor(this.context.getResources().getColor(
					R.color.white));
			holder.dayBackground.setVisibility(View.VISIBLE);
		}
		return view;
	}
}

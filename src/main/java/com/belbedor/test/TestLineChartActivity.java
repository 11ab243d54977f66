/*
 * Test screen for a line chart. onInflated reads month names and per-month day counts from
 * resources, sets up a blank chart and two buttons, loads labels and a series, and builds the
 * chart. refreshChart adds a new LineChartView to the container each time, after removing the
 * child at index 1 if there is one, and configures it from the xLabels and series fields. Button
 * one reloads the first five-value series, and button two swaps in a different five-value series.
 * Both reset the labels to five year strings, so labels and values stay equal in count.
 */
package com.belbedor.test;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.context.AppLog;
import com.belbedor.utils.DensityUtils;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.linechart.BlankChartView;
import com.belbedor.widget.linechart.LineChartView;
import com.belbedor.widget.xclcharts.renderer.XEnum;
import com.belbedor.zfitapp.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TestLineChartActivity extends BaseActivity implements
		View.OnClickListener, SubViewInflatedListener {

	public static final String className = TestLineChartActivity.class.getSimpleName();

	private Calendar calendar;
	private int month, year;// current month and year
	/**
	 * Day counts indexed 0 to 11 for January to December, read from the daysOfMonth resource.
	 */
	private int[] daysOfMonth = null;
	private int daysInMonth;
	private int selectedIndex = 0;
	private int dayOfMonth;
	private int dayOfWeek;
	private Button oneButton;
	private Button twoButton;
	private RelativeLayout chartContainer;
	private BlankChartView blankChart;
	private LineChartView chartView;
	// 图表标签
	private LinkedList<String> xLabels = new LinkedList<String>();
	/**
	 * Data series handed to the chart. Each refresh reads the list as it stands.
	 */
	private LinkedList<com.belbedor.widget.xclcharts.a.b> series = new LinkedList<com.belbedor.widget.xclcharts.a.b>();

	private String[] months = null;

	/**
	 * Clears before adding, so any earlier labels, including the day labels from onInflated, are
	 * discarded.
	 */
	private void loadYearLabels() {
		xLabels.clear();
		xLabels.add("2010");
		xLabels.add("2011");
		xLabels.add("2012");
		xLabels.add("2013");
		xLabels.add("2014");
	}

	/**
	 * Five values, one for each of the five year labels. The series is drawn with the line and
	 * background colours and no dots.
	 */
	private void loadSeries() {
		List<Double> seriesValues = new LinkedList<Double>();
		seriesValues.add(55.0);
		seriesValues.add(60.0);
		seriesValues.add(71.0);
		seriesValues.add(40.0);
		seriesValues.add(35.0);

		com.belbedor.widget.xclcharts.a.b seriesItem = new com.belbedor.widget.xclcharts.a.b("小熊", seriesValues, getResources().getColor(R.color.sportlinechartlinecolor), getResources().getColor(R.color.sportlinechartbgcolor));
		seriesItem.a(XEnum.DotStyle.HIDE);

		series.clear();
		series.add(seriesItem);
	}
	private void refreshChart() {
		
		for (int i = 0; i < chartContainer.getChildCount(); i++) {
			AppLog.logVerbose(className, "one=====" + chartContainer.getChildAt(i));
		}
		// Child 0 is kept, and at most one extra child is removed per call. When the container
		// starts with one child, the child at index 1 is the chart added by the previous call, so
		// charts do not pile up.
		if (chartContainer.getChildCount() > 1) {
			chartContainer.removeViewAt(1);
		}
		chartView = new LineChartView(this);
		AppLog.logVerbose(className, "chartView===="+chartView);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 150.0F));
		chartView.setLayoutParams(lp);
		chartContainer.addView(chartView);
		// Any exception during chart setup is caught and logged, leaving the added view in the
		// container.
		try {
			int[] ltrb = chartView.getBarLnDefaultSpadding();
			// ltrb holds the four default paddings, passed in array order 0 to 3.
			chartView.getChart().a(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

			// 轴类数据加载开始

			// 设置轴向坐标值
			chartView.getChart().a(xLabels);
			// 设置数据源
			chartView.getChart().b(series);

			// 设置逻辑轴及刻度值
			chartView.getChart().a().a(100.0);// 最大值
			chartView.getChart().a().b(10.0);// 最小值
			chartView.getChart().a().a(false);

			chartView.getChart().g().a();
			chartView.getChart().g().c();

			chartView.getChart().a(true);
			chartView.getChart().b(true);

			chartView.getChart().a().b(false);
			chartView.getChart().a().c(false);
			chartView.getChart().b().b(false);
			chartView.getChart().b().c(false);

			chartView.getChart().a(100);
			chartView.getChart().e().b();
			// 轴类数据加载结果

			// 轴自定义标签
			chartView.getChart().a().a(
					new StringAxisFormatterActivityHelper(this));

			// 关键点提示框
			chartView.getChart().a(
					new DoubleAxisFormatterActivityHelper(this));

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(className, e.toString());
		}
	}

	@Override
	public final void onInflated() {

		// month is stored 1-based, as in MyCalendarActivity.
		calendar = Calendar.getInstance(Locale.getDefault());
		// get current month
		month = calendar.get(Calendar.MONTH) + 1;
		// get current year
		year = calendar.get(Calendar.YEAR);

		months = getResources().getStringArray(R.array.months);
		daysOfMonth = getResources().getIntArray(R.array.daysOfMonth);// 12个月的天数

		blankChart = (BlankChartView) findViewById(R.id.testblankchartview);
		oneButton = (Button) findViewById(R.id.onebtn);
		twoButton = (Button) findViewById(R.id.twobtn);
		chartContainer = (RelativeLayout) findViewById(R.id.testlinechartlay);

		blankChart.setAxisColor(getResources().getColor(R.color.lightgray));
		blankChart.initChart();

		oneButton.setOnClickListener(this);
		twoButton.setOnClickListener(this);

		// sportLeftToday holds the 1-based month and sportLeftCurrentMonth holds the year.
		int sportLeftToday = month;
		int sportLeftCurrentMonth = year;

		Calendar calendar = Calendar.getInstance();
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// For example, month 3 reads daysOfMonth[2].
		daysInMonth = daysOfMonth[sportLeftToday - 1];
		GregorianCalendar gc = new GregorianCalendar(sportLeftCurrentMonth,
				sportLeftToday - 1, 1);

		// prevDay is the day count of the previous month. Month 1 wraps to index 11, and every
		// other month reads index month - 2, so month 3 reads daysOfMonth[1].
		int prevDay;
		if (sportLeftToday - 1 == 11) {
			prevDay = daysOfMonth[sportLeftToday - 2];
		} else if (sportLeftToday - 1 == 0) {
			prevDay = daysOfMonth[11];
		} else {
			prevDay = daysOfMonth[sportLeftToday - 2];
		}
		int currentDay = gc.get(Calendar.DAY_OF_WEEK);

		// In a leap year, February's count from the resource gets one extra day.
		if (gc.isLeapYear(gc.get(Calendar.YEAR))) {
			if (sportLeftToday == 2) {
				daysInMonth++;
			}
		}
		// Zero-pads days below ten, so 7 becomes "07" and 12 stays "12". loadYearLabels below
		// clears these day labels before the chart is built.
		for (int i = 1; i <= daysInMonth; i++) {
			xLabels.add(i < 10 ? "0".concat("" + i) : i + "");
		}

		// 添加图表的数据
		loadYearLabels();
		loadSeries();

		refreshChart();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onebtn:
			ToastUtils.showBottomText("one");
			// Series and labels are reloaded before refreshChart, because it reads both fields.
			loadSeries();
			loadYearLabels();
			refreshChart();
			break;
		case R.id.twobtn:
			ToastUtils.showBottomText("two");

			// Second dataset, also five values, so it lines up with the five year labels.
			List<Double> seriesValues1 = new LinkedList<Double>();
			seriesValues1.add(30.0);
			seriesValues1.add(20.0);
			seriesValues1.add(100.0);
			seriesValues1.add(80.0);
			seriesValues1.add(10.0);
			com.belbedor.widget.xclcharts.a.b seriesItem1 = new com.belbedor.widget.xclcharts.a.b("小熊",
					seriesValues1,
					getResources().getColor(R.color.sportlinechartlinecolor),
					getResources().getColor(R.color.sportlinechartbgcolor));
			seriesItem1.a(XEnum.DotStyle.HIDE);

			series.clear();
			series.add(seriesItem1);

			loadYearLabels();
			refreshChart();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setSubView is given this activity as listener, and that is how onInflated, and with it
		// the chart setup, gets called.
		setSubView(R.layout.testlinechart_layout, this);
	}

}

package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belbedor.adapter.CaloriesAdapter;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.HorizontalSwipeListener;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.CaloriesDetail;
import com.belbedor.bean.DietItem;
import com.belbedor.bean.RspCalorieDetailEntity;
import com.belbedor.bean.RspDietDetailEntity;
import com.belbedor.callback.health.CalorieDetailListener;
import com.belbedor.callback.health.DietDetailListener;
import com.belbedor.database.DatabaseManager;
import com.belbedor.net.diet.DietRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.ImageUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.DietBarChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One day's diet: the calories by hour in a bar chart, the day's total and the meals with their
 * photos. Two pages in a ViewSwitcher alternate on each swipe between days, as in
 * SportDetailActivity. The title's diet button adds a meal and a photo opens ImageDetailActivity.
 */
public class DietDetailActivity extends BaseActivity implements View.OnClickListener,
		HorizontalSwipeListener, SubViewInflatedListener, DietDetailListener,
		CalorieDetailListener, AdapterView.OnItemClickListener {
	DietBarChartView firstChart, secondChart;
	int firstBarProgress, secondBarProgress;
	Handler animationHandler = new DietProgressHandler(this);
	private ViewSwitcher dietSwitcher;
	private View firstView, secondView;
	private TextView dateText;
	private Date currentDate;
	private final Date today = new Date();
	private List<DietItem> dietItems;
	private final List<CaloriesDetail> meals = new ArrayList<CaloriesDetail>();
	private final List<String> xScaleList = new ArrayList<String>();
	private final List<String> yScaleList = new ArrayList<String>();
	private DietRequest dietRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.main_diettxt);
		setTitleFont();
		setTitleBackgroundColor(getResources().getColor(R.color.maindietbararccolor));
		// The day comes from the "currentdate" extra; without it the screen opens on today.
		currentDate = (Date) getIntent().getSerializableExtra("currentdate");
		if (currentDate == null) {
			currentDate = today;
		}
		xScaleList.addAll(Arrays.asList(getResources().getStringArray(R.array.sport_scales)));
		setSubView(R.layout.dietdetail_layout, this);
		setSwipeEnabled(true);
		setCustomGestureListener(this);
		setRightDietVisibility(View.VISIBLE);
		setRightDietClickListener(this);
	}

	/**
	 * Child 0 is firstView and child 1 secondView; both are built from the same page layout.
	 */
	@Override
	public final void onInflated() {
		dietSwitcher = (ViewSwitcher) findViewById(R.id.dietdetail_switcher);
		dateText = (TextView) findViewById(R.id.dietdetail_datetxt);
		firstView = LayoutInflater.from(context).inflate(R.layout.dietdetail_page, null);
		secondView = LayoutInflater.from(context).inflate(R.layout.dietdetail_page, null);
		firstChart = setupPage(firstView);
		secondChart = setupPage(secondView);
		dietSwitcher.addView(firstView);
		dietSwitcher.addView(secondView);
		dietSwitcher.setDisplayedChild(0);
	}

	private DietBarChartView setupPage(View page) {
		((GridView) page.findViewById(R.id.dietdetail_grid)).setOnItemClickListener(this);
		DietBarChartView chart = (DietBarChartView) page.findViewById(R.id.dietdetail_bar);
		chart.setScaleYOffset(30);
		chart.setScaleXOffset(10);
		chart.setAxisColor(getResources().getColor(R.color.black));
		chart.setScaleColor(getResources().getColor(R.color.sportdetailtxtcolor));
		chart.setNotReachedColor(getResources().getColor(R.color.maindietbararccolor));
		chart.setLeftOffset(getResources().getInteger(R.integer.sportbarleftoffset));
		chart.setRightOffset(50);
		chart.setScaleSize(8);
		return chart;
	}

	/**
	 * Reloading on resume shows a meal just added in AddDietActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * The day's stored diet items are shown at once; the server is asked for them only when none
	 * are stored, and always for the day's meals.
	 */
	private void loadData() {
		dateText.setText(FormatUtils.formatDate(currentDate, "MM/dd/yyyy"));
		dietItems = DatabaseManager.getDietItems(currentDate, currentUserId);
		meals.clear();
		showPage();
		dietRequest = new DietRequest(context);
		String account = PreferenceHelper.getPreference(context, "currentaccount");
		final Date requestDate = currentDate;
		if (dietItems == null || dietItems.isEmpty()) {
			showProgressDialog();
			dietRequest.getDietInfo(account, currentDate, currentDate, new DietDetailListener() {
				@Override
				public void onResult(RspDietDetailEntity response) {
					if (requestDate == currentDate) {
						DietDetailActivity.this.onResult(response);
					}
				}
			});
		}
		dietRequest.getCalorieDetail(account, currentDate, currentDate, new CalorieDetailListener() {
			@Override
			public void onResult(RspCalorieDetailEntity response) {
				if (requestDate == currentDate) {
					DietDetailActivity.this.onResult(response);
				}
			}
		});
	}

	/**
	 * Fills the page on show. The y labels are quarters of the first (largest) item, as the chart
	 * scales its bars to it; a day without items shows 0 kcal and empty axes.
	 */
	private void showPage() {
		View page = dietSwitcher.getCurrentView();
		int total = 0;
		yScaleList.clear();
		if (dietItems != null && dietItems.size() > 0) {
			for (DietItem item : dietItems) {
				total += item.getCaloriesCount();
			}
			for (int i = 0; i <= 4; i++) {
				yScaleList.add(String.valueOf(i * dietItems.get(0).getCaloriesCount() / 4));
			}
		}
		((TextView) page.findViewById(R.id.dietdetail_totaltxt)).setText(FormatUtils.formatNumber(total) + " "
				+ getResources().getString(R.string.caloriestxt));
		((GridView) page.findViewById(R.id.dietdetail_grid)).setAdapter(new CaloriesAdapter(this, meals));
		DietBarChartView chart = page == firstView ? firstChart : secondChart;
		chart.setXScaleList(xScaleList);
		chart.setYScaleList(yScaleList);
		chart.setBarList(dietItems);
		if (page == firstView) {
			firstBarProgress = 0;
			animationHandler.sendEmptyMessageDelayed(0, 50);
		} else {
			secondBarProgress = 0;
			animationHandler.sendEmptyMessageDelayed(1, 50);
		}
	}

	/**
	 * Server items are saved, so the next visit to the day finds them locally.
	 */
	@Override
	public final void onResult(RspDietDetailEntity response) {
		dismissProgressDialog();
		if (!handleResponse(response) && response.getResult() != null && response.getResult().size() > 0) {
			dietItems = response.getResult();
			for (DietItem item : dietItems) {
				DatabaseManager.insertDietItem(item);
			}
			showPage();
		}
	}

	@Override
	public final void onResult(RspCalorieDetailEntity response) {
		if (!handleResponse(response) && response.getResult() != null) {
			meals.clear();
			meals.addAll(response.getResult());
			showPage();
		}
	}

	/**
	 * Swiping left stops at today.
	 */
	@Override
	public final void onSwipeLeft() {
		if (!FormatUtils.DATE_FORMAT.format(currentDate).equals(FormatUtils.DATE_FORMAT.format(today))) {
			showDay(FormatUtils.getTomorrow(FormatUtils.DATE_FORMAT.format(currentDate)), R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	@Override
	public final void onSwipeRight() {
		showDay(FormatUtils.getYesterday(FormatUtils.DATE_FORMAT.format(currentDate)), R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	private void showDay(Date date, int inAnimation, int outAnimation) {
		dismissProgressDialog();
		currentDate = date;
		dietSwitcher.setInAnimation(this, inAnimation);
		dietSwitcher.setOutAnimation(this, outAnimation);
		dietSwitcher.showNext();
		loadData();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, AddDietActivity.class));
	}

	/**
	 * Opens the photos of all the day's meals at the one tapped, at their original size.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<String> urls = new ArrayList<String>();
		for (CaloriesDetail meal : meals) {
			urls.add(ImageUtils.buildFoodImageUrl(this, currentUserId, FormatUtils.nullToEmpty(meal.getFoodImg()).trim(), -1));
		}
		Intent intent = new Intent(this, ImageDetailActivity.class);
		intent.putStringArrayListExtra("extra_image", urls);
		intent.putExtra("images", new ArrayList<CaloriesDetail>(meals));
		intent.putExtra("position", position);
		startActivity(intent);
	}
}

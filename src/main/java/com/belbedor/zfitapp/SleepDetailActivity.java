/*
 * Shows one day of the current user's sleep as bar charts on two alternating pages in a
 * ViewSwitcher, moving back or forward a day on each horizontal swipe. onCreate takes the day from
 * the "currentdate" intent extra and inflates the layout, whose onInflated callback builds both
 * pages; onResume then reads the latest sleep window and calls loadSleepData. loadSleepData merges
 * stored items for the shown day and the day before, or, when none are stored, asks the server and
 * routes the reply through onResult, which can store the returned items before redrawing. A swipe
 * flips to the hidden page, shows the old numbers over an empty chart, then reloads.
 */
package com.belbedor.zfitapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.HorizontalSwipeListener;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.BaseResponse;
import com.belbedor.bean.RspSleepDetailEntity;
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SleepSetting;
import com.belbedor.callback.health.SleepDetailListener;
import com.belbedor.context.AppLog;
import com.belbedor.net.diet.SleepDetailRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.SleepBarChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepDetailActivity extends BaseActivity implements  View.OnClickListener ,HorizontalSwipeListener,SubViewInflatedListener,SleepDetailListener{
	
	/**
	 * lightHoursTextFirst is bound to the first page's end-time view and receives endTimeText; the
	 * first page's light hours go to lightHoursTextFirstView instead.
	 */
	private TextView lightHoursTextFirst,remarkTextFirst,lightHoursTextSecond,deepHoursTextSecond,
					 startTimeTextSecond,endTimeTextSecond,remarkTextSecond;
	SleepBarChartView firstBarChart,secondBarChart;
	
	/**
	 * currentDate is the day shown; lastDate and nextDate are recomputed from it on every
	 * loadSleepData, and the swipe handlers move currentDate onto them, so they must come from the
	 * most recent load.
	 */
	private Date currentDate,lastDate,nextDate;
	private Date today=new Date();
	/**
	 * sleepItems is cleared and refilled in place, never replaced, and is handed to whichever
	 * chart is visible.
	 */
	private List<SleepItem> sleepItems=new ArrayList<SleepItem>();
	private List<SleepItem>  todaySleepItems,previousSleepItems;
	private List<String> scaleList=new ArrayList<String>();
	/**
	 * Hours, not minutes: computeSleepHours divides the stored minute totals by 60.
	 */
	private float lightHours = 0.0F;
	private float deepHours = 0.0F;
	/**
	 * Minutes since midnight from the latest SleepSetting; if no setting exists they stay 0 and
	 * the time texts stay null.
	 */
	private int startMinutes,endMinutes;
	private String startTimeText,endTimeText;
	
	private SleepSetting sleepSetting;
	
	
	private SleepDetailRequest detailRequest;
	private BluetoothAdapter bluetoothAdapter;
	
	int firstPageState=0;
	int secondPageState=0;
	
	private ViewSwitcher viewSwitcher;
	private Button syncButton;
	private View firstView,secondView;
	private TextView lightHoursTextFirstView,deepHoursTextFirst,
	 startTimeTextFirst;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseLayout();
		setTitleText(R.string.main_sleeptxt);
		setTitleFont();
		setTitleBackgroundColor(getResources().getColor(R.color.mainsleepbararccolor));
		
		// Without the extra, the activity opens on today.
		currentDate=(Date)getIntent().getSerializableExtra("currentdate");
		if(currentDate==null)
			currentDate=today;
		
		loadScaleList();
		// Passing this as the listener makes onInflated assign viewSwitcher and the page views,
		// which loadSleepData reads when onResume calls it.
		setSubView(R.layout.sleepdetail_layout,this);
		setSwipeEnabled(true);
		setRightVisibility(View.VISIBLE);
		setRightClickListener(this);
		setCustomGestureListener(this);
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued server requests tagged with this activity so no reply reaches a destroyed
		// screen.
		BelbedorApplication.getRequestQueue().cancelAll(this);
	}
	
	/**
	 * Receives message 0 after showFirstPage and message 1 after showSecondPage, each 50 ms later.
	 */
	Handler handler=new SleepDetailProgressHandler(this);

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Uses the setting in force now, not the one for currentDate.
		sleepSetting=databaseManager.getLatestSleepSetting(new Date(), currentUserId);
		if(sleepSetting!=null){
			startMinutes=sleepSetting.getStartTime();
			endMinutes=sleepSetting.getEndTime();
			// Hours are unpadded and minutes padded to two digits: 425 gives "7:05", 1380 gives
			// "23:00".
			startTimeText=(startMinutes/60)+":"+(startMinutes%60<10?(0+""+startMinutes%60):startMinutes%60);
			endTimeText=(endMinutes/60)+":"+(endMinutes%60<10?(0+""+endMinutes%60):endMinutes%60);
		}
		

		
		loadSleepData();
		
	}
	
	/**
	 * Merges the previous day's items before the shown day's, so the chart gets them in day order.
	 * lastDate and nextDate come from the formatted currentDate, so they are whole calendar days
	 * apart.
	 */
	private void loadSleepData(){
		//load data from the database
		
		lastDate=FormatUtils.getYesterday(FormatUtils.DATE_FORMAT.format(currentDate));
		nextDate=FormatUtils.getTomorrow(FormatUtils.DATE_FORMAT.format(currentDate));
		
		if(sleepItems!=null)
			sleepItems.clear();
		
		// Minutes 0 to 1440 cover the whole day.
		todaySleepItems = databaseManager.getSleepItemsForUser(currentDate,0,
					1440,currentUserId);
		previousSleepItems = databaseManager.getSleepItemsForUser(lastDate,0,
					1440,currentUserId);
		
		if(previousSleepItems!=null&&previousSleepItems.size()>0)
			sleepItems.addAll(previousSleepItems);
		
		if(todaySleepItems!=null&&todaySleepItems.size()>0)
			sleepItems.addAll(todaySleepItems);
		
		// Totals are computed before the empty check; on the server path onResult computes them
		// again after the reply.
		computeSleepHours();
		
		if(sleepItems!=null&&sleepItems.size()>0){
							
			// Only the page currently displayed is refilled; the hidden one keeps whatever it last
			// showed.
			if(viewSwitcher.getCurrentView()==firstView){
				showFirstPage();
				
			}else{
				showSecondPage();
				
			}
			
		}else{
			//nothing stored locally, fetch it from the server
			showProgressDialog();
			// Each day gets its own request, and a reply for a day no longer shown is dropped.
			detailRequest=new SleepDetailRequest(context);
			final Date requestDate=currentDate;
			detailRequest.getSleepDetail(PreferenceHelper.
					getPreference(context, "currentaccount"),
					lastDate, currentDate, new SleepDetailListener() {
						@Override
						public void onResult(RspSleepDetailEntity response) {
							// == compares Date references, not calendar days; the anonymous
							// listener only forwards to this activity's onResult when the
							// reference still matches.
							if(requestDate==currentDate)
								SleepDetailActivity.this.onResult(response);
						}
					});
		}
		
	}
	
	
	
	/**
	 * Items with value 0 are counted as deep sleep and value 1 as light sleep. The shown day
	 * contributes all its minutes and the day before only minutes 720 to 1440, i.e. from noon on;
	 * example: 300 deep minutes today plus 60 the previous evening gives 360, which becomes 6.0
	 * hours.
	 */
	private void computeSleepHours(){
		deepHours = 0;
		lightHours = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// beforeDate is exactly 24 hours before currentDate, same clock time.
		calendar.add(Calendar.MINUTE,-24*60);
		Date beforeDate=calendar.getTime();
		deepHours=databaseManager.getSleepMinutesByValue(currentDate, currentUserId, 0);
	
		deepHours+=databaseManager.getSleepMinutesByValueInRange(beforeDate, currentUserId,
						0,12*60,24*60);
		
		lightHours=databaseManager.getSleepMinutesByValue(currentDate, currentUserId, 1);
		
		lightHours+=databaseManager.getSleepMinutesByValueInRange(beforeDate, currentUserId,
						1,12*60,24*60);
		// Example: 90 light minutes become 1.5 hours.
		lightHours = (float) (lightHours * 1.0 / 60);
		deepHours = (float) (deepHours * 1.0 / 60);

	}

	
	/**
	 * Refreshes the first page's texts and chart from the current fields, then posts message 0 to
	 * handler.
	 */
	private void showFirstPage(){
		loadScaleList();
		firstPageState=0;
		startTimeTextFirst.setText(startTimeText);
		lightHoursTextFirst.setText(endTimeText);
		lightHoursTextFirstView.setText(String.format("%.1f", lightHours));
		deepHoursTextFirst.setText(String.format("%.1f", deepHours));
		
		
		firstBarChart.setScaleList(scaleList);
		firstBarChart.setBarList(sleepItems);
		// Both dates reach the chart as yyyy-MM-dd strings.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		firstBarChart.setCurrentDate(sdf.format(currentDate));
		firstBarChart.setLastDate(sdf.format(lastDate));
		firstBarChart.setStartTime(startMinutes);
		firstBarChart.setEndTime(endMinutes);
		handler.sendEmptyMessageDelayed(0, 50);
	}
	
	/**
	 * Same as showFirstPage for the second page's views, posting message 1 instead.
	 */
	private void showSecondPage(){
		loadScaleList();
		secondPageState=0;
		startTimeTextSecond.setText(startTimeText);
		endTimeTextSecond.setText(endTimeText);
		lightHoursTextSecond.setText(String.format("%.1f", lightHours));
		deepHoursTextSecond.setText(String.format("%.1f", deepHours));
		
		secondBarChart.setScaleList(scaleList);
		secondBarChart.setBarList(sleepItems);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		secondBarChart.setCurrentDate(sdf.format(currentDate));
		secondBarChart.setLastDate(sdf.format(lastDate));
		secondBarChart.setStartTime(startMinutes);
		secondBarChart.setEndTime(endMinutes);
		handler.sendEmptyMessageDelayed(1, 50);
	}
	
	/**
	 * Refills scaleList in place from the sleep_scales string array, so repeated calls never
	 * duplicate entries.
	 */
	private void loadScaleList(){
		if(scaleList!=null)
			scaleList.clear();
		String[] scaleArr=getResources().getStringArray(R.array.sleep_scales);
		scaleList.addAll(Arrays.asList(scaleArr));
	}

	/**
	 * Moves to the previous day. Any open dialog and pending request for the old day are dropped
	 * before the page flips.
	 */
	@Override
	public final void onSwipeRight() {
		//show the previous day's data
		viewSwitcher.setInAnimation(this, R.anim.slide_in_left);
	    viewSwitcher.setOutAnimation(this, R.anim.slide_out_right);
		currentDate=lastDate;
		dismissProgressDialog();
		BelbedorApplication.getRequestQueue().cancelAll(this);
		
		
		// The hidden page becomes visible showing only chart scales and the previous day's numbers
		// until loadSleepData refills it.
		if(viewSwitcher.getCurrentView()==firstView){
			viewSwitcher.setDisplayedChild(1);
			secondBarChart.showScalesOnly();
			startTimeTextSecond.setText(startTimeText);
			endTimeTextSecond.setText(endTimeText);
			lightHoursTextSecond.setText(String.format("%.1f", lightHours));
			deepHoursTextSecond.setText(String.format("%.1f", deepHours));
		}else{
			viewSwitcher.setDisplayedChild(0);
			firstBarChart.showScalesOnly();
			startTimeTextFirst.setText(startTimeText);
			lightHoursTextFirst.setText(endTimeText);
			lightHoursTextFirstView.setText(String.format("%.1f", lightHours));
			deepHoursTextFirst.setText(String.format("%.1f", deepHours));
		}
		loadSleepData();
		
	}

	/**
	 * Two branches, both ending in a redraw. When handleResponse returns true, totals are
	 * recomputed from the database and the reply is not stored. Otherwise a non-empty result
	 * replaces sleepItems and each item is inserted before computeSleepHours runs, because that
	 * method reads the database rather than sleepItems. An empty result leaves sleepItems
	 * unchanged.
	 */
	@Override
	public final void onResult(RspSleepDetailEntity paramT) {
		dismissProgressDialog();
		if(handleResponse(paramT)){
			
			computeSleepHours();
			
			if(viewSwitcher.getCurrentView()==firstView){
				showFirstPage();
			}else{
				showSecondPage();
			}
		}else{
			if(paramT.getResult()!=null&&paramT.getResult().size()>0){
				if(sleepItems!=null)
					sleepItems.clear();
				sleepItems.addAll(paramT.getResult());
				int size=sleepItems.size();
				for(int i=0;i<size;i++){
					SleepItem item=sleepItems.get(i);
					databaseManager.insertUploadedSleepItem(item);
				}
			}
			computeSleepHours();
			if(viewSwitcher.getCurrentView()==firstView){
				showFirstPage();
			}else{
				showSecondPage();
			}
		}
		
	}
	
	/**
	 * Both pages come from separate layouts and are added to the switcher in order, so child 0 is
	 * firstView and child 1 is secondView; the swipe and refresh code depends on that order.
	 */
	@Override
	public final void onInflated() {
		viewSwitcher=(ViewSwitcher)findViewById(R.id.sleepdetail_switcher);
		syncButton=(Button)findViewById(R.id.sleepdetail_btn);
		firstView= LayoutInflater.from(context).inflate(R.layout.sleepfirst_view, null);
		secondView=LayoutInflater.from(context).inflate(R.layout.sleepsecond_view, null);
		firstBarChart=(SleepBarChartView)firstView.findViewById(R.id.sleepfirstbar);
		secondBarChart=(SleepBarChartView)secondView.findViewById(R.id.sleepsecondbar);
		lightHoursTextFirstView=(TextView)firstView.findViewById(R.id.sleepfirstlighthourstxt);
		deepHoursTextFirst=(TextView)firstView.findViewById(R.id.sleepfirstdelphhourstxt);
		startTimeTextFirst=(TextView)firstView.findViewById(R.id.sleepfirststarttimetxt);
		lightHoursTextFirst=(TextView)firstView.findViewById(R.id.sleepfirstendtimetxt);
		remarkTextFirst=(TextView)firstView.findViewById(R.id.sleepfirstremarktxt);
		
		lightHoursTextSecond=(TextView)secondView.findViewById(R.id.sleepsecondlighthourstxt);
		deepHoursTextSecond=(TextView)secondView.findViewById(R.id.sleepseconddelphhourstxt);
		startTimeTextSecond=(TextView)secondView.findViewById(R.id.sleepsecondstarttimetxt);
		endTimeTextSecond=(TextView)secondView.findViewById(R.id.sleepsecondendtimetxt);
		remarkTextSecond=(TextView)secondView.findViewById(R.id.sleepsecondremarktxt);
		viewSwitcher.addView(firstView);
		viewSwitcher.addView(secondView);
		viewSwitcher.setDisplayedChild(0);
		
		
		syncButton.setOnClickListener(this);
		firstBarChart.setScaleYOffset(30);
		firstBarChart.setAxisColor(getResources().getColor(R.color.sleepaxiscolor));
    	firstBarChart.setScaleColor(getResources().getColor(R.color.sportdetailtxtcolor));
    	firstBarChart.setLightSleepColor(getResources().getColor(R.color.qianshuimian));
    	firstBarChart.setDepthSleepColor(getResources().getColor(R.color.shenshuimian));
    	firstBarChart.setScaleSize(8);
    	firstBarChart.setYOffset(80);
		firstBarChart.setLineColor(getResources().getColor(R.color.black));
		
		
		// The second chart is styled exactly like the first, so the pages match when they swap.
		secondBarChart.setScaleYOffset(30);
		secondBarChart.setAxisColor(getResources().getColor(R.color.sleepaxiscolor));
    	secondBarChart.setScaleColor(getResources().getColor(R.color.sportdetailtxtcolor));
    	secondBarChart.setLightSleepColor(getResources().getColor(R.color.qianshuimian));
    	secondBarChart.setDepthSleepColor(getResources().getColor(R.color.shenshuimian));
    	secondBarChart.setScaleSize(8);
    	secondBarChart.setYOffset(80);
    	secondBarChart.setLineColor(getResources().getColor(R.color.black));
		
	}

	/**
	 * Moves to the next day. today is set once when the activity is created, so the limit does not
	 * advance past midnight while it stays open.
	 */
	@Override
	public final void onSwipeLeft() {
		//show the next day's data
		String ystdayStr=FormatUtils.DATE_FORMAT.format(lastDate);
		String todayStr=FormatUtils.DATE_FORMAT.format(today);
		// The swipe is refused only when lastDate formats to today's date, that is, when the day
		// shown is one day after today.
		if(ystdayStr.equals(todayStr)){
			AppLog.logVerbose("SleepDetailActivity", "current is before====");
		}else{
			currentDate=nextDate;
			dismissProgressDialog();
			BelbedorApplication.getRequestQueue().cancelAll(this);
			viewSwitcher.setInAnimation(this, R.anim.slide_in_right);
		    viewSwitcher.setOutAnimation(this, R.anim.slide_out_left);
		    
		    if(viewSwitcher.getCurrentView()==firstView){
				viewSwitcher.setDisplayedChild(1);
				secondBarChart.showScalesOnly();
				startTimeTextSecond.setText(startTimeText);
				endTimeTextSecond.setText(endTimeText);
				lightHoursTextSecond.setText(String.format("%.1f", lightHours));
				deepHoursTextSecond.setText(String.format("%.1f", deepHours));
			}else{
				viewSwitcher.setDisplayedChild(0);
				firstBarChart.showScalesOnly();
				startTimeTextFirst.setText(startTimeText);
				lightHoursTextFirst.setText(endTimeText);
				lightHoursTextFirstView.setText(String.format("%.1f", lightHours));
				deepHoursTextFirst.setText(String.format("%.1f", deepHours));
			}
			loadSleepData();
		}
		
		
	}

	/**
	 * The title's right button opens the sleep time settings. The sync button opens device sync
	 * only when an adapter exists and is enabled; getAdapter returns null on hardware without
	 * Bluetooth.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleRightsleep:
			startActivity(new Intent(SleepDetailActivity.this,SleepTimeSettingActivity.class));
			break;
		case R.id.sleepdetail_btn:
			BluetoothManager bluetoothManager=(BluetoothManager)getSystemService(BLUETOOTH_SERVICE);
			bluetoothAdapter=bluetoothManager.getAdapter();
			if(bluetoothAdapter!=null&&bluetoothAdapter.isEnabled()){
				startActivity(new Intent(SleepDetailActivity.this, DeviceSyncActivity.class));
			}else{
				ToastUtils.showBottomText(getResources().getString(R.string.startbluetoothtxt));
			}
			break;
		}
		
	}
}

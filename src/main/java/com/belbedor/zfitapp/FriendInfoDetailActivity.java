/*
 * Shows a friend's sport history as a line chart, with the largest and total distance above it.
 * onCreate reads the FriendInfo extra and both accounts, and then inflates the sub-view.
 * onInflated binds the views, works out the date range for the default month view and sends the
 * first request. Each of the two onResult overloads handles one response shape. Each rebuilds the
 * shared fields labels, dataSeries, sortedValues, dataValues and maxValue, then calls fillLabels,
 * then setupChart, and then writes the distance texts. The drop-down popup switches between month,
 * week and today views, and onItemClick reloads the data for the chosen view.
 */
package com.belbedor.zfitapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belbedor.adapter.LoadTypeAdapter;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.DataStatistical;
import com.belbedor.bean.FriendInfo;
import com.belbedor.bean.RspDataStatistical;
import com.belbedor.bean.RspGetSportsByDateEntity;
import com.belbedor.bean.SportsByDate;
import com.belbedor.callback.health.DataStatisticalListener;
import com.belbedor.callback.health.SportsByDateListener;
import com.belbedor.context.AppLog;
import com.belbedor.device.BelbedorDevice.LoadType;
import com.belbedor.net.diet.StatisticsRequest;
import com.belbedor.utils.DensityUtils;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.ImageUtils;
import com.belbedor.utils.LanguageUtils;
import com.belbedor.utils.PopupUtil;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.linechart.BlankChartView;
import com.belbedor.widget.linechart.LineChartView;
import com.belbedor.widget.xclcharts.renderer.XEnum.DotStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 用户运动情况明细
 * @ClassName: FriendInfoDetailActivity 
 */
public class FriendInfoDetailActivity extends BaseActivity implements 
        OnClickListener, OnItemClickListener, SubViewInflatedListener, DataStatisticalListener, SportsByDateListener {

    /**
     * Log tag used when chart configuration fails in setupChart.
     */
    public final static String TAG = FriendInfoDetailActivity.class.getSimpleName();
    
    // 好友信息
    private FriendInfo friendInfo;
    // 头像
    private ImageView photoImg;
    // 用户昵称
    private TextView nickTxt;
    // 选择加载类型的下拉
    private LinearLayout arrowLayout;
    // 显示的加载类型
    private TextView arrowTxt;
    // 最大记录
    private TextView maxSportCountTxt;
    // 累计记录
    private TextView sumSportCountTxt;
    // 背景空白图
    private BlankChartView blankChartView;
    /**
     * Holds the chart. setupChart adds a new chart at the end of this layout on every call and
     * first removes the child at index 2, if there is one.
     */
    private RelativeLayout chartLayout;
    /**
     * Replaced by a new instance on every setupChart call, so don't keep references to it across
     * responses.
     */
    private LineChartView chartView;
    // 显示X轴数据的数组
    private LinkedList<String> labels = new LinkedList<String>();
    // 数据系列
    private LinkedList<com.belbedor.widget.xclcharts.a.b> dataSeries = new LinkedList<com.belbedor.widget.xclcharts.a.b>();
    // 文字月份数组
    private String[] months = null;
    // 每月的最大天数数组
    private int[] daysOfMonth = null;
    // 系统日期Calendar
    private Calendar calendar;
    // 当年的当前年
    private int currentYear;
    // 当年的当前月
    private int currentMonth;
    // 当月的最大天数
    private int daysInMonth;
    // 当月的今天 
    private int dayOfMonth;
    // 本周的的今天
    private int dayOfWeek;
    // 性别图标
    private ImageView genderImg;
    
    // 排序后的数据
    private List<Integer> sortedValues = new ArrayList<Integer>();
    // 与具体数据对应的数组 
    private List<Double> dataValues = new LinkedList<Double>();
    // 用来记录需要显示数据的最大值，用于刻度表
    private int maxValue = 0;
    
    // 加载类型的下拉列表
    private PopupWindow popupWindow;
    // 加载类型
    private LoadType loadType = LoadType.LoadMonthData;
    // 加载类型列表
    private ListView listView;
    // 选择加载类型的索引
    private int selectedIndex = 0;
    // 加载类型列表中的数据，字符串数组
    private List<String> loadTypeNames = new ArrayList<String>();
    // 用于选择加载类型的adapter
    private LoadTypeAdapter adapter;
    
    // 起始时间
    private Date startDate = null;
    // 结束时间
    private Date endDate = null;
    // 用户帐号 
    private String currentAccount = null;
    // 好友帐号 
    private String friendAccount = null;
    
    /**
     * 步长
     */
    private double stepDistance = 0;
    
    /**
     * 配置图表
     */
    private void setupChart() {
        // A new chart is built for every response. The removal below stops repeated loads from
        // stacking one chart on top of another in chartLayout.
        chartView = new LineChartView(FriendInfoDetailActivity.this);
        // Width fills the parent. Height is an integer resource in dp, converted to pixels for
        // this screen.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 
                DensityUtils.dpToPx(this, getResources().getInteger(R.integer.main_linechartview_height)));
        chartView.setLayoutParams(params);
        // With two other children in the layout, index 2 is the chart added by the previous call.
        // Only that view is removed, and only when there are more than two children.
        if (chartLayout.getChildCount() > 2) {
            chartLayout.removeViewAt(2);
        }
        chartLayout.addView(chartView);
        
        // Any exception while configuring is logged and swallowed. The chart view stays in the
        // layout even if its setup stopped partway.
        try {
            // 参数依次为离左边，顶部，右边，底部的距离
            int[] barLnDefaultSpadding = chartView.getBarLnDefaultSpadding();
            chartView.getChart().a(
                    barLnDefaultSpadding[0], barLnDefaultSpadding[1], barLnDefaultSpadding[2], barLnDefaultSpadding[3]);
            
            // 数据源
            chartView.getChart().a(labels);
            // labels, dataSeries and maxValue are read here, so fillLabels and the series rebuild
            // must both run before setupChart is called.
            chartView.getChart().b(dataSeries);
            
            // 轴
            chartView.getChart().a().a(maxValue);
            // 设置Y轴值每一刻度值
            chartView.getChart().a().b(maxValue / 10);
            // 不显示Y轴线条
            chartView.getChart().a().a(false);
            
            // 轴标签
            chartView.getChart().b().b(
                    getResources().getInteger(R.integer.main_linechartaxislablemagin));
            // Tick label text size comes straight from an integer resource, without any dp
            // conversion.
            chartView.getChart().b().e().setTextSize(
                    getResources().getInteger(R.integer.ticklabeltextsize));
            chartView.getChart().g().a();
            chartView.getChart().g().c();
            
            // 显示X、Y轴
            chartView.getChart().a(true);
            chartView.getChart().b(true);
            
            // 不显示Y轴网格线
            chartView.getChart().a().b(false);
            // 不显示X轴网格线
            chartView.getChart().a().c(false);
            chartView.getChart().b().b(false);
            chartView.getChart().b().c(false);
            
            // 设置X轴隔几个显示一个标签值
            chartView.getChart().a(30);
            // 设置轴透明色
            chartView.getChart().e().b();
            // 设置坐标格式
            chartView.getChart().a().a(new ChartLabelFormatter(this));
            // 内容格式
            chartView.getChart().a(new ChartValueFormatter(this));
        } catch (Exception e) {
            // Failures only reach the stack trace and the log; the caller is not told.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }
    
    /**
     * 根据加载类型设置X轴的刻度
     * @param month
     * @param year
     */
    private void fillLabels(int month, int year) {
        // labels is created with the field, so it is never null here. Clearing it means ticks from
        // the previous load type never mix with the new ones.
        if (labels != null) {
            labels.clear();
        }
        
        // Month view: one tick per day of the given month. dayOfMonth and dayOfWeek are also
        // refreshed from the clock here.
        if (LoadType.LoadMonthData.equals(loadType)) {
            Calendar c = Calendar.getInstance();
            dayOfMonth = c.get(Calendar.DATE);
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            
            // 当月的最大天数
            daysInMonth = daysOfMonth[month - 1];
            // month is 1-based, as currentMonth is, while GregorianCalendar and the daysOfMonth
            // array are 0-based; hence month - 1 throughout.
            GregorianCalendar gc = new GregorianCalendar(year, month - 1, 1);
            // 获取上个月的天数
            int dayOfLastMonth = 0;
            // 上个月的月份
            int lastMonth = 0;
            // Works out the previous month's index and length. January (index 0) wraps to index
            // 11. Any other month takes the index before it, e.g. March (index 2) gives index 1.
            if ((month - 1) == 11) {
                dayOfLastMonth = daysOfMonth[(month - 1) - 1];
                lastMonth = (month - 1) - 1;
            } else if ((month - 1) == 0) {
                dayOfLastMonth = daysOfMonth[11];
                lastMonth = 11;
            } else {
                dayOfLastMonth = daysOfMonth[(month - 1) - 1];
                lastMonth = (month - 1) - 1;
            }
            // 当月一号是周几
            int dayOfWeekForFirstDayOfMonth = gc.get(Calendar.DAY_OF_WEEK);
            // 判断是否润年
            boolean isLeapYear = gc.isLeapYear(gc.get(Calendar.YEAR));
            // The leap-year test uses gc's year, which is the year argument. A February entry of
            // 28 in daysOfMonth becomes 29 ticks in a leap year.
            if (isLeapYear && month == 2) {
                daysInMonth++;
            }
            
            // 该月的总天数即为X轴刻度总数
            for (int i = 1; i <= daysInMonth; i++) {
                // Labels are two-digit day numbers: day 1 becomes "01" and day 10 stays "10".
                labels.add(i < 10 ? "0" + i : (new StringBuilder(String.valueOf(i))).toString());
            }
        } else if (LoadType.LoadWeekData.equals(loadType)) {
            // Week view starts from the date seven days before today's date, the same start that
            // computeDateRange uses for this view.
            Date dt = FormatUtils.getDateBefore(FormatUtils.formatDate(new Date(), "yyyy-MM-dd"), 7);
            
            // 加入数据  
            Date current = null;
            // Seven labels follow one another. Each is the day after the previous one, and the
            // first is the day after dt, so with dt seven days back the last label is today.
            for (int i = 0; i < 7; i++) {
                if (i == 0) {
                    current = FormatUtils.getTomorrow(FormatUtils.formatDate(dt, "yyyy-MM-dd"));
                } else {
                    current = FormatUtils.getTomorrow(FormatUtils.formatDate(current, "yyyy-MM-dd"));
                }
                
                // Only the day of month is shown, so a week across a month boundary reads like
                // "30, 31, 01".
                labels.add(FormatUtils.formatDate(current, "dd"));
            }
        } else {
            // 加入数据
            for (int i = 0; i < 24; i++) {
                // Today view: one label per hour, "0" through "23", matching the 24 records filled
                // in onResult.
                labels.add((new StringBuilder(String.valueOf(i))).toString());
            }
        }
    }
    
    /**
     * 处理更新的数据 
     * @param dts
     */
    private void updateChartData(List<SportsByDate> dts) {
        // Resets every field the chart reads, so nothing is left over from the previous load.
        if (dataSeries != null) {
            dataSeries.clear();
        }
        
        sortedValues.clear();
        dataValues.clear();
        maxValue = 0;
        
        if (dts != null && dts.size() > 0) {
            for (int i = 0; i < dts.size(); i++) {
                // Two parallel lists are built. sortedValues replaces a non-positive value with 10
                // and only feeds the axis maximum. dataValues replaces it with 0 and is what gets
                // plotted. Example: data [0, 0, 3] gives sortedValues [10, 10, 3], dataValues [0,
                // 0, 3] and maxValue 10.
                sortedValues.add(dts.get(i).getData() <= 0 ? 10 : dts.get(i).getData());
                dataValues.add(dts.get(i).getData() <= 0 ? 0D : (double) dts.get(i).getData());
            }
        }
        
        // sortedValues is a non-null field. Sorting ascending puts the largest value last, which
        // becomes the Y axis maximum.
        if (sortedValues != null && sortedValues.size() > 0) {
            // 排序
            Collections.sort(sortedValues);
            
            // 得到最大值
            maxValue = sortedValues.get(sortedValues.size() - 1);
        }
        // maxValue stays 0 only when dts is null or empty, since every entry adds at least 1. Then
        // the axis falls back to 5 and the empty series uses the alpha colour for both colours.
        if (maxValue == 0) {
            maxValue = 5;
            // 数据系列
            com.belbedor.widget.xclcharts.a.b manSeries = new com.belbedor.widget.xclcharts.a.b("", dataValues, 
                    getResources().getColor(R.color.alpha), 
                    getResources().getColor(R.color.alpha));
            manSeries.a(DotStyle.HIDE);
            dataSeries.add(manSeries);
        } else {
            // 数据系列
            com.belbedor.widget.xclcharts.a.b manSeries = new com.belbedor.widget.xclcharts.a.b("", dataValues, getResources().getColor(
                    R.color.sportlinechartlinecolor), getResources().getColor(R.color.sportlinechartbgcolor));
            manSeries.a(DotStyle.HIDE);
            dataSeries.add(manSeries);
        }
    }
    
    /**
     * 根据加载类型设置时间范围 
     */
    private void computeDateRange() {
        // Month view uses the first and last day of the current month. calendar.get(MONTH) passes
        // the 0-based month here, unlike the 1-based currentMonth used for labels. The today view
        // changes neither date, because its request does not use them.
        if (LoadType.LoadMonthData.equals(loadType)) {
            startDate = FormatUtils.parseDate(
                    FormatUtils.getFirstDayOfMonth(currentYear, calendar.get(Calendar.MONTH)), "yyyy-MM-dd");
            endDate = FormatUtils.parseDate(
                    FormatUtils.getLastDayOfMonth(currentYear, calendar.get(Calendar.MONTH)), "yyyy-MM-dd");
        } else if (loadType.equals(LoadType.LoadWeekData)) {
            // Week range runs from the date seven days back to the current moment.
            startDate = FormatUtils.getDateBefore(FormatUtils.formatDate(new Date(), "yyyy-MM-dd"), 7);
            endDate = new Date();
        }
    }
    
    /**
     * 请求运动数据
     * @Title: requestSportData 
     * @throws
     */
    private void requestSportData(String account, String friendAccount, Date startDate, Date endDate) {
        // The dialog is dismissed in onResult when the answer arrives.
        showProgressDialog();
        
        // A new request object is made for every call, with this activity as context and as
        // listener. Both dates are sent as "yyyy-MM-dd" strings.
        StatisticsRequest request = new StatisticsRequest(this);
        request.getStatisticsForUser(account, friendAccount, 
                FormatUtils.formatDate(startDate, "yyyy-MM-dd"), 
                FormatUtils.formatDate(endDate, "yyyy-MM-dd"), this);
    }
    
    /**
     * 当天的数据回复
     * @param rsp
     * @see com.belbedor.callback.health.SportsByDateListener#onResult(com.belbedor.bean.RspGetSportsByDateEntity)
     */
    @Override
    public final void onResult(RspGetSportsByDateEntity rsp) {
        // The dialog is closed before the handleResponse check, so an early return does not leave
        // it showing.
        dismissProgressDialog();
        
        if (handleResponse(rsp)) {
            return;
        }
        
        // Each record goes into an hour bucket by endMinute / 60, e.g. an endMinute of 545 falls
        // in hour 9. Duplicate hours are recorded once.
        if (rsp.getResult() != null && rsp.getResult().size() > 0) {
            List<SportsByDate> dts = rsp.getResult();
            List<Integer> temp = new ArrayList<Integer>();
            for (int i = 0; i < dts.size(); i++) {
                int h = dts.get(i).getEndMinute() / 60;
                AppLog.logInfo("debug_log", "h:" + h);
                if (!temp.contains(h)) {
                    temp.add(h);
                }
            }
            
            // 补齐没有数据的小时
            for (int i = 0; i < 24; i++) {
                SportsByDate dt = new SportsByDate();
                if (!temp.contains(i)) {
                    // A placeholder for hour i spans i*60-60 to i*60, e.g. hour 9 spans 480 to
                    // 540. Its endMinute / 60 equals i, which matches the bucket test above. Hour
                    // 0 gets -60 to 0.
                    dt.setStartMinute(i * 60 - 60);
                    dt.setEndMinute(i * 60);
                    dts.add(dt);
                }
            }
            
            // The order of points comes from SportsByDate's own natural ordering. updateChartData
            // plots the values in exactly this order against the 24 hour labels.
            Collections.sort(dts);
            
            // 更新图表
            updateChartData(dts);
            
            // 更新X轴的刻度
            fillLabels(currentMonth, currentYear);
            
            // 填充数据
            setupChart();
        }
        
        // The totals are worked out even when the result is null or empty. The loop guard handles
        // null, and an empty list gives 0.00 for both texts.
        List<SportsByDate> dts = rsp.getResult();
        
        // These locals hide the field maxValue, so the axis maximum already given to the chart is
        // not changed here.
        double maxValue = 0D;
        double sumValue = 0D;
        
        for (int i = 0; dts != null && i < dts.size(); i++) {
            SportsByDate dt = dts.get(i);
            // >= means a later record with an equal value replaces the earlier one. Only the value
            // is kept, so the result is the same.
            if (dt.getData() >= maxValue) {
                maxValue = dt.getData();
            }
            sumValue = sumValue + dt.getData();
        }
        
        // Data counts steps and stepDistance is divided by 100 to get metres per step. Example:
        // 5000 steps with stepDistance 70 gives 3500 m, shown as "3.50" km or "2.17" miles.
        // stepDistance is only set by onResult, and before that it is 0, so every
        // distance shows 0.00.
        maxValue = maxValue * (stepDistance / 100);
        sumValue = sumValue * (stepDistance / 100);
        if (LanguageUtils.isEnglish()) {
            // Converts metres to miles, e.g. 3500 m gives 3.5 km × 0.621 ≈ 2.17. String.format
            // uses the default locale, so the decimal separator can be a comma.
            double us_maxValue = maxValue / 1000 * 0.621;
            double us_sumValue = sumValue / 1000 * 0.621;
            // For the maximum, the unit is added after the ternary. For the sum, the unit is added
            // only in the non-empty branch.
            maxSportCountTxt.setText(
                    (TextUtils.isEmpty(String.format("%.2f", us_maxValue)) ? "0" : String.format("%.2f", us_maxValue)) + 
                    getResources().getString(R.string.miles));
            sumSportCountTxt.setText(
                    TextUtils.isEmpty(String.format("%.2f", us_sumValue)) ? "0" :
                        String.format("%.2f", us_sumValue) + getResources().getString(R.string.miles));
        } else {
            maxSportCountTxt.setText(
                    (TextUtils.isEmpty(String.format("%.2f", maxValue / 1000)) ? "0" : String.format("%.2f", maxValue / 1000)) + 
                    getResources().getString(R.string.kmtxt));
            sumSportCountTxt.setText(
                    TextUtils.isEmpty(String.format("%.2f", sumValue / 1000)) ? "0" :
                        String.format("%.2f", sumValue / 1000) + getResources().getString(R.string.kmtxt));
        }
        
        // Any non-empty "unit" preference shows kilometres, and an empty one shows miles. This
        // block runs after the language block and overwrites both texts, so the final display
        // depends only on this preference.
        if (!TextUtils.isEmpty(PreferenceHelper.getPreference(this, "unit"))) {
            maxSportCountTxt.setText(
                    (TextUtils.isEmpty(String.format("%.2f", maxValue / 1000)) ? "0" : String.format("%.2f", maxValue / 1000)) + 
                    getResources().getString(R.string.kmtxt));
            sumSportCountTxt.setText(
                    TextUtils.isEmpty(String.format("%.2f", sumValue / 1000)) ? "0" :
                        String.format("%.2f", sumValue / 1000) + getResources().getString(R.string.kmtxt));
        } else {
            double us_maxValue = maxValue / 1000 * 0.621;
            double us_sumValue = sumValue / 1000 * 0.621;
            maxSportCountTxt.setText(
                    (TextUtils.isEmpty(String.format("%.2f", us_maxValue)) ? "0" : String.format("%.2f", us_maxValue)) + 
                    getResources().getString(R.string.miles));
            sumSportCountTxt.setText(
                    TextUtils.isEmpty(String.format("%.2f", us_sumValue)) ? "0" :
                        String.format("%.2f", us_sumValue) + getResources().getString(R.string.miles));
        }
    }
    
    /**
     * 一周、一个月的数据回复
     * @param rsp
     * @see com.belbedor.callback.health.DataStatisticalListener#onResult(com.belbedor.bean.RspDataStatistical)
     */
    @Override
    public final void onResult(RspDataStatistical rsp) {
        // Handles month and week results, using the same dialog and handleResponse steps as the
        // hourly handler.
        dismissProgressDialog();
        if (handleResponse(rsp)) {
            return;
        }
        
        // Rebuilds the chart fields inline with the same rules as updateChartData, using getSport
        // in place of getData. Example: sports [0, 4200] give sortedValues [10, 4200], dataValues
        // [0, 4200] and maxValue 4200.
        if (rsp.getResult() != null && rsp.getResult().size() > 0) {
            List<DataStatistical> dts = rsp.getResult();
            if (dataSeries != null) {
                dataSeries.clear();
            }
            maxValue = 0;
            
            sortedValues.clear();
            dataValues.clear();
            
            if (dts != null && dts.size() > 0) {
                for (int i = 0; i < dts.size(); i++) {
                    sortedValues.add(dts.get(i).getSport() <= 0 ? 10 : dts.get(i).getSport());
                    dataValues.add(dts.get(i).getSport() <= 0 ? 0D : (double) dts.get(i).getSport());
                }
            }
            
            if (sortedValues != null && sortedValues.size() > 0) {
                // 排序
                Collections.sort(sortedValues);
                
                // 得到最大值
                maxValue = sortedValues.get(sortedValues.size() - 1);
            }
            // maxValue can only stay 0 here if dts is empty, which the outer size check excludes.
            // Otherwise the coloured series is used.
            if (maxValue == 0) {
                maxValue = 5;
                // 数据系列
                com.belbedor.widget.xclcharts.a.b manSeries = new com.belbedor.widget.xclcharts.a.b("", dataValues, 
                        getResources().getColor(R.color.alpha), 
                        getResources().getColor(R.color.alpha));
                manSeries.a(DotStyle.HIDE);
                dataSeries.add(manSeries);
            } else {
                // 数据系列
                com.belbedor.widget.xclcharts.a.b manSeries = new com.belbedor.widget.xclcharts.a.b("", dataValues, getResources().getColor(
                        R.color.sportlinechartlinecolor), getResources().getColor(R.color.sportlinechartbgcolor));
                manSeries.a(DotStyle.HIDE);
                dataSeries.add(manSeries);
            }
            
            // 更新X轴的刻度
            fillLabels(currentMonth, currentYear);
            
            // 填充数据
            setupChart();
        }
        
        // 更新上面的最大距离和总距离
        List<DataStatistical> dts = rsp.getResult();
        
        // Locals hide the field maxValue, as in the hourly handler.
        double maxValue = 0D;
        double sumValue = 0D;
        
        for (int i = 0; dts != null && i < dts.size(); i++) {
            DataStatistical dt = dts.get(i);
            // stepDistance is parsed again for every record, so the last record's value wins and
            // stays in the field for the hourly view. A null or non-numeric string makes
            // parseDouble throw, and nothing here catches it.
            stepDistance = Double.parseDouble(dt.getStepDistance());
            if (dt.getSport() >= maxValue) {
                maxValue = dt.getSport();
            }
            sumValue = sumValue + dt.getSport();
        }
        // Same conversion as the hourly handler: sport count × stepDistance / 100 gives metres.
        maxValue = maxValue * (stepDistance / 100);
        sumValue = sumValue * (stepDistance / 100);
        if (LanguageUtils.isEnglish()) {
            double us_maxValue = maxValue / 1000 * 0.621;
            double us_sumValue = sumValue / 1000 * 0.621;
            maxSportCountTxt.setText(
                    (TextUtils.isEmpty(String.format("%.2f", us_maxValue)) ? "0" : String.format("%.2f", us_maxValue)) + 
                    getResources().getString(R.string.miles));
            sumSportCountTxt.setText(
                    TextUtils.isEmpty(String.format("%.2f", us_sumValue)) ? "0" :
                        String.format("%.2f", us_sumValue) + getResources().getString(R.string.miles));
        } else {
            maxSportCountTxt.setText(
                    (TextUtils.isEmpty(String.format("%.2f", maxValue / 1000)) ? "0" : String.format("%.2f", maxValue / 1000)) + 
                    getResources().getString(R.string.kmtxt));
            sumSportCountTxt.setText(
                    TextUtils.isEmpty(String.format("%.2f", sumValue / 1000)) ? "0" :
                        String.format("%.2f", sumValue / 1000) + getResources().getString(R.string.kmtxt));
        }
        
        // As in the hourly handler, the "unit" preference decides the final unit over the language
        // check above.
        if (!TextUtils.isEmpty(PreferenceHelper.getPreference(this, "unit"))) {
            maxSportCountTxt.setText(
                    (TextUtils.isEmpty(String.format("%.2f", maxValue / 1000)) ? "0" : String.format("%.2f", maxValue / 1000)) + 
                    getResources().getString(R.string.kmtxt));
            sumSportCountTxt.setText(
                    TextUtils.isEmpty(String.format("%.2f", sumValue / 1000)) ? "0" :
                        String.format("%.2f", sumValue / 1000) + getResources().getString(R.string.kmtxt));
        } else {
            double us_maxValue = maxValue / 1000 * 0.621;
            double us_sumValue = sumValue / 1000 * 0.621;
            maxSportCountTxt.setText(
                    (TextUtils.isEmpty(String.format("%.2f", us_maxValue)) ? "0" : String.format("%.2f", us_maxValue)) + 
                    getResources().getString(R.string.miles));
            sumSportCountTxt.setText(
                    TextUtils.isEmpty(String.format("%.2f", us_sumValue)) ? "0" :
                        String.format("%.2f", us_sumValue) + getResources().getString(R.string.miles));
        }
    }
    
    /**
     * Runs once the sub-view is inflated, so the findViewById calls below only work from here, not
     * from onCreate.
     */
    @Override
    public final void onInflated() {
        // daysOfMonth is indexed by month - 1 in fillLabels, so it needs one entry per calendar
        // month.
        months = getResources().getStringArray(R.array.months);
        daysOfMonth = getResources().getIntArray(R.array.daysOfMonth);
        
        calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar months are 0-based. Adding 1 gives the 1-based month that fillLabels expects.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        
        photoImg = (ImageView) findViewById(R.id.friendinfodetail_photoimg);
        nickTxt = (TextView) findViewById(R.id.friendinfodetail_nicktxt);
        arrowLayout = (LinearLayout) findViewById(R.id.friendinfodetail_arrawlay);
        arrowTxt = (TextView) findViewById(R.id.friendinfodetail_arrawtxt);
        maxSportCountTxt = (TextView) findViewById(R.id.friendinfodetail_maxsportcounttxt);
        sumSportCountTxt = (TextView) findViewById(R.id.friendinfodetail_sumsportcounttxt);
        blankChartView = (BlankChartView) findViewById(R.id.friendinfodetail_sportblankchartview);
        chartLayout = (RelativeLayout) findViewById(R.id.friendinfodetail_sportlinechartlay);
        genderImg = (ImageView) findViewById(R.id.friendinfodetail_genderimg);
        
        // Only the drop-down row is wired to onClick, which opens the load-type popup.
        arrowLayout.setOnClickListener(this);
        
        // Without a FriendInfo the header stays as laid out, but the request below still runs,
        // with friendAccount null.
        if (friendInfo != null) {
            if (!TextUtils.isEmpty(friendInfo.getFriendLogo())) {
                // The avatar is loaded only when a logo name exists. The URL is built from the
                // user id and the trimmed logo name.
                ImageLoaderHelper.displayImageWithOptions(ImageUtils.buildHeadImageUrl(
                        FriendInfoDetailActivity.this, 
                        friendInfo.getUserId(), 
                        friendInfo.getFriendLogo().trim(), 
                        0), 
                        photoImg, ImageLoaderHelper.createDefaultPhotoOptions());
            }
            nickTxt.setText(friendInfo.getFriendName());
            
            // Only "1" shows the male icon. Any other value, including null, shows the female
            // icon.
            if ("1".equals(friendInfo.getFriendSex())) {
                genderImg.setImageResource(R.drawable.mensmallicon);
            } else {
                genderImg.setImageResource(R.drawable.womensmallicon);
            }
        }
        
        // 画背景空白图
        blankChartView.setAxisColor(getResources().getColor(R.color.lightgray));
        blankChartView.setStokeWidth(2);
        blankChartView.setDiff(30);
        // The blank chart is set up before the first request, so the chart area has axes while the
        // data loads.
        blankChartView.initChart();
        
        // loadType starts as month, so the first request covers the current month.
        computeDateRange();
        
        requestSportData(currentAccount, friendAccount, startDate, endDate);
    }
    
    /**
     * 选择时间区间
     */
    public void createAgeMenuAndShow(View view) {
        // The popup is built on first use only. loadTypeNames is filled once, so reopening does
        // not duplicate entries. The order in the array maps to positions in onItemClick: 0 is
        // month, 1 is week, anything else is today.
        if (popupWindow == null) {
            String[] timeRangeString = getResources().getStringArray(R.array.loadtypestring);
            loadTypeNames.addAll(Arrays.asList(timeRangeString));
            popupWindow = PopupUtil.createPopupWindow(this);
            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflate.inflate(R.layout.agepopuview, null);
            listView = (ListView) contentView.findViewById(R.id.agepopulistview);
            adapter = new LoadTypeAdapter(FriendInfoDetailActivity.this, loadTypeNames);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(FriendInfoDetailActivity.this);
            popupWindow.setContentView(contentView);
        }
        // Each click reuses the same popup and anchors it below the clicked view.
        popupWindow.showAsDropDown(view);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Friend account choice: the email if non-empty, else the mobile if non-empty, else null.
        friendInfo = (FriendInfo) getIntent().getSerializableExtra("friendinfo");
        if (friendInfo != null) {
            friendAccount = TextUtils.isEmpty(friendInfo.getFriendEmail()) ? null : friendInfo.getFriendEmail();
            if (TextUtils.isEmpty(friendAccount)) {
                friendAccount = TextUtils.isEmpty(friendInfo.getFriendMobile()) ? null : friendInfo.getFriendMobile();
            }
        }
        
        currentAccount = PreferenceHelper.getPreference(
                FriendInfoDetailActivity.this, "currentaccount");
        
        setBackVisibility(View.VISIBLE);
        setTitleText(R.string.friendinfodetail_txt);
        // setSubView must come last. It hands this activity over as the inflate listener, and
        // onInflated then reads friendInfo and both accounts, which must already be set.
        setSubView(R.layout.friendinfodetail_layout, this);
    }
    
    @Override
    public void onClick(View view) {
        // Only the drop-down row's id is handled; clicks from any other view are ignored.
        switch (view.getId()) {
        case R.id.friendinfodetail_arrawlay:
            createAgeMenuAndShow(view);
            break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows from the load-type list are handled.
        switch (parent.getId()) {
        case R.id.agepopulistview:
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Choosing the current option only closes the popup and does not reload. selectedIndex
            // starts at 0, which matches the default month loadType.
            if (selectedIndex != position) {
                arrowTxt.setText(loadTypeNames.get(position));
                if (position == 0) {
                    loadType = LoadType.LoadMonthData;
                } else if (position == 1) {
                    loadType = LoadType.LoadWeekData;
                } else {
                    loadType = LoadType.LoadTodayData;
                }
                selectedIndex = position;
                // Runs for every choice. For today it leaves startDate and endDate as they were,
                // since that request does not use them.
                computeDateRange();
                // The today view asks for new Date() directly and is answered in
                // onResult. The month and week views use the computed range and are
                // answered in onResult.
                if (loadType == LoadType.LoadTodayData) {
                    showProgressDialog();
                    
                    StatisticsRequest request = new StatisticsRequest(this);
                    // The today request sends the current moment rather than a range and passes
                    // this activity as listener.
                    request.getSportsByDate(currentAccount, friendAccount, new Date(), this);
                } else {
                    requestSportData(currentAccount, friendAccount, startDate, endDate);
                }
            }
            break;
        }
    }
}

/*
 * Drives the app's home screen: one day's sport, sleep and diet progress rings, three 7-day bar
 * charts, a month calendar with per-month line charts, and the percentage of friends beaten. Data
 * comes first from the local user store; when the shown calendar range has no rows,
 * requestStatistics asks the server and onResult saves the rows and redraws everything.
 * currentDate, currentMonth, currentYear, statistics and the three targets are shared state that
 * every refresh reads. Redraws keep one order: refreshSummary, then resetProgress, then each
 * fillWeek* before its setup*BarChart, then showMonth, and fillLineChartLabels and fillWeekData
 * before setupLineCharts.
 */
package com.belbedor.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.ShareSDK;

import com.belbedor.adapter.CalendarAdapter;
import com.belbedor.adapter.OnDayClickListener;
import com.belbedor.animation.Rotate3dAnimation;
import com.belbedor.base.BaseFragment;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.base.VerticalGestureListener;
import com.belbedor.base.VerticalSwipeListener;
import com.belbedor.bean.DataStatistical;
import com.belbedor.bean.DietSetting;
import com.belbedor.bean.PageModel;
import com.belbedor.bean.RspDataStatistical;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.WeekDietItem;
import com.belbedor.bean.WeekSleepItem;
import com.belbedor.bean.WeekSportItem;
import com.belbedor.callback.friend.FriendActionListener;
import com.belbedor.callback.health.DataStatisticalListener;
import com.belbedor.context.AppLog;
import com.belbedor.event.EventMessage;
import com.belbedor.exception.AppExceptionMsg;
import com.belbedor.net.diet.FriendRequest2;
import com.belbedor.net.diet.SaveCallback;
import com.belbedor.net.diet.ScreenshotSaver;
import com.belbedor.net.diet.ShareManager;
import com.belbedor.net.diet.StatisticsRequest;
import com.belbedor.network.NetworkUtils;
import com.belbedor.utils.DensityUtils;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.DisplayUtils;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.ImageUtils;
import com.belbedor.utils.LanguageUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.CircleProgressBarView;
import com.belbedor.widget.DietWeekBarChartView;
import com.belbedor.widget.ScrollMenuView;
import com.belbedor.widget.SleepWeekBarChartView;
import com.belbedor.widget.SportWeekBarChartView;
import com.belbedor.widget.linechart.BlankChartView;
import com.belbedor.widget.linechart.LineChartView;
import com.belbedor.widget.xclcharts.renderer.XEnum;
import com.belbedor.zfitapp.DietDetailActivity;
import com.belbedor.zfitapp.LoginActivity;
import com.belbedor.zfitapp.MainActivity;
import com.belbedor.zfitapp.MainActivityDemoActivity;
import com.belbedor.zfitapp.BelbedorApplication;
import com.belbedor.zfitapp.R;
import com.belbedor.zfitapp.SleepDetailActivity;
import com.belbedor.zfitapp.SportDetailActivity;
import com.belbedor.zfitapp.TouchInterceptor;
import com.octo.android.robodemo.LabeledPoint;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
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
 * Implements several listener interfaces so this one object receives clicks, calendar day taps,
 * vertical swipes, the inflated-layout callback, the saved-screenshot callback and both server
 * results. initViews registers it with setSubViewLayout, and onInflated then does the view setup.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, OnDayClickListener, VerticalSwipeListener, SubViewInflatedListener,
        SaveCallback, FriendActionListener, DataStatisticalListener {

    // 功能引导是否还未显示
    boolean demoShown = true;

    /**
     * Built in initViews and added to the shared MainActivity.touchInterceptors list, so touches
     * handled at activity level also reach this fragment.
     */
    TouchInterceptor dataListener;
    /**
     * Set in onCreate to a MainShareHandler that holds a reference to this fragment.
     */
    Handler messageHandler;
    private View contentView;
    private LinearLayout contentLayout;
    private ScrollMenuView slidingLayout;
    // menu
    private View topMenuView;
    private TextView yearText;
    private ImageView calendarRightImage;

    /**
     * Holds exactly two pages: child 0 is firstDataView and child 1 is secondDataView. onSwipeUp
     * and onSwipeDown move between them.
     */
    private ViewSwitcher dataSwitcher;
    private View firstDataView;
    private View secondDataView;

    // first view components
    ViewGroup sportViewLayout;// 第一屏运动切换的视图布局 body
    ViewGroup sleepViewLayout;// 睡眠切换的视图布局 body
    ViewGroup dietViewLayout;// 饮食切换的视图布局 body
    /**
     * Flipped by the calendar header arrow. calendarViewLayout's visibility decides which way the
     * flip starts.
     */
    ViewGroup calendarLayout;// 日历切换的视图布局
    LinearLayout calendarViewLayout;// 日历视图布局

    private ImageView prevMonthImage;
    private TextView monthText;
    private ImageView nextMonthImage;
    private GridView calendarGrid;

    RelativeLayout sportFirstLayout;// 运动顶部视图布局
    RelativeLayout sportSecondLayout;// 运动底部视图布局
    RelativeLayout sleepFirstLayout;// 睡眠顶部视图布局
    RelativeLayout sleepSecondLayout;// 睡眠底部视图布局
    RelativeLayout dietFirstLayout;// 饮食顶部视图布局
    RelativeLayout dietSecondLayout;// 饮食底部视图布局
    RelativeLayout mainLineChartLayout;// 折线视图布局

    /**
     * Each ring is given a max of 360 in onInflated, so the progress values are degrees and match
     * sportAngle, sleepAngle and dietAngle.
     */
    CircleProgressBarView sportBar;// 运动圆形进度条控件
    CircleProgressBarView sleepBar;// 睡眠圆形进度条控件
    CircleProgressBarView dietBar;// 饮食圆形进度条控件
    /**
     * Sits on the second page. onResult(RspStringEntity) sets it to 360 × percent / 100.
     */
    private CircleProgressBarView beatProgressBar;// 夺朋友控件

    private ImageView photoImage;// 头像
    private ImageView editPhotoImage;// 编辑头像
    private TextView nickText;// 昵称
    private TextView remarkText;// 个性标签

    // 运动相关
    ImageView sportTopArrow;// 顶部向右的箭头
    private TextView dateText;// 当前日期
    private TextView sportRemarkText;// 运动说明
    private TextView sportTargetText;// 运动目标值
    private TextView sportPercentText;// 运动完成的百分比
    private TextView distanceText;// 行走的距离
    private TextView distanceUnitText;// 距离单位
    private TextView heatText;// 消热量

    // 睡眠相关
    private ImageView sleepTopArrow;// 顶部向右的箭头
    private TextView sleepRemarkText;// 睡眠说明
    private TextView sleepValueText;// 睡眠值
    TextView sleepPercentText;// 睡眠完成百分比

    // 饮食相关
    private ImageView dietTopArrow;// 顶部向右的箭头
    private TextView dietRemarkText;// 饮食说明
    private TextView dietValueText;// 饮食的值
    private TextView dietPercentText;// 饮食完成的百分比

    private BlankChartView sportBlankChart;// 运动折线图的空白View
    private BlankChartView sleepBlankChart;// 睡眠折线图的空白View
    private BlankChartView dietBlankChart;// 饮食折线图的空白View

    private RelativeLayout sportLineChartLayout;// 运动折线图的布局
    private RelativeLayout sleepLineChartLayout;// 睡眠折线图的布局
    private RelativeLayout dietLineChartLayout;// 饮食折线图的布局

    private LineChartView sportLineChart;// 运动曲线
    private LineChartView sleepLineChart;// 睡眠曲线
    private LineChartView dietLineChart;// 饮食曲线

    DietWeekBarChartView dietWeekBarChart;
    private Button healthCheckButton;

    private TextView beatPercentText;
    private RatingBar beatMenRating;
    private RatingBar beatWomenRating;

    // 为了判断是否单击或者上下左右滑动
    GestureDetector gestureDetector;

    /**
     * Created in onCreate with the fragment context.
     */
    ShareManager beatLoader;

    // 圆形进度条使用
    float sportAngle;// 运动角度
    float sleepAngle;// 睡眠角度
    float dietAngle;// 饮食角度

    /**
     * actual / target ratios with no upper cap; refreshSummary sets them to 1.0 when the target is
     * 0.
     */
    private float sportPercent;
    private float dietPercent;
    private float sleepPercent;// 睡眠百分比
    private float sleepDepthRatio;// 深度睡眠占总睡眠的百分比

    /**
     * Top of the sport bar chart. It is the largest step count of the 7-day window, or sportTarget
     * when every day is 0.
     */
    private int maxSportCount;

    private TextView healthText;
    private ImageView healthImage;
    /**
     * Created on first use by requestStatistics and then reused for later requests.
     */
    private StatisticsRequest statisticsLoader;// 请求服务器运动，饮食，睡眠成绩
    private FriendRequest2 dailyLoader;// 请求服务器当天击败好友的百分比
    /**
     * Built by buildCalendarDays from the first and last grid cells, so the range can take in the
     * grey days of the neighbouring months. Both strings are parsed with pattern yyyy-MM-dd when
     * the store is queried.
     */
    private String currentStartDate;// 当前显示月份开始日期
    private String currentEndDate;//当前显示月份的最后一个日期
    /**
     * Rows for the calendar range. It stays null until the first query and is handed to each new
     * CalendarAdapter. onClick clears it before a month change.
     */
    private List<DataStatistical> statistics;

    // 当前月日历
    private Calendar calendar;// 进入程序获取的当前月日历
    /**
     * 1-based month, 1 to 12, changed by the month arrows with year wrap-around.
     */
    int currentMonth;
    int currentYear;
    /**
     * Re-read from the system clock by buildCalendarDays and fillLineChartLabels, so it is always
     * the real day of month, not the shown date.
     */
    private int today;// 今天是几号
    private int weekday;// 今天是星期几
    /**
     * Day count of the month last built by buildCalendarDays or fillLineChartLabels, with the
     * leap-year February day added.
     */
    private int daysInMonth;

    // 日历控件使用的
    private CalendarAdapter calendarAdapter;
    /**
     * Filled from a resource array in onInflated and indexed 0 to 11. It must be loaded before
     * buildCalendarDays or fillLineChartLabels runs.
     */
    private int[] daysOfMonth = null;// 保存每个月的天数

    private List<WeekDietItem> weekDietItems = new ArrayList<WeekDietItem>();
    /**
     * Reused each time fillWeekDiet runs. It is sorted ascending to find the largest value, so its
     * order no longer follows the days.
     */
    private List<Integer> weekDietCounts = new ArrayList<Integer>();// 饮食的7天的值的集合
    private List<String> dietYScale = new ArrayList<String>();// 饮食y轴刻度
    /**
     * Month values as ints, sorted in fillWeekData only to take the largest one; the line charts
     * use the Double lists instead.
     */
    private List<Integer> weekDietValues = new ArrayList<Integer>();
    private List<Integer> weekSleepValues = new ArrayList<Integer>();
    private List<Integer> weekSportValues = new ArrayList<Integer>();

    // 动画是否打开
    boolean calendarOpen = true;
    boolean dietOpen = true;
    boolean sleepOpen = true;
    boolean sportOpen = true;

    // 运动条
    SportWeekBarChartView sportWeekBarChart;
    // 睡眠条
    SleepWeekBarChartView sleepWeekBarChart;
    private List<WeekSportItem> weekSportItems = new ArrayList<WeekSportItem>();
    /**
     * One entry per calendar cell, shaped "day-COLOR-monthName-year" with COLOR GREY, BLUE or
     * WHITE. Code that uses an entry splits it on "-".
     */
    private List<String> calendarDays = new ArrayList<String>();

    // 饮食条
    private int dietMax = 0; // 饮食最大值
    private int dietChartMax = 0;
    // 普通睡眠条
    private int sleepMax = 0;

    /**
     * Line chart y-axis maximums, reset to 0 and recomputed by fillWeekData for the shown month.
     */
    private int sleepChartMax = 0;
    // 运动折线图的最大值
    private int sportChartMax = 0;
    // 动画持续时间
    int animationDuration = 400;

    int shareChannel;

    // 运动、睡眠、饮食数据
    private float calorie;// 消耗的热量
    /**
     * Targets loaded from the latest stored settings. When no setting row exists they keep their
     * value from an earlier refresh.
     */
    private int sportTarget;
    private int dietTarget;
    private int sleepTarget;
    private int sportActual;// 实际步数
    private int sleepMinutes;// 睡眠总时间
    private int sleepDepth;// 睡眠深度
    private int dietActual;// 摄入的卡路里
    private int sleepTotal;// 减去醒的时间后的睡眠总时间
    /**
     * Rounded to two decimals with HALF_UP and divided by 1000 for display.
     */
    private double distanceKm;// 行走的距离(米)

    /**
     * Always holds a single series after fillWeekData, because the list is cleared before each
     * add.
     */
    private LinkedList<com.belbedor.widget.xclcharts.a.b> dietChartLines = new LinkedList<com.belbedor.widget.xclcharts.a.b>();// 饮食折线
    private LinkedList<String> dietChartLabels = new LinkedList<String>();// 饮食折线图的轴标签

    private String[] monthNames = null;

    private LinkedList<com.belbedor.widget.xclcharts.a.b> sleepChartLines = new LinkedList<com.belbedor.widget.xclcharts.a.b>();// 睡眠折线
    private LinkedList<String> sleepChartLabels = new LinkedList<String>();
    private LinkedList<com.belbedor.widget.xclcharts.a.b> sportChartLines = new LinkedList<com.belbedor.widget.xclcharts.a.b>();
    private LinkedList<String> sportChartLabels = new LinkedList<String>();
    // 条形图使用的7天数据
    private List<WeekSportItem> weekSportData = new ArrayList<WeekSportItem>();
    private List<WeekSleepItem> weekSleepData = new ArrayList<WeekSleepItem>();
    private List<WeekDietItem> weekDietData = new ArrayList<WeekDietItem>();
    private List<String> weekDayLabels = new ArrayList<String>();

    private List<Integer> weekSleepValues2 = new ArrayList<Integer>();
    private List<String> sleepYScale = new ArrayList<String>();
    private List<Integer> weekSportCounts = new ArrayList<Integer>();
    private List<String> sportYScale = new ArrayList<String>();

    /**
     * The day the screen shows. onDayClick and the month arrows change it, and every per-day and
     * 7-day query reads it.
     */
    private Date currentDate = new Date();
    /**
     * Chart points in the order the store returns rows, with negative values clamped to 0.
     */
    private List<Double> dietLineValues = new LinkedList<Double>();
    private List<Double> sleepLineValues = new LinkedList<Double>();
    private List<Double> sportLineValues = new LinkedList<Double>();

    /**
     * Chosen in onInflated from the user's sex field and drawn to the right of the nickname.
     */
    private Drawable genderIcon;

    /**
     * Set back to 0 whenever the matching bar chart is rebuilt.
     */
    int dietScaleIndex = 0;
    int sleepScaleIndex = 0;
    int sportScaleIndex = 0;

    /**
     * Receives the messages queued by resetProgress (0, 1, 2) and the bar-chart setups (3, 4, 5).
     */
    Handler uiHandler = new MainProgressHandler(this);

    /*
     * 创建Fragment实例
     */
    public static MainFragment newInstance(int type) {
        // The fragment is created with its no-argument constructor; settings reach it only through
        // the arguments bundle, which keeps them when Android re-creates the fragment.
        MainFragment mainFragment = new MainFragment();
        Bundle arguments = new Bundle();
        // The "position" argument is stored as 1.
        arguments.putInt("position", 1);
        mainFragment.setArguments(arguments);
        return mainFragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because it only needs the context.
        beatLoader = new ShareManager(context);
        // Registered here and unregistered in onDestroy. Between the two, onEvent receives posted
        // EventMessages.
        EventBus.getDefault().register(this);
        ShareSDK.initSDK(getActivity());
        // Created before initViews, so it already exists by the time share results come back.
        messageHandler = new MainShareHandler(this);
    }

    @Override
    public void initViews() {
        // 隐藏TitleBar
        hideTitle(View.GONE);
        // Inflates the screen layout and passes this as the SubViewInflatedListener, so onInflated
        // does the actual view binding.
        setSubViewLayout(R.layout.activity_main, this);
        VerticalGestureListener gestureListener = new VerticalGestureListener(getActivity());
        gestureListener.setVerticalSwipeListener(this);
        // 构建手势检测器
        gestureDetector = new GestureDetector(getActivity(), gestureListener);
        // 定义触屏监控器，处理滑动事件
        dataListener = new MainTouchListener(this);
        // Runs before onInflated has assigned photoImage.
        loadUserPhoto();
        MainActivity.touchInterceptors.add(dataListener);
    }

    /*
     * 加载头像
     */
    private void loadUserPhoto() {
        // Reloads the user each time, so an avatar change announced by a type 5 event is picked
        // up.
        currentUser = userDatabase.getUser(currentUserId);
        if (currentUser != null && (currentUser.getLogo() != null)) {
            AppLog.logVerbose("dev_log", "logo=====" + currentUser.getLogo());
            // The logo value is trimmed before the head-image URL is built; a user with no logo
            // keeps whatever the ImageView already shows.
            String imageUrl = ImageUtils.buildHeadImageUrl(getActivity(), currentUserId, currentUser.getLogo().trim(), 0);
            ImageLoaderHelper.displayImageWithOptions(imageUrl, photoImage, ImageLoaderHelper.createDefaultPhotoOptions());
        }
    }

    public static int cappedDifference(int a, int b) {

        // Returns a − b with an upper cap of 20 and no lower bound. For example a = 30, b = 5
        // gives 25, which is capped to 20; a = 10, b = 5 gives 5; a = 3, b = 8 gives −5.
        return (a - b) < 20 ? (a - b) : 20;
    }

    // 旋转动画过程监听器
    private void startFlipAnimation(int count, float start, float and, ViewGroup ll) {
        // The pivot is the view's centre, so the view has to be laid out already; an unmeasured
        // view would rotate around 0,0.
        float centerX = ll.getWidth() / 2.0f;
        float centerY = ll.getHeight() / 2.0f;
        // Always rotates from start to 90 degrees with depth 100, so each call runs only the
        // half-turn to edge-on. onClick passes start 0 when the front face is showing and 180 when
        // the back is.
        Rotate3dAnimation rotation = new Rotate3dAnimation(start, 90.0f, centerX, centerY, 100.0f, true);
        rotation.setDuration(animationDuration);
        rotation.setFillAfter(true);
        // The view id picks the listener class, and count is passed to it: 0 for a flip away from
        // the front face, −1 for a flip back. An id not listed here starts no animation.
        switch (ll.getId()) {
            case R.id.maindatasportviewlay:
                rotation.setAnimationListener(new FlipAnimationListener(this, count));
                sportViewLayout.startAnimation(rotation);
                break;
            case R.id.maindatasleepviewlay:
                rotation.setAnimationListener(new MainSlideAnimationListener(this, count));
                sleepViewLayout.startAnimation(rotation);
                break;
            case R.id.maindatadietviewlay:
                rotation.setAnimationListener(new MainFadeOutAnimationListener(this, count));
                dietViewLayout.startAnimation(rotation);
                break;
            case R.id.maincalendarandlinechartviewlay:
                rotation.setAnimationListener(new MainFadeInAnimationListener(this, count));
                calendarLayout.startAnimation(rotation);
                break;
        }

    }

    // 建立传入月的myear和mmonth的日历
    private void buildCalendarDays(int mmonth, int myear) {
        AppLog.logVerbose("dev_log", "mm==========" + mmonth);
        AppLog.logVerbose("dev_log", "yy==========" + myear);
        int prevMM = 0;
        int prevYY = 0;
        int nextMM = 0;
        int nextYY = 0;
        int day_col = 0;
        int dayPerMonth = 0;
        Calendar c = Calendar.getInstance();
        // Read from the system clock, so the BLUE cell is today's day number even when another
        // month is shown.
        today = c.get(Calendar.DATE);
        weekday = c.get(Calendar.DAY_OF_WEEK);

        if (calendarDays != null) {
            calendarDays.clear();
        }
        // mmonth must be 1 to 12 here; anything else indexes past the table.
        daysInMonth = daysOfMonth[mmonth - 1];
        GregorianCalendar gc = new GregorianCalendar(myear, mmonth - 1, 1);
        // prevMM and nextMM are 0-based indexes into monthNames and daysOfMonth. December gives
        // prevMM 10 (November) and nextMM 0 (January of next year); January gives prevMM 11
        // (December of last year) and nextMM 1.
        if (mmonth == 12) {// 如果是12月
            prevMM = mmonth - 1 - 1;
            dayPerMonth = daysOfMonth[prevMM];
            nextMM = 0;
            nextYY = myear + 1;
            prevYY = myear;
        } else if (mmonth == 1) {// 如果是1月
            prevMM = 11;
            dayPerMonth = daysOfMonth[prevMM];
            prevYY = myear - 1;
            nextMM = 1;
            nextYY = myear;
        } else {
            // For months 2 to 11, mmonth − 2 is the previous month's index and mmonth is the next
            // month's index.
            prevMM = mmonth - 1 - 1;
            dayPerMonth = daysOfMonth[prevMM];
            prevYY = myear;
            nextMM = mmonth;
            nextYY = myear;
        }
        // Leading blank columns: DAY_OF_WEEK runs from Sunday = 1, so a month starting on
        // Wednesday (4) gets 3 cells from the month before.
        day_col = gc.get(Calendar.DAY_OF_WEEK) - 1;

        // In a leap year a day is added to whichever side is February: the shown month for
        // February, or the previous month's count when March is shown.
        if (gc.isLeapYear(gc.get(Calendar.YEAR))) {// 整除400是闰年如2000年是闰年而1900年不是
            // 闰平年 润29天
            if (mmonth == 2) {// 对于2月份
                daysInMonth++;
            } else if (mmonth == 3) {// 对于3月份
                dayPerMonth++;
            }
        }
        // 计算上个月显示在最前面的灰色天
        for (int i = 0; i < day_col; i++) {
            calendarDays.add(dayPerMonth - day_col + 1 + i < 10 ? "0" + (dayPerMonth - day_col + 1 + i) : (dayPerMonth - day_col + 1 + i)
                    + "-GREY-" + monthNames[prevMM] + "-" + prevYY);
        }
        // 计算当月份天数
        for (int i = 1; i <= daysInMonth; i++) {
            if (i == today) {
                calendarDays.add((i < 10 ? "0" + i : i) + "-BLUE-" + monthNames[mmonth - 1] + "-" + myear);
            } else {
                calendarDays.add((i < 10 ? "0" + i : i) + "-WHITE-" + monthNames[mmonth - 1] + "-" + myear);
            }
        }
        // The bound is read again after each add, so the loop keeps going until the size is a
        // multiple of 7. With 31 cells the remainders run 3, 4, 5, 6, 0, so 4 grey cells (01 to
        // 04) are added; with 35 cells none are.
        for (int i = 0; i < calendarDays.size() % 7; i++) {
            calendarDays.add((i + 1 < 10 ? "0" + (i + 1) : (i + 1)) + "-GREY-" + monthNames[nextMM] + "-" + nextYY);
        }
        // Rebuilt from split pieces 3, 2 and 0, which are year, month-name entry and day, in that
        // order, to fit the yyyy-MM-dd parsing done by its users.
        currentStartDate = calendarDays.get(0).split("-")[3] + "-" + calendarDays.get(0).split("-")[2] + "-" + calendarDays.get(0).split("-")[0];

        currentEndDate = calendarDays.get(calendarDays.size() - 1).split("-")[3] + "-"
                + calendarDays.get(calendarDays.size() - 1).split("-")[2] + "-" + calendarDays.get(calendarDays.size() - 1).split("-")[0];

    }

    // 显示startMonth对应的月历
    final void showMonth(int paramMonth, int paramYear) {
        buildCalendarDays(paramMonth, paramYear);
        // 更新gridview
        calendarAdapter = new CalendarAdapter(getActivity(), calendarDays, statistics);
        // Keeps the calendar's own day of month so the header year comes from the shown month, not
        // from today.
        calendar.set(paramYear, paramMonth - 1, calendar.get(Calendar.DATE));
        // Replaced a few lines below by the localised month name; only that final text stays.
        monthText.setText(DateFormat.format("MM", calendar.getTime()));
        String month = "";
        // Maps 1 to 12 to localised names. Any other value leaves the header month empty.
        switch (paramMonth) {
            case 1:
                month = context.getResources().getString(R.string.january);
                break;
            case 2:
                month = context.getResources().getString(R.string.Febuary);
                break;
            case 3:
                month = context.getResources().getString(R.string.March);
                break;
            case 4:
                month = context.getResources().getString(R.string.April);
                break;
            case 5:
                month = context.getResources().getString(R.string.May);
                break;
            case 6:
                month = context.getResources().getString(R.string.June);
                break;
            case 7:
                month = context.getResources().getString(R.string.July);
                break;
            case 8:
                month = context.getResources().getString(R.string.August);
                break;
            case 9:
                month = context.getResources().getString(R.string.September);
                break;
            case 10:
                month = context.getResources().getString(R.string.October);
                break;
            case 11:
                month = context.getResources().getString(R.string.November);
                break;
            case 12:
                month = context.getResources().getString(R.string.December);
                break;
        }
        yearText.setText(DateFormat.format("yyyy", this.calendar.getTime()));
        monthText.setText(month);

        calendarAdapter.notifyDataSetChanged();
        // The listener is set on every new adapter so onDayClick keeps getting taps after each
        // month change.
        calendarAdapter.setListener(this);
        calendarGrid.setAdapter(calendarAdapter);
    }

    @Override
    public void onInflated() {
        calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is 0-based, so 1 is added to match the 1-based months this class uses.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        contentLayout = (LinearLayout) findSubView(R.id.maincontentlay);
        // The scrollable container holds the data pages plus the calendar and line-chart menu; its
        // getDirection value tells which of the two is showing.
        slidingLayout = new ScrollMenuView(getActivity());
        slidingLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slidingLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.indexbgcolor));
        contentLayout.addView(slidingLayout);

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.maincontentview, null);
        topMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.maintopmenuview, null);
        dataSwitcher = (ViewSwitcher) contentView.findViewById(R.id.maindatacontentswitcher);
        firstDataView = LayoutInflater.from(getActivity()).inflate(R.layout.maindatacontentfirstview, null);
        secondDataView = LayoutInflater.from(getActivity()).inflate(R.layout.maindatacontentsecondview, null);
        dataSwitcher.addView(firstDataView);
        dataSwitcher.addView(secondDataView);
        // 每次加载dataSwitcher当前视图，让第一个视图为第一页
        dataSwitcher.setDisplayedChild(0);
        firstDataView.findViewById(R.id.main_tv_sport);
        firstDataView.findViewById(R.id.main_tv_sleep);
        firstDataView.findViewById(R.id.main_tv_diet);
        slidingLayout.addView(contentView);

        slidingLayout.addMenuItem(topMenuView);
        // The date label starts as today in MM/dd/yyyy. onDayClick later writes it as yyyy-MM-dd.
        dateText = (TextView) firstDataView.findViewById(R.id.main_tv_date);
        // 格式化时间 MM/dd/yyyy
        String datename = FormatUtils.formatDate(currentDate, "MM/dd/yyyy");
        dateText.setText(datename);
        beatProgressBar = (CircleProgressBarView) secondDataView.findViewById(R.id.main_beatbar);
        beatPercentText = (TextView) secondDataView.findViewById(R.id.main_beatpercenttxt);
        beatMenRating = (RatingBar) secondDataView.findViewById(R.id.main_beatmenrate);
        beatWomenRating = (RatingBar) secondDataView.findViewById(R.id.main_beatwomenrate);
        sportTopArrow = (ImageView) firstDataView.findViewById(R.id.mainsporttoparraw);
        sleepTopArrow = (ImageView) firstDataView.findViewById(R.id.mainsleeptoparraw);
        dietTopArrow = (ImageView) firstDataView.findViewById(R.id.maindiettoparraw);
        sportBlankChart = (BlankChartView) this.topMenuView.findViewById(R.id.main_sportblankchartview);
        sleepBlankChart = (BlankChartView) this.topMenuView.findViewById(R.id.main_sleepblankchartview);
        dietBlankChart = (BlankChartView) this.topMenuView.findViewById(R.id.main_dietblankchartview);
        sportLineChartLayout = (RelativeLayout) this.topMenuView.findViewById(R.id.main_sportlinechartlay);

        sleepLineChartLayout = (RelativeLayout) this.topMenuView.findViewById(R.id.main_sleeplinechartlay);
        dietLineChartLayout = (RelativeLayout) this.topMenuView.findViewById(R.id.main_dietlinechartlay);

        sportViewLayout = (ViewGroup) firstDataView.findViewById(R.id.maindatasportviewlay);
        // Keeps the drawing cache for animations, since these panels are rotated by
        // startFlipAnimation.
        sportViewLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        sportFirstLayout = (RelativeLayout) firstDataView.findViewById(R.id.maindatasportfirstviewlay);
        sportSecondLayout = (RelativeLayout) firstDataView.findViewById(R.id.maindatasportsecondviewlay);
        sportWeekBarChart = (SportWeekBarChartView) firstDataView.findViewById(R.id.main_sportsecondbar);
        sleepViewLayout = (ViewGroup) firstDataView.findViewById(R.id.maindatasleepviewlay);
        sleepViewLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

        // 界面比例修改
        int windowhigh = 0;
        Context context = this.context;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        windowhigh = metrics.heightPixels;
        // Each data panel is one 3.2th of the screen height; for example a 1920-pixel screen gives
        // 600-pixel panels.
        int bar_high = (int) (windowhigh / 3.2);
        LinearLayout.LayoutParams layoutParams00 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar_high);
        // The 3 dp side margin is converted to pixels for the current screen density.
        int leftmargin = DisplayUtils.dpToPx(this.context, 3.0f);

        layoutParams00.setMargins(leftmargin, 0, leftmargin, 0);
        sportViewLayout.setLayoutParams(layoutParams00);

        sleepFirstLayout = (RelativeLayout) firstDataView.findViewById(R.id.maindatasleepfirstviewlay);
        sleepSecondLayout = (RelativeLayout) firstDataView.findViewById(R.id.maindatasleepsecondviewlay);
        sleepWeekBarChart = (SleepWeekBarChartView) firstDataView.findViewById(R.id.main_sleepsecondbar);
        dietViewLayout = (ViewGroup) firstDataView.findViewById(R.id.maindatadietviewlay);
        dietViewLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        dietFirstLayout = (RelativeLayout) firstDataView.findViewById(R.id.maindatadietfirstviewlay);
        dietSecondLayout = (RelativeLayout) firstDataView.findViewById(R.id.maindatadietsecondviewlay);
        dietWeekBarChart = (DietWeekBarChartView) firstDataView.findViewById(R.id.main_dietsecondbar);
        sportBar = (CircleProgressBarView) firstDataView.findViewById(R.id.main_sportbar);
        sleepBar = (CircleProgressBarView) firstDataView.findViewById(R.id.main_sleepbar);
        dietBar = (CircleProgressBarView) firstDataView.findViewById(R.id.main_dietbar);

        // 获取视图组件
        photoImage = (ImageView) this.contentView.findViewById(R.id.main_photoimg);
        editPhotoImage = (ImageView) this.contentView.findViewById(R.id.main_editphotoimg);
        nickText = (TextView) this.contentView.findViewById(R.id.main_nicktxt);
        remarkText = (TextView) this.contentView.findViewById(R.id.main_remarktxt);
        // 获取"你做得棒"组件
        healthImage = (ImageView) this.contentView.findViewById(R.id.main_ishealthimg);
        healthText = (TextView) this.contentView.findViewById(R.id.main_ishealthtxt);
        healthCheckButton = (Button) this.contentView.findViewById(R.id.main_healthcheckbtn);
        // 获取运动相关组件
        sportRemarkText = (TextView) firstDataView.findViewById(R.id.main_sportremarktxt);
        sportTargetText = (TextView) firstDataView.findViewById(R.id.main_sport_target);
        sportPercentText = (TextView) firstDataView.findViewById(R.id.main_sportpercenttxt);
        distanceText = (TextView) firstDataView.findViewById(R.id.main_distancetxt);
        distanceUnitText = (TextView) firstDataView.findViewById(R.id.main_tv_distance);
        heatText = (TextView) firstDataView.findViewById(R.id.main_heattxt);
        sleepRemarkText = (TextView) firstDataView.findViewById(R.id.main_sleepremarktxt);
        sleepValueText = (TextView) firstDataView.findViewById(R.id.main_sleep_value);
        sleepPercentText = (TextView) firstDataView.findViewById(R.id.main_sleeppercenttxt);
        dietRemarkText = (TextView) firstDataView.findViewById(R.id.main_dietremarktxt);
        dietValueText = (TextView) firstDataView.findViewById(R.id.main_diet_value);
        dietPercentText = (TextView) firstDataView.findViewById(R.id.main_dietpercenttxt);
        // 获取日历视图组件
        yearText = (TextView) this.topMenuView.findViewById(R.id.calendar_toplayyeartxt);
        yearText.setText(DateFormat.format("yyyy", calendar.getTime()));
        calendarRightImage = (ImageView) this.topMenuView.findViewById(R.id.calendar_toprightimg);
        prevMonthImage = (ImageView) this.topMenuView.findViewById(R.id.prevmonthimg);
        monthText = (TextView) this.topMenuView.findViewById(R.id.currentmonthtxt);
        monthText.setText(DateFormat.format("MM", calendar.getTime()));
        nextMonthImage = (ImageView) this.topMenuView.findViewById(R.id.nextmonthimg);
        calendarGrid = (GridView) this.topMenuView.findViewById(R.id.calendargridview);

        calendarLayout = (ViewGroup) this.topMenuView.findViewById(R.id.maincalendarandlinechartviewlay);
        calendarViewLayout = (LinearLayout) this.topMenuView.findViewById(R.id.maincalendarviewlay);
        mainLineChartLayout = (RelativeLayout) this.topMenuView.findViewById(R.id.mainlinechartviewlay);
        // Both arrays are loaded here, before the first buildCalendarDays call just below, which
        // would fail without them.
        monthNames = getResources().getStringArray(R.array.months);
        daysOfMonth = getResources().getIntArray(R.array.daysOfMonth);
        buildCalendarDays(currentMonth, currentYear);
        // statistics is still null at this point; the grid is drawn without data, and showMonth
        // later builds a new adapter with the loaded rows.
        calendarAdapter = new CalendarAdapter(getActivity(), calendarDays,
                statistics);
        calendarAdapter.notifyDataSetChanged();
        calendarAdapter.setListener(this);
        calendarGrid.setAdapter(calendarAdapter);
        sportBlankChart.setAxisColor(this.getResources().getColor(R.color.lightgray));
        sportBlankChart.initChart();
        sleepBlankChart.setAxisColor(this.getResources().getColor(R.color.lightgray));
        sleepBlankChart.initChart();
        dietBlankChart.setAxisColor(this.getResources().getColor(R.color.lightgray));
        // The diet blank chart alone gets setDiff(30); the other two keep their default.
        dietBlankChart.setDiff(30);
        dietBlankChart.initChart();

        // 初始化折线图数据
        fillLineChartLabels(currentMonth, currentYear);
        fillWeekData(currentMonth, currentYear);
        setupLineCharts();

        // 注册点击事件
        healthCheckButton.setOnClickListener(this);
        calendarRightImage.setOnClickListener(this);
        prevMonthImage.setOnClickListener(this);
        nextMonthImage.setOnClickListener(this);
        sportBar.setOnClickListener(this);
        sleepBar.setOnClickListener(this);
        dietBar.setOnClickListener(this);
        sportTopArrow.setOnClickListener(this);
        sleepTopArrow.setOnClickListener(this);
        dietTopArrow.setOnClickListener(this);
        // 1.得到当前登录的用户,获取用户对象
        initUserDatabase();
        currentUser = userDatabase.getUser(currentUserId);
        if (currentUser != null) {
            nickText.setText(currentUser.getUserName());

            // A sex value of "0" picks the girl icon; any other value, empty included, picks the
            // boy icon.
            if ("0".equals(currentUser.getSex())) {
                genderIcon = getResources().getDrawable(R.drawable.maingirlicon);
            } else {
                genderIcon = getResources().getDrawable(R.drawable.mainboyicon);
            }
            // Bounds must be set by hand because setCompoundDrawables draws nothing for a drawable
            // without bounds.
            genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            nickText.setCompoundDrawables(null, null, genderIcon, null);
        }
        // Each ring's max is 360 so that angle values can be passed straight to setProgress.
        sportBar.setMax(360);
        sportBar.setOutSideCircleOneColor(getResources().getColor(R.color.mainbaroutsideonecolor));
        sportBar.setOutSideCircleStrokeWidth(3);
        sportBar.setOutSideCircleTwoColor(getResources().getColor(R.color.mainbaroutsidetwocolor));
        sportBar.setInSideCircleColor(getResources().getColor(R.color.mainsportbarinsidecirclecolor));
        sportBar.setInSideCircleStrokeWidth(10);
        sportBar.setArcColor(getResources().getColor(R.color.mainsportbararccolor));
        sportBar.setType(0);
        sleepBar.setMax(360);
        sleepBar.setOutSideCircleOneColor(getResources().getColor(R.color.mainbaroutsideonecolor));
        sleepBar.setOutSideCircleStrokeWidth(3);
        sleepBar.setOutSideCircleTwoColor(getResources().getColor(R.color.mainbaroutsidetwocolor));
        sleepBar.setInSideCircleColor(getResources().getColor(R.color.mainsleepbarinsidecirclecolor));
        sleepBar.setInSideCircleStrokeWidth(10);
        sleepBar.setArcColor(getResources().getColor(R.color.mainsleepbararccolor));
        sleepBar.setType(1);

        dietBar.setMax(360);
        dietBar.setOutSideCircleOneColor(getResources().getColor(R.color.mainbaroutsideonecolor));
        dietBar.setOutSideCircleStrokeWidth(3);
        dietBar.setOutSideCircleTwoColor(getResources().getColor(R.color.mainbaroutsidetwocolor));
        dietBar.setInSideCircleColor(getResources().getColor(R.color.maindietbarinsidecirclecolor));
        dietBar.setInSideCircleStrokeWidth(10);
        dietBar.setArcColor(getResources().getColor(R.color.maindietbararccolor));
        dietBar.setType(1);

        // beatBar相关设置
        beatProgressBar.setMax(360);
        beatProgressBar.setOutSideCircleOneColor(getResources().getColor(R.color.mainbaroutsideonecolor));
        beatProgressBar.setOutSideCircleStrokeWidth(3);
        beatProgressBar.setOutSideCircleTwoColor(getResources().getColor(R.color.mainbaroutsidetwocolor));
        beatProgressBar.setInSideCircleColor(getResources().getColor(R.color.hasobandtxtcolor));
        beatProgressBar.setInSideCircleStrokeWidth(15);
        beatProgressBar.setArcColor(getResources().getColor(R.color.hasobandtxtcolor));
        beatProgressBar.setType(1);

        // The three bar charts get the same offsets and scale size; only their colours differ.
        sportWeekBarChart.setScaleYOffset(30);
        sportWeekBarChart.setScaleXOffset(10);
        sportWeekBarChart.setAxisColor(getResources().getColor(R.color.black));
        sportWeekBarChart.setScaleColor(getResources().getColor(R.color.sportdetailtxtcolor));
        sportWeekBarChart.setReachedColor(getResources().getColor(R.color.sportreachedcolor));
        sportWeekBarChart.setNotReachedColor(getResources().getColor(R.color.sportnotreachedcolor));
        sportWeekBarChart.setLeftOffset(getResources().getInteger(R.integer.sportbarleftoffset));
        sportWeekBarChart.setRightOffset(50);
        sportWeekBarChart.setScaleSize(8);

        sleepWeekBarChart.setScaleYOffset(30);
        sleepWeekBarChart.setScaleXOffset(10);
        sleepWeekBarChart.setAxisColor(getResources().getColor(R.color.black));
        sleepWeekBarChart.setScaleColor(getResources().getColor(R.color.sportdetailtxtcolor));
        sleepWeekBarChart.setReachedColor(getResources().getColor(R.color.shenshuimian));
        sleepWeekBarChart.setNotReachedColor(getResources().getColor(R.color.qianshuimian));
        sleepWeekBarChart.setLeftOffset(getResources().getInteger(R.integer.sportbarleftoffset));
        sleepWeekBarChart.setRightOffset(50);
        sleepWeekBarChart.setScaleSize(8);

        dietWeekBarChart.setScaleYOffset(30);
        dietWeekBarChart.setScaleXOffset(10);
        dietWeekBarChart.setAxisColor(getResources().getColor(R.color.black));
        dietWeekBarChart.setScaleColor(getResources().getColor(R.color.sportdetailtxtcolor));
        dietWeekBarChart.setReachedColor(getResources().getColor(R.color.dietreachedcolor));
        dietWeekBarChart.setNotReachedColor(getResources().getColor(R.color.dietnotreachedcolor));
        dietWeekBarChart.setLeftOffset(getResources().getInteger(R.integer.sportbarleftoffset));
        dietWeekBarChart.setRightOffset(50);
        dietWeekBarChart.setScaleSize(8);

        // 从本地查询当前日历范围内的数据
        statistics = userDatabase
                .getDataStatistics(FormatUtils.parseDate(currentStartDate, "yyyy-MM-dd"), FormatUtils.parseDate(currentEndDate, "yyyy-MM-dd"),
                PreferenceHelper.getPreference(getActivity(), "currentuserid"));
        // With no local rows for the shown range, the server is asked and onResult
        // redraws everything. Otherwise the screen is drawn from the store and only the beat
        // result is requested.
        if (statistics == null || statistics.isEmpty()) {
            requestStatistics();
        } else {
            refreshSummary();
            resetProgress();
            fillWeekSport();
            setupSportBarChart();

            fillWeekSleep();
            setupSleepBarChart();

            fillWeekDiet();
            setupDietBarChart();

            showMonth(currentMonth, currentYear);
            this.fillLineChartLabels(currentMonth, currentYear);
            this.fillWeekData(currentMonth, currentYear);
            this.setupLineCharts();
            requestDayRecord();
        }

        // Runs MainRefreshRunnable 500 ms later on a Handler tied to the thread running
        // onInflated.
        new Handler().postDelayed(new MainRefreshRunnable(this), 500);

    }

    // 获取动画结束时或者网络数据获取以后的视图
    public void refreshSummary() {
        // Actual values are reset first so a day with no stored row shows zeros and not the
        // previous day's numbers.
        sportActual = 0;
        sleepTotal = 0;
        dietActual = 0;
        sleepMinutes = 0;
        sleepDepth = 0;
        calorie = 0;

        currentUser = this.userDatabase.getUser(this.currentUserId);
        DataStatistical item = this.userDatabase.getDataStatistic(currentDate, PreferenceHelper.getPreference(getActivity(),
                "currentuserid"));

        // 获取辅助计算参数值
        // 获取最新运动目标值
        SportSetting sportSetting = userDatabase.getLatestSportSetting(currentDate, PreferenceHelper.getPreference(getActivity(),
                "currentuserid"));
        if (sportSetting != null) {
            // The setting value must be numeric text; an empty value counts as a target of 0.
            sportTarget = TextUtils.isEmpty(sportSetting.getValue()) ? 0 : Integer.parseInt(sportSetting.getValue());
        }
        /** 格式化目标步数 */
        String stepCountStr = FormatUtils.formatNumber(sportTarget);
        sportTargetText.setText(stepCountStr + " " + getResources().getString(R.string.steptxt));
        if (item != null) {

            sportActual = item.getSport();
            AppLog.logDebug("dev_log", "actualstep:" + sportActual);
            calorie = item.getCalorie();
        }
        // A zero target counts as fully reached. Otherwise, for example, 7500 of 10000 steps gives
        // 0.75 and an angle of 270, while 12000 steps gives 1.2 and the angle is capped at 360.
        if (sportTarget == 0) {
            sportPercent = 1.0f;
        } else {
            sportPercent = (float) ((1f * sportActual) / sportTarget);
        }
        sportAngle = 360 * sportPercent >= 360 ? 360 : (360 * sportPercent);
        sportPercentText.setText(formatPercent(sportPercent));

        if (currentUser != null) {
            // The stride is stored in centimetres and divided by 100 to get metres per step; an
            // empty value uses 0.5 m. For example 7500 steps × 0.7 m = 5250 m.
            float price = (TextUtils.isEmpty(currentUser.getStepDistance())) ? 0.5f : (Float.parseFloat(currentUser.getStepDistance())) / 100f;

            this.distanceKm = sportActual * price;
            BigDecimal b = new BigDecimal(this.distanceKm);

            this.distanceKm = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // This language-based choice is always overwritten by the unit-preference block that
        // follows, which decides the text finally shown.
        if (LanguageUtils.isEnglish()) {
            double d = distanceKm / 1000 * 0.621;
            distanceText.setText(String.format("%.2f", d));
            distanceUnitText.setText(" " + getResources().getString(R.string.miles));

        } else {
            distanceText.setText(String.format("%.2f", distanceKm / 1000));
            distanceUnitText.setText(R.string.kmtxt);
        }
        // A non-empty "unit" preference means kilometres (5250 m shows as 5.25); an empty one
        // means miles, using 0.621 per km (5250 m shows as 3.26).
        if (!TextUtils.isEmpty(PreferenceHelper.getPreference(getActivity(), "unit"))) {
            distanceText.setText(String.format("%.2f", distanceKm / 1000));
            distanceUnitText.setText(R.string.kmtxt);

        } else {
            double d = distanceKm / 1000 * 0.621;
            distanceText.setText(String.format("%.2f", d));
            distanceUnitText.setText(" " + getResources().getString(R.string.miles));
        }

        heatText.setText(String.format("%.0f ", calorie));

        DietSetting dietSetting = this.userDatabase.getLatestDietSetting(currentDate, PreferenceHelper.getPreference(getActivity(),
                "currentuserid"));
        if (dietSetting != null) {
            dietTarget = TextUtils.isEmpty(dietSetting.getValue()) ? 0 : Integer.parseInt(dietSetting.getValue());
        }
        if (item != null) {
            dietActual = item.getDiet();
        }
        if (dietTarget == 0) {
            dietPercent = 1.0f;
        } else {
            dietPercent = (float) ((1f * dietActual) / dietTarget);
        }
        dietAngle = 360 * dietPercent >= 360 ? 360 : (360 * dietPercent);
        dietPercentText.setText(formatPercent(dietPercent));
        // Shows target minus intake, which goes negative once intake passes the target.
        String dietCount = FormatUtils.formatNumber(dietTarget - dietActual);
        dietValueText.setText(dietCount + " " + getResources().getString(R.string.caloriestxt));

        SleepSetting sleepSetting = this.userDatabase.getLatestSleepSetting(currentDate, PreferenceHelper.getPreference(getActivity(),
                "currentuserid"));
        if (sleepSetting != null) {
            // An end time at or before the start time is taken to cross midnight. In minutes,
            // start 1380 and end 420 gives 1440 − 960 = 480; start 60 and end 480 gives 420.
            sleepTarget = sleepSetting.getEndTime() <= sleepSetting.getStartTime() ? (24 * 60 - Math.abs(sleepSetting.getEndTime()
                    - sleepSetting.getStartTime())) : (sleepSetting.getEndTime() - sleepSetting.getStartTime());// 待返回(当天)睡眠目标值
        }
        if (item != null) {
            sleepMinutes = item.getSleep();
            sleepDepth = item.getDepth();
        }

        if (sleepTarget == 0) {
            sleepPercent = 1.0f;
        } else {
            // The sleep ring is based on deep-sleep minutes over the target: 240 deep minutes with
            // a 480 target gives 0.5 and an angle of 180.
            sleepPercent = (float) ((1f * sleepDepth) / sleepTarget);
        }
        sleepAngle = 360 * sleepPercent >= 360 ? 360 : (360 * sleepPercent);
        sleepPercentText.setText(formatPercent(sleepPercent));
        // Deep sleep as a share of all sleep; zero total sleep shows 0% so there is no division by
        // zero.
        if (sleepMinutes == 0) {
            sleepDepthRatio = 0f;
        } else {
            sleepDepthRatio = (float) ((1f * sleepDepth) / sleepMinutes);
        }
        sleepValueText.setText(formatPercent(sleepDepthRatio) + " " + getResources().getString(R.string.overtxt));

    }

    // 获取最近7天的饮食数据
    public void fillWeekDiet() {
        if (this.weekDietData != null) {
            this.weekDietData.clear();
        }
        if (this.weekDietCounts != null) {
            this.weekDietCounts.clear();
        }
        // Starts 7 days back and steps forward once before the first read, so the window is days
        // −6 to 0 and ends on currentDate itself.
        Date date = FormatUtils.getDateBefore(FormatUtils.formatDate(this.currentDate, "yyyy-MM-dd"), 7);
        Date tomorrow = null;
        int dietCount = 0;
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                tomorrow = FormatUtils.getTomorrow(FormatUtils.formatDate(date, "yyyy-MM-dd"));
            } else {
                tomorrow = FormatUtils.getTomorrow(FormatUtils.formatDate(tomorrow, "yyyy-MM-dd"));
            }
            DataStatistical obj = this.userDatabase.getDataStatistic(tomorrow, PreferenceHelper.getPreference(getActivity(),
                    "currentuserid"));
            WeekDietItem item = new WeekDietItem();
            if (obj != null) {
                dietCount = obj.getDiet();
                item.setDay(i + 1);
                item.setWeekDietCount(dietCount);
            } else {
                item.setDay(i + 1);
                item.setWeekDietCount(0);
                dietCount = 0;
            }
            this.weekDietCounts.add(dietCount);
            this.weekDietData.add(item);
        }

        // Only the count list is sorted to find its largest value; weekDietData keeps day order
        // for the chart.
        Collections.sort(this.weekDietCounts);
        // When every day is 0 the chart top falls back to dietTarget, so the y scale does not
        // collapse to all zeros.
        if (this.weekDietCounts.size() > 0 && this.weekDietCounts.get(this.weekDietCounts.size() - 1) > 0) {
            // 注意默认值以及最大值正负
            dietMax = this.weekDietCounts.get(this.weekDietCounts.size() - 1);
        } else {
            dietMax = this.dietTarget;
        }
    }

    /**
     * Builds the sleep bar data for the 7 days ending on currentDate, each item carrying total and
     * deep minutes, and sets sleepMax.
     */
    public void fillWeekSleep() {
        if (this.weekSleepData != null) {
            this.weekSleepData.clear();
        }
        if (this.weekSleepValues2 != null) {
            this.weekSleepValues2.clear();
        }
        Date date = FormatUtils.getDateBefore(FormatUtils.formatDate(this.currentDate, "yyyy-MM-dd"), 7);
        Date tomorrow = null;
        int sleepMinutes = 0;
        int deepSleepMinute = 0;
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                tomorrow = FormatUtils.getTomorrow(FormatUtils.formatDate(date, "yyyy-MM-dd"));
            } else {
                tomorrow = FormatUtils.getTomorrow(FormatUtils.formatDate(tomorrow, "yyyy-MM-dd"));
            }
            DataStatistical obj = this.userDatabase.getDataStatistic(tomorrow, PreferenceHelper.getPreference(getActivity(),
                    "currentuserid"));
            WeekSleepItem item = new WeekSleepItem();
            if (obj != null) {
                sleepMinutes = obj.getSleep();
                deepSleepMinute = obj.getDepth();
                item.setDay(i + 1);
                item.setWeekSleepMins(sleepMinutes);
                item.setDepth(deepSleepMinute);
            } else {
                item.setDay(i + 1);
                item.setWeekSleepMins(0);
                item.setDepth(0);
                sleepMinutes = 0;
            }
            this.weekSleepValues2.add(sleepMinutes);
            this.weekSleepData.add(item);
        }
        AppLog.logVerbose("dev_log", "sleepitems.size=======" + this.weekSleepData.size());

        // The positive check runs before the sort, so it reads the last value added, which is
        // currentDate's own total. Only when that is above 0 is the list sorted and its largest
        // value taken; otherwise sleepMax is 480 minutes.
        if (this.weekSleepValues2 != null && this.weekSleepValues2.size() > 0
                && this.weekSleepValues2.get(this.weekSleepValues2.size() - 1) > 0) {
            Collections.sort(this.weekSleepValues2);
            sleepMax = this.weekSleepValues2.get(this.weekSleepValues2.size() - 1);
        } else {
            sleepMax = 8 * 60;// 默认值
        }
    }

    /**
     * Builds the sport bar data for the 7 days ending on currentDate, with calories and step
     * counts per day, and sets maxSportCount for setupSportBarChart.
     */
    public void fillWeekSport() {
        if (this.weekSportData != null) {
            this.weekSportData.clear();
        }
        if (this.weekSportCounts != null) {
            this.weekSportCounts.clear();
        }
        Date date = FormatUtils.getDateBefore(FormatUtils.formatDate(this.currentDate, "yyyy-MM-dd"), 7);
        Date tomorrow = null;
        int consumecalories = 0;// 消耗热量
        int count = 0;
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                tomorrow = FormatUtils.getTomorrow(FormatUtils.formatDate(date, "yyyy-MM-dd"));
            } else {
                tomorrow = FormatUtils.getTomorrow(FormatUtils.formatDate(tomorrow, "yyyy-MM-dd"));
            }
            DataStatistical obj = this.userDatabase.getDataStatistic(tomorrow, PreferenceHelper.getPreference(getActivity(),
                    "currentuserid"));
            WeekSportItem item = new WeekSportItem();
            if (obj != null) {
                consumecalories = obj.getCalorie();// 获取消耗热量
                count = obj.getSport();// 获取运动数目
                item.setDay(i + 1);
                item.setWeekConsumeCalories(consumecalories);
                item.setWeekSportCount(count);
            } else {
                item.setDay(i + 1);
                item.setWeekConsumeCalories(0);
                item.setWeekSportCount(0);
                count = 0;
            }
            this.weekSportCounts.add(count);
            this.weekSportData.add(item);
        }

        // Sorted ascending so the last element is the week's highest step count; a week of zeros
        // falls back to sportTarget.
        Collections.sort(this.weekSportCounts);
        if (this.weekSportCounts.size() > 0 && this.weekSportCounts.get(this.weekSportCounts.size() - 1) > 0) {
            // 注意默认值以及最大值正负
            maxSportCount = this.weekSportCounts.get(this.weekSportCounts.size() - 1);
        } else {
            maxSportCount = this.sportTarget;
        }
    }

    // 填充折线图的横坐标标签(X轴)
    public void fillLineChartLabels(int mm, int yy) {

        int dayPerMonth = 0;// 保存上个月的天数
        Calendar c = Calendar.getInstance();
        today = c.get(Calendar.DATE);
        weekday = c.get(Calendar.DAY_OF_WEEK);
        if (dietChartLabels != null) {
            dietChartLabels.clear();
        }
        if (sportChartLabels != null) {
            sportChartLabels.clear();
        }
        if (sleepChartLabels != null) {
            sleepChartLabels.clear();
        }

        daysInMonth = daysOfMonth[mm - 1];
        GregorianCalendar gc = new GregorianCalendar(yy, mm - 1, 1);
        if (mm == 12) {// 如果是12月
            dayPerMonth = daysOfMonth[mm - 2];
        } else if (mm == 1) {// 如果是1月
            dayPerMonth = daysOfMonth[11];
        } else {
            dayPerMonth = daysOfMonth[mm - 2];
        }
        gc.get(Calendar.DAY_OF_WEEK);

        // Only February gains a day here; the previous month's count is not needed for the labels.
        if (gc.isLeapYear(gc.get(Calendar.YEAR))) {// 判断是否闰年daysInMonth记录着该月的最后一天
            if (mm == 2) {// 对于2月份
                daysInMonth++;
            }
        }
        // 计算当月份天数
        for (int i = 1; i <= daysInMonth; i++) {
            sportChartLabels.add(i < 10 ? "0" + i : "" + i);
            sleepChartLabels.add(i < 10 ? "0" + i : "" + i);
            dietChartLabels.add(i < 10 ? "0" + i : "" + i);
        }
    }

    // 填充一个月的数据到折线图(Y轴)
    public void fillWeekData(int mm, int yy) {
        if (this.sportChartLines != null) {
            this.sportChartLines.clear();
        }
        if (this.sleepChartLines != null) {
            this.sleepChartLines.clear();
        }
        if (this.dietChartLines != null) {
            this.dietChartLines.clear();
        }
        if (this.weekSportValues != null) {// 运动的当月的数据集合(用于取最大值)
            this.weekSportValues.clear();
        }
        if (this.sportLineValues != null) {// 运动当月的数据集合(用于填充折线图数据)
            this.sportLineValues.clear();
        }
        if (this.weekSleepValues != null) {// 睡眠当月的集合(用于取值)
            this.weekSleepValues.clear();
        }
        if (this.sleepLineValues != null) {
            this.sleepLineValues.clear();
        }
        if (this.weekDietValues != null) {
            this.weekDietValues.clear();
        }
        if (this.dietLineValues != null) {
            this.dietLineValues.clear();
        }
        // The maximums start at 0, so a month with no rows leaves sport and sleep at 0.
        sportChartMax = 0;// 初始为0
        sleepChartMax = 0;
        dietChartMax = 0;
        if (mm > 0) {
            // Changed to 0-based before the first-day and last-day strings are requested; a 0
            // input stays 0.
            mm = mm - 1;// 日历月份从0开始
        }
        Date firstDate = FormatUtils.parseDate(FormatUtils.getFirstDayOfMonth(yy, mm), "yyyy-MM-dd");
        Date endDate = FormatUtils.parseDate(FormatUtils.getLastDayOfMonth(yy, mm), "yyyy-MM-dd");
        List<DataStatistical> dsitems = this.userDatabase.getDataStatistics(firstDate, endDate, PreferenceHelper.getPreference(getActivity(),
                "currentuserid"));
        if (dsitems != null && dsitems.size() > 0) {
            for (int j = 0; j < dsitems.size(); j++) {
                AppLog.logVerbose("dev_log", "dsitems.get====" + FormatUtils.formatDate(dsitems.get(j).getItemDate(), "yyyy-MM-dd"));
                AppLog.logVerbose("dev_log", "dsitems.getsport====" + dsitems.get(j).getSport());
                AppLog.logVerbose("dev_log", "dsitems.getsleep====" + dsitems.get(j).getSleep());
                AppLog.logVerbose("dev_log", "dsitems.getDiet====" + dsitems.get(j).getDiet());
                AppLog.logVerbose("dev_log", "===============================================================================");
                this.weekSportValues.add(dsitems.get(j).getSport());
                // Points follow the store's row order, one per returned row, and negative values
                // are stored as 0.0.
                this.sportLineValues.add(dsitems.get(j).getSport() > 0 ? Double.valueOf(dsitems.get(j).getSport()) : 0.0);
                this.weekSleepValues.add(dsitems.get(j).getSleep());
                this.sleepLineValues.add(dsitems.get(j).getSleep() > 0 ? Double.valueOf(dsitems.get(j).getSleep()) : 0.0);
                this.weekDietValues.add(dsitems.get(j).getDiet());
                this.dietLineValues.add(dsitems.get(j).getDiet() > 0 ? Double.valueOf(dsitems.get(j).getDiet()) : 0.0);
            }
        }
        // The int lists are sorted only for their largest value; the Double lists keep row order
        // for drawing.
        if (this.weekSportValues != null && this.weekSportValues.size() > 0) {
            Collections.sort(this.weekSportValues);
            sportChartMax = this.weekSportValues.get(this.weekSportValues.size() - 1);
        }
        if (this.weekSleepValues != null && this.weekSleepValues.size() > 0) {
            Collections.sort(this.weekSleepValues);
            sleepChartMax = this.weekSleepValues.get(this.weekSleepValues.size() - 1);
        }
        if (this.weekDietValues != null && this.weekDietValues.size() > 0) {
            Collections.sort(this.weekDietValues);
            dietChartMax = this.weekDietValues.get(this.weekDietValues.size() - 1);
        }
        com.belbedor.widget.xclcharts.a.b sportLineSeries = new com.belbedor.widget.xclcharts.a.b("", sportLineValues,
                getResources().getColor(R.color.sportlinechartlinecolor),
                getResources().getColor(R.color.sportlinechartbgcolor));
        // 隐藏数据点
        sportLineSeries.a(XEnum.DotStyle.HIDE);
        sportChartLines.add(sportLineSeries);
        com.belbedor.widget.xclcharts.a.b sleepLineSeries = new com.belbedor.widget.xclcharts.a.b("", sleepLineValues,
                getResources().getColor(R.color.sleeplinechartlinecolor),
                getResources().getColor(R.color.sleeplinechartbgcolor));
        sleepLineSeries.a(XEnum.DotStyle.HIDE);
        sleepChartLines.add(sleepLineSeries);
        com.belbedor.widget.xclcharts.a.b dietLineSeries = null;
        // A month with no diet intake gets a y maximum of 100 and a series drawn in R.color.alpha,
        // so the chart still has a scale.
        if (dietChartMax == 0) {
            dietChartMax = 100;
            dietLineSeries = new com.belbedor.widget.xclcharts.a.b("", dietLineValues, getResources().getColor(R.color.alpha), getResources()
                    .getColor(R.color.alpha));
        } else {
            dietLineSeries = new com.belbedor.widget.xclcharts.a.b("", dietLineValues, getResources().getColor(R.color.dietlinechartlinecolor),
                    getResources().getColor(R.color.dietlinechartbgcolor));
        }
        dietLineSeries.a(XEnum.DotStyle.HIDE);
        dietChartLines.add(dietLineSeries);
    }

    // 用当月视图的数据创建折线图
    public void setupLineCharts() {
        sportLineChart = new LineChartView(getActivity(), currentYear, currentMonth);
        RelativeLayout.LayoutParams subParams99 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
                getActivity(), getResources().getInteger(R.integer.main_linechartview_height)));
        sportLineChart.setLayoutParams(subParams99);
        // Each chart layout's first two children are fixed; a third child is the previous chart,
        // removed so charts do not pile up.
        if (sportLineChartLayout.getChildCount() > 2) {
            sportLineChartLayout.removeViewAt(2);
        }
        sportLineChartLayout.addView(sportLineChart);
        // The new chart is already added when configuration starts; any exception is logged and
        // leaves it in place unconfigured.
        try {
            int[] ltrb = sportLineChart.getBarLnDefaultSpadding();
            sportLineChart.getChart().a(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            sportLineChart.getChart().a(sportChartLabels);
            sportLineChart.getChart().b(sportChartLines);

            sportLineChart.getChart().a().a(sportChartMax);// 显示的最大值
            AppLog.logWarn("dev_log", ">>>>>>>>>>" + sportChartMax);
            // The y step is a tenth of the maximum, using integer division: 12000 gives 1200, and
            // any maximum below 10 gives 0.
            sportLineChart.getChart().a().b(sportChartMax / 10);
            sportLineChart.getChart().a().a(false);
            sportLineChart.getChart().b().a(false);
            sportLineChart.getChart().b().d(true);
            sportLineChart.getChart().g().a();
            sportLineChart.getChart().g().c();
            sportLineChart.getChart().a(true);
            sportLineChart.getChart().b(true);
            sportLineChart.getChart().a().b(false);
            sportLineChart.getChart().a().c(false);
            sportLineChart.getChart().b().b(false);
            sportLineChart.getChart().b().c(false);
            sportLineChart.getChart().a(30);
            sportLineChart.getChart().e().a();
            sportLineChart.getChart().a().a(new MainStringLabelFormatter(this));
            sportLineChart.getChart().a(new MainIntegerAxisFormatter(this));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dev_log", e.toString());
        }
        sleepLineChart = new LineChartView(getActivity(), currentYear, currentMonth);
        RelativeLayout.LayoutParams subParams001 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
                getActivity(), getResources().getInteger(R.integer.main_linechartview_height)));
        sleepLineChart.setLayoutParams(subParams001);
        if (sleepLineChartLayout.getChildCount() > 2) {
            sleepLineChartLayout.removeViewAt(2);
        }
        sleepLineChartLayout.addView(sleepLineChart);

        try {
            int[] ltrb = sleepLineChart.getBarLnDefaultSpadding();
            // 采用标准默认填充
            sleepLineChart.getChart().a(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

            sleepLineChart.getChart().a(sleepChartLabels);// 设置x轴数据
            sleepLineChart.getChart().b(sleepChartLines);

            sleepLineChart.getChart().a().a(sleepChartMax);// 显示的最大值
            // Same tenth step as the sport chart, from sleepChartMax.
            sleepLineChart.getChart().a().b(sleepChartMax / 10);
            sleepLineChart.getChart().a().a(false);
            sleepLineChart.getChart().a().a(false);

            sleepLineChart.getChart().b().a(false);
            sleepLineChart.getChart().b().d(false);
            sleepLineChart.getChart().g().a();
            sleepLineChart.getChart().g().c();
            sleepLineChart.getChart().a(true);
            sleepLineChart.getChart().b(true);
            sleepLineChart.getChart().a().b(false);
            sleepLineChart.getChart().a().c(false);
            sleepLineChart.getChart().b().b(false);
            sleepLineChart.getChart().b().c(false);
            sleepLineChart.getChart().a(30);
            sleepLineChart.getChart().e().b();
            sleepLineChart.getChart().a().a(
                    new MainStringValueFormatter(this));
            sleepLineChart.getChart().a(
                    new MainIntegerLabelFormatter(this));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dev_log", e.toString());
        }

        dietLineChart = new LineChartView(getActivity(), currentYear, currentMonth);
        RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
                getActivity(), getResources().getInteger(R.integer.main_linechartview_height)));
        dietLineChart.setLayoutParams(subParams);
        if (dietLineChartLayout.getChildCount() > 2) {
            dietLineChartLayout.removeViewAt(2);
        }
        dietLineChartLayout.addView(dietLineChart);

        try {
            int[] ltrb = dietLineChart.getBarLnDefaultSpadding();

            // 采用标准默认填充
            dietLineChart.getChart().a(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

            // 设置x轴数据
            dietLineChart.getChart().a(dietChartLabels);

            // 设置y坐标轴点数据
            dietLineChart.getChart().b(dietChartLines);

            dietLineChart.getChart().a().a(dietChartMax);// 显示的最大值
            // With the 100 fallback from fillWeekData, an empty diet month gets a step of 10.
            dietLineChart.getChart().a().b(dietChartMax / 10);
            dietLineChart.getChart().a().a(false);
            dietLineChart.getChart().b()
                    .b(
                            getResources().getInteger(
                                    R.integer.main_linechartaxislablemagin));
            dietLineChart
                    .getChart()
                    .b()
                    .e()
                    .setTextSize(
                            getResources().getInteger(
                                    R.integer.ticklabeltextsize));

            dietLineChart.getChart().g().a();
            dietLineChart.getChart().g().c();

            dietLineChart.getChart().a(true);
            dietLineChart.getChart().b(true);
            dietLineChart.getChart().a().b(false);
            dietLineChart.getChart().a().c(false);
            dietLineChart.getChart().b().b(false);
            dietLineChart.getChart().b().c(false);

            dietLineChart.getChart().a(30);
            dietLineChart.getChart().e().b();
            dietLineChart.getChart().a()
                    .a(new MainStringAxisFormatter(this));
            dietLineChart.getChart().a(
                    new MainDoubleLabelFormatter(this));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dev_log", e.toString());
        }
    }

    // 用于更新数据后同步刷新视图
    public void resetProgress() {
        dietBar.setProgress(0);
        sleepBar.setProgress(0);
        sportBar.setProgress(0);
        uiHandler.sendEmptyMessage(1);
        uiHandler.sendEmptyMessage(0);
        this.uiHandler.sendEmptyMessage(2);
    }

    // 设置饮食条形图并且填充值
    public void setupDietBarChart() {
        fillWeekDays();
        if (dietYScale != null) {
            dietYScale.clear();
        }
        dietYScale.add("0");
        for (int i = 1; i <= 4; i++) {
            // Casting to int truncates: a dietMax of 1001 gives 250, 500, 750 and 1001.
            dietYScale.add(String.valueOf((int) (i / 4f * dietMax)));
        }
        this.dietScaleIndex = 0;
        dietWeekBarChart.setYScaleList(dietYScale);
        dietWeekBarChart.setXScaleList(weekDayLabels);
        dietWeekBarChart.setBarList(weekDietData);
        dietWeekBarChart.setTarget(dietTarget);
        dietWeekBarChart.setMax(dietMax);// 表示要显示的最大值
        uiHandler.sendEmptyMessageDelayed(5, 50);

    }

    // 设置和覆盖睡眠条形图
    public void setupSleepBarChart() {
        // The y labels come from a fixed resource array and not from the data; both target and max
        // are sleepTarget.
        fillWeekDays();
        if (sleepYScale != null) {
            sleepYScale.clear();
        }
        String[] sleepPercent = getResources().getStringArray(R.array.sleep_percent);
        sleepYScale.addAll(Arrays.asList(sleepPercent));
        this.sleepScaleIndex = 0;
        sleepWeekBarChart.setYScaleList(sleepYScale);
        sleepWeekBarChart.setXScaleList(weekDayLabels);
        sleepWeekBarChart.setBarList(weekSleepData);
        sleepWeekBarChart.setTarget(sleepTarget);
        sleepWeekBarChart.setMax(sleepTarget);// 表示要显示的最大值
        // The 50 ms delay lets the new lists be in place before message 4 is handled.
        uiHandler.sendEmptyMessageDelayed(4, 50);
    }

    // 运动统计条形图
    public void setupSportBarChart() {
        // Same quarter scale as the diet chart, from maxSportCount: 10000 gives 0, 2500, 5000,
        // 7500, 10000. Message 3 is queued after 50 ms.
        fillWeekDays();
        if (sportYScale != null) {
            sportYScale.clear();
        }
        sportYScale.add("0");
        for (int i = 1; i <= 4; i++) {
            sportYScale.add(String.valueOf((int) (i / 4f * maxSportCount)));
        }
        this.sportScaleIndex = 0;
        sportWeekBarChart.setYScaleList(sportYScale);
        sportWeekBarChart.setXScaleList(weekDayLabels);
        sportWeekBarChart.setBarList(weekSportData);
        sportWeekBarChart.setTarget(sportTarget);
        sportWeekBarChart.setMax(maxSportCount);// 表示要显示的最大值
        uiHandler.sendEmptyMessageDelayed(3, 50);
    }

    // 生成最近7天的日期标签(dd)
    private void fillWeekDays() {
        if (weekDayLabels != null) {
            weekDayLabels.clear();
        }
        Date date = FormatUtils.getDateBefore(FormatUtils.formatDate(this.currentDate, "yyyy-MM-dd"), 7);
        Date tomorrow = null;
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                tomorrow = FormatUtils.getTomorrow(FormatUtils.formatDate(date, "yyyy-MM-dd"));
            } else {
                tomorrow = FormatUtils.getTomorrow(FormatUtils.formatDate(tomorrow, "yyyy-MM-dd"));
            }
            weekDayLabels.add(FormatUtils.formatDate(tomorrow, "dd"));
        }
    }

    // 移除旧的折线图
    private void removeOldChartViews() {
        if (dietLineChartLayout.getChildCount() > 2) {
            dietLineChartLayout.removeViewAt(2);
        }
        if (sportLineChartLayout.getChildCount() > 2) {
            sportLineChartLayout.removeViewAt(2);
        }
        if (sleepLineChartLayout.getChildCount() > 2) {
            sleepLineChartLayout.removeViewAt(2);
        }
    }

    // 首次进入时显示功能引导
    void showDemo() {
        if (!com.octo.android.robodemo.RoboDemo.isNeverShowAgain(getActivity(), "demo-main-activity") && demoShown) {
            // Cleared before startActivity so that a repeat call in this instance does nothing.
            demoShown = false;
            ArrayList<LabeledPoint> points = new ArrayList<LabeledPoint>();
            // Two points are passed: the sport arrow and the sleep percentage text, each with its
            // tip string.
            points.add(new LabeledPoint(sportTopArrow,
                    getResources().getString(R.string.tips_show_sport_detail)));
            points.add(new LabeledPoint(sleepPercentText,
                    getResources().getString(R.string.tips_show_sleep_detail)));
            Intent intent = new Intent(getActivity(), MainActivityDemoActivity.class);
            intent.putExtra("BUNDLE_KEY_DEMO_ACTIVITY_ID", "demo-main-activity");
            intent.putParcelableArrayListExtra("BUNDLE_KEY_DEMO_ARRAY_LIST_POINTS", points);
            startActivity(intent);
        }
    }

    @Override
    public void onDayClick(View view, DataStatistical item) {
        String ymd = (String) view.getTag();
        AppLog.logVerbose("dev_log", "ymd======" + ymd);
        // 若存在数据
        if (item != null) {

            AppLog.logVerbose("dev_log", "hasData=====" + item.getSport());
            // Only a day with some positive sport, sleep or diet value becomes the shown date; a
            // tap on an empty day leaves currentDate as it is.
            if (item.getSport() > 0 || item.getSleep() > 0 || item.getDiet() > 0) {
                this.currentDate = FormatUtils.parseDate(ymd, "yyyy-MM-dd");
                String dateFormat = FormatUtils.formatDate(currentDate, "yyyy-MM-dd");
                dateText.setText(dateFormat);

                refreshSummary();// 加载运动数据
                resetProgress();// 重置进度条
                fillWeekSport();// 填充新的运动数据
                setupSportBarChart();// 设置运动统计条形图
                fillWeekSleep();// 填充睡眠数据
                setupSleepBarChart();// 睡眠条形图
                fillWeekDiet();// 填充饮食数据
                setupDietBarChart();// 饮食条形图
                // While the menu is still scrolling the method returns here, which also skips
                // requestDayRecord for this tap.
                if (slidingLayout.getScroller().computeScrollOffset()) {
                    return;
                }

                // Direction −1 means the calendar menu is showing, so it is toggled closed over
                // 300 ms to show the refreshed day.
                if (slidingLayout.getDirection() == -1) {
                    slidingLayout.toggleMenu(300);
                }

            }

        }
        // Reached for empty days and null rows as well, asking for the beat result of whatever
        // currentDate now holds.
        requestDayRecord();
    }

    @Override
    public void onImageSaved(String filePath) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise, so the follow-up view work happens on the UI thread.
        getActivity().runOnUiThread(new MainDeferredRunnable(this, filePath));
    }

    /**
     * EventBus calls this on the posting thread. Event types 1 and 3 reload the calendar range, 5
     * reloads the user's name and avatar, and 8 redraws the distance in the chosen unit.
     */
    public void onEvent(EventMessage message) {
        if (message.getType() == 1 || message.getType() == 3) {
            AppLog.logWarn("dev_log", "mainactivity onEvent sync then update");
            // The store query runs on the posting thread; only the view refresh is passed to the
            // UI thread.
            statistics = userDatabase.getDataStatistics(FormatUtils.parseDate(currentStartDate, "yyyy-MM-dd"),
                    FormatUtils.parseDate(currentEndDate, "yyyy-MM-dd"),
                    PreferenceHelper.getPreference(getActivity(), "currentuserid"));
            getActivity().runOnUiThread(new MainLoadRunnable(this));
        }
        // 修改头像
        if (message.getType() == 5) {
            currentUserId = PreferenceHelper.getPreference(getActivity(), "currentuserid");
            if (!TextUtils.isEmpty(currentUserId)) {
                currentUser = this.userDatabase.getUser(this.currentUserId);
            }
            // currentUser is read here even when no user id is stored; in that case it keeps its
            // earlier value.
            nickText.setText(currentUser.getUserName());

            loadUserPhoto();
        }
        // 公英制转换
        if (message.getType() == 8) {
            // Same unit rule as refreshSummary but using the stored distanceKm, so switching units
            // needs no new query.
            if (!TextUtils.isEmpty(PreferenceHelper.getPreference(getActivity(), "unit"))) {
                // 公制
                distanceText.setText(String.format("%.2f", distanceKm / 1000));
                distanceUnitText.setText(R.string.kmtxt);
            } else {
                // 将千米转换为英里/1千米约等于0.621英里
                double d = distanceKm / 1000 * 0.621;
                distanceText.setText(String.format("%.2f", d));
                distanceUnitText.setText(" " + getResources().getString(R.string.miles));
            }
        }
    }

    // 以下是请求后台的功能函数
    // 获取当前日历范围内的数据
    public void requestStatistics() {
        if (this.statisticsLoader == null) {
            this.statisticsLoader = new StatisticsRequest(getActivity());
        }
        this.statisticsLoader.getStatistics(PreferenceHelper.getPreference(getActivity(), "currentaccount"), currentStartDate,
                currentEndDate, this);
    }

    /**
     * Asks for the friend-beat figure for currentDate; the answer arrives in
     * onResult(RspStringEntity).
     */
    private void requestDayRecord() {
        if (this.dailyLoader == null) {
            this.dailyLoader = new FriendRequest2(getActivity());
        }
        PageModel page = new PageModel();
        dailyLoader.getStepBeatFriend(PreferenceHelper.getPreference(getActivity(), "currentaccount"),
                FormatUtils.formatDate(currentDate, "yyyy-MM-dd"), this);
    }

    @Override
    public void onResult(RspDataStatistical response) {
        dismissProgressDialog();
        if (getActivity() == null
                || TextUtils
                .isEmpty(PreferenceHelper.getPreference(getActivity(), "currentuserid"))) {
            return;
        }
        // When handleResponse returns true, statistics is read back from the store for the current
        // range. Otherwise the returned rows are tagged with the current user id and saved before
        // use.
        if (handleResponse(response)) {
            // 从本地查询出当前日历范围内的数据
            statistics = userDatabase
                    .getDataStatistics(FormatUtils.parseDate(currentStartDate, "yyyy-MM-dd"), FormatUtils.parseDate(currentEndDate, "yyyy-MM-dd"),
                    PreferenceHelper.getPreference(getActivity(), "currentuserid"));
        } else {
            statistics = response.getResult();
            if (statistics != null && statistics.size() > 0) {
                for (int i = 0; i < statistics.size(); i++) {
                    statistics.get(i).setUserId(
                            PreferenceHelper.getPreference(getActivity(), "currentuserid"));
                }
                userDatabase.saveDataStatistics(statistics);
            }
        }

        if (statistics != null && statistics.size() > 0) {
            for (int j = 0; j < statistics.size(); j++) {
                if (FormatUtils.formatDate(statistics.get(j).getItemDate(), "yyyy-MM-dd").contains("2014-08")) {
                    AppLog.logVerbose("dev_log", "item_date====" + FormatUtils.formatDate(statistics.get(j).getItemDate(), "yyyy-MM-dd"));
                    AppLog.logVerbose("dev_log", "sport=====" + statistics.get(j).getSport());
                    AppLog.logVerbose("dev_log", "sleep=====" + statistics.get(j).getSleep());
                    AppLog.logVerbose("dev_log", "diet=====" + statistics.get(j).getDiet());
                    AppLog.logVerbose("dev_log", "===========================================================================");

                }
            }
        }
        // Same redraw order as onInflated: the summary and rings first, then the week bars, the
        // calendar grid and the month line charts.
        refreshSummary();// 加载运动数据
        resetProgress();// 重置进度条
        fillWeekSport();// 填充新的运动数据
        setupSportBarChart();// 设置运动统计条形图
        fillWeekSleep();// 填充睡眠数据
        setupSleepBarChart();// 设置睡眠统计条形图
        fillWeekDiet();// 填充饮食数据
        setupDietBarChart();// 设置饮食统计条形图

        showMonth(currentMonth, currentYear);

        this.fillLineChartLabels(currentMonth, currentYear);
        this.fillWeekData(currentMonth, currentYear);
        this.setupLineCharts();
        requestDayRecord();
    }

    @Override
    public void onResult(RspStringEntity response) {
        dismissProgressDialog();
        // Returns when beatPercentText is still null, which happens if onInflated has not run yet.
        if (this.beatPercentText == null) {
            return;
        }
        // Despite its name, true here means an error was already handled and nothing is drawn;
        // only the "ok" code leaves it false.
        boolean isSuccess = false;
        if (response == null) {// 网络连接失败
            ToastUtils.showBottomResourceAlt(R.string.get_friend_beat_data_error);
            isSuccess = true;
        } else if ("F0019".equals(response.getCode())) {
            ToastUtils.showBottomText(getResources().getString(R.string.loginaginpleasetxt));
            DensityUtils.startActivity(getActivity(), LoginActivity.class);
            isSuccess = true;
        } else if ("ok".equals(response.getCode())) {
            isSuccess = false;

        } else if (AppExceptionMsg.ERROR_CODE_30.equals(response.getCode())) {// 账号不存在重新登录
            ToastUtils.showBottomText(getResources().getString(R.string.accountdoesnotexisttxt));
            DensityUtils.startActivity(getActivity(), LoginActivity.class);
            isSuccess = true;
        } else {
            ToastUtils.showBottomText(FormatUtils.getErrorMessage(getActivity(), response.getCode()));
            isSuccess = true;
        }

        if (!isSuccess) {// 显示击败好友的百分比
            float dataNum = 0;
            // The result is a percentage as text: "37.5" shows as 37.5% and sets progress to 360 ×
            // 37.5 / 100 = 135; an empty result shows 0.0%.
            if (TextUtils.isEmpty(response.getResult())) {
                dataNum = 0;
            } else {
                dataNum = Float.parseFloat(response.getResult());

            }

            beatPercentText.setText(String.format("%.1f", dataNum) + "%");
            beatProgressBar.setProgress((int) (360 * dataNum / 100));
        }
    }

    // 功能函数
    // 截取屏幕使用
    public void downloadAvatar(String flag) {
        // Opens the share dialog with a callback that carries the given flag to
        // MainShareMenuCallback.
        DialogUtils.showShareDialog(context, new MainShareMenuCallback(this, flag));
    }

    /***
     * 上传图片
     *
     * @param absoultePath
     */
    public void syncFromServer(String absoultePath) {
        // Without a network, only a toast is shown. Otherwise the progress dialog appears before
        // MainShareThread starts with the file path.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showProgressDialog();
            new MainShareThread(this, absoultePath).start();
        } else {
            ToastUtils.showBottomResourceAlt(R.string.networkisrighttxt);
        }

    }

    /**
     * Formats a ratio as a percent with fewer decimals as it grows: 0.004 gives "0.40%", 0.756
     * gives "75.6%", and 1.2 gives "120%".
     */
    private static String formatPercent(float value) {
        if (value * 100 < 1) {
            return String.format("%.2f", value * 100) + "%";
        } else if (value * 100 < 100) {
            return String.format("%.1f", value * 100) + "%";
        }
        return String.format("%.0f", value * 100) + "%";
    }

    @Override
    public void onSwipeDown() {
        // From the second page, a downward swipe slides back to the first page.
        if (dataSwitcher.getCurrentView() == secondDataView) {
            /** 从顶部滑出 */
            dataSwitcher.setInAnimation(BelbedorApplication.getAppContext(), R.anim.slide_in_from_top);
            dataSwitcher.setOutAnimation(BelbedorApplication.getAppContext(), R.anim.slide_out_to_bottom);
            dataSwitcher.setDisplayedChild(0);
        } else {
            // On the first page, a downward swipe is ignored while the menu is still scrolling;
            // otherwise it posts a type 7 event and toggles the menu when direction is 1.
            if (!slidingLayout.getScroller().computeScrollOffset()) {
                EventMessage message = new EventMessage();
                message.setType(7);
                EventBus.getDefault().post(message);

                if (slidingLayout.getDirection() == 1) {
                    slidingLayout.toggleMenu(300);
                }
            }
        }
    }

    @Override
    public void onSwipeUp() {
        // The second page opens only when direction is 1 and the first page is showing. Any other
        // upward swipe posts a type 7 event and, when the menu is showing (direction −1), toggles
        // it.
        if (slidingLayout.getDirection() == 1 && dataSwitcher.getCurrentView() == firstDataView) {
            /** 从底部滑动出 */
            dataSwitcher.setInAnimation(BelbedorApplication.getAppContext(), R.anim.slide_in_from_bottom);
            dataSwitcher.setOutAnimation(BelbedorApplication.getAppContext(), R.anim.slide_out_to_top);
            dataSwitcher.setDisplayedChild(1);
        } else {
            if (!slidingLayout.getScroller().computeScrollOffset()) {
                EventMessage message = new EventMessage();
                message.setType(7);
                EventBus.getDefault().post(message);

                if (slidingLayout.getDirection() == -1) {
                    slidingLayout.toggleMenu(300);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.main_healthcheckbtn:
                // The health button takes a screenshot; onImageSaved receives the file path once
                // it is saved.
                ScreenshotSaver saver = new ScreenshotSaver(this.getActivity(), this);
                saver.saveScreenshot();
                break;
            case R.id.mainsporttoparraw:
                // Each flip starts from the face now showing: count 0 from 0 degrees when the
                // front layout is visible, otherwise count −1 from 180 degrees.
                if (sportOpen) {
                    if (sportFirstLayout.getVisibility() == View.VISIBLE) {
                        startFlipAnimation(0, 0f, 90f, sportViewLayout);
                    } else {
                        startFlipAnimation(-1, 180f, 90f, sportViewLayout);
                    }

                }
                break;
            case R.id.mainsleeptoparraw:
                if (sleepOpen) {
                    if (sleepFirstLayout.getVisibility() == View.VISIBLE) {
                        startFlipAnimation(0, 0f, 90f, sleepViewLayout);
                    } else {
                        startFlipAnimation(-1, 180f, 90f, sleepViewLayout);
                    }

                }
                break;
            case R.id.maindiettoparraw:
                if (dietOpen) {
                    if (dietFirstLayout.getVisibility() == View.VISIBLE) {
                        startFlipAnimation(0, 0f, 90f, dietViewLayout);
                    } else {
                        startFlipAnimation(-1, 180f, 90f, dietViewLayout);
                    }

                }
                break;
            case R.id.main_dietbar:
                intent = new Intent(getActivity(), DietDetailActivity.class);
                // Each detail screen gets currentDate, so it opens on the day shown here.
                intent.putExtra("currentdate", currentDate);
                startActivity(intent);
                break;
            case R.id.main_sleepbar:
                intent = new Intent(getActivity(), SleepDetailActivity.class);
                intent.putExtra("currentdate", currentDate);
                startActivity(intent);
                break;
            case R.id.main_sportbar:

                intent = new Intent(getActivity(), SportDetailActivity.class);
                intent.putExtra("currentdate", currentDate);
                startActivity(intent);
                break;
            case R.id.calendar_toprightimg:
                if (calendarOpen) {
                    if (calendarViewLayout.getVisibility() == View.VISIBLE) {
                        startFlipAnimation(0, 0f, 90f, calendarLayout);
                    } else {
                        startFlipAnimation(-1, 180f, 90f, calendarLayout);
                    }
                }
                break;
            case R.id.prevmonthimg:
                // Going back from January wraps to December of the previous year.
                if (currentMonth <= 1) {
                    currentMonth = 12;
                    currentYear -= 1;
                } else {
                    currentMonth -= 1;// 当前月-1
                }
                AppLog.logVerbose("dev_log", "myear====" + currentYear + "=====mMonth=" + currentMonth);
                // Rebuilding the cells first refreshes today and the new range, which the date
                // string and requestStatistics use.
                buildCalendarDays(currentMonth, currentYear);// 根据点击左右重新构建月
                // Keeps today's day number in the new month. This local String shadows the
                // currentDate field; the field is set through this.currentDate.
                String currentDate = currentYear + "-" + (currentMonth < 10 ? "0" + currentMonth : currentMonth) + "-"
                        + (today < 10 ? "0" + today : today);
                AppLog.logVerbose("dev_log", "getcurrentDayOfMonth=======" + today);
                this.currentDate = FormatUtils.parseDate(currentDate, "yyyy-MM-dd");

                AppLog.logVerbose("dev_log", "currentDate===" + this.currentDate);

                // The request is only queued here. Clearing the list makes showMonth build the
                // grid without data until onResult redraws it.
                requestStatistics();
                if (statistics != null) {
                    statistics.clear();
                }
                removeOldChartViews();
                showMonth(currentMonth, currentYear);
                break;
            case R.id.nextmonthimg:
                // Going forward from December wraps to January of the next year.
                if (currentMonth > 11) {
                    currentMonth = 1;
                    currentYear += 1;
                } else {
                    currentMonth += 1;
                }
                AppLog.logVerbose("dev_log", "myear====" + currentYear + "=====mMonth=" + currentMonth);
                buildCalendarDays(currentMonth, currentYear);// 根据点击左右重新构建月
                // Switch cases share one scope, so this assigns the String local declared in the
                // previous case, not the Date field.
                currentDate = currentYear + "-" + (currentMonth < 10 ? "0" + currentMonth : currentMonth) + "-"
                        + (today < 10 ? "0" + today : today);
                AppLog.logVerbose("dev_log", "getcurrentDayOfMonth=======" + today);
                this.currentDate = FormatUtils.parseDate(currentDate, "yyyy-MM-dd");

                AppLog.logVerbose("dev_log", "currentDate===" + this.currentDate);

                requestStatistics();
                if (statistics != null) {
                    statistics.clear();
                }
                removeOldChartViews();
                showMonth(currentMonth, currentYear);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ShareSDK.stopSDK(getActivity());
        EventBus.getDefault().unregister(this);
        BelbedorApplication.getRequestQueue().cancelAll(this);
        // Clears the cached avatar so the next screen built for this user loads the head image
        // again.
        if (currentUser != null && (currentUser.getLogo() != null)) {
            String imageUrl = ImageUtils.buildHeadImageUrl(getActivity(), currentUserId, currentUser.getLogo().trim(), 0);
            // 清除当前用户头像的缓存
            ImageLoaderHelper.clearCachedImage(imageUrl);
        }
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            // Hides the root view completely whenever the fragment's menu is made invisible, and
            // shows it again when the menu is made visible.
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        // photoImage is non-null only after onInflated, so the server request is made only once
        // the views exist and the range has no data.
        if (this.photoImage != null) {
            if (statistics == null || statistics.isEmpty()) {
                requestStatistics();// 初始化连接网络
            }
        }
    }

}

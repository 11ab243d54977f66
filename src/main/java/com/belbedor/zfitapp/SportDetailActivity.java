/*
 * Shows one day's step total, walking distance and step bar chart for the current user, and lets
 * the user swipe between days. loadData reads the day's SportItems from the local database, or
 * fetches them from the server when none are stored; onResult then saves the fetched items
 * locally. Two pages in a ViewSwitcher take turns, so each swipe slides from the old day's page to
 * the new one. showFirstData or showSecondData fills whichever page is displayed, using the shared
 * fields currentDate, sportBarList, yScaleList and the computed totals. The activity also closes
 * on device event type 2, and its button opens the sync screen only while Bluetooth is enabled.
 */
package com.belbedor.zfitapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.HorizontalSwipeListener;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.BaseResponse;
import com.belbedor.bean.DataStatistical;
import com.belbedor.bean.RspSportsDetailEntity;
import com.belbedor.bean.SportItem;
import com.belbedor.callback.health.SportsDetailListener;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.event.DeviceEvent;
import com.belbedor.net.diet.SportsDetailRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.LanguageUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.SportBarChartView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SportDetailActivity extends BaseActivity implements
                View.OnClickListener, HorizontalSwipeListener,
                SubViewInflatedListener, SportsDetailListener {
        private TextView firstTotalStepTxt;
        private TextView firstTotalDistanceTxt;
        private TextView secondTotalStepTxt;
        private TextView secondTotalDistanceTxt;
        private TextView dateTxt;
        private Button BelbedorDtBtn;
        private BluetoothAdapter blueAdapter;
        private ViewSwitcher sportViewSwitcher;
        private SportsDetailRequest sportsDetailRequest;
        /**
         * currentDate is the day on screen. loadData sets preDate and nxtDate from it, and the
         * swipe handlers copy one of them into currentDate.
         */
        private Date currentDate, preDate, nxtDate;
        /**
         * Captured when the activity is created and used as "today". It is the fallback when the
         * intent carries no date, and onSwipeLeft will not move past it.
         */
        private Date currentData = new Date();
        /**
         * Shared by both pages and by computeTotalStepAndDistance. loadData and onResult replace
         * it with a new list for each day.
         */
        private List<SportItem> sportBarList = new ArrayList<SportItem>();
        private List<String> yScaleList = new ArrayList<String>();
        private List<String> xScaleList = new ArrayList<String>();
        /**
         * Totals are recomputed from zero on every page fill. total_distance holds the value the
         * display divides by 1000 and labels as km.
         */
        private int totalStepCount = 0;
        private double total_distance = 0;
        /**
         * Taken from the first item of the list. It sets the top of the Y axis in buildScaleY.
         */
        private int maxStepCount = 0;
        /**
         * The two pages that take turns in the switcher. The page not on screen is reset and
         * reused for the next day.
         */
        private View sportFirstView, sportSecondView;
        private TextView fisrt_tv_distance, second_tv_distance;
        SportBarChartView firstBarChartView, secondBarChartView;
        /**
         * Each is reset to 0 right before its page posts its delayed message to mHandler.
         */
        int flag_one = 0, flag_two = 0;

    /**
     * Closes the screen when EventBus delivers a DeviceEvent of type 2. Other event types are
     * ignored. Delivery works only between the register call in onCreate and the unregister call
     * in onDestroy.
     */
    public void onEvent(DeviceEvent event) {
        DeviceEvent deviceEvent = (DeviceEvent) event;
        if (deviceEvent.getEventType() == 2) {
            finish();
        }
    }
        /**
         * Receives what 0 after the first page is filled and what 1 after the second, each posted
         * 50 ms later.
         */
        Handler mHandler = new SportDetailProgressHandler(this);
        /**
         * The null check lets this run before onInflated has found the date view. The date is
         * shown as MM/dd/yyyy.
         */
        private void setStepDateText() {
                if (dateTxt != null)
                        dateTxt.setText(FormatUtils.formatDate(currentDate,
                                        "MM/dd/yyyy"));
        }

        /**
         * Runs once the layout set by setSubView is inflated, and wires up every view the other
         * methods use. It must finish before loadData or a swipe touches the pages. The two page
         * layouts are inflated without a parent and then added to the switcher, so sportFirstView
         * is child 0 and sportSecondView is child 1. The setDisplayedChild calls elsewhere rely on
         * those indexes. Both charts get the same offsets, colors and scale size, so the pages
         * look the same when they swap.
         */
        @Override
        public final void onInflated() {
                sportViewSwitcher = (ViewSwitcher) findViewById( R.id.sportdetail_switcher);
                dateTxt = (TextView) findViewById(R.id.sportdetail_datetxt);
                BelbedorDtBtn = (Button) findViewById(R.id.sportdetail_btn);
                sportFirstView = LayoutInflater.from(context).inflate(
                                R.layout.sportfirst_view, null);
                sportSecondView = LayoutInflater.from(context).inflate(
                                R.layout.sportsecond_view, null);

                firstTotalStepTxt = (TextView) sportFirstView
                                .findViewById(R.id.sportfirsttotalsteptxt);
                firstTotalDistanceTxt = (TextView) sportFirstView
                                .findViewById( R.id.sportfirsttotaldistancetxt);
                // The remark views are hidden on both pages and nothing in this class shows them
                // again.
                firstRemark = (TextView) sportFirstView
                                .findViewById(R.id.sportfirstremarktxt);
                        firstRemark.setVisibility(View.GONE);
                firstBarChartView = (SportBarChartView) sportFirstView
                                .findViewById(R.id.sportfirstbar);
                fisrt_tv_distance = (TextView) sportFirstView
                                .findViewById(R.id.sportfirst_tv_distance);

                secondTotalStepTxt = (TextView) sportSecondView
                                .findViewById( R.id.sportsecondtotalsteptxt);
                secondTotalDistanceTxt = (TextView) sportSecondView
                                .findViewById( R.id.sportsecondtotaldistancetxt);
                second_tv_distance = (TextView) sportSecondView
                                .findViewById(R.id.dportsecond_tv_distance);
                secondDdRemark = (TextView) sportSecondView
                                .findViewById( R.id.sportsecondremarktxt);
                        secondDdRemark.setVisibility(View.GONE);

                secondBarChartView = (SportBarChartView) sportSecondView
                                .findViewById(R.id.sportsecondbar);
                // The order of the two addView calls fixes the child indexes: the first page is 0
                // and the second is 1.
                sportViewSwitcher.addView(sportFirstView);
                sportViewSwitcher.addView(sportSecondView);
                sportViewSwitcher.setDisplayedChild(0);

                BelbedorDtBtn.setOnClickListener(this);
                firstBarChartView.setScaleYOffset(30);
                firstBarChartView.setScaleXOffset(10);
                firstBarChartView.setAxisColor(getResources().getColor(
                                R.color.black));
                firstBarChartView.setScaleColor(getResources().getColor(
                                R.color.sportdetailtxtcolor));
                firstBarChartView.setReachedColor(getResources().getColor(
                                R.color.mainsportbararccolor));
                firstBarChartView.setNotReachedColor(getResources().getColor(
                                R.color.mainsportbararccolor));
                firstBarChartView.setLeftOffset(getResources().getInteger(
                                R.integer.sportbarleftoffset));
                firstBarChartView.setRightOffset(50);
                firstBarChartView.setScaleSize(8);

                secondBarChartView.setScaleYOffset(30);
                secondBarChartView.setScaleXOffset(10);
                secondBarChartView.setAxisColor(getResources().getColor(
                                R.color.black));
                secondBarChartView.setScaleColor(getResources().getColor(
                                R.color.sportdetailtxtcolor));
                secondBarChartView.setReachedColor(getResources().getColor(
                                R.color.mainsportbararccolor));
                secondBarChartView.setNotReachedColor(getResources().getColor(
                                R.color.mainsportbararccolor));
                secondBarChartView.setLeftOffset(getResources().getInteger(
                                R.integer.sportbarleftoffset));
                secondBarChartView.setRightOffset(50);
                secondBarChartView.setScaleSize(8);
        }

        @Override
        public void onClick(View paramView) {
                switch (paramView.getId()) {
                case R.id.sportdetail_btn:
                        BluetoothManager blueManager = (BluetoothManager) this  .getSystemService(Context.BLUETOOTH_SERVICE);
                        blueAdapter = blueManager.getAdapter();
                        if (blueAdapter != null && blueAdapter.isEnabled()) {
                                Intent localIntent = new Intent(this , DeviceSyncActivity.class);
                                startActivity(localIntent);
                        } else {
                                ToastUtils.showBottomText( this .getResources().getString(R.string.startbluetoothtxt));
                        }
                        break;
                }
        }

        @Override
        protected void onCreate(Bundle paramBundle) {
                super.onCreate(paramBundle);
                initBaseView();

                setTitleText(R.string.main_sporttxt);
                setTitleFont();
                setTitleBackgroundColor(getResources().getColor(
                                R.color.mainsportbararccolor));
                // Another screen may pass a serialized Date under "currentdate". When it is
                // missing, the creation-time date is shown.
                currentDate = (Date) getIntent().getSerializableExtra(
                                "currentdate");
                if (currentDate == null)
                        currentDate = currentData;
                setSubView(R.layout.sportdetail_layout, this );
                setSwipeEnabled(true);
                setCustomGestureListener(this );

                // init xscale
                if (xScaleList != null)
                        xScaleList.clear();
                // The X labels come from a string-array resource and are loaded only once. Both
                // charts share the same list for every day.
                String[] scaleList = getResources().getStringArray(
                                R.array.sport_scales);
                List<String> tmpList = Arrays.asList(scaleList);
                xScaleList.addAll(tmpList);

                // currentUser can be null. computeTotalStepAndDistance then leaves the distance at
                // 0.
                currentUser = DatabaseManager.getUser(currentUserId);

                 EventBus.getDefault().register(this);

        }

        // Y-axis labels: 0 and four quarters of maxStepCount
        private void buildScaleY() {
                if (yScaleList != null)
                        yScaleList.clear();

                yScaleList.add("0");
                for (int i = 1; i <= 4; i++) {
                        float tmpY = (float) i / 4 * maxStepCount;
                        int tempY = (int) tmpY;
                        yScaleList.add(tempY + "");
                }
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                EventBus.getDefault().unregister(this);

                BelbedorApplication.getRequestQueue().cancelAll(this );
        }

        @Override
        protected void onResume() {
                super.onResume();

                loadData();
        }

        @Override
        public final void onSwipeLeft() {
                if (FormatUtils.DATE_FORMAT.format(currentDate).equals(
                                FormatUtils.DATE_FORMAT.format(currentData))) {
                        AppLog.logVerbose("SportDetailActivity",
                                        "current is before====");
                } else {
                        dismissProgressDialog();
                        BelbedorApplication.getRequestQueue().cancelAll(this );

                        sportViewSwitcher.setInAnimation(this ,
                                        R.anim.slide_in_right);
                        sportViewSwitcher.setOutAnimation(this ,
                                        R.anim.slide_out_left);
                        // nxtDate was computed by the last loadData. Assigning it gives
                        // currentDate a new Date object, which is what the reference check in
                        // loadData's callback compares against.
                        currentDate = nxtDate;
                        if (sportViewSwitcher.getCurrentView() == sportFirstView) {
                                sportViewSwitcher.setDisplayedChild(1);
                                setStepDateText();
                                secondTotalStepTxt.setText("0");
                                if (LanguageUtils.isEnglish()) {
                                secondTotalDistanceTxt.setText("0");
                                second_tv_distance
                                                .setText(R.string.miles);
                                } else {
                                        secondTotalDistanceTxt.setText("0");
                                        second_tv_distance
                                                        .setText(R.string.kmtxt);
                                }
                                // This runs after the language branch, so the "unit" preference
                                // decides the final unit label: km when the preference is
                                // non-empty, miles when it is empty.
                                if (!TextUtils.isEmpty(PreferenceHelper.getPreference(this , "unit"))) {
                                secondTotalDistanceTxt.setText("0");
                                second_tv_distance.setText(R.string.kmtxt);
                                }else{
                                     secondTotalDistanceTxt.setText("0");
                                      second_tv_distance.setText(R.string.miles);
                                }
                                // Redraws the chart with whatever data it still holds until
                                // loadData supplies the new day's bars.
                                secondBarChartView.showChart();

                        } else {
                                sportViewSwitcher.setDisplayedChild(0);
                                setStepDateText();
                                firstTotalStepTxt.setText("0");

                                if (LanguageUtils.isEnglish()) {
                                        firstTotalDistanceTxt.setText("0");
                                        fisrt_tv_distance.setText(R.string.miles);
                                } else {
                                        firstTotalDistanceTxt.setText("0");
                                        fisrt_tv_distance.setText(R.string.kmtxt);
                                }
                                firstBarChartView.showChart();
                        }

                        loadData();
                }
        }

        @Override
        public final void onSwipeRight() {
                dismissProgressDialog();
                BelbedorApplication.getRequestQueue().cancelAll(this );

                sportViewSwitcher.setInAnimation(this , R.anim.slide_in_left);
                sportViewSwitcher.setOutAnimation(this , R.anim.slide_out_right);
                currentDate = preDate;
                if (sportViewSwitcher.getCurrentView() == sportFirstView) {
                        sportViewSwitcher.setDisplayedChild(1);
                        setStepDateText();
                        secondTotalStepTxt.setText("0");
                        if (LanguageUtils.isEnglish()) {
                        secondTotalDistanceTxt.setText("0");
                        second_tv_distance.setText(R.string.miles);
                        } else {
                                secondTotalDistanceTxt.setText("0");
                                second_tv_distance.setText(R.string.kmtxt);
                        }
                        // As in onSwipeLeft, this later check overwrites the unit label the
                        // language branch just set.
                        if (!TextUtils.isEmpty(PreferenceHelper.getPreference(this ,
                                        "unit"))) {
                                secondTotalDistanceTxt.setText("0");
                                second_tv_distance.setText(R.string.kmtxt);
                        }else{
                             secondTotalDistanceTxt.setText("0");
                              second_tv_distance.setText(R.string.miles);
                        }
                        secondBarChartView.showChart();
                } else {
                        sportViewSwitcher.setDisplayedChild(0);
                        setStepDateText();
                        firstTotalStepTxt.setText("0");
                        if (LanguageUtils.isEnglish()) {
                                firstTotalDistanceTxt.setText("0");
                                fisrt_tv_distance.setText(R.string.miles);
                        } else {
                                firstTotalDistanceTxt.setText("0");
                                fisrt_tv_distance.setText(R.string.kmtxt);
                        }
                        firstBarChartView.showChart();
                }
                loadData();
        }

        private TextView firstRemark,secondDdRemark;

        /**
         * Recomputes totalStepCount and total_distance for currentDate. If the daily statistic
         * stored in the database is lower than the step sum of the day's items, the stored value
         * is raised first. When a statistic row exists, its sport count is the total. Otherwise
         * the bars in sportBarList are summed, and an empty list leaves both totals at 0.
         */
        private void computeTotalStepAndDistance() {
                totalStepCount = 0;
                total_distance = 0.0;
                int dbSports = DatabaseManager
                                .getDailyStepCount(currentDate, currentUserId);
            int ddSports = DatabaseManager.getDailySport(currentDate, currentUserId);
            // raise the stored daily total when the item sum is higher
            if(ddSports<dbSports){
                DatabaseManager.updateSportStatistic(dbSports,currentDate, currentUserId);
            }
                DataStatistical statical = DatabaseManager.getDataStatistic( currentDate,
                                currentUserId);
                if (statical != null) {
                        totalStepCount = statical.getSport();
                        if (currentUser != null
                                        && currentUser.getStepDistance() != null) {
                                // Distance is steps × the user's step distance ÷ 100, rounded
                                // half-up to two places. For example, 5000 steps with step
                                // distance "70" gives 3500.0, which is then shown as 3.50 km or
                                // 2.17 miles. The step distance string is parsed with
                                // Float.parseFloat, so text that is not a number throws.
                                total_distance = totalStepCount
                                                * Float.parseFloat(currentUser.getStepDistance())
                                                / 100;
                                BigDecimal b = new BigDecimal(total_distance);
                                total_distance = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                        }

                } else {
                        // An empty or null list returns with both totals still 0, which pages
                        // without data display as zero.
                        if (sportBarList == null || sportBarList.size() <= 0)
                                return;

                        for (int i = 0; i < sportBarList.size(); i++) {
                                SportItem sportItem = sportBarList.get(i);
                                totalStepCount = totalStepCount
                                                + sportItem.getStepCount();
                        }

                        // Without a user or a step distance, the step total is kept but the
                        // distance stays 0.
                        if (currentUser == null
                                        || currentUser.getStepDistance() == null)
                                return;

                        total_distance = totalStepCount
                                        * Float.parseFloat(currentUser.getStepDistance())
                                        / 100;
                        BigDecimal b = new BigDecimal(total_distance);
                        total_distance = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                }
        }

        /**
         * Finds the neighbouring days for the swipe handlers, then shows local data if any exists.
         * If nothing is stored for the day, it fetches from the server and leaves the page to be
         * filled by onResult. The Y scale is rebuilt only when local items exist; the fetch path
         * rebuilds it in onResult.
         */
        private void loadData() {
                preDate = FormatUtils.getYesterday(FormatUtils.DATE_FORMAT
                                .format(currentDate));
                nxtDate = FormatUtils.getTomorrow(FormatUtils.DATE_FORMAT
                                .format(currentDate));

                setStepDateText();

                if (sportBarList != null)
                        sportBarList.clear();
                    // The cleared list is thrown away: the query result replaces the field, and
                    // can itself be null.
                    sportBarList = DatabaseManager.getSportItems(currentDate,
                                currentUserId);

                            if (sportBarList != null && sportBarList.size() > 0) {
                                // The first item's step count is used as the chart maximum, with
                                // no scan of the rest of the list.
                                maxStepCount = sportBarList.get(0).getStepCount();
                                buildScaleY();
                                if (sportViewSwitcher.getCurrentView() == sportFirstView) {
                                        showFirstData();
                                } else {
                                        showSecondData();
                                }
                            } else {
                                        // Nothing is stored for this day, so it is fetched from
                                        // the server with start and end both set to currentDate.
                                        // The dialog is dismissed in onResult or by a
                                        // swipe.
                                        showProgressDialog();
                                        // Each day gets its own request, and a reply for a day
                                        // no longer shown is dropped.
                                        sportsDetailRequest = new SportsDetailRequest(context);
                                        String currentAccount = PreferenceHelper.getPreference(context, "currentaccount");
                                        // requestDate is compared by reference. Any swipe assigns
                                        // a different Date object to currentDate, so a reply for
                                        // an earlier page fails the check. Calling loadData again
                                        // without a swipe keeps the same object, so that reply
                                        // still passes.
                                        final Date requestDate = currentDate;
                                        sportsDetailRequest.getSportsDetail(
                                                        currentAccount, currentDate, currentDate,
                                                        new SportsDetailListener() {
                                                                @Override
                                                                public void onResult(RspSportsDetailEntity response) {
                                                                        if (requestDate == currentDate) {
                                                                                SportDetailActivity.this.onResult(response);
                                                                        }
                                                                }
                                                        });
                                }
        }

        @Override
        public final void onResult(RspSportsDetailEntity sportsDetail) {
                dismissProgressDialog();

                BaseResponse baseResponse = sportsDetail;
                if (handleResponse(baseResponse)) {
                        if (sportViewSwitcher.getCurrentView() == sportFirstView) {
                                showFirstData();
                        } else {
                                showSecondData();
                        }
                } else {
                        if (sportsDetail.getResult() != null
                                        && sportsDetail.getResult().size() > 0) {
                                sportBarList = sportsDetail.getResult();
                                maxStepCount = sportBarList.get(0).getStepCount();
                                buildScaleY();

                                for (int i = 0; i < sportBarList.size(); i++) {
                                        SportItem sportItem = sportBarList.get(i);
                                        DatabaseManager.insertSportItem(sportItem);
                                }
                        }
                        if (sportViewSwitcher.getCurrentView() == sportFirstView) {
                                showFirstData();
                        } else {
                                showSecondData();
                        }
                }
        }

        /**
         * Fills the first page from the shared state. computeTotalStepAndDistance runs before any
         * text is set, so the labels show the current day's totals. The step total goes through
         * FormatUtils.formatNumber, and the distance is shown with two decimals. Miles are km ×
         * 0.621.
         */
        private void showFirstData() {
                flag_one = 0;

                setStepDateText();

                computeTotalStepAndDistance();

                String totalStep = FormatUtils.formatNumber(totalStepCount);

                firstTotalStepTxt.setText(totalStep + "");
                if (LanguageUtils.isEnglish()) {
                        double milesDistance = 0.621 * (total_distance / 1000);
                        firstTotalDistanceTxt.setText(String.format("%.2f", milesDistance));
                        fisrt_tv_distance.setText(R.string.miles);
                } else {
                        firstTotalDistanceTxt.setText(String.format("%.2f", total_distance / 1000));
                        fisrt_tv_distance.setText(R.string.kmtxt);
                }
                // Whatever the language branch wrote, this check decides the final unit: a
                // non-empty "unit" preference shows km, an empty one shows miles.
                if(!TextUtils.isEmpty(PreferenceHelper.getPreference(this ,"unit"))){
                          firstTotalDistanceTxt.setText(String.format("%.2f", total_distance / 1000));
                          fisrt_tv_distance.setText(R.string.kmtxt);
                }else{
                        double milesDistance = 0.621 * (total_distance / 1000);
                        firstTotalDistanceTxt.setText(String.format("%.2f", milesDistance));
                        fisrt_tv_distance.setText(R.string.miles);
                }

                // The chart receives the same list objects the activity keeps, so later changes to
                // yScaleList also reach this chart.
                firstBarChartView.setYScaleList(yScaleList);
                firstBarChartView.setXScaleList(xScaleList);
                firstBarChartView.setBarList(sportBarList);
                mHandler.sendEmptyMessageDelayed(0, 50);
        }

        /**
         * Fills the second page the same way as showFirstData, except that the step total is shown
         * as a plain integer without FormatUtils.formatNumber. It then posts what 1 instead of 0.
         */
        private void showSecondData() {

                flag_two = 0;
                setStepDateText();

                computeTotalStepAndDistance();

                secondTotalStepTxt.setText(totalStepCount + "");

                if (LanguageUtils.isEnglish()) {
                        double milesDistance = 0.621 * (total_distance / 1000);
                        secondTotalDistanceTxt.setText(String.format("%.2f", milesDistance));
                        second_tv_distance.setText(R.string.miles);
                } else {
                                    secondTotalDistanceTxt.setText(String.format("%.2f", total_distance / 1000));
                                        second_tv_distance.setText(R.string.kmtxt);
                }
                // As on the first page, this later check overwrites the language-based distance
                // text and unit label.
                if(!TextUtils.isEmpty(PreferenceHelper.getPreference(this ,"unit"))){
                          secondTotalDistanceTxt.setText(String.format("%.2f",total_distance / 1000));
                          second_tv_distance.setText(R.string.kmtxt);
                }else{
                        double milesDistance = 0.621 * (total_distance / 1000);
                        secondTotalDistanceTxt.setText(String.format("%.2f", milesDistance));
                        second_tv_distance.setText(R.string.miles);
                }

                secondBarChartView.setYScaleList(yScaleList);
                secondBarChartView.setXScaleList(xScaleList);
                secondBarChartView.setBarList(sportBarList);
        // Posted 50 ms later, after the new bar list has been handed to the chart.
        mHandler.sendEmptyMessageDelayed(1, 50);
        }
}

/*
 * Runs a three-step sign-up screen. Step one takes a phone number with a country code, or an email
 * address, plus a verification code; step two takes nickname, sex, weight and height; step three
 * takes the password twice. onClick handles every button and edit-row tap, and the step counter
 * must always change together with the visible step layout. A click in step one never advances the
 * step itself; that is left to asynchronous replies such as the token reply. Finishing step three
 * registers, logs in with the same credentials, saves the user with default sport, sleep and diet
 * targets, and opens the main screen.
 */
package com.belbedor.zfitapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belbedor.adapter.CategoryAdapter;
import com.belbedor.adapter.LoadTypeAdapter;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.BaseResponse;
import com.belbedor.bean.DietSetting;
import com.belbedor.bean.ReqLoginUserEntity;
import com.belbedor.bean.RspCategoriesEntity;
import com.belbedor.bean.RspLoginUserEntity;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.User;
import com.belbedor.callback.CategoriesListener;
import com.belbedor.callback.LoginUserListener;
import com.belbedor.callback.UserOperationListener;
import com.belbedor.callback.UserStatusListener;
import com.belbedor.callback.UserStringListener;
import com.belbedor.callback.result.ResultDListener;
import com.belbedor.callback.result.ResultEListener;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.net.diet.VerifyCodeRequest;
import com.belbedor.receiver.SMSReceiver;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PopupUtil;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.EmptyTextVisibilityWatcher;
import com.belbedor.widget.wheelview.WheelAdapter;
import com.belbedor.widget.wheelview.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The activity acts as click, focus and list-item listener for its own views and as the callback
 * for the app's request classes. Network replies therefore arrive in the overloaded onResult
 * methods and in onResponse, onPhoneCodeSent, onEmailCodeSent and onComplete below, all of which
 * share this activity's fields and step counter.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, SubViewInflatedListener, CategoriesListener,
        UserStringListener, LoginUserListener, UserOperationListener,
        UserStatusListener, ResultDListener, ResultEListener {

    private LinearLayout topLayout;// 上面一大长条，通过修改它的图片实现对步骤变化的展示
    private LinearLayout stepOneLayout;// 第一步视图，电话号码
    private LinearLayout stepTwoLayout;// 第二步视图，基本信息
    private LinearLayout stepThreeLayout;// 第三部视图，密码
    private LinearLayout buttonLayout;// 下方两个按钮的布局

    private LinearLayout phoneLayout;// 含有电话号码编辑框的视图布局
    /**
     * Package-private so that the static helper onSupportedCountries can read it through its
     * activity parameter; whitespace is stripped from its text before any matching or sending.
     */
    EditText phoneEdit;// 电话号码的编辑输入框
    private LinearLayout phoneClearLayout;// 电话号码编辑框右侧的 清除图标的区域

    private LinearLayout emailLayout;// 含有邮箱编辑框的区域
    private ImageView emailIcon;// 邮箱图标
    private View emailUnderline;// 邮箱图标和编辑区域之前的分割线
    private EditText emailEdit;// 邮箱地址输入框
    private LinearLayout emailClearLayout;//邮箱地址输入框的清除区域显示与否

    private LinearLayout verifyCodeLayout;// 验证码编辑区域，这个区域要设置选中状态。
    EditText verifyCodeEdit;// 验证码的编辑框
    private LinearLayout verifyCodeClearLayout;// 验证码编辑框的清除区域

    private LinearLayout nameLayout;// 昵称编辑区域，要设置选中区域
    private ImageView nameIcon;// 昵称编辑区域左侧的昵称图标
    private View nameUnderline;// 昵称图标和编辑框之间的竖直的下划线
    private EditText nameEdit;// 昵称编辑框
    private LinearLayout nameClearLayout;// 昵称清楚编辑框

    private ImageView boyImage;// 男图标
    private ImageView girlImage;// 女图标

    TextView ageText;// 选择个年龄段
    TextView weightText;
    TextView heightText;

    private LinearLayout pwdLayout;// 密码编辑区域，选中的时候要设置选中状态
    private ImageView pwdIcon;// 密码编辑区域的密码图标
    private View pwdUnderline;// 密码图标和密码编辑区域的竖直下划线
    private EditText pwdEdit;// 密码编辑区域
    private LinearLayout pwdClearLayout;// 密码编辑框的清除区域

    // 选择国家
    private LinearLayout countryLayout;// 整个选择国家的布局
    private TextView countryNameText;// 用户选择的国家名称
    private TextView selectText;// 提示文本
    /**
     * Holds the dialing code with a leading '+', as written by onActivityResult; every path that
     * sends it strips that one '+', so "+86" is sent as "86".
     */
    EditText areaCodeEdit;// 用户选择的国家的电话区号
    private LinearLayout confirmPwdLayout;// 确认密码的大区域
    private ImageView confirmPwdIcon;// 确认密码的图标
    private View confirmPwdUnderline;// 确认密码图标和编辑区域之间的分割线
    private EditText confirmPwdEdit;// 确认密码编辑区域
    private LinearLayout confirmPwdClearLayout;// 确认密码清除区域

    private Button backButton;// 返回按钮，点击之后显示前一个界面
    private Button nextButton;// 下一步，点击之后显示下一个界面
    private Button okButton;// 完成点击之后的按钮

    private TextView errorText;// 错误提示文本


    // 获取种类的弹出框和一个提示箭头
    private LinearLayout categoriesLayout;
    TextView arrowText;

    // 下面是一些数据
    private String phone;// 电话号码
    private String email;// 邮箱地址

    private String verifyCode;// 验证码

    private String userName;// 昵称
    private String age;// 年龄
    String weight;// 体重
    private String height;// 身高
    /**
     * Step two will not advance until a sex image has been tapped, so the default value of sex
     * alone never passes validation.
     */
    private boolean sexSelected = false;// 表示性别是否选择了
    /**
     * Set to 1 by the boy image and 0 by the girl image, then sent as the string "1" or "0" in the
     * User record.
     */
    private int sex = 0;// 默认的性别

    private String password;// 密码
    /**
     * The finish button checks that this equals password, and both register and the follow-up
     * login send this value.
     */
    private String confirmPassword;// 再次输入的密码

    /**
     * Must be non-empty for the finish button to register; it becomes the first argument of the
     * User record.
     */
    String accountId;

    // 主要用于验证码发送按钮在用户点击之后
    TextView verifySendText;
    TextView verifyTimeText;
    /**
     * Starting value for the countdown that runs after a code request; it is set to 180 before an
     * SMS SDK code request and to 60 when the server reports that a phone or email code was sent.
     */
    int countdown = 60;
    /**
     * Age band sent in the User record at registration; the age popup replaces it when an item is
     * picked, and otherwise it stays "0-5".
     */
    String selectedAge = "0-5";

    private LoadTypeAdapter ageAdapter;

    /**
     * Maps a dialing code without '+' to a regular expression for valid numbers in that zone;
     * onSupportedCountries creates it on first use, so it is null until the first country list
     * arrives.
     */
    HashMap<String, String> zoneRules;

    private SMSReceiver smsReceiver;
    int smsMode = 0;// 0 for get rule, 1 for submit verify code.

    /**
     * Current step, 1 to 3. onClick clamps it into that range, and updateStepView must run before
     * step is incremented because the layout it picks depends on the old value.
     */
    int step = 1;// 初始默认是第一步填写电话号码或者邮箱
    private boolean firstStepActive = true;// 初始化第一步处于激活的状态

    // 默认的出生日期
    int birthYear = 1988;
    int birthMonth = 7;
    int birthDay = 1;

    private List<String> ageItems = new ArrayList<String>();// 年龄数据源
    private PopupWindow agePopup;
    private ListView ageListView;

    /**
     * Receives the date picked in the dialog that a tap on the age text opens.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateSetListener(this);

    // 滚轮选择框
    WheelPicker weightWheel;
    /**
     * Each popup is built on the first tap and reused after that; clearWeightPopup and
     * clearHeightPopup set these fields to null so that the next tap builds a fresh popup.
     */
    PopupWindow weightPopup;
    PopupWindow heightPopup;
    /**
     * Inches wheel of the height popup; the feet wheel of that popup is stored in weightWheel.
     */
    WheelPicker heightInchesWheel;

    private EventHandler smsEventHandler;

    Dialog dialog;
    CategoryAdapter categoriesAdapter;

    /**
     * Driven by message 0, which is sent once for each code request; onDestroy removes any pending
     * message 0 before the activity goes away.
     */
    Handler countdownHandler = new VerifyCountdownHandler(this);


    // 短信 SDK 回调之后切换到主线程处理
    static void onSmsEvent(RegisterActivity activity, int event, Object data) {
        // Only the event code is passed to VerifyResultRunnable. runOnUiThread runs it on the main
        // thread, where it may touch views, and runs it at once when the caller is already on that
        // thread.
        activity.runOnUiThread(new VerifyResultRunnable(activity, event));
    }

    static void clearWeightPopup(RegisterActivity activity, PopupWindow popup) {
        // With the field set to null, the next weight tap in onClick inflates and sets up a new
        // popup instead of showing the old one.
        activity.weightPopup = null;
    }

    // 保存各国家的号码规则，校验手机号之后请求短信验证码
    static void onSupportedCountries(RegisterActivity activity, ArrayList<HashMap<String, Object>> list) {
        // An entry counts only if both its zone and its rule are non-empty strings; a later entry
        // with the same zone replaces the earlier rule.
        for (HashMap<String, Object> map : list) {
            String zone = (String) map.get("zone");
            String rule = (String) map.get("rule");
            if (!TextUtils.isEmpty(zone) && !TextUtils.isEmpty(rule)) {
                // The map is created lazily, so a list with no usable entries leaves zoneRules
                // null, and then every number fails the rule check below.
                if (activity.zoneRules == null) {
                    activity.zoneRules = new HashMap<>();
                }
                activity.zoneRules.put(zone, rule);
            }
        }
        // All whitespace is removed, not only the ends, so "12 34 56" becomes "123456" before
        // matching.
        String phoneNum = activity.phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
        String countryCode = activity.areaCodeEdit.getText().toString().trim();
        if (countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }
        // The lookup key is the dialing code without '+', so "+86" looks up "86". A missing rule
        // is treated like a number that does not match.
        String rule = activity.zoneRules == null ? null : activity.zoneRules.get(countryCode);
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showBottomResource(R.string.inputphonenotxt);
        } else if (rule == null || !Pattern.compile(rule).matcher(phoneNum).matches()) {
            ToastUtils.showBottomResource(R.string.toast_area_phone_not_macth);
        } else {
            // The send link is hidden and the countdown starts at 180 before the SDK call, so the
            // link cannot be tapped again while the request is in flight.
            activity.verifySendText.setVisibility(View.GONE);
            activity.verifyTimeText.setVisibility(View.VISIBLE);
            activity.countdown = 180;
            activity.countdownHandler.sendEmptyMessage(0);
            // Requests the SMS code with the dialing code without '+' and the number without
            // whitespace.
            SMSSDK.getVerificationCode(countryCode, phoneNum.trim());
        }
    }

    static void clearHeightPopup(RegisterActivity activity, PopupWindow popup) {
        // Setting the field to null makes the next height tap rebuild the popup and both of its
        // wheels.
        activity.heightPopup = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As the note on onInflated says, setSubView triggers onInflated, which fills every view
        // field before the SDK handler and the SMS receiver are set up below.
        super.onCreate(savedInstanceState);
        // 隐藏顶部的标题区域
        setTitleVisibility(View.GONE);
        // 设置具体的视图内容
        setSubView(R.layout.register_layout, this);

        // 初始化 短信 Sdk
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

        // 初始化短信验证码获取回调 短信回调
        smsEventHandler = new SmsEventHandler2(this);
        // Registered only after initSDK. onDestroy unregisters this same instance, which is why
        // the handler is kept in a field.
        SMSSDK.registerEventHandler(smsEventHandler); // 注册短信回调

        // 注册短信广播
        smsReceiver = new SMSReceiver(new VerifyCodeListener2(this));
        // Listens for incoming SMS broadcasts. The matching unregisterReceiver call is in
        // onDestroy, so the receiver lives exactly as long as the activity.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    /**
     * 当视图setSubView的时候会去调用该接口
     */
    @Override
    public final void onInflated() {

        // Looks up every view by id in the inflated layout. Later handlers assume these fields are
        // non-null, so this must finish before any click or focus event arrives.
        topLayout = (LinearLayout) findViewById(R.id.register_toplay);
        stepOneLayout = (LinearLayout) findViewById(R.id.registeronelay);
        stepTwoLayout = (LinearLayout) findViewById(R.id.registertwolay);
        stepThreeLayout = (LinearLayout) findViewById(R.id.registerthreelay);
        buttonLayout = (LinearLayout) findViewById(R.id.registerbtnview);

        phoneLayout = (LinearLayout) findViewById(R.id.registerone_phonelay);
        phoneEdit = (EditText) findViewById(R.id.registerone_phoneedit);
        phoneClearLayout = (LinearLayout) findViewById(R.id.registerone_phoneclearlay);

        emailLayout = (LinearLayout) findViewById(R.id.registerone_emaillay);
        emailIcon = (ImageView) findViewById(R.id.registerone_emailimg);
        emailUnderline = (View) findViewById(R.id.registerone_emailarraw);
        emailEdit = (EditText) findViewById(R.id.registerone_emailedit);
        emailClearLayout = (LinearLayout) findViewById(R.id.registerone_emailclearlay);

        verifyCodeLayout = (LinearLayout) findViewById(R.id.registerone_verifycodelay);
        verifyCodeEdit = (EditText) findViewById(R.id.registerone_verifycodeedit);
        verifyCodeClearLayout = (LinearLayout) findViewById(R.id.registerone_verifycodeclearlay);
        verifySendText = (TextView) findViewById(R.id.registerone_verifytxt);
        // Underlines the send-code text so that it reads as a link.
        verifySendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        verifyTimeText = (TextView) findViewById(R.id.registerone_verifytimetxt);

        nameLayout = (LinearLayout) findViewById(R.id.registertwo_namelay);
        nameIcon = (ImageView) findViewById(R.id.registertwo_nameimg);
        nameUnderline = (View) findViewById(R.id.registertwo_namearraw);
        nameEdit = (EditText) findViewById(R.id.registertwo_nameedit);
        nameClearLayout = (LinearLayout) findViewById(R.id.registertwo_nameclearlay);

        boyImage = (ImageView) findViewById(R.id.registertwo_boyimg);
        girlImage = (ImageView) findViewById(R.id.registertwo_girlimg);

        ageText = (TextView) findViewById(R.id.registertwo_agetxt);
        weightText = (TextView) findViewById(R.id.register_two_et_weight);
        heightText = (TextView) findViewById(R.id.register_two_et_height);

        pwdLayout = (LinearLayout) findViewById(R.id.registerthree_pwdlay);
        pwdIcon = (ImageView) findViewById(R.id.registerthree_pwdimg);
        pwdUnderline = (View) findViewById(R.id.registerthree_pwdarraw);
        pwdEdit = (EditText) findViewById(R.id.registerthree_pwdedit);
        pwdClearLayout = (LinearLayout) findViewById(R.id.registerthree_pwdclearlay);

        confirmPwdLayout = (LinearLayout) findViewById(R.id.registerthree_pwdaginlay);
        confirmPwdIcon = (ImageView) findViewById(R.id.registerthree_pwdaginimg);
        confirmPwdUnderline = (View) findViewById(R.id.registerthree_pwdaginarraw);
        confirmPwdEdit = (EditText) findViewById(R.id.registerthree_pwdaginedit);
        confirmPwdClearLayout = (LinearLayout) findViewById(R.id.registerthree_pwdaginclearlay);

        backButton = (Button) findViewById(R.id.registerbtnview_backbtn);
        nextButton = (Button) findViewById(R.id.registerbtnview_nextbtn);
        okButton = (Button) findViewById(R.id.registerbtnview_okbtn);

        errorText = (TextView) findViewById(R.id.register_errortxt);

        countryLayout = (LinearLayout) findViewById(R.id.register_lin_select_country);
        countryNameText = (TextView) findViewById(R.id.register_txt_country);
        selectText = (TextView) findViewById(R.id.register_tv_select);
        areaCodeEdit = (EditText) findViewById(R.id.registerone_et_area_code);

        // 获取种类的弹出
        categoriesLayout = (LinearLayout) findViewById(R.id.register_lin_get_categories);
        arrowText = (TextView) findViewById(R.id.register_arrawtxt);

        // 以下是绑定事件监听器
        weightText.setOnClickListener(this);
        heightText.setOnClickListener(this);
        categoriesLayout.setOnClickListener(this);
        selectText.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);// 返回
        nextButton.setOnClickListener(this);// 下一步
        okButton.setOnClickListener(this);// 完成
        ageText.setOnClickListener(this);// 选择年龄
        // Each edit gets this activity as its focus listener, for the highlight swap in
        // onFocusChange, and gets a watcher that is handed that edit's own clear area.
        phoneEdit.setOnFocusChangeListener(this);
        phoneEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this, phoneClearLayout));
        emailEdit.setOnFocusChangeListener(this);
        emailEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this, emailClearLayout));
        verifyCodeEdit.setOnFocusChangeListener(this);
        verifyCodeEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this, verifyCodeClearLayout));
        nameEdit.setOnFocusChangeListener(this);
        nameEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this, nameClearLayout));
        pwdEdit.setOnFocusChangeListener(this);
        pwdEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this, pwdClearLayout));
        confirmPwdEdit.setOnFocusChangeListener(this);
        confirmPwdEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this, confirmPwdClearLayout));

        boyImage.setOnClickListener(this);
        girlImage.setOnClickListener(this);

        // All clear areas go through onClick, where each case checks isShown() so that a tap on a
        // hidden area does nothing.
        phoneClearLayout.setOnClickListener(this);
        emailClearLayout.setOnClickListener(this);
        verifyCodeClearLayout.setOnClickListener(this);
        nameClearLayout.setOnClickListener(this);
        pwdClearLayout.setOnClickListener(this);
        confirmPwdClearLayout.setOnClickListener(this);

        verifySendText.setOnClickListener(this);

        // 以下是一些界面的初始化处理
        topLayout.setBackgroundResource(R.drawable.register_steponeimg);// 顶部显示一大块，显示当前的步骤位置
        stepOneLayout.setVisibility(View.VISIBLE);
        stepTwoLayout.setVisibility(View.GONE);
        stepThreeLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending countdown message so that it cannot reach the handler after the
        // activity is destroyed.
        if (countdownHandler.hasMessages(0)) { // 销毁前清楚handler的数据以及未来得及执行的任务
            countdownHandler.removeMessages(0);
        }
        // Undoes both registrations made in onCreate, in the same pairing.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    /**
     * 创建一个显示年龄选择的菜单
     */
    public void createAgeMenuAndShow(View v) {
        // The popup and its list are built only on the first call, and ageItems is filled only
        // here, so the items are never added twice. Later calls just show the same popup again
        // below v.
        if (agePopup == null) {
            String[] ages = getResources().getStringArray(R.array.age_items);
            ageItems.addAll(Arrays.asList(ages));
            // 先创建一个popup window
            agePopup = PopupUtil.createPopupWindow(this);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View agePopupView = layoutInflater.inflate(R.layout.agepopuview, null);
            ageListView = (ListView) agePopupView.findViewById(R.id.agepopulistview);
            ageAdapter = new LoadTypeAdapter(this, ageItems);
            ageListView.setAdapter(ageAdapter);
            ageListView.setOnItemClickListener(this);
            agePopup.setContentView(agePopupView);
        }
        agePopup.showAsDropDown(v);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when isTouchOutsideEditText reports that the touch is
        // outside the focused view, and normal dispatch then continues so the touched view still
        // gets the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard();
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // 焦点发生变化的时候会执行该函数
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Picks the row, and where present the icon and divider, of the edit whose focus changed,
        // then applies the checked resources when focus is gained and the normal ones when it is
        // lost.
        LinearLayout parentLayout = null;// 父布局，也就是会点击到的布局
        ImageView leftIcon = null;// 左侧图标
        View centerLine = null;// 中间下划线
        int layoutId;
        int iconId;
        int lineId;
        switch (v.getId()) {
            // The phone and verify-code rows have no icon or divider of their own, so only their
            // background changes.
            case R.id.registerone_phoneedit:// 电话号码
                parentLayout = phoneLayout;
                if (hasFocus) {
                    layoutId = R.drawable.editlaybg_checked;
                } else {
                    layoutId = R.drawable.editlaybg_normal;
                }
                parentLayout.setBackgroundResource(layoutId);
                break;
            case R.id.registerone_emailedit:// 邮箱地址
                parentLayout = emailLayout;
                leftIcon = emailIcon;
                centerLine = emailUnderline;
                if (hasFocus) {
                    layoutId = R.drawable.editlaybg_checked;
                    iconId = R.drawable.emailicon_checked;
                    lineId = R.color.agelist_checkedcolor;
                } else {
                    layoutId = R.drawable.editlaybg_normal;
                    iconId = R.drawable.emailicon_normal;
                    lineId = R.color.editlayviewbgcolor;
                }
                parentLayout.setBackgroundResource(layoutId);
                leftIcon.setImageResource(iconId);
                centerLine.setBackgroundResource(lineId);
                break;
            case R.id.registerone_verifycodeedit:// 验证码
                parentLayout = verifyCodeLayout;
                if (hasFocus) {
                    layoutId = R.drawable.editlaybg_checked;
                } else {
                    layoutId = R.drawable.editlaybg_normal;
                }
                parentLayout.setBackgroundResource(layoutId);
                break;
            case R.id.registertwo_nameedit:// 昵称
                parentLayout = nameLayout;
                leftIcon = nameIcon;
                centerLine = nameUnderline;
                if (hasFocus) {
                    layoutId = R.drawable.editlaybg_checked;
                    iconId = R.drawable.register_two_nameicon_checked;
                    lineId = R.color.agelist_checkedcolor;
                } else {
                    layoutId = R.drawable.editlaybg_normal;
                    iconId = R.drawable.register_two_nameicon_normal;
                    lineId = R.color.editlayviewbgcolor;
                }
                parentLayout.setBackgroundResource(layoutId);
                leftIcon.setImageResource(iconId);
                centerLine.setBackgroundResource(lineId);
                break;
            case R.id.registerthree_pwdedit:// 密码
                parentLayout = pwdLayout;
                leftIcon = pwdIcon;
                centerLine = pwdUnderline;
                if (hasFocus) {
                    layoutId = R.drawable.editlaybg_checked;
                    iconId = R.drawable.icon_key_sel;
                    lineId = R.color.agelist_checkedcolor;
                } else {
                    layoutId = R.drawable.editlaybg_normal;
                    iconId = R.drawable.icon_key_def;
                    lineId = R.color.editlayviewbgcolor;
                }
                parentLayout.setBackgroundResource(layoutId);
                leftIcon.setImageResource(iconId);
                centerLine.setBackgroundResource(lineId);
                break;
            case R.id.registerthree_pwdaginedit:// 再次确认密码
                parentLayout = confirmPwdLayout;
                leftIcon = confirmPwdIcon;
                centerLine = confirmPwdUnderline;
                if (hasFocus) {
                    layoutId = R.drawable.editlaybg_checked;
                    iconId = R.drawable.icon_key_sel;
                    lineId = R.color.agelist_checkedcolor;
                } else {
                    layoutId = R.drawable.editlaybg_normal;
                    iconId = R.drawable.icon_key_def;
                    lineId = R.color.editlayviewbgcolor;
                }
                parentLayout.setBackgroundResource(layoutId);
                leftIcon.setImageResource(iconId);
                centerLine.setBackgroundResource(lineId);
                break;
        }// switch 结束
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent outIntent) {
        // The switch is on resultCode 100, not requestCode. The picker must return a "city" extra
        // of the form name,code; for "Name,86" the label shows Name and the area code becomes
        // "+86". The extra must contain a comma so that index 1 exists.
        if (outIntent != null) {
            switch (resultCode) {
                case 100:
                    String data = outIntent.getStringExtra("city");
                    String[] tempdata = data.split(",");
                    countryNameText.setText(tempdata[0]);
                    areaCodeEdit.setText("+" + tempdata[1]);
                    break;
                default:
                    break;
            }
        }
    }

    // 点击事件监听
    @Override
    public void onClick(View v) {
        // Outcome of the current check. In step one it first holds validateVerifyCode's inverted
        // answer, where true means the code is empty, and then validatePhone's or validateEmail's
        // result.
        boolean result = true;// 校验的结果
        // Keeps step between 1 and 3 before dispatch. This matters after back is pressed on step
        // one: that path calls finish and then drops step to 0.
        if (step <= 1) {// 仅仅考虑第一步
            step = 1;
        }
        if (step >= 3) {// 最大到第三步
            step = 3;
        }
        switch (v.getId()) {
            case R.id.register_lin_select_country:// 选择国家区域的父亲布局的选择图标区域
            case R.id.register_tv_select:// 选择国家中间的选择两个字
                // Opens the country picker with request code 100; its reply is handled in
                // onActivityResult.
                startActivityForResult(new Intent(RegisterActivity.this, AZlistviewActivity.class), 100);
                break;
            case R.id.register_lin_get_categories:
                // The progress dialog stays up until onResult(RspCategoriesEntity) dismisses it.
                showProgressDialog();
                new UserRequest(context).getCategories(this);
                break;
            case R.id.registerbtnview_backbtn:// 返回按钮，步骤切换
                // 返回上一个步骤，第一步时关闭界面
                if (step == 1) {
                    finish();
                } else if (step == 2) {// 从第二步返回第一步
                    topLayout.setBackgroundResource(R.drawable.register_steponeimg);// 顶部显示一大块，显示当前的步骤位置
                    stepOneLayout.setVisibility(View.VISIBLE);
                    stepTwoLayout.setVisibility(View.GONE);
                    stepThreeLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.GONE);
                } else if (step == 3) {// 从第三步返回第二步
                    showStepTwo();
                }
                // The decrement comes after the layout swap, which is why the checks above test
                // the step being left.
                step--;
                break;
            case R.id.registerbtnview_nextbtn:// 下一步按钮，在这里面进行相关的校验工作，然后进入下一个步骤,没有出现错误的情况下才能切换步骤
                // On the phone path the inner request runs only when a code was typed and both the
                // phone number and the area code are non-empty.
                if (step == 1) {
                    if (isPhoneRegister()) {
                        result = validateVerifyCode();
                        if (!result) {
                            result = validatePhone();
                            if (result) {// 手机号码注册
                                // 提交短信验证码进行校验
                                String vCode = verifyCodeEdit.getText().toString().trim();
                                // The number and dialing code are normalised the same way as in
                                // onSupportedCountries, so the SMS SDK checks the code against the
                                // number it sent to.
                                String phoneNum = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
                                String countryCode = areaCodeEdit.getText().toString().trim();
                                if (countryCode.startsWith("+")) {
                                    countryCode = countryCode.substring(1);
                                }
                                // The mode is set before the SDK call so that the result, which
                                // arrives later, is read as a code check.
                                smsMode = 1;
                                SMSSDK.submitVerificationCode(countryCode, phoneNum, vCode);
                                // The dialog is shown after the SDK call and stays up until a
                                // result handler dismisses it.
                                showProgressDialog();
                            }
                        }
                    } else if (isEmailRegister()) { // 邮箱注册
                        // 先校验验证码，然后在请求
                        result = validateVerifyCode();
                        if (!result) {
                            result = validateEmail();
                            if (result) {
                                // 校验验证码
                                UserRequest userRequest = new UserRequest(context);
                                // Both verifyCode and email were refreshed a moment earlier, by
                                // validateVerifyCode and isEmailRegister; the second argument is
                                // always empty on this path.
                                userRequest.requestValidCode(FormatUtils.nullToEmpty(verifyCode), "",FormatUtils.nullToEmpty(email), this);
                            }
                        }
                    } else {
                        // 弹出一个吐司，界面上要选择一种注册方式
                        ToastUtils.showBottomResource(R.string.select_one_type_to_register);
                    }
                }
                // This block runs only when step is already 2 on entry. The step-one branch above
                // never changes step itself; the move from step one to step two happens later, in
                // onResult(RspStringEntity), the token reply.
                if (step == 2) {// 进入步骤3
                    // The checks run in this order: nickname present, nickname format, height,
                    // weight, sex. The first failure shows its toast and leaves result false, so
                    // the step does not change.
                    result = false;
                    userName = nameEdit.getText().toString().trim();
                    age = ageText.getText().toString().trim();
                    weight = weightText.getText().toString().trim();
                    height = heightText.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {// 昵称
                        // 弹出一个吐司
                        ToastUtils.showBottomResource(R.string.inputnametxt);
                    } else {// 得到了昵称，要去校验昵称是否正确
                        if (!FormatUtils.isValidNickname(userName)) {// 验证昵称格式
                            ToastUtils.showBottomResource(R.string.nickverifytxt);
                        } else {
                            // 校验身高
                            if (TextUtils.isEmpty(new StringBuilder(
                                    String.valueOf(height)).toString())) {
                                ToastUtils.showBottomResource(R.string.toast_height_null);
                            } else {
                                // 校验体重
                                if (TextUtils.isEmpty(new StringBuilder(
                                        String.valueOf(weight)).toString())) {
                                    ToastUtils.showBottomResource(R.string.toast_weight_null);
                                } else {
                                    // 校验性别
                                    if (!sexSelected) {
                                        ToastUtils.showBottomResource(R.string.getsextxt);
                                    } else {
                                        // 终于校验完成返还给了true
                                        result = true;
                                        // 将体重的数据由磅转化为公斤
                                        double awei=Double.parseDouble(weight)*0.4535924;
                                        // 身高的单位为英寸，你必须把英寸转化为公分，换算 *2.54
                                        double hei=(float) (2.54 * Float.parseFloat(height));
                                        // Example: weight "150" gives 68.04 and height "70" gives
                                        // 177.80. Locale.US keeps the decimal separator a dot.
                                        // From here on the fields hold the metric strings that
                                        // register sends, and both view texts must parse as
                                        // numbers.
                                        weight=String.format(Locale.US, "%.2f", awei);
                                        height=String.format(Locale.US, "%.2f", hei);
                                    }
                                }
                            }
                        }
                    }
                    // updateStepView runs while step is still 2, so it shows step three before the
                    // increment.
                    if (result) {
                        updateStepView();
                        step++;
                    }
                }
                break;
            case R.id.registerbtnview_okbtn:// 完成，知否校验通过,还会要把数据发送给服务器，存储到服务器
                // The finish button reads both password fields fresh each time, so edits made
                // after an earlier failed attempt are picked up.
                password = pwdEdit.getText().toString().trim();
                confirmPassword = confirmPwdEdit.getText().toString().trim();
                // Despite its name, true here means every check passed.
                boolean isEmpty = false;
                // 第一：校验密码是否为空，//第二：检测密码格式是否正确 //第三：校验再次确认密码是否为空 //第四：检验两次输入的密码是否相同
                // 第五：检验账户ID是否为空
                if (TextUtils.isEmpty(password)) {// 编辑框内输入的内容不能空
                    ToastUtils.showBottomResource(R.string.inputpwdtxt);
                } else {
                    if (!FormatUtils.isValidPassword(password)) {
                        // 密码格式不正确
                        ToastUtils.showBottomResource(R.string.pwdverifytxt);
                    } else {
                        // 密码格式正确
                        if (TextUtils.isEmpty(confirmPassword)) {
                            ToastUtils.showBottomResource(R.string.inputpwdaginetxt);
                        } else {
                            // 检验两次输入的密码是否相同
                            if (!password.equals(confirmPassword)) {
                                ToastUtils.showBottomResource(R.string.twopwdisnotsametxt);
                            } else {
                                if (TextUtils.isEmpty(accountId)) {
                                    ToastUtils.showBottomResource(R.string.error_buy);
                                } else {
                                    isEmpty = true;// 能走到这里已经校验完成了
                                }
                            }// 第四：检验两次输入的密码是否相同
                        }// 第三：校验再次确认密码是否为空
                    }// 第二：检测密码格式是否正确
                }// 第一：校验密码是否为空
                if (isEmpty) {// 如果采用注册
                    // The dialog stays up until onComplete, and then the login reply, dismiss it.
                    showProgressDialog();
                    String countryCode = areaCodeEdit.getText().toString()
                            .trim();
                    if (countryCode.startsWith("+")) {
                        countryCode = countryCode.substring(1);
                    }
                    // The password sent is confirmPassword, which equals password at this point.
                    // Age comes from selectedAge, weight and height are the metric strings from
                    // step two, and the token is the one stored by the token reply.
                    User user = new User(accountId,
                            // 账户ID
                            FormatUtils.nullToEmpty(userName),
                            // 昵称
                            confirmPassword,
                            // 密码
                            FormatUtils.nullToEmpty(phone),
                            // 手机号码
                            FormatUtils.nullToEmpty(email),
                            // 邮箱地址
                            FormatUtils.nullToEmpty(selectedAge),
                            // 年龄
                            FormatUtils.nullToEmpty(weight),
                            // 体重
                            FormatUtils.nullToEmpty(height),
                            // 身高
                            "" + sex,
                            // 性别1/0
                            FormatUtils.nullToEmpty(countryCode),
                            // 国家码
                            PreferenceHelper.getPreference(RegisterActivity.this, "vaildToken"));
                    // The register reply triggers onComplete, which logs in with the same
                    // credentials.
                    UserRequest userRequest = new UserRequest(context);
                    userRequest.register(user, this);
                }
                break;
            case R.id.registertwo_boyimg:// 选择男
                // Both images are always set together, so only one sex ever shows as selected.
                boyImage.setImageResource(R.drawable.register_two_man_checked);
                girlImage.setImageResource(R.drawable.register_two_women_normal);
                sex = 1;// 保存性别选择情况
                sexSelected = true;// 表示已经进行过选择
                break;
            case R.id.registertwo_girlimg:// 选择女
                // 只有女生显示选中
                girlImage.setImageResource(R.drawable.register_two_women_checked);
                boyImage.setImageResource(R.drawable.register_two_man_normal);
                sex = 0;// 保存性别选择情况
                sexSelected = true;// 表示已经进行过选择
                break;
            case R.id.registerone_phoneclearlay:// 清除电话号码编辑的图标
                // isShown() is true only when the area and all of its parents are visible, so only
                // a clear icon the user can see empties the field.
                if (phoneClearLayout.isShown()) {// 这个需要再次判断一次条件 = =
                    phoneEdit.setText("");
                }
                break;
            case R.id.registerone_emailclearlay:// 清除邮箱地址
                if (emailClearLayout.isShown()) {
                    emailEdit.setText("");
                }
                break;
            case R.id.registerone_verifycodeclearlay:// 清除验证码
                if (verifyCodeClearLayout.isShown()) {
                    verifyCodeEdit.setText("");
                }
                break;
            case R.id.registerone_verifytxt:// 验证码下划线那里显示的 获取验证码字样，只有获取之后才会显示倒计时
                // 前提只有在手机号码正确或者邮箱地址正确的状态下才能发送请求。
                // 判断注册类型
                if (isPhoneRegister()) {// 手机注册，可以发送验证码
                    // validatePhone reads the phone field that isPhoneRegister has just refreshed;
                    // it checks only that the phone number and the area code are present.
                    result = validatePhone();
                    if (result) {// 校验完全通过了，
                        UserRequest userRequest = new UserRequest(context);
                        // For phone registration, the account-existence check comes first. The SMS
                        // code is requested only after onResponse finds the number free and
                        // the country rules come back.
                        userRequest.checkAccountExists(FormatUtils.nullToEmpty(phone),this);
                    }
                } else if (isEmailRegister()) {
                    // 邮件注册
                    result = validateEmail();
                    if (result) {// 校验邮箱通过了，是可以发送验证码的
                        // The dialog stays up until the reply callback dismisses it; the countdown
                        // starts only on a successful reply, not here.
                        showProgressDialog();
                        VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(context);
                        verifyCodeRequest.requestVerifyCode("email", email,this);
                    }
                } else {
                    ToastUtils.showBottomResource(R.string.select_one_type_to_register);
                }
                break;
            case R.id.registertwo_nameclearlay:// 清空昵称输入框按钮
                if (nameClearLayout.isShown()) {// 显示状态
                    nameEdit.setText("");
                }
                break;
            case R.id.registerthree_pwdclearlay:// 清空密码编辑框按钮
                if (pwdClearLayout.isShown()) {
                    pwdEdit.setText("");
                }
                break;
            case R.id.registerthree_pwdaginclearlay:// 清空确认密码按钮
                if (confirmPwdClearLayout.isShown()) {
                    confirmPwdEdit.setText("");
                }
                break;
            case R.id.registertwo_agetxt:// 选择年龄段按钮
                // Tapping the age text opens a date picker, not the age popup; the picked date
                // goes to dateSetListener.
                new DatePickerDialog(RegisterActivity.this, dateSetListener, birthYear, birthMonth, birthDay).show();
                break;
            case R.id.register_two_et_weight:
                if (weightPopup == null) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    // 弹出框的视图布局
                    View weightPopuView = layoutInflater.inflate(R.layout.popupwindow_birthday, null);
                    // 视图布局、宽、高；
                    weightPopup = new PopupWindow(weightPopuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                            true);
                    // The wheel is measured against the screen height reported by WheelAdapter
                    // before it is filled.
                    weightWheel = new WheelPicker(this, weightPopuView);
                    WheelAdapter wheelAdapter = new WheelAdapter(this);
                    weightWheel.screenHeight = wheelAdapter.getScreenHeight();
                    TextView title = (TextView) weightPopuView.findViewById(R.id.pop_tv_title);
                    title.setText(R.string.update_weight);
                    weightWheel.initWheel(50, 300, 30);
                    weightWheel.initWheel(50, 300, 30);

                    weightPopup.setAnimationStyle(R.style.more_pop_animation_style);
                    // Touches on the popup's full-screen view go to CategoryDialogTouchListener.
                    weightPopuView.setOnTouchListener(new CategoryDialogTouchListener(this));
                } else {
                    // When the popup is reused, it is dismissed before being shown again, so
                    // showAtLocation below never runs on a popup that is still showing.
                    fadeOutBackground();// 淡出背景
                    weightPopup.dismiss();
                }
                fadeInBackground();// 淡入背景
                // The popup is placed at the bottom of the decor view, and since it was built with
                // MATCH_PARENT size it covers the window.
                weightPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.register_two_et_height:
                if (heightPopup == null) {
                    LayoutInflater heightInflater = getLayoutInflater();
                    View showHeight = heightInflater.inflate(R.layout.popupwindow_height, null);
                    heightPopup = new PopupWindow(showHeight, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

                    // weightWheel is reassigned here to this popup's feet wheel, so after the
                    // height popup is built that field refers to the height picker.
                    weightWheel = new WheelPicker(this, showHeight);
                    WheelAdapter heAdapter = new WheelAdapter(this);
                    weightWheel.screenHeight = heAdapter.getScreenHeight();

                    heightInchesWheel = new WheelPicker(this, showHeight);
                    heightInchesWheel.screenHeight = heAdapter.getScreenHeight();

                    TextView heightTitle = (TextView) showHeight.findViewById(R.id.pop_tv_title);
                    heightTitle.setText(R.string.update_height);
                    // 设置值，英尺
                    weightWheel.initMainWheel(1, 8, 6, "ft");
                    // 设置值，英寸
                    heightInchesWheel.initSubWheel(0, 11, 1, "inches");
                    heightPopup.setAnimationStyle(R.style.more_pop_animation_style);
                    // Touches on the height popup's view go to YearMonthDialogTouchListener.
                    showHeight.setOnTouchListener(new YearMonthDialogTouchListener(this));
                } else {
                    fadeOutBackground();// 淡出背景
                    heightPopup.dismiss();
                }
                fadeInBackground();// 淡入背景
                heightPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
        }// 有跟多的 switch
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
        switch (adapterView.getId()) {
            case R.id.agepopulistview:// 选择了年龄列表的某项
                // The list item is used only when the adapter exists, and the adapter exists only
                // once createAgeMenuAndShow has built the popup.
                if (ageAdapter != null) {
                    selectedAge = ageAdapter.getItem(position);
                    ageText.setText(selectedAge);
                    agePopup.dismiss();
                }
                break;
        }
    }

    @Override
    public final void onResult(RspCategoriesEntity response) {
        // A null reply and a reply with an empty code both show the network-failure toast; only
        // the code "ok" opens the list, and any other code shows the server message.
        dismissProgressDialog();
        if (response == null) {
            ToastUtils.showBottomResource(R.string.network_fail);
        } else if (TextUtils.isEmpty(response.getCode())) {
            ToastUtils.showBottomResource(R.string.network_fail);
        } else if ("ok".equals(response.getCode())) {
            List<RspCategoriesEntity.Categories> categories = response.getResult();
            fadeInBackground();
            // The adapter is stored in a field before the runnable is posted, because
            // ShowListDialogRunnable is given only the activity and must find the data there.
            categoriesAdapter = new CategoryAdapter(context, categories);
            runOnUiThread(new ShowListDialogRunnable(this));
        } else {
            ToastUtils.showBottomText("failure:" + response.getMsg());
        }
    }

    @Override
    public final void onResponse(final RspStringEntity response) {
        dismissProgressDialog();
        if(!handleResponse(response)) {
            // The result is compared as the string "true", so any other value, including "false",
            // counts as a free number.
            if (response.getResult().equals("true")) { // 号码存在
                ToastUtils.showBottomResource(R.string.accounthasbeenregisteredtxt);
            } else { // 号码不存在
                showProgressDialog();
                // Mode 0 is set before the request, so that the SDK result is read as the
                // country-rule list and the SMS code is requested only after the rules are stored.
                smsMode = 0;
                SMSSDK.getSupportedCountries(); // 必须请求支持的国家
            }
        }
    }

    @Override
    public final void onPhoneCodeSent(RspStringEntity response) {
        dismissProgressDialog();
        // When handleResponse returns false, the send link is swapped for the countdown text with
        // the countdown reset to 60; otherwise the link stays available.
        if(!handleResponse(response)) {
            verifySendText.setVisibility(View.GONE);
            verifyTimeText.setVisibility(View.VISIBLE);
            countdown = 60;
            countdownHandler.sendEmptyMessage(0);
            ToastUtils.showBottomResource(R.string.verifycodesendtophonetxt);
        }
    }

    @Override
    public final void onEmailCodeSent(RspStringEntity response) {
        dismissProgressDialog();
        // Same flow as onPhoneCodeSent, differing only in the toast text.
        if(!handleResponse(response)) {
            verifySendText.setVisibility(View.GONE);
            verifyTimeText.setVisibility(View.VISIBLE);
            countdown = 60;
            countdownHandler.sendEmptyMessage(0);
            ToastUtils.showBottomResource(R.string.verifycodesendtoemailtxt);
        }
    }

    @Override
    public final void onResult(final RspStringEntity response) {
        dismissProgressDialog();
        if(!handleResponse(response)) {
            // The token is stored under "vaildToken", the same key the finish button reads into
            // the User record, so the token must be stored before step three can register.
            PreferenceHelper.putPreference(context, "vaildToken", response.getResult());
            //获得了token之后才跳转到下一步
            updateStepView();
            step++;
        }
    }

    @Override
    public final void onComplete(final RspStringEntity response) {
        dismissProgressDialog();
        if(!handleResponse(response)) {
            showProgressDialog();
            // getRegisterType picks the phone number whenever the phone field is non-empty,
            // otherwise the email, matching the account that was just registered.
            String accountName = getRegisterType() == 1 ? phone : email;
            // Logs in with confirmPassword, the same value that register sent, and the client type
            // "mobile".
            ReqLoginUserEntity loginUserEntity = new ReqLoginUserEntity(accountName, confirmPassword, "mobile");
            UserRequest userRequest = new UserRequest(context);
            userRequest.login(loginUserEntity, this);
        }
    }

    @Override
    public final void onResult(RspLoginUserEntity response) {
        dismissProgressDialog();
        if(!handleResponse(response)) {
            // 成功的情况
            databaseManager.replaceUser(response.getResult());
            if (response.getResult() != null) {
                String nickname = response.getResult().getUserName();
                AppLog.logVerbose("RegisterActivity", "nickname========" + nickname);
            }
            ToastUtils.showBottomResource(R.string.registersuccesstxt);
            if (response.getResult() != null) {
                // Stored before the default targets are written, because each target record below
                // reads the user id back from this preference.
                PreferenceHelper.putPreference(context, "currentuserid", response.getResult().getId());// accoundId
            }
            PreferenceHelper.putPreference(RegisterActivity.this, "firstopen", "1");
            if (response.getResult() != null) { // 用户令牌
                PreferenceHelper.putPreference(context, "token", response.getResult().getToken());
            }
            int regType = getRegisterType();
            PreferenceHelper.putPreference(context, "currentaccount", regType == 1 ? phone : email);
            User user = response.getResult();
            // Reads the user back by the stored id and, if one is found, saves it again with a
            // step distance of "50".
            User newUser = databaseManager.getUser(PreferenceHelper.getPreference(this, "currentuserid"));
            if (newUser != null) {
                newUser.setStepDistance("50");
                databaseManager.updateUser(newUser);
            }
            // 设置一些默认的目标值 目标设置-运动：步数
            SportSetting sportSetting = new SportSetting();
            // Default sport target: a fresh random id, the current time as both setup and creation
            // time, and 10000 steps.
            sportSetting.setId(UUID.randomUUID().toString());// 目标 id
            sportSetting.setSetupTime(new Date());// 设置时间
            sportSetting.setCreateTime(new Date());// 创建时间
            sportSetting.setValue("10000");// 默认设置10000 步
            sportSetting.setType("target");// 目标类型
            sportSetting.setUserId(PreferenceHelper.getPreference(this, "currentuserid"));
            databaseManager.insertSportSetting(sportSetting);
            // 睡眠
            SleepSetting sleepSetting = new SleepSetting();
            sleepSetting.setCreateTime(new Date());
            sleepSetting.setEndTime(420); // 420 分钟，即 7:00
            sleepSetting.setId(UUID.randomUUID().toString());
            sleepSetting.setSetupTime(new Date());
            // Read as minutes after midnight, the same unit as the end time, 1290 is 21:30, so the
            // default sleep window runs from 21:30 to 7:00.
            sleepSetting.setStartTime(1290);
            sleepSetting.setType("target");
            sleepSetting.setUserId(PreferenceHelper.getPreference(this, "currentuserid"));
            databaseManager.insertSleepSetting(sleepSetting);
            // 目标饮食男女不同
            DietSetting dietSetting = new DietSetting();
            dietSetting.setCreateTime(new Date());
            dietSetting.setId(UUID.randomUUID().toString());
            dietSetting.setSetupTime(new Date());
            dietSetting.setType("target");
            dietSetting.setUserId(PreferenceHelper.getPreference(this, "currentuserid"));
            if (user != null) {
                // The diet target is "1980" when the returned sex is "1" and "1800" for any other
                // value, and "1980" when no user came back.
                if ("1".equals(user.getSex())) {
                    dietSetting.setValue("1980"); // 男
                } else {
                    dietSetting.setValue("1800"); // 女
                }
            } else {
                dietSetting.setValue("1980"); // 男
            }

            databaseManager.insertDietSetting(dietSetting);
            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
            // Clearing the task together with a new task means that back from the main screen does
            // not return to registration.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 显示步骤2界面的相关内容
    private void showStepTwo() {
        // Shared by updateStepView (step one to two) and by the back button (step three to two),
        // so both paths show the same layout.
        topLayout.setBackgroundResource(R.drawable.register_steptwoimg);// 顶部显示一大块，显示当前的步骤位置
        stepOneLayout.setVisibility(View.GONE);
        stepTwoLayout.setVisibility(View.VISIBLE);
        stepThreeLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
    }

    /**
     * 进行步骤的切换，两个步骤的UI
     */
    public final void updateStepView() {
        // Shows the layout for the step after the current one, so callers must call it before
        // step++. Step three hides the back/next bar and shows only the finish button; any other
        // step value changes nothing.
        if (step == 1) {// 这里需要显示第二步所有的view
            showStepTwo();
        } else if (step == 2) {// 显示第三步
            topLayout.setBackgroundResource(R.drawable.register_stepthreeimg);// 顶部显示一大块，显示当前的步骤位置
            stepOneLayout.setVisibility(View.GONE);
            stepTwoLayout.setVisibility(View.GONE);
            stepThreeLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        }
    }

    // 判断是否采用电话号码注册
    private boolean isPhoneRegister() {
        // Also refreshes the phone and email fields from the edits, which validatePhone and the
        // finish button rely on. It returns true only when a number is entered and the email is
        // empty, so with both filled neither this nor isEmailRegister is true.
        String countryCode = areaCodeEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            return true;
        } else {
            return false;
        }
    }

    // 手机号码校验
    private boolean validatePhone(){
        // An empty phone number reuses the choose-a-registration-type toast. The number format is
        // not checked here; onSupportedCountries checks it against the zone rule.
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showBottomResource(R.string.select_one_type_to_register);
        } else {
            // 校验国家代码或者地区代码
            String countryCode = areaCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(countryCode)) {
                ToastUtils.showBottomResource(R.string.toast_select_your_country);
            } else {
                result = true;
            }
        }
        return result;
    }
    /**
     * Also requires the area code to be empty, so an email entered while a country is still
     * selected counts as neither type and gets the choose-a-type toast.
     */
    private boolean isEmailRegister() {
        String AreaCode = areaCodeEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        // 邮箱注册
        if (TextUtils.isEmpty(AreaCode) && TextUtils.isEmpty(phone)
                && !(TextUtils.isEmpty(email))) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns 0 when both fields are empty, 1 when the phone field is non-empty, even if an email
     * is also filled, and 2 otherwise. It refreshes the phone and email fields as a side effect.
     */
    private int getRegisterType() {
        int type;
        phone = phoneEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            type = 0;
        } else if (!TextUtils.isEmpty(phone)) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }
    // 邮箱校验
    private boolean validateEmail(){
        // Returns true only for a non-empty address that FormatUtils.isEmail accepts; each failure
        // shows its own toast.
        boolean result = false;
        if (TextUtils.isEmpty(email)) {// 邮箱
            ToastUtils.showBottomResource(R.string.select_one_type_to_register);
        } else {
            if (!FormatUtils.isEmail(email)) {// 格式不正确
                ToastUtils.showBottomResource(R.string.inputrightemailtxt);
            } else {// 校验完成通过了
                result = true;
            }
        }
        return result;
    }
    // 验证码校验，返回 true 表示验证码为空
    private boolean validateVerifyCode() {
        // Also stores the trimmed code in verifyCode for the email request. Because the result is
        // inverted, callers go ahead only when it returns false.
        boolean result = false;
        verifyCode = verifyCodeEdit.getText().toString().trim();
        // 填写验证码
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showBottomResource( R.string.inputverifycodetxt);
            result = true;
        }
        return result;
    }

}

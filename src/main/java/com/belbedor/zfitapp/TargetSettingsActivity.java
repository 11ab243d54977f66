/*
 * Lets the user set a daily step target, a step length and a calorie target. On OK the fields are
 * parsed with defaults, today's sport and diet setting records are reused or new ones built, and
 * the sport setting is posted to the server. The target steps also go straight to the band over
 * BLE. onResponse, for a response that handleResponse does not reject, posts the diet setting.
 * onResult stores both records and the user's step length locally and closes, with sportSaved and
 * dietSaved choosing insert or update.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.DietSetting;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.User;
import com.belbedor.callback.settings.SettingsResultListener;
import com.belbedor.callback.settings.SettingsUpdateListener;
import com.belbedor.context.AppLog;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.net.diet.SettingsRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.LanguageUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 类描述 :日程运动设置
 *
 */
public class TargetSettingsActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		SeekBar.OnSeekBarChangeListener, SubViewInflatedListener, SettingsResultListener, SettingsUpdateListener {
	/**
	 * targetSteps 目标步数<br>
	 * stepDistance 步长<br>
	 * targetCalories 目标卡路里<br>
	 * 
	 */
	private int targetSteps;
	/**
	 * Kept in centimetres; values typed in inches are converted before being stored here.
	 */
	private float stepDistance;
	private int targetCalories;
	/**
	 * okButton : 确定按钮 <br>
	 * totalEdit: 日程目标 <br>
	 * stepEdit: 步距 <br>
	 * caloriesEdit : 饮食目前<br>
	 */
	private Button okButton;
	private EditText totalEdit;
	private EditText stepEdit;
	private EditText caloriesEdit;
	/**
	 * totalLayout：日程目标里面的数据展示<br>
	 * stepLayout：步距里面的数据展示<br>
	 * caloriesLayout：饮食目标里面的数据展示<br>
	 */
	private LinearLayout totalLayout;
	private LinearLayout stepLayout;
	private LinearLayout caloriesLayout;
	/**
	 * stepLabel : 步距标签<br>
	 * scrollView :滚动显示运动设置布局<br>
	 */
	private TextView stepLabel;
	private ScrollView scrollView;
	/**
	 * sportSaved 默认为0 运动设置 sportSetting<br>
	 * dietSaved 默认为0 饮食恋设置 dietSetting<br>
	 * sportSetting 运动设置<br>
	 * dietSetting 饮食计划<br>
	 */
	private int sportSaved = 0;
	private int dietSaved = 0;
	private SportSetting sportSetting;
	private DietSetting dietSetting;
	private User user;

	/**
	 * syncRequest : 同步请求<br>
	 */
	private SettingsRequest syncRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleView();
		setBackVisibility(View.VISIBLE);
		setTitleText(R.string.sportdiettxt);
		setSubView(R.layout.targetsettings_layout, TargetSettingsActivity.this);
	}

	/**
	 * Cancels queued requests tagged with this activity, so no reply reaches a closed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BelbedorApplication.getRequestQueue().cancelAll(TargetSettingsActivity.this);
	}

	/**
	 * <p>
	 * Title: onClick
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 * 
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.targetset_okbtn:// 点击保存日程运动目标、步距、卡路里等数据/然后，通过蓝牙把目标计步值同步到手环上
			// An empty field means 10000 steps. Text that is not an integer throws
			// NumberFormatException.
			targetSteps = TextUtils.isEmpty(totalEdit.getText().toString()) ? 10000
					: Integer
							.parseInt(totalEdit.getText().toString().trim());
			//步距有英寸和厘米之分，计算时都转换成cm
			if (!TextUtils.isEmpty(PreferenceHelper.getPreference(
					TargetSettingsActivity.this, "unit"))) {
				// A non-empty unit preference means centimetres, so the value is used as typed,
				// with 0.4 as the default.
				stepDistance = TextUtils.isEmpty(stepEdit.getText().toString()) ? 0.4F
						: Float.parseFloat(stepEdit.getText().toString()
								.trim());
			} else {
				// Otherwise the input is in inches and is converted: 20 becomes 50.8 cm, and the
				// 0.4 default becomes about 1.016.
				stepDistance = TextUtils.isEmpty(stepEdit.getText().toString()) ? (float) (0.4F * 2.54)
						: (float) (Float
								.parseFloat(stepEdit.getText().toString().trim()) * 2.54);
			}

			// An empty calories field means 1800.
			targetCalories = TextUtils.isEmpty(caloriesEdit.getText()
					.toString()) ? 1800 : Integer.parseInt(caloriesEdit
					.getText().toString().trim());

			dietSetting = this.databaseManager.getLatestDietSetting(
					new Date(), currentUserId);
			//日程计划设置只能设置一次，可修改，不能重复设置
			//第一次运动会设1800，以后可修改，也可以设置其他值
			if (dietSetting == null) {
				dietSetting = new DietSetting();
				dietSetting.setCreateTime(new Date());
				dietSetting.setId(UUID.randomUUID().toString());
				dietSetting.setLastUpdateTime(new Date());
				dietSetting.setSetupTime(new Date());
				dietSetting.setType("calories");
				dietSetting.setUserId(currentUserId);
				dietSetting.setValue(targetCalories + "");
				dietSaved = 0;
			} else {

				// Records are compared by calendar day. A record set up today is updated in place,
				// while an older one gets a new record with a fresh UUID, so each day keeps its
				// own row.
				if (FormatUtils.formatDate(new Date(), "yyyy-MM-dd").equals(
						FormatUtils.formatDate(dietSetting.getSetupTime(),
								"yyyy-MM-dd"))) {
					
					dietSetting.setValue(targetCalories + "");
					dietSetting.setLastUpdateTime(new Date());
					dietSaved = 1;
				} else {

					dietSetting = new DietSetting();
					dietSetting.setCreateTime(new Date());
					dietSetting.setId(UUID.randomUUID().toString());
					dietSetting.setLastUpdateTime(new Date());
					dietSetting.setSetupTime(new Date());
					dietSetting.setType("calories");
					dietSetting.setUserId(currentUserId);
					dietSetting.setValue(targetCalories + "");
					dietSaved = 0;
				}
			}
			

			sportSetting = this.databaseManager.getLatestSportSetting(new Date(),
					currentUserId);
			//运动设置可以运行多次
			if (sportSetting == null) {
				sportSetting = new SportSetting();
				sportSetting.setId(UUID.randomUUID().toString());
				sportSetting.setSetupTime(new Date());
				sportSetting.setCreateTime(new Date());
				sportSetting.setLastUpdateTime(new Date());
				sportSetting.setType("target");
				sportSetting.setUserId(currentUserId);
				sportSetting.setValue(targetSteps + "");
				sportSaved = 0;
			} else {
				// Same per-day rule as the diet setting: update today's record, otherwise start a
				// new one.
				if (FormatUtils.formatDate(new Date(), "yyyy-MM-dd").equals(
						FormatUtils.formatDate(sportSetting.getSetupTime(),
								"yyyy-MM-dd"))) {
					sportSetting.setValue(targetSteps + "");
					sportSetting.setLastUpdateTime(new Date());
					sportSaved = 1;
				} else {
					sportSetting = new SportSetting();
					sportSetting.setId(UUID.randomUUID().toString());
					sportSetting.setSetupTime(new Date());
					sportSetting.setCreateTime(new Date());
					sportSetting.setLastUpdateTime(new Date());
					sportSetting.setType("target");
					sportSetting.setUserId(currentUserId);
					sportSetting.setValue(targetSteps + "");
					sportSaved = 0;
				}
			}
			showProgressDialog();
			if (syncRequest == null) {
				syncRequest = new SettingsRequest(context);
			}
			if (sportSetting != null) {
				// The step length is sent cut to an integer, so 50.8 goes as "50". All dates are
				// sent as day strings only.
				syncRequest.saveSportsSetting(PreferenceHelper.getPreference(context, "currentaccount"), sportSetting.getId(), sportSetting.getValue(), 
						FormatUtils.formatDate(sportSetting.getSetupTime(), "yyyy-MM-dd"), (int)stepDistance+"", sportSetting.getType(), 
						FormatUtils.formatDate(sportSetting.getCreateTime(), "yyyy-MM-dd"), FormatUtils.formatDate(sportSetting.getLastUpdateTime(),
								"yyyy-MM-dd"), this);
			}

			// Sent before any server reply, so the band gets the target even if the save later
			// fails.
			BelbedorBleConnection.getInstance(context).sendRequest(
					targetSteps);

			break;
		}

	}

	/**
	 * <p>
	 * Title: onFocusChange
	 * </p>
	 * <p>
	 * Description:输入框聚焦时切换背景
	 * </p>
	 * 
	 * @param v
	 * @param hasFocus
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
	 *      boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps the field background between the checked and normal drawables as focus moves.
		switch (v.getId()) {
		case R.id.targetset_et_total:
			if (hasFocus) {
				totalEdit.setBackgroundResource(R.drawable.editlaybg_checked);
			} else {
				totalEdit.setBackgroundResource(R.drawable.editlaybg_normal);
			}
			break;
		case R.id.targetset_et_step:
			if (hasFocus) {
				stepEdit.setBackgroundResource(R.drawable.editlaybg_checked);
			} else {
				stepEdit.setBackgroundResource(R.drawable.editlaybg_normal);
			}
			break;
		case R.id.targetset_et_calories:
			if (hasFocus) {
				caloriesEdit
						.setBackgroundResource(R.drawable.editlaybg_checked);
			} else {
				caloriesEdit.setBackgroundResource(R.drawable.editlaybg_normal);
			}
			break;

		}
	}

	/**
	 * <p>
	 * Title: dispatchTouchEvent
	 * </p>
	 * <p>
	 * Description: 监听触摸事件
	 * </p>
	 * 
	 * @param ev
	 * @return
	 * @see com.belbedor.base.BaseActivity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch down outside the focused text field, the keyboard is hidden before normal
		// dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev))
				hideKeyboard();
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev))
			return true;
		return onTouchEvent(ev);
	}

	@Override
	public final void onResult(RspStringEntity response) {
		dismissProgressDialog();
		if (!handleResponse(response)) {
			// Rows are written only after a response that handleResponse does not reject.
			if (sportSaved == 0) {
				this.databaseManager.insertSportSetting(sportSetting);
			} else {
				this.databaseManager.updateSportSetting(sportSetting);
			}
			if (dietSaved == 0) {
				this.databaseManager.insertDietSetting(dietSetting);
			} else {
				this.databaseManager.updateDietSetting(dietSetting);
			}
			// The user row is read again, so the step length is saved onto current data.
			user = this.databaseManager.getUser(currentUserId);
			if (user != null) {
				AppLog.logVerbose("TargetSettingsActivity",
						"user  is  not  null====update userstepdistance");
				// Stored as a centimetre string, for example "50.8".
				user.setStepDistance(stepDistance + "");// 步长
				this.databaseManager.updateUser(user);
			}
			ToastUtils.showBottomResourceAlt(R.string.targetresetsuccesstxt);
			finish();
		}
	}

	@Override
	public void onInflated() {
		totalEdit = (EditText) findViewById(R.id.targetset_et_total);
		stepEdit = (EditText) findViewById(R.id.targetset_et_step);
		caloriesEdit = (EditText) findViewById(R.id.targetset_et_calories);
		okButton = (Button) findViewById(R.id.targetset_okbtn);
		okButton.setOnClickListener(this);
		// The watcher is applied only to the step field.
		stepEdit.addTextChangedListener(new TargetSettingsTextWatcher(this,
				stepEdit, 2));
		stepLabel = (TextView) findViewById(R.id.target_tv_step);

		totalLayout = (LinearLayout) findViewById(R.id.targetset_ll_total);
		stepLayout = (LinearLayout) findViewById(R.id.targetset_ll_step);
		caloriesLayout = (LinearLayout) findViewById(R.id.targetset_ll_calories);

		totalEdit.setOnFocusChangeListener(this);
		stepEdit.setOnFocusChangeListener(this);
		caloriesEdit.setOnFocusChangeListener(this);
		scrollView = (ScrollView) findViewById(R.id.lin_targetsetting);

		// Prefills the target from the latest sport setting; an empty value shows as 0.
		SportSetting ss = this.databaseManager.getLatestSportSetting(
				new Date(), currentUserId);
		if (ss != null) {// 运动设置不为空
			totalEdit
					.setText((ss.getValue() == null || "".equals(ss.getValue())) ? "0"
							: ss.getValue());
			// A stored value that is not an integer would throw here.
			targetSteps = TextUtils.isEmpty(ss.getValue()) ? 0 : Integer
					.parseInt(ss.getValue());
			totalEdit.setText(targetSteps + "");// 步数
			totalEdit.setSelection(totalEdit.getText().toString().length()); 
			//输入目标时将光标定位到末尾
		}
		User user = this.databaseManager.getUser(currentUserId);
		AppLog.logVerbose("TargetSettingsActivity", "initdata-------===user=" + user);
		if (user != null) {
			AppLog.logVerbose("TargetSettingsActivity", "user.getstepdistan=======" + user.getStepDistance());
			// An empty stored step length shows as 0.
			stepDistance = TextUtils.isEmpty(user.getStepDistance()) ? 0
					: Float.parseFloat(user.getStepDistance());// 步长
			// This language choice is overwritten just below, where the unit preference sets both
			// the label and the text.
			if (LanguageUtils.isEnglish()) {
				stepEdit.setText(String.format(Locale.US, "%.2f", stepDistance * .3937008));
				stepLabel.setText(getResources().getString(R.string.stepdistanctxt) + "("+ getResources().getString(R.string.inch) + ")");
			} else {
				stepLabel.setText(R.string.step_cm);
				stepEdit.setText(String.format(Locale.US, "%.2f", stepDistance));
			}
			// With the unit preference set, centimetres are shown. Otherwise 0.3937008 (1/2.54)
			// converts to inches, so 50.8 shows as 20.00.
			if (!TextUtils.isEmpty(PreferenceHelper.getPreference(
					TargetSettingsActivity.this, "unit"))) {
				stepLabel.setText(R.string.step_cm);
				stepEdit.setText(String.format(Locale.US, "%.2f", stepDistance));
			} else {
				stepEdit.setText(String.format(Locale.US, "%.2f", stepDistance * .3937008));
				stepLabel.setText(getResources().getString(R.string.stepdistanctxt) + "(" + getResources().getString(R.string.inch) + ")");

			}
			AppLog.logVerbose("TargetSettingsActivity", "stepdistance========" + stepDistance);// 步长
		}

		DietSetting ds = this.databaseManager.getLatestDietSetting(
				new Date(), currentUserId);
		if (ds != null) {
			// The latest diet setting prefills calories, and an empty value shows as 0.
			targetCalories = TextUtils.isEmpty(ds.getValue()) ? 0 : Integer
					.parseInt(ds.getValue());
			caloriesEdit.setText(targetCalories + "");
		}

	}

	/**
	 * <p>
	 * Title: onProgressChanged
	 * </p>
	 * <p>
	 * Description:滑动条
	 * </p>
	 * 
	 * @param seekBar
	 * @param progress
	 * @param fromUser
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar,
	 *      int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		seekBar.getId();
	}

	/**
	 * <p>
	 * Title: onStartTrackingTouch
	 * </p>
	 * <p>
	 * Description: 滑动条
	 * </p>
	 * 
	 * @param seekBar
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * <p>
	 * Title: onStopTrackingTouch
	 * </p>
	 * <p>
	 * Description:滑动条
	 * </p>
	 * 
	 * @param seekBar
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onResponse(RspStringEntity response) {
		// The dialog is dismissed, then shown again for the second request.
		dismissProgressDialog();
		if (!handleResponse(response)) { 
			showProgressDialog();
			if (syncRequest == null) {
				syncRequest = new SettingsRequest(context);
			}
			// Posts the diet record that the OK click prepared.
			if (dietSetting != null) {
				syncRequest.saveDietSetting(PreferenceHelper.getPreference(context, "currentaccount"), dietSetting.getId(), dietSetting.getValue(), dietSetting.getType(),
						FormatUtils.formatDate(dietSetting.getSetupTime(), "yyyy-MM-dd"), FormatUtils.formatDate(dietSetting.getCreateTime(),"yyyy-MM-dd"),
						FormatUtils.formatDate(dietSetting.getLastUpdateTime(), "yyyy-MM-dd"), TargetSettingsActivity.this);
			}
		}
	}
}

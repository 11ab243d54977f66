/*
 * Signs a user in with an account and password, then either closes at once or pulls the user's
 * settings and recent records from the server into the local database before opening MainActivity.
 * Each reply callback starts the next request and passes itself as the listener, so the steps run
 * in a fixed chain: login, sport settings, sleep settings, diet settings, sports split, sleep
 * split, diet split. The shared state across the chain is currentUser, which the login reply sets,
 * and the "currentaccount" preference, which every later request reads. Any failed reply, as
 * judged by handleResponse, closes the progress dialog and stops the chain.
 */
package com.belbedor.zfitapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.DietItem;
import com.belbedor.bean.DietSetting;
import com.belbedor.bean.ReqLoginUserEntity;
import com.belbedor.bean.RspDietDetailSplitEntity;
import com.belbedor.bean.RspDietSettingsEntity;
import com.belbedor.bean.RspLoginUserEntity;
import com.belbedor.bean.RspSleepDetailSplitEntity;
import com.belbedor.bean.RspSleepSettingsEntity;
import com.belbedor.bean.RspSportSettingsEntity;
import com.belbedor.bean.RspSportsDetailSplitEntity;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportItem;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.User;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.event.EventMessage;
import com.belbedor.callback.health.DietSplitListener;
import com.belbedor.callback.health.SleepSplitListener;
import com.belbedor.callback.health.SportsSplitListener;
import com.belbedor.callback.settings.DietSettingsListener;
import com.belbedor.callback.settings.SleepSettingsListener;
import com.belbedor.callback.settings.SportSettingsListener;
import com.belbedor.callback.LoginUserListener;
import com.belbedor.callback.UserUpdateListener;
import com.belbedor.net.diet.DietRequest;
import com.belbedor.net.diet.SettingsRequest;
import com.belbedor.net.diet.SleepDetailRequest;
import com.belbedor.net.diet.SportsDetailRequest;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, SubViewInflatedListener,DietSplitListener,SleepSplitListener,SportsSplitListener,
		DietSettingsListener,SleepSettingsListener,SportSettingsListener,LoginUserListener,UserUpdateListener
		 {

	/**
	 * Read once in onCreate; every value other than 1, including 0 when the extra is absent, takes
	 * the full sync path.
	 */
	private int fromSource=0;//value of the "from" extra, 1 closes right after login

	private RelativeLayout loginLayout;
	private EditText accountEdit, passwordEdit;
	private TextView loginButton, findBackPwdText, errorText;
	private Tencent mTencent;
	protected String lastAccount, lastPassword,lastUserId;
	protected String lastToken;
	boolean sessionOpened;
	private UserInfo qqUserInfo = null;

	private int pendingRequestCount = 0;

	enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * Only set by the saved-state restore in onCreate and the reset in handleFacebookError;
	 * anything other than NONE makes a cancel or authorization error show the permission dialog.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	private final String pendingActionkey = "com.facebook.samples.hellofacebook:PendingAction";

	/**
	 * Set by the login reply; later steps use its id to scope deletes, lookups and default rows,
	 * so they must run only after a successful login.
	 */
	User currentUser;

	
	/**
	 * The dialog appears only when an action is pending and the exception is a cancel or
	 * authorization failure; pendingAction then returns to NONE so the same error is not reported
	 * twice.
	 */
	private void handleFacebookError(Exception exception) {
		if (pendingAction != PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.cancel)
					.setMessage(R.string.permission_not_granted)
					.setPositiveButton(R.string.ok, null).show();
			pendingAction = PendingAction.NONE;
		} else {
			SessionState state = SessionState.OPENED_TOKEN_UPDATED;
		}
	}

	/**
	 * Session changes reported through FacebookSessionCallback get the same error handling.
	 */
	void onSessionStateChange(Session session, SessionState state, Exception exception) {
		handleFacebookError(exception);
	}
	/**
	 * Reloads the stored user by id and writes a step distance of "50" to the database only; the
	 * in-memory currentUser keeps its empty value.
	 */
	private void updateStepDistance(){
		User tmpUser =databaseManager.getUser(currentUser.getId());
		if(tmpUser!=null){
			tmpUser.setStepDistance("50");
			databaseManager.updateUser(tmpUser);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base views are built before the title and back-button setters below use them.
		initBaseView();
		fromSource = getIntent().getIntExtra("from", 0);
		setBackVisibility(View.GONE);
		setTitleText(R.string.logintxt);
		setTitleVisibility(View.GONE);
		// onSaveInstanceState always writes this key, so a restored bundle holds a valid constant
		// name for valueOf.
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(pendingActionkey);
			pendingAction = PendingAction.valueOf(name);
		}
		// The view lookups and click wiring happen in onInflated, which this call triggers;
		// onClick relies on them.
		setSubView(R.layout.login_layout, this);
		EventBus.getDefault().register(this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}
	
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Stops requests registered under this activity so their replies are not delivered after
		// it is gone.
		BelbedorApplication.getRequestQueue().cancelAll(LoginActivity.this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loginokbtn:
		case R.id.rel_login:
			// Only one toast is shown: an empty account is reported before the password is
			// checked. Both fields are trimmed, so input of only spaces counts as empty.
			boolean isSubmit = true;
			account = accountEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				ToastUtils.showBottomResourceAlt(R.string.mustinputphoneoremailtxt);
				isSubmit = false;
			} else if (TextUtils.isEmpty(password)) {
				ToastUtils.showBottomResourceAlt(R.string.inputpwdtxt);
				isSubmit = false;
			}
			if (isSubmit) {
				login(account, password);
			}
			break;
		case R.id.loginfindbackpwdtxt:
			Intent findBackIntent = new Intent(LoginActivity.this,
					FindPwdBackActivity.class);
			startActivity(findBackIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onResult(RspDietDetailSplitEntity response) {
		AppLog.logWarn("dev_log", "get diet callback");
		if (handleResponse(response)) {
			dismissProgressDialog();
			return;
		}
		// The start point is seven days before today, and each list index is one day after the
		// previous. Example: if today is the 10th, list 0 maps to the 4th and list 6 to the 10th.
		final Date today=FormatUtils.getDateBefore(FormatUtils.formatDate(new Date(), "yyyy-MM-dd"), 7);
		Date currentDate=null;
		List<List<DietItem>> results = response.getResult();
		// one list per day; server items are stored only for days without local items
		for (int i = 0; i < results.size(); i++) {
			if (i == 0) {
				currentDate = FormatUtils.getTomorrow(FormatUtils.formatDate(today,"yyyy-MM-dd"));
			} else {
				currentDate = FormatUtils.getTomorrow(FormatUtils.formatDate(currentDate,"yyyy-MM-dd"));
			}
			// Server items are inserted only when the local database has none for that day.
			List<DietItem> currentDietList = DatabaseManager.getDietItems(currentDate,currentUser.getId());
			if (currentDietList == null || currentDietList.size()==0) {
				if(results.get(i)!=null){
					for(int j=0;j<results.get(i).size();j++){
						DatabaseManager.insertDietItem(results.get(i).get(j));
					}
				}
			}
		}
		// Same bookkeeping as the fromSource == 1 branch of the login reply. "firstopen" is set to
		// "1" on every successful login.
		if(currentUser!=null){
			this.databaseManager.replaceUser(currentUser);
			ToastUtils.showBottomResourceAlt(R.string.loginsuccesstxt);
			PreferenceHelper.putPreference(context, "currentuserid", currentUser.getId());
			PreferenceHelper.putPreference(this, "firstopen", "1");
			if(TextUtils.isEmpty(currentUser.getStepDistance())){
				updateStepDistance();
			}
		}
		// lastAccount and lastPassword go to HeadUploadRunnable on a separate thread, so this
		// method does not wait for it.
		new Thread(new HeadUploadRunnable(LoginActivity.this, lastAccount, lastPassword)).start();
		Intent i = new Intent(this,MainActivity.class);
		// CLEAR_TASK with NEW_TASK empties the back stack, so Back from MainActivity does not
		// return to the login screens.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	   finish();
	}
	
	
	private SportsDetailRequest dietTask;
	@Override
	public final void onResult(RspDietSettingsEntity response) {
		AppLog.logWarn("dev_log", "get all diet setting callback");
		if (handleResponse(response)) {
			dismissProgressDialog();
			return;
		}
		// A non-empty server list replaces the user's local diet settings entirely; an empty or
		// null list keeps them and adds one default target row.
		if(response.getResult()!=null && response.getResult().size()>0){
			DatabaseManager.deleteDietSettings(currentUser.getId());
			for(int ii=0;ii<response.getResult().size();ii++){
				DatabaseManager.insertDietSetting(response.getResult().get(ii));
			}
		}else{
			DietSetting dietSetting = new DietSetting();
	        dietSetting.setCreateTime(new Date());
	        dietSetting.setId(UUID.randomUUID().toString());
	        dietSetting.setSetupTime(new Date());
	        dietSetting.setType("target");
	        dietSetting.setUserId(currentUser.getId());
	        // Example: sex "1" gets a target of 1980; any other value, including null, gets 1800.
	        if(currentUser!=null && !"1".equals(currentUser.getSex())){
	        	 dietSetting.setValue("1800");
	        }else{
	        	dietSetting.setValue("1980");
	        }
	        DatabaseManager.insertDietSetting(dietSetting);
		}
		if (dietTask == null) {
			dietTask = new SportsDetailRequest(context);
		}
		// dietTask holds a SportsDetailRequest; this starts the sports split step, covering six
		// days before now up to now.
		dietTask.getSportsSplit(
				 PreferenceHelper.getPreference(
						context, "currentaccount"),
				FormatUtils.getDateBefore(
						FormatUtils.DATE_FORMAT.format(new Date()), 6), new Date(), this);
	}
	@Override
	public final void onResponse(RspStringEntity response) {
	}
	private SettingsRequest settingsTask;
	@Override
	public final void onResult(RspLoginUserEntity response) {
		// Dismissed up front so both the failure return and the fromSource == 1 exit close the
		// login dialog; the sync path opens its own dialog below.
		dismissProgressDialog();
		AppLog.logWarn("dev_log", "login callback");
		if (handleResponse(response) || response.getResult() == null) {
			return;
		}
		currentUser = response.getResult();
		// With 1, the account and token are stored and the activity closes without syncing;
		// otherwise the sync chain begins with sport settings.
		if (fromSource==1) {
			PreferenceHelper.putPreference(context,
					"currentaccount", account);
			PreferenceHelper.putPreference(context, "token",
					currentUser.getToken());
			
			if (currentUser != null) {
				this.databaseManager.replaceUser(currentUser);						
				ToastUtils.showBottomResourceAlt(R.string.loginsuccesstxt);
				PreferenceHelper.putPreference(context, "currentuserid", currentUser.getId());
				PreferenceHelper.putPreference(this, "firstopen", "1");
				if(TextUtils.isEmpty(currentUser.getStepDistance())){
					updateStepDistance();
				}
			}
			// Returns to the caller that passed from=1 instead of opening MainActivity.
			finish();
		}else{//加载用户信息和配置信息
			PreferenceHelper.putPreference(context,
					"currentaccount", account);
			PreferenceHelper.putPreference(context, "token",
					currentUser.getToken());

			// This dialog stays up through every sync step; only a failed reply dismisses it.
			showProgressDialogWithMessage(this.getResources().getString(R.string.asyremotedatatxt));
			// 同步配置信息
			if (settingsTask == null) {
				settingsTask = new SettingsRequest(context);
			}
			// Sport settings are requested first; their reply requests sleep settings.
			settingsTask.getSportsSettings(
					PreferenceHelper.getPreference(
							context, "currentaccount"),this);
		}
	}
	
	
	 /**
	  * onClick calls this with the trimmed account and password; the request is tagged with
	  * "mobile" and the reply arrives in onResult(RspLoginUserEntity).
	  */
	 public final void login(String userPhone, String userEmail) {
			showProgressDialog();
			ReqLoginUserEntity reqUser = new ReqLoginUserEntity(userPhone,
					userEmail, "mobile");
			UserRequest req = new UserRequest(context);
			req.login(reqUser, this);
		}
	   String account, password;

	
	private SleepDetailRequest sportTask;
	@Override
	public final void onResult(RspSportSettingsEntity response) {
		AppLog.logWarn("dev_log", "get all sports settting callback");
		if (handleResponse(response)) {
			dismissProgressDialog();
			return;
		}
		// Same replace-or-default rule as the diet settings: a non-empty list replaces local rows,
		// otherwise one default daily target of 10000 is inserted.
		if(response.getResult()!=null && response.getResult().size()>0){
			DatabaseManager.deleteSportSettings(currentUser.getId());
			for(int i=0;i<response.getResult().size();i++){
				DatabaseManager.insertSportSetting(response.getResult().get(i));
			}
			
		}else{
			SportSetting sportSetting = new SportSetting();
	        sportSetting.setId(UUID.randomUUID().toString());
	        sportSetting.setSetupTime(new Date());
	        sportSetting.setCreateTime(new Date());
	        sportSetting.setValue("10000");
	        sportSetting.setType("target");
	        sportSetting.setUserId(currentUser.getId());
	        DatabaseManager.insertSportSetting(sportSetting);
		}
		if (settingsTask == null) {
			settingsTask = new SettingsRequest(context);
		}
		// The next step is sleep settings, whose reply requests diet settings.
		settingsTask.getSleepSettings(
				PreferenceHelper.getPreference(
						context, "currentaccount"),this);
	}

	@Override
	public final void onResult(RspSleepSettingsEntity response) {
		AppLog.logWarn("dev_log", "get all sleep setting callback");
		if (handleResponse(response)) {
			dismissProgressDialog();
			return;
		}
		// A non-empty server list replaces the user's local sleep settings; otherwise one default
		// row is added with its reminder switched off (isOpen 0).
		if(response.getResult()!=null && response.getResult().size()>0){
			DatabaseManager.deleteSleepSettings(currentUser.getId());
			for(int i=0;i<response.getResult().size();i++){
				DatabaseManager.insertSleepSetting(response.getResult().get(i));
			}
		}else{
			// default sleep window in minutes of the day: 21:30 to 07:00
			SleepSetting sleepSetting = new SleepSetting();
	        sleepSetting.setCreateTime(new Date());
	        sleepSetting.setEndTime(420);
	        sleepSetting.setId(UUID.randomUUID().toString());
	        sleepSetting.setSetupTime(new Date());
	        sleepSetting.setStartTime(1290);
	        sleepSetting.setType("target");
	        sleepSetting.setIsOpen(0);
	        sleepSetting.setUserId(currentUser.getId());
	        DatabaseManager.insertSleepSetting(sleepSetting);
		}
		if (settingsTask == null) {
			settingsTask = new SettingsRequest(context);
		}
		// Diet settings come next; their reply starts the sports split.
		settingsTask.getDietSettings(
				PreferenceHelper.getPreference(
						context, "currentaccount"),this);
	}
	
	private DietRequest sleepTask;
	/**
	 * Fifth step. It writes server sleep items through insertUploadedSleepItem, then requests the
	 * diet split.
	 */
	@Override
	public final void onResult(RspSleepDetailSplitEntity response) {
		AppLog.logWarn("dev_log", "get sleep callback");
		if (handleResponse(response)) {
			dismissProgressDialog();
			return;
		}
		// Same day mapping as in the diet split reply: list 0 is six days before now.
		final Date today=FormatUtils.getDateBefore(FormatUtils.formatDate(new Date(), "yyyy-MM-dd"), 7);
		Date currentDate=null;
		List<List<SleepItem>> results = response.getResult();
		List<SleepItem> currentList=new ArrayList<SleepItem>();
		// currentList is never filled, so the items of every day are passed to
		// insertUploadedSleepItem.
		for (int i = 0; i < results.size(); i++) {
			if (i == 0) {
				currentDate = FormatUtils.getTomorrow(FormatUtils.formatDate(today,"yyyy-MM-dd"));
			} else {
				currentDate = FormatUtils.getTomorrow(FormatUtils.formatDate(currentDate,"yyyy-MM-dd"));
			}
			
			if (currentList == null || currentList.size()==0) {
				if(results.get(i)!=null && results.get(i).size()>0){
					for(int j=0;j<results.get(i).size();j++){
						DatabaseManager.insertUploadedSleepItem(results.get(i).get(j));
					}
				}
			}
		}
		// sleepTask holds a DietRequest, whose reply is the last step of the chain.
		if (sleepTask == null) {
			sleepTask = new DietRequest(context);
		}
		// The diet split runs from six days back to now, matching the seven lists
		// the diet split reply maps.
		sleepTask.getDietSplit(
				PreferenceHelper.getPreference(
						context, "currentaccount"),
				FormatUtils.getDateBefore(
						FormatUtils.DATE_FORMAT.format(new Date()), 6), new Date(), this);
	}

	@Override
	public final void onResult(RspSportsDetailSplitEntity response) {
		AppLog.logWarn("dev_log", "get sport callback");
		if (handleResponse(response)) {
			dismissProgressDialog();
			return;
		}
		// Same day mapping as the diet split: list 0 is six days before now. The println prints
		// the start point, seven days back.
		final Date today=FormatUtils.getDateBefore(FormatUtils.formatDate(new Date(), "yyyy-MM-dd"), 7);
		System.out.println(FormatUtils.formatDate(today, "yyyy-MM-dd"));
		Date currentDate=null;
		List<List<SportItem>> results = response.getResult();
		// one list per day; server items are stored only for days without local items
		for (int i = 0; i < results.size(); i++) {
			if (i==0) {
				currentDate = FormatUtils.getTomorrow(FormatUtils.formatDate(today,"yyyy-MM-dd"));
			} else {
				currentDate = FormatUtils.getTomorrow(FormatUtils.formatDate(currentDate,"yyyy-MM-dd"));
			}
			// Local items win: a day that already has sport items keeps them and the server items
			// for it are skipped.
			List<SportItem> currentList=DatabaseManager.getSportItems(currentDate,currentUser.getId());
			
			if (currentList == null || currentList.size()==0) {
				if(results.get(i)!=null && results.get(i).size()>0){
					for(int j=0;j<results.get(i).size();j++){
						DatabaseManager.insertSportItem(results.get(i).get(j));
					}
				}
			}
		}
		if (sportTask == null) {
			sportTask = new SleepDetailRequest(context);
		}
		// sportTask holds a SleepDetailRequest; unlike the sports and diet splits, this range
		// starts seven days back.
		sportTask.getSleepSplit(
				PreferenceHelper.getPreference(
						context, "currentaccount"),
				FormatUtils.getDateBefore(
						FormatUtils.DATE_FORMAT.format(new Date()), 7), new Date(), this);
	}

	/**
	 * Sends the stored profile of the user named by the "currentuserid" preference, so that id
	 * must match a row in the local database; the head value is passed unchanged.
	 */
	public final void updateUserInfo(String head) {
		User user = databaseManager.getUser(PreferenceHelper.getPreference(this, "currentuserid"));
		String stepDistance = user.getStepDistance();
		// An empty step distance is sent as 40. A decimal one ("50.8", as TargetSettingsActivity
		// stores it) is cut to 50; a non-numeric value makes parseFloat throw NumberFormatException.
		int stepLength = TextUtils.isEmpty(stepDistance) ? 40 : (int) Float.parseFloat(stepDistance);
		new UserRequest(context).updateUserInfo(
				PreferenceHelper.getPreference(context, "currentaccount"), user.getWeight(),
				user.getHeight(), user.getAgeRange(), head, user.getUserName(), stepLength, this);
	}

	/**
	 * EventBus calls this by its method name for every posted EventMessage; the two type checks
	 * are independent.
	 */
	public void onEvent(EventMessage event) {
		if (event.getType() == 2) {
			// Handed to the UI thread because the event may arrive on another thread and the
			// runnable works with this activity.
			runOnUiThread(new LoginInfoRunnable(this, event));
		}

		// Type 10 also closes LoginOrRegisterActivity, so one such event clears both screens.
		if (event.getType() == 10) {
			finish();
		}
	}

	@Override
	public void onInflated() {
		// Called after the layout is inflated; both the button and the whole layout start a login
		// attempt.
		this.loginLayout = (RelativeLayout) super.findViewById(R.id.rel_login);
		this.accountEdit = (EditText) super
				.findViewById(R.id.loginaccountedit);
		this.passwordEdit = (EditText) super.findViewById(R.id.loginpwdedit);
		this.loginButton = (TextView) super.findViewById(R.id.loginokbtn);
		this.findBackPwdText = (TextView) super
				.findViewById(R.id.loginfindbackpwdtxt);
		errorText = (TextView) super.findViewById(R.id.login_errortxt);
		this.loginButton.setOnClickListener(this);
		this.loginLayout.setOnClickListener(this);
		this.findBackPwdText.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored by enum name so onCreate can restore it with valueOf.
		outState.putString(pendingActionkey, pendingAction.name());
	}

	@Override
	protected void onPause() {

		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// 查看session的状态
		Session session = Session.h();
		// When h() returns a session and a() or b() is true, c() is called and the error handler
		// runs with null, which never shows the dialog.
		if (session != null && (session.a() || session.b())) {
			session.c();
			handleFacebookError(null);
		}

	}
	
	/**
	 * LoginHandler receives this activity at construction.
	 */
	Handler handler = new LoginHandler(this);

	com.facebook.bm sessionCallback = new SessionStatusCallback();

	com.facebook.widget.a uiCallback = new DialogListener();


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes session callbacks into the same error handling as onSessionStateChange.
	 */
	class SessionStatusCallback implements com.facebook.bm {
		@Override
		public void a(Session session, SessionState state,
				Exception exception) {
			handleFacebookError(exception);
		}
	}

	class DialogListener implements com.facebook.widget.a {
		@Override
		public void a(com.facebook.al values) {
		}

		@Override
		public void a(Bundle values) {
		}

	}

}

/*
 * Drives pairing and data sync with a fitness band over Bluetooth LE and stores what the band
 * reports for the current user. selectDevice stops the scan and asks the server who the device is
 * bound to. An empty answer leads to a bind request, and a successful bind connects through one of
 * four controllers chosen by device model or name. Band records arrive through onSportItem and
 * onSleepItem and go straight into the local database, while onProgress and onReset recompute the
 * daily statistics. For the Aurora O2 device, onEvent steps through a fixed chain of EventBus
 * events, where each success sends the next command and advances the progress text.
 */
package com.belbedor.zfitapp;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbedor.adapter.DeviceListAdapter;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.AlarmClockItem;
import com.belbedor.bean.BindedDevice;
import com.belbedor.bean.DietItem;
import com.belbedor.bean.RspBindedDevice;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportItem;
import com.belbedor.bean.SportRemindItem;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.User;
import com.belbedor.callback.health.BindedDeviceListener;
import com.belbedor.callback.health.HealthResultListener;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.device.BleScanner;
import com.belbedor.device.BleSyncDevice;
import com.belbedor.device.ConnectCallback;
import com.belbedor.device.FiibandDevice;
import com.belbedor.device.FiibandManager;
import com.belbedor.device.GattDeviceController;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.device.BelbedorDevice;
import com.belbedor.device.BelbedorO2Device;
import com.belbedor.device.BelbeDorSyncDevice;
import com.belbedor.device.ReadListener;
import com.belbedor.device.WatchDevice;
import com.belbedor.event.DeviceEvent;
import com.belbedor.event.EventMessage;
import com.belbedor.network.NetworkUtils;
import com.belbedor.services.FindPhoneService;
import com.belbedor.sync.DeviceDataManager;
import com.belbedor.net.diet.DeviceRequest;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**同步设备*/
public class DeviceSyncActivity extends BaseActivity implements
    SubViewInflatedListener, HealthResultListener,
    BindedDeviceListener, ReadListener,ConnectCallback {

  private String logTag = "jason_log";

  private ListView deviceListView = null;
  private List<String> foundDeviceNames = new ArrayList<String>();
  DeviceListAdapter deviceAdapter;

  List<BelbedorDevice> devices = new ArrayList<BelbedorDevice>();
  BelbedorDevice selectedDevice = null;

  String sportDate = null;
  List<SportItem> sportItems = null; //sport records
  String sleepDate = null;
  List<SleepItem> sleepItems = null;
  String dietDate = null;
  List<DietItem> dietItems = null;

  private FindPhoneService findPhoneService = null;
  private ServiceConnection serviceConnection = null;
  /**
   * onReset sets this back to true, so the next sync records its first sport item again.
   */
  private boolean isFirstSportSync = true;
  private SportItem firstSportItem;
  boolean autoConnect = true;
  /**
   * Step total taken from the status field of a type 20 event and passed to onProgress when the
   * type 17 event ends the sync.
   */
  private int totalSteps = 0;
  /**
   * Started on a type 15 event and cancelled on type 16, or replaced when another type 15 arrives.
   */
  private CountDownTimer syncTimer;

  protected SleepSetting sleepSetting;
  protected SportSetting sportSetting;
  protected List<AlarmClockItem> alarmClocks;
  protected List<SportRemindItem> sportRemindList;
  protected User user;
  protected Dialog progressDialog2;


  /**
   * Static and assigned in onCreate; onResult(RspStringEntity) uses it to cancel discovery before
   * connecting.
   */
  static BluetoothAdapter bluetoothAdapter;

  private RelativeLayout headView;
  private BluetoothManager bluetoothManager;

  /**根据蓝牙设备名创建对应类型的设备*/
  public static BelbedorDevice createDevice(BluetoothDevice bluetoothDevice, int retryCount, boolean isConnected) {
    // Name decides the class: Belbedor gives a WatchDevice, B2 or T2 a BelbeDorSyncDevice, Aurora
    // O2 a BelbedorO2Device, any other non-empty name a FiibandDevice, and an empty or null name a
    // BelbeDorSyncDevice. Every branch sets the same address, retry count, connection flag and
    // optional session key.
    BelbedorDevice device;
    AppLog.logInfo("jason_log","type:" + bluetoothDevice.getType()+"deviceMAC"+bluetoothDevice.getAddress()+"devicename"+bluetoothDevice.getName());
    if(!TextUtils.isEmpty(bluetoothDevice.getName())) {
      if ("Belbedor".equals(bluetoothDevice.getName())) {
        device = new WatchDevice();
        // The MAC address is kept as the firmware version; connectDevice saves it as the current
        // device ID and selectDevice sends it to the server.
        device.setFirmwareVersion(bluetoothDevice.getAddress());
        if (TextUtils.isEmpty(bluetoothDevice.getName())) {
          device.setDeviceName("Unknown");
        } else {
          device.setDeviceName(bluetoothDevice.getName());
        }
        device.setDeviceModel("Belbedor");

        device.setBluetoothDevice(bluetoothDevice);
        device.setRetryCount(retryCount);
        device.setConnected(isConnected);
        if (bluetoothDevice.getUuids() != null)
          device.setSessionKey(bluetoothDevice.getUuids().toString());
      } else if ("B2".equals(bluetoothDevice.getName()) || "T2".equals(bluetoothDevice.getName())) {
        device = new BelbeDorSyncDevice();
        device.setFirmwareVersion(bluetoothDevice.getAddress());
        if (TextUtils.isEmpty(bluetoothDevice.getName())) {
          device.setDeviceName("Unknown");
        } else {
          // Both B2 and T2 are stored with name and model B2, so connectDevice routes them alike.
          // For example, a band advertising T2 ends up named B2.
          device.setDeviceName("B2");
        }
        device.setDeviceModel("B2");

        device.setBluetoothDevice(bluetoothDevice);
        device.setRetryCount(retryCount);
        device.setConnected(isConnected);
        if (bluetoothDevice.getUuids() != null)
          device.setSessionKey(bluetoothDevice.getUuids().toString());
      }
      else if ("Aurora O2".equals(bluetoothDevice.getName())) {
        device = new BelbedorO2Device();
        device.setFirmwareVersion(bluetoothDevice.getAddress());
        if (TextUtils.isEmpty(bluetoothDevice.getName())) {
          device.setDeviceName("Unknown");
        } else {
          device.setDeviceName(bluetoothDevice.getName());
        }
        device.setDeviceModel("Aurora O2");

        device.setBluetoothDevice(bluetoothDevice);
        device.setRetryCount(retryCount);
        device.setConnected(isConnected);
        if (bluetoothDevice.getUuids() != null)
          device.setSessionKey(bluetoothDevice.getUuids().toString());
      }else {
        device = new FiibandDevice();
        device.setFirmwareVersion(bluetoothDevice.getAddress());
        if (TextUtils.isEmpty(bluetoothDevice.getName())) {
          device.setDeviceName("Unknown");
        } else {
          device.setDeviceName(bluetoothDevice.getName());
        }
        device.setDeviceModel("Fiiband");
  
        device.setBluetoothDevice(bluetoothDevice);
        device.setRetryCount(retryCount);
        device.setConnected(isConnected);
        if (bluetoothDevice.getUuids() != null)
          device.setSessionKey(bluetoothDevice.getUuids().toString());
      }
    }else{
        // A nameless device gets the name Unknown, but its B2 model still routes it to
        // GattDeviceController.
        device = new BelbeDorSyncDevice();
        device.setFirmwareVersion(bluetoothDevice.getAddress());
        if (TextUtils.isEmpty(bluetoothDevice.getName())) {
            device.setDeviceName("Unknown");
        } else {
            device.setDeviceName("B2");
        }
        device.setDeviceModel("B2");

        device.setBluetoothDevice(bluetoothDevice);
        device.setRetryCount(retryCount);
        device.setConnected(isConnected);
        if (bluetoothDevice.getUuids() != null)
            device.setSessionKey(bluetoothDevice.getUuids().toString());
    }
    return device;
  }

  BelbedorDevice currentDevice;
  TextView tipMsgView;

  /**
   * Its pending callbacks, such as the delayed refresh after a sync, are removed in onDestroy.
   */
  Handler uiHandler = new DeviceSyncHandler(this);
  BleScanner deviceScanner;

  /**
   * Dispatches on model first, then on name, so the model must be non-null. B2 uses
   * GattDeviceController, Belbedor uses BleSyncDevice, Fiiband uses FiibandManager and Aurora O2
   * uses BelbedorBleConnection, whose later progress arrives as DeviceEvents in onEvent. A device
   * matching none of these is not connected but is still saved as current.
   */
  void connectDevice(BelbedorDevice device) {
    // Any earlier progress dialog is closed before the loading dialog appears.
    dismissProgressDialog();
      if (loadingDialog != null && !loadingDialog.isShowing()) {
          loadingDialog.show();
      }
      selectedDevice = device;

          if (device.getDeviceModel().equals("B2") || "B2".equals(device.getDeviceName()) || "T2".equals(device.getDeviceName())) {
              GattDeviceController.getInstance(context).setCurrentDevice(device);
              GattDeviceController.getInstance(context).init(this, autoConnect, this,this);
          } else if (device.getDeviceModel().equals("Belbedor") || "Belbedor".equals(device.getDeviceName())) {
              BleSyncDevice.getInstance(context).setDevice(device);
              BleSyncDevice.getInstance(context).getDevice().setAction(BelbedorDevice.Action.SyncData);
              BleSyncDevice.getInstance(context).setUser(user); // the step calories are computed from it
              BleSyncDevice.getInstance(context).init(this,this,this);
          } else if (device.getDeviceModel().equals("Fiiband") || "Fiiband".equals(device.getDeviceName())) {

              FiibandManager.getInstance(context).setDevice(device);
              FiibandManager.getInstance(context).init(this, this, this);
          }else if(device.getDeviceModel().equals("Aurora O2") || "Aurora O2".equals(device.getDeviceName())){
                BelbedorBleConnection.getInstance(context).setCurrentDevice(device);
                BelbedorBleConnection.getInstance(context).connectWithHandler(this,DeviceDataManager.getInstance().getHandler(),this);
          }
      Log.d(logTag,device.getFirmwareVersion());
      // 记住当前设备
      PreferenceHelper.putPreference(this, "current_device_ID", device.getFirmwareVersion());
      PreferenceHelper.putPreference(this, "current_divice_type",device.getDeviceModel());

  }

  /**停止扫描，并向服务器查询该设备的绑定情况*/
  void selectDevice(BelbedorDevice device) {
    // Scanning stops before the server query, whose answer arrives in onResult.
    deviceScanner.stopScan();
    currentDevice = device;
    String currentAccount = PreferenceHelper.getPreference(context, "currentaccount");
    // The user is identified by the currentaccount preference, and the device by its MAC address
    // with colons.
    new DeviceRequest(context).getDeviceByCode(currentAccount, device.getFirmwareVersion(), this);
  }

  void startDeviceScan() {
    // A new callback object is set on each call, before scanning starts.
    deviceScanner.setListener(new DeviceScanCallback2(this));
    deviceScanner.startScan(this);
  }

  final void dismissDialogs() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }

    if (progressDialog2 != null) {
      progressDialog2.dismiss();
    }
  }

    @Override
    public final void onDistance(double progress) {
        String text =getResources().getString(R.string.syncprogress);
        // The text and fraction are posted to the UI thread, so this can be called from any
        // thread.
        this.runOnUiThread(new ProgressTextRunnable(this,text,progress));
    }

  /**
   * deviceSteps is the band's step count and calories its calorie total. Calories of 0 are
   * replaced by today's stored calorie total.
   */
  @Override
  public final void onProgress(int deviceSteps, int calories)
  {
    // All stored totals below are read for today and the current user ID.
    Date day = new Date();
    if (calories == 0){
      calories = this.databaseManager.getDailyCalorie(day, this.currentUserId);
    }

    int steps = this.databaseManager.getDailyStepCount(day, this.currentUserId);
    // The larger of the band's and the stored step count wins. A band count of 5000 against a
    // stored 4200 saves 5000, while a band count of 3000 keeps 4200.
    if (deviceSteps > steps) {
      steps = deviceSteps;
    }

    int sleepMinutes = this.databaseManager.getDailySleepMinutes(day, this.currentUserId);
    // Minutes with sleep value 0 are what is saved as the deep sleep total.
    int deepSleepMinutes = this.databaseManager.getSleepMinutesByValue(day, this.currentUserId, 0);
    int dietCalories = this.databaseManager.getDailyDietCalories(day, this.currentUserId);
    AppLog.logInfo("jason_log", "totalsleep:" + sleepMinutes + " deepsllep:" + deepSleepMinutes + " diet:" + dietCalories + "sportTotal:" + steps + "calTotal:" + calories);
    // All five totals are written for today in one call.
    this.databaseManager.updateStatisticAll(steps, sleepMinutes, deepSleepMinutes, dietCalories, calories, day, this.currentUserId);
  }

  Dialog loadingDialog;

  public final void syncSleepData() {
    // Each of the three sync methods starts its upload on a new thread only when the network is
    // available and otherwise shows a toast. Only this one also closes the progress dialog.
    if (NetworkUtils.isNetworkAvailable(this.context)) {
        new SyncUploadThread(this).start();
    }else{
        dismissProgressDialog();
        ToastUtils.showBottomResourceAlt(R.string.netisnotrighttxt);
    }
  }

  public final void syncSportData() {
    if (NetworkUtils.isNetworkAvailable(this.context)) {
        new SleepUploadThread(this).start();
    }else{
        ToastUtils.showBottomResourceAlt(R.string.netisnotrighttxt);
    }
  }

    public final void syncDietData(){
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            new SyncDataThread(this).start();
        }else{
            ToastUtils.showBottomResourceAlt(R.string.netisnotrighttxt);
        }
    }

  @Override
  public final void onInflated()
  {
    // Runs once setSubView has inflated device_sync, so these views exist only from here on.
    this.headView = ((RelativeLayout)findViewById(R.id.sync_rel_head));

    this.deviceListView = ((ListView)findViewById(R.id.list_devices));

    this.deviceAdapter = new DeviceListAdapter(this);

    this.deviceListView.setAdapter(deviceAdapter);
    this.deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
  }

  @Override
  public final void onResult(RspBindedDevice response)
    {
      if(handleResponse(response))
      {
        return;
      }

      if(response != null)
      {
        List<BindedDevice> devices = response.getResult();
        if(devices != null)
        {
          if (devices.isEmpty()) {
            // No device is bound yet, bind the current device
            String currentuserid = PreferenceHelper.getPreference(context,"currentaccount");
            String currentDeviceID = currentDevice.getFirmwareVersion();
            // Colons are stripped before binding, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. The
            // bind answer comes back in onResult(RspStringEntity).
            String deviceMAC = currentDeviceID.replaceAll(":","" );
              showProgressDialogWithMessage(getResources().getString(R.string.binddevicetxt));
            DeviceRequest deviceRequest = new DeviceRequest(this);
            deviceRequest.bindDevice(currentuserid,deviceMAC,this);
          } else {
            // 与当前用户绑定了
            if (devices.get(0).getUserId().equals(currentUserId)) {
                runOnUiThread(new SyncStopRunnable(this));
            } else {
              ToastUtils.showBottomResource(R.string.binded);
              finish();
            }
          }
        }
      }
    }

    @Override
    public final void onResult(RspStringEntity result) {
        // Both dialogs are closed whether or not the bind succeeded.
        dismissProgressDialog();
        dismissDialogs();

        if(handleResponse(result))
      {
        return;
      }
      ToastUtils.showBottomResourceAlt(R.string.binddevicesuccesstxt);

      // currentDevice comes from selectDevice, or in onCreate from the application's current
      // device.
      if(currentDevice != null)
      {
        // Stop discovering devices before connecting
        deviceScanner.stopScan();

        // System discovery is cancelled as well as the BLE scan.
        bluetoothAdapter.cancelDiscovery();
          // Connect to the current device
          connectDevice(currentDevice);
      }
    }

  @Override
  public final void onSleepItem(SleepItem paramSleepItem) {
    DatabaseManager db = new DatabaseManager(this);
    // Each record is stamped with the current user before it is stored.
    paramSleepItem.setUserId(currentUserId);
    db.insertSleepItem(paramSleepItem);
    Log.d(logTag, "onSleepItemSave");
  }

  @Override
  public final void onSportItem(SportItem paramSportItem) {
    // 记录第一次取得的对象
    if(isFirstSportSync && paramSportItem != null)
    {
      firstSportItem = paramSportItem;
      isFirstSportSync = false;
    }

    DatabaseManager db = new DatabaseManager(this);
    paramSportItem.setUserId(currentUserId);
    Log.d(logTag, "onStepItemSave");
    db.addOrMergeSportItem(paramSportItem);
  }

  @Override
  public final void onError(String errorCode, String errorMsg) {
    AppLog.logVerbose(logTag, "errorCode=====" + errorCode
      + "======errorMsg=====" + errorMsg);

    // Only the progress is hidden, on the UI thread; no retry starts here.
    runOnUiThread(new ProgressHideRunnable(this));
  }

@Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    deviceScanner = new BleScanner();

    // Registered here and unregistered in onDestroy; both onEvent methods receive the posted
    // events.
    EventBus.getDefault().register(this);

    setTitleText(R.string.text_sync);
    setTitleBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
    setSubView(R.layout.device_sync, this);

      loadingDialog = DialogUtils.showTipDialog(context,
              getResources().getString(R.string.devicesyncdatatxt), null);
      // The message view is kept so the dialog text can be changed while syncing.
      tipMsgView = (TextView)loadingDialog.findViewById(R.id.tip_dialog_msg);

    bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
    bluetoothAdapter = bluetoothManager.getAdapter();
    currentDevice = BelbedorApplication.currentDevice;

    // With no device left from an earlier sync, these three controllers are reinitialized;
    // BelbedorBleConnection is not.
    if (BelbedorApplication.currentDevice == null) {
      GattDeviceController.getInstance(context).onInit();
      BleSyncDevice.getInstance(context).onInit();
      FiibandManager.getInstance(context).onInit();
    }


    // Data loading runs on a background thread only when Bluetooth is on; otherwise the screen
    // closes at once.
    if (bluetoothAdapter.isEnabled() == true) {
      new Thread(new SyncDataLoadRunnable(this)).start();
    }
    else {
      ToastUtils.showBottomResource(R.string.startbluetoothtxt);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    AppLog.logVerbose(logTag,"ondestroyed=========" + selectedDevice);
    deviceScanner.stopScan();

    // Clearing all callbacks stops the delayed SyncRefreshRunnable from running after the activity
    // is gone.
    uiHandler.removeCallbacksAndMessages(null);
    if (serviceConnection != null)
      unbindService(serviceConnection);
    foundDeviceNames.clear();
    if (deviceAdapter != null) deviceAdapter.notifyDataSetChanged();

    EventBus.getDefault().unregister(this);
    dismissDialogs();
    super.onDestroy();
  }

  /**
   * Event types form the Aurora O2 sync chain. Types 8 and 9 lead to time sync, 10 to the user
   * profile, 14 to the sleep setting, 22 to a device status request, 20 to a battery request and
   * 15 to a timer, and 17 ends the sync. Each step raises the progress by one tenth, from 0.1 to
   * 1.0. The checks are separate ifs, but an event has one type, so at most one branch runs.
   */
  public void onEvent(DeviceEvent event){

    if(event.getType() == 2){
        finish();
    }
    if(event.getType() == 7){
          // Type 7 forwards the raw bytes carried by the event to the O2 connection; a null
          // payload is ignored.
          byte[] data = event.getData();
          if(data != null){
              BelbedorBleConnection.getInstance(context).sendData(data);
          }
    }

    if (event.getType() == 8){
      // A success status goes straight to time sync; any other status asks the band to bind.
      if(event.getStatus()== BelbedorO2Device.Response.SUCCESS.getCode()){
          onDistance(0.1);
          BelbedorBleConnection.getInstance(context).syncTime();
      }else{
          BelbedorBleConnection.getInstance(context).bind();
      }
    }

    if (event.getType() == 9){
        if(event.getStatus()== BelbedorO2Device.Response.SUCCESS.getCode()){
            BelbedorBleConnection.getInstance(context).syncTime();
        }else{
           Toast.makeText(context,"bind failure",Toast.LENGTH_LONG).show();
        }
    }

    if (event.getType() == 10){
        if(event.isSuccess()){
            onDistance(0.2);
            BelbedorBleConnection.getInstance(context).sendUserProfile();
        }else{
            Toast.makeText(context,"write time failure",Toast.LENGTH_LONG).show();
        }
    }
    if(event.getType() == 14){
        if(event.isSuccess()){
            onDistance(0.3);
            BelbedorBleConnection.getInstance(context).syncSleepSetting();
        }else{
            Toast.makeText(context,"write userinfo failure",Toast.LENGTH_LONG).show();
        }
    }

    if (event.getType() == 22){
      if(event.isSuccess()){
        onDistance(0.4);
        BelbedorBleConnection.getInstance(context).requestDeviceStatus();
      }else{
        Toast.makeText(context,"write sleep setting failure",Toast.LENGTH_LONG).show();
      }
    }

    if(event.getType() == 20){
        // For this type the status field carries the step total, not a result code.
        totalSteps = event.getStatus();
        onDistance(0.5);
        BelbedorBleConnection.getInstance(context).requestBattery();
    }

    if (event.getType() == 15){
      if(event.isSuccess()){
          onDistance(0.6);
        // Any running timer is cancelled first so only one counts down: 4000 ms with a tick every
        // 1000 ms.
        if (syncTimer != null) syncTimer.cancel();
          syncTimer = new SyncCountDownTimer(this, 4000, 1000);
        if(syncTimer != null)
          syncTimer.start();
      } else {
        Toast.makeText(context,"request sync failure",Toast.LENGTH_LONG).show();
      }
    }

    // The timer is cancelled only if one was ever started.
    if (event.getType() == 16 && syncTimer != null)
    {
      syncTimer.cancel();
        onDistance(0.7);
    }

    if (event.getType() == 17){

        // The device becomes the application's current device only when the sync finishes.
        BelbedorApplication.currentDevice = currentDevice;
        onDistance(1.0);
        // For example, a duration of 1500 gives 1 calorie.
        int duration = event.getDuration();
        // The duration is divided by 1000 with integer division, so any duration under 1000 gives
        // 0. onProgress then falls back to the stored calorie total.
        onProgress(totalSteps,duration/1000);
        // The refresh runs one second later through uiHandler.
        uiHandler.postDelayed(new SyncRefreshRunnable(this),1000);
        BelbedorBleConnection.getInstance(context).enableIndication();
    }

    // Types 18 and 19 only advance the progress.
    if (event.getType() == 18){
        onDistance(0.8);
    }
    if (event.getType() == 19){
        onDistance(0.9);
    }


  }

    public void onEvent(EventMessage event){
        // Type 4 on EventMessage marks the sync as finished and runs the same recount as onReset.
        if(event.getType() == 4){
            AppLog.logWarn("jason_log","event SYNC_FINISHED in devicesyncactivity>>>>>>");
            onReset();
        }
    }

    @Override
  public final void onDisconnected() {
      dismissProgressDialog();
      dismissDialogs();
  }

  @Override
  public final void onReset() {
    // Reloads unuploaded items for the user ID stored under currentuserid and recounts today's
    // sleep, deep sleep and diet totals.
    BelbedorApplication.currentDevice = currentDevice;
    isFirstSportSync = true;
    sportItems = databaseManager.getUnuploadedSportItems(PreferenceHelper.getPreference(this, "currentuserid"));
    sleepItems = databaseManager.getUnuploadedSleepItems(PreferenceHelper.getPreference(this, "currentuserid"));
    dietItems = databaseManager.getUnuploadedDietItems(PreferenceHelper.getPreference(this, "currentuserid"));
    Date today = new Date();
    int totalSleep = this.databaseManager.getDailySleepMinutes(today, this.currentUserId);
    Calendar tmCal = Calendar.getInstance();
    tmCal.setTime(today);
    // Going back 1440 minutes gives the same time one day earlier.
    tmCal.add(Calendar.MINUTE, -1440);
    Date yesterday = tmCal.getTime();
    // Sleep adds yesterday's minutes in the 720 to 1440 range to today's, so today 120 and
    // yesterday's late range 300 give 420. Deep sleep below uses the same range.
    totalSleep += this.databaseManager.getDailySleepMinutes(yesterday, this.currentUserId, 720, 1440);
    int totalDeepSleep = this.databaseManager.getSleepMinutesByValue(today, this.currentUserId, 0);
    totalDeepSleep += this.databaseManager.getSleepMinutesByValueInRange(yesterday, this.currentUserId, 0, 720, 1440);
    Integer totalDiet = Integer.valueOf(this.databaseManager.getDailyDietCalories(today, this.currentUserId));
    this.databaseManager.updateStatisticSleepDietDepth(totalSleep, totalDeepSleep, totalDiet.intValue(), today, this.currentUserId);

    // Completion is reported on the UI thread.
    runOnUiThread(new SyncCompleteRunnable(this));
  }

    @Override
    protected void onPause(){
        AppLog.logInfo("jason_log","on pause");

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}

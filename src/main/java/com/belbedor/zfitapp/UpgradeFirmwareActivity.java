/*
 * Drives the over-the-air firmware upgrade screen. onInflated makes the activity the OtaManager
 * singleton's callback and, depending on the stored hardware version, starts a Bluetooth LE scan
 * or posts a delayed message to UpgradeFirmwareHandler. The callbacks then run the transfer:
 * startFirmwareUpdate loads the bundled image and starts it, progress and state callbacks post
 * runnables to the UI thread, and onOtaFinished reads the success flag. upgradeState,
 * upgradeSucceeded and upgradeFailing carry state between these callbacks, and onDestroy stops the
 * scan and tears OtaManager down.
 */
package com.belbedor.zfitapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SportItem;
import com.belbedor.context.AppLog;
import com.belbedor.device.BleScanner;
import com.belbedor.device.ConnectCallback;
import com.belbedor.device.FiibandDevice;
import com.belbedor.device.GattDeviceController;
import com.belbedor.device.BelbeDorSyncDevice;
import com.belbedor.device.BelbedorDevice;
import com.belbedor.device.WatchDevice;
import com.belbedor.event.DeviceEvent;
import com.belbedor.ota.OtaCallback;
import com.belbedor.ota.OtaManager;
import com.belbedor.utils.CompletionListener;
import com.belbedor.utils.ConfirmCancelListener;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;

public class UpgradeFirmwareActivity extends BaseActivity implements View.OnClickListener, SubViewInflatedListener,ConnectCallback,
        OtaCallback, ConfirmCancelListener,CompletionListener {
    private LinearLayout upgradeLayout;
    private ProgressBar progressBar;
    private TextView percentText;
    private Button cancelButton;
    Dialog dialog;
    private OtaManager otaManager;
    BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    BelbedorDevice device;
    BleScanner deviceHelper = new BleScanner();
    boolean otaStarted = false;
    /**
     * Set by onOtaSuccessFlag, then read and cleared by onOtaFinished; startFirmwareUpdate resets
     * it before each transfer.
     */
    private boolean upgradeSucceeded = false;
    /**
     * Set by onOtaAborted; while it is set, onUpgradeError cancels the transfer. onOtaFinished and
     * onDestroy clear it.
     */
    private boolean upgradeFailing = false;
    /**
     * 0 at start and after onDestroy, 1 after onOtaStateOne, 2 after onOtaStateTwo. Only state 1
     * makes the cancel button and back key pause and ask, makes onCancel cancel, and makes
     * onOtaFinished report failure.
     */
    private int upgradeState = 0;
    // 以下部分是关于ota升级中  进度条的实现 及 蓝牙扫描与连接的实现
    int progressPercent = 0;
    boolean scanning = true;
    /**
     * The same instance is passed to startLeScan and stopLeScan, which is what lets the scan be
     * stopped in onDestroy.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new UpgradeScanCallback(this);
    /**
     * Receives the delayed messages 0 to 3 posted by onInflated and onDisconnected.
     */
    Handler handler = new UpgradeFirmwareHandler(this);
    /**
     * The advertised name picks the class: "Belbedor" gives WatchDevice, "B2" or "T2"
     * BelbeDorSyncDevice, any other non-empty name FiibandDevice. An empty or null name also gives
     * BelbeDorSyncDevice with model "B2". Every branch leaves the device unconnected.
     */
    public static BelbedorDevice createDevice(BluetoothDevice item, int rssi,boolean isFirstLogin){
        BelbedorDevice device = null;
        //根据当前蓝牙设备的名字进行区别
        if (!TextUtils.isEmpty(item.getName())) {
            if ("Belbedor".equals(item.getName())) {
                device = new WatchDevice();
                // In every branch, setFirmwareVersion receives the Bluetooth address and
                // setRetryCount receives the scan rssi.
                device.setFirmwareVersion(item.getAddress());
                if (TextUtils.isEmpty(item.getName())) {
                    device.setDeviceName("Unknown");
                } else {
                    device.setDeviceName(item.getName());
                }
                device.setDeviceModel("Belbedor");
                device.setBluetoothDevice(item);
                device.setRetryCount(rssi);
                device.setConnected(false);
                // The session key is set only when the device reports UUIDs, from the string form
                // of that array.
                if (item.getUuids() != null) {
                    device.setSessionKey(item.getUuids().toString());
                }
            }else if("B2".equals(item.getName())||"T2".equals(item.getName())){
                device = new BelbeDorSyncDevice();
                device.setFirmwareVersion(item.getAddress());
                if (TextUtils.isEmpty(item.getName())) {
                    device.setDeviceName("Unknown");
                } else {
                    device.setDeviceName(item.getName());
                }
                device.setDeviceModel("B2");
                device.setBluetoothDevice(item);
                device.setRetryCount(rssi);
                device.setConnected(false);
                if (item.getUuids() != null) {
                    device.setSessionKey(item.getUuids().toString());
                }
            }else{
                device = new FiibandDevice();
                device.setFirmwareVersion(item.getAddress());
                if (TextUtils.isEmpty(item.getName())) {
                    device.setDeviceName("Unknown");
                } else {
                    device.setDeviceName(item.getName());
                }
                device.setDeviceModel("Fiiband");
                device.setBluetoothDevice(item);
                device.setRetryCount(rssi);
                device.setConnected(false);
                if (item.getUuids() != null) {
                    device.setSessionKey(item.getUuids().toString());
                }
            }
        }else{

            device = new BelbeDorSyncDevice();
            device.setFirmwareVersion(item.getAddress());
            if (TextUtils.isEmpty(item.getName())) {
                device.setDeviceName("Unknown");
            } else {
                device.setDeviceName(item.getName());
            }
            device.setDeviceModel("B2");
            device.setBluetoothDevice(item);
            device.setRetryCount(rssi);
            device.setConnected(false);
            if (item.getUuids() != null) {
                device.setSessionKey(item.getUuids().toString());
            }
        }
        return device;
    }

    /**
     * With Bluetooth off this only shows a toast; otherwise it shows the preparing dialog,
     * initialises the device for OTA with this activity as callback, and stores the device id and
     * model in preferences.
     */
    void startOta(BelbedorDevice device) {
        // A null adapter does not count as off and takes the init path.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            ToastUtils.showBottomResource(R.string.startbluetoothtxt);
        } else {
            showProgressDialogWithMessage(getResources().getString(R.string.beingupgradedtopreparetxt));
            device.init(this, BelbedorDevice.Action.OTA, this);
            Log.d("dev_log", device.getDeviceId());
            PreferenceHelper.putPreference(this, "current_device_ID", device.getDeviceId());
            PreferenceHelper.putPreference(this, "current_divice_type", device.getDeviceModel());
        }
    }

    /**
     * Returns false when the adapter is off or starting the scan throws, which includes a null
     * adapter failing inside the try; true means the scan was requested.
     */
    @SuppressLint("NewApi")
    private boolean startLeScan() {
        try {
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                AppLog.logDebug("dev_log", "蓝牙未打开！");
                return false;
            } else {
                bluetoothAdapter.startLeScan(scanCallback);
            }
        } catch (Exception ex) {
            AppLog.logException("dev_log", ex.getLocalizedMessage(), ex);
            return false;
        }
        return true;
    }

    /**
     * Views stay null until onInflated runs, hence the checks; a progress of 42 shows as "42%".
     */
    public final void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (percentText != null) {
            percentText.setText(""+progress+"%");
        }
    }

    /**
     * Multiplies by 100 before the long division so small fractions survive: 512 of 2048 gives 25,
     * while dividing first would give 0.
     */
    @Override
    public final void onOtaProgress(long pro) {
        progressPercent = (int) (100 * pro / otaManager.getTotalSize());
        // The percent is kept in progressPercent before UpgradeShowDialogRunnable is posted to the
        // UI thread.
        runOnUiThread(new UpgradeShowDialogRunnable(this));
    }

    public final void connectDevice(BluetoothDevice device) {
        otaManager.connect(this, device);
    }

    @Override
    public final void onSleepItem(SleepItem sleepItem) {
    }
    @Override
    public final void onSportItem(SportItem sportItem) {
    }
    /**
     * Cancels the transfer only when onOtaAborted has already set upgradeFailing; the failure
     * toast shows every time.
     */
    @Override
    public final void onUpgradeError(String address, int msg) {
        if (upgradeFailing) {
            otaManager.cancel();
        }
        ToastUtils.showBottomText(getResources().getString(R.string.upgradefailtxt));
    }
    @Override
    public final void onError(String address, String name) {
        runOnUiThread(new UpgradeConnectFailRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it precedes super.onCreate
        // and setSubView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        this.setSubView(R.layout.upgradefirmware_layout,this);
        // Registration lets EventBus deliver DeviceEvent to onEvent until onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }
    @Override
    public final void onInflated() {
        // The activity becomes the OtaManager singleton's callback before any scan starts or
        // message is posted.
        otaManager=OtaManager.getInstance();
        otaManager.setCallback(this);
        upgradeLayout = (LinearLayout) findViewById(R.id.ota_upgradelay);
        progressBar = (ProgressBar) findViewById(R.id.ota_upgradeprogress);
        percentText = (TextView) findViewById(R.id.ota_upgradepercenttxt);
        cancelButton = (Button) findViewById(R.id.ota_cancelbtn);
        cancelButton.setOnClickListener(this);
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Without an application instance message 2 is sent, and with an empty hardware_version
        // message 3, each after one second.
        if (BelbedorApplication.instance != null) {
            String version = PreferenceHelper.getPreference(context,"hardware_version");
            if(!TextUtils.isEmpty(version)){
                // The float 1.15f widens to about 1.1499999762, so "1.1" takes the scan path while
                // "1.15" and "1.2" send message 1; text that is not a number throws
                // NumberFormatException.
                if(Double.parseDouble(version)<1.15f){
                    GattDeviceController.getInstance(context);
                    GattDeviceController.getCurrentDevice().setAction(BelbedorDevice.Action.OTA);
                    GattDeviceController.getInstance(context).onInit();
                    // If scanning cannot start, a toast asks to turn on Bluetooth and the screen
                    // closes.
                    if (!startLeScan()) {
                        ToastUtils.showBottomText(getResources().getString(R.string.startbluetoothtxt));
                        finish();
                    }
                }else{
                    handler.sendEmptyMessageDelayed(1,1000);
                }
            }else{
                handler.sendEmptyMessageDelayed(3,1000);
            }

        }else{
            handler.sendEmptyMessageDelayed(2,1000);
        }
    }

    /**
     * EventBus calls this for each posted DeviceEvent while registered; only type 24 reacts,
     * showing the tip dialog unless it is already showing.
     */
    public void onEvent(DeviceEvent event) {
        // 24: OTA connection error
        if (event.getType() == 24) {
            dialog = DialogUtils.showTipsDialog(context, new OtaConnectErrorListener(this), R.string.ota_connect_error,1);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Schedules message 0 for 4 s later and posts UpgradeConnectingRunnable to the UI thread;
     * onDestroy removes a still-pending message 0.
     */
    @Override
    public final void onDisconnected() {
        handler.sendEmptyMessageDelayed(0, 4000);
        runOnUiThread(new UpgradeConnectingRunnable(this));
    }
    @Override
    public final void onConfirm() {
        otaManager.confirm();
    }

    /**
     * The image is loaded before start is called, and upgradeSucceeded is cleared so a flag left
     * from an earlier run cannot mark this one as successful.
     */
    @Override
    public final void startFirmwareUpdate() {
        otaStarted = true;
        if (otaStarted) {
            final InputStream inputStream = this.getResources().openRawResource(
                    R.raw.ble_app_ancse_v1);
            otaManager.loadFirmware(inputStream);
            upgradeSucceeded = false;
            otaManager.start();
        } else {
            ToastUtils.showBottomResourceAlt(R.string.DFUdeviceisnotconnectedwithphonetxt);
        }
    }

    /**
     * Cancels the transfer only in state 1, then always shows the reboot-phone toast and closes
     * the screen.
     */
    @Override
    public final void onCancel() {
        if(upgradeState==1){
            otaManager.cancel();
        }
        ToastUtils.showBottomResourceAlt(R.string.rebootphonetxt);
        finish();
    }

    @Override
    public final void onReset() {
        runOnUiThread(new UpgradeFinishRunnable(this));
    }
    /**
     * A state still at 1 here shows the failure toast; a success flag set by onOtaSuccessFlag
     * shows the success toast, posts UpgradeRebootRunnable, and is cleared so a repeated call does
     * nothing.
     */
    @Override
    public final void onOtaFinished() {
        upgradeFailing = false;
        if(upgradeState==1){
            ToastUtils.showBottomText(getResources().getString(R.string.upgradefailtxt));
        }
        if (upgradeSucceeded) {
            ToastUtils.showBottomText(getResources().getString(R.string.upgradesuccessfullytxt));
            upgradeSucceeded = false;
            runOnUiThread(new UpgradeRebootRunnable(this));
        }
    }

    @Override
    public final void onOtaAborted() {
        upgradeFailing = true;
    }

    @Override
    public final void onOtaStateTwo() {
        upgradeState=2;
    }

    /**
     * State 1 is set after UpgradeStartRunnable is posted; from then on cancel and back ask before
     * giving up.
     */
    @Override
    public final void onOtaStateOne() {
        runOnUiThread(new UpgradeStartRunnable(this));
        upgradeState=1;
    }

    @Override
    public final void onOtaSuccessFlag() {
        upgradeSucceeded = true;
    }

    @Override
    public final void onOtaStalled() {
        runOnUiThread(new UpgradeTimeoutRunnable(this));
    }

    @Override
    public final void onComplete() {
        finish();
    }
    public final void hideUpgradeLayout() {
        if (upgradeLayout != null) {
            upgradeLayout.setVisibility(View.GONE);
        }
    }

    public final void showUpgradeLayout() {
        if (upgradeLayout != null) {
            upgradeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Removes the pending message from onDisconnected so it cannot reach the handler after
        // teardown.
        if(handler!=null&&handler.hasMessages(0)){
            handler.removeMessages(0);
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        upgradeState=0;
        otaStarted=false;
        upgradeFailing=false;
        if (otaManager != null) {
            otaManager.disconnect();
            otaManager.closeGatt();
            otaManager.clear();
            otaManager.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The cancel button acts only in state 1: it pauses the transfer and asks whether to give up,
     * with this activity as the dialog's listener; in other states the click is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ota_cancelbtn:
                if (upgradeState == 1) {
                    otaManager.pause();
                    DialogUtils.showTwoButtonDialog(UpgradeFirmwareActivity.this,
                            getResources().getString(R.string.giveupupgradetxt),
                            getResources().getString(R.string.tiptxt), getResources().getString(R.string.ok), UpgradeFirmwareActivity.this);
                }
                break;
        }
    }
    /**
     * A first back press in state 1 pauses, asks and is consumed by returning true; in any other
     * state it releases OtaManager and falls to the default back handling. Repeats and other keys
     * always go to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (upgradeState == 1) {
                otaManager.pause();
                DialogUtils.showTwoButtonDialog(UpgradeFirmwareActivity.this,
                        getResources().getString(R.string.giveupupgradetxt),
                        getResources().getString(R.string.tiptxt), getResources().getString(R.string.ok), UpgradeFirmwareActivity.this);
            }else{
                otaManager.release();
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

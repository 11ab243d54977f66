/*
 * Works as a set of callbacks. onCreate starts a BLE scan when a device id is stored,
 * connectDevice opens the OtaManager link, and startFirmwareUpdate uses the stored version to
 * decide whether to offer the upgrade. The click loads the raw image and starts sending it, and
 * onOtaProgress moves the bar. The upgradeStarted flag, shared by these steps, decides how a
 * disconnect is handled and whether the upgrade button may show. OtaManager is a shared instance,
 * so this screen sets itself as its callback on create and releases it on destroy.
 */
package com.belbedor.zfitapp;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SportItem;
import com.belbedor.device.BelbedorDevice;
import com.belbedor.device.BelbedorO2Device;
import com.belbedor.ota.OtaCallback;
import com.belbedor.ota.OtaManager;
import com.belbedor.utils.CompletionListener;
import com.belbedor.utils.PreferenceHelper;

/**
 * Firmware upgrade of the Aurora O2 band through OtaManager: scans for the bound band, shows its
 * firmware version and sends the bundled image when the upgrade button is pressed. When the band
 * is back with the new version, Bluetooth is switched off and the screen closes.
 */
public class O2UpgradeFirmwareActivity extends BaseActivity implements SubViewInflatedListener,
        View.OnClickListener, OtaCallback, CompletionListener {
    BluetoothAdapter bluetoothAdapter;
    Dialog errorDialog;
    BelbedorDevice upgradeDevice;
    OtaManager connectChecker;
    /**
     * Set by startUpgrade before sending begins and cleared only by resetState.
     */
    boolean upgradeStarted = false;
    boolean pendingUpgrade = false;
    String firmwareInfo;
    Handler handler = new UpgradeHandler(this);
    BluetoothAdapter.LeScanCallback scanCallback = new DeviceScanCallback(this);
    private TextView versionText;
    private Button upgradeButton;
    private ProgressBar progressBar;

    /**
     * The address goes into the firmware-version field, as in the other device screens.
     */
    public static BelbedorDevice createDevice(BluetoothDevice item, int rssi, boolean connected) {
        BelbedorDevice device = new BelbedorO2Device();
        device.setFirmwareVersion(item.getAddress());
        device.setDeviceName(item.getName());
        device.setDeviceModel("Aurora O2");
        device.setBluetoothDevice(item);
        device.setRetryCount(rssi);
        device.setConnected(connected);
        return device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.upgradetxt);
        setSubView(R.layout.o2upgradefirmware_layout, this);
        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        connectChecker = OtaManager.getInstance();
        connectChecker.setCallback(this);
        // Without a stored device id no scan starts, and message 2 goes to UpgradeHandler instead.
        if (TextUtils.isEmpty(PreferenceHelper.getPreference(this, "current_device_ID"))) {
            handler.sendEmptyMessage(2);
        } else {
            runOnUiThread(new ShowConnectingRunnable(this));
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    @Override
    public final void onInflated() {
        versionText = (TextView) findViewById(R.id.o2_versiontxt);
        progressBar = (ProgressBar) findViewById(R.id.o2_upgradeprogress);
        upgradeButton = (Button) findViewById(R.id.o2_upgradebtn);
        upgradeButton.setOnClickListener(this);
    }

    final void connectDevice(BelbedorDevice device) {
        runOnUiThread(new FindServiceRunnable(this));
        connectChecker.connect(this, device.getBluetoothDevice());
    }

    final void showFirmwareInfo(String version) {
        dismissProgressDialog();
        versionText.setText(version);
        // Once an upgrade has started the button stays hidden, so a version shown in the middle of
        // an upgrade cannot start a second one.
        upgradeButton.setVisibility(upgradeStarted ? View.GONE : View.VISIBLE);
    }

    final void startUpgrade() {
        upgradeStarted = true;
        upgradeButton.setVisibility(View.GONE);
        // The image must be loaded before getTotalSize is read, because that total becomes the
        // bar's maximum and onOtaProgress reports the sent count against it.
        connectChecker.loadFirmware(getResources().openRawResource(R.raw.ble_app_ancse_v1));
        progressBar.setMax((int) connectChecker.getTotalSize());
        connectChecker.start();
    }

    final void resetState() {
        // Both flags go back to false, so a later disconnect is treated as happening before the
        // upgrade and opens the link again.
        upgradeStarted = false;
        pendingUpgrade = false;
        connectChecker.closeGatt();
        connectChecker.clear();
    }

    @Override
    public void onClick(View v) {
        runOnUiThread(new StartUpgradeRunnable(this));
    }

    /**
     * Same limit as the B2 upgrade: from version 1.15 on there is nothing newer to install.
     */
    @Override
    public final void startFirmwareUpdate() {
        firmwareInfo = PreferenceHelper.getPreference(this, "hardware_version");
        upgradeDevice.setDeviceVersion(firmwareInfo);
        // The stored version is compared as a number: "1.2" gives 1.2, which is at least 1.15, so
        // the screen finishes, while "1.1" shows the version and the button. Text that does not
        // parse throws NumberFormatException.
        if (Double.parseDouble(firmwareInfo) >= 1.15) {
            runOnUiThread(new FinishAfterNewestRunnable(this));
        } else {
            runOnUiThread(new ShowFirmwareRunnable(this));
        }
    }

    @Override
    public final void onOtaProgress(long sent) {
        progressBar.setProgress((int) sent);
    }

    @Override
    public final void onOtaStalled() {
        runOnUiThread(new ConnectErrorDialogRunnable(this));
    }

    @Override
    public final void onUpgradeError(String address, int code) {
        runOnUiThread(new ConnectErrorDialogRunnable(this));
    }

    @Override
    public final void onError(String code, String message) {
        runOnUiThread(new ConnectErrorDialogRunnable(this));
    }

    /**
     * Before the upgrade the link is opened again; during it the upgrade has failed.
     */
    @Override
    public final void onDisconnected() {
        runOnUiThread(upgradeStarted ? new ConnectFailureRunnable(this) : new RetryConnectRunnable(this));
    }

    @Override
    public final void onReset() {
        firmwareInfo = PreferenceHelper.getPreference(this, "hardware_version");
        // Both runnables go to the UI thread in this order, so the new version is shown before
        // Bluetooth is switched off.
        runOnUiThread(new ShowFirmwareRunnable(this));
        runOnUiThread(new CloseBluetoothRunnable(this));
    }

    /**
     * The remaining OTA and data callbacks need no action on this screen.
     */
    @Override
    public final void onOtaStateOne() {
    }

    @Override
    public final void onOtaStateTwo() {
    }

    @Override
    public final void onOtaSuccessFlag() {
    }

    @Override
    public final void onOtaAborted() {
    }

    @Override
    public final void onOtaFinished() {
    }

    @Override
    public final void onSportItem(SportItem sportItem) {
    }

    @Override
    public final void onSleepItem(SleepItem sleepItem) {
    }

    @Override
    public final void onComplete() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // BluetoothManager can return a null adapter on a device without Bluetooth, so the scan is
        // stopped only when the adapter exists.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        // A null token removes every pending message and runnable, so none of them reaches the
        // screen after it is gone.
        handler.removeCallbacksAndMessages(null);
        connectChecker.release();
        super.onDestroy();
    }
}

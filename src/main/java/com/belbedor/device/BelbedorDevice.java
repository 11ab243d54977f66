/*
 * Holds the state of one Bluetooth wearable: its BluetoothDevice, identity strings, the user and
 * settings to send to it, a connection flag and the callbacks to notify. One of the init overloads
 * stores the callbacks together with an Android Context, and because that Context is static the
 * most recent init on any instance replaces it for all of them. Equality and hashing both key on
 * the Bluetooth address, so two objects wrapping the same hardware count as one. BelbedorRequest
 * reads the model and name to choose a delivery path, and sets action and deviceVersion before it
 * sends.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.belbedor.bean.AlarmClockItem;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportRemindItem;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.User;

import java.util.List;

public class BelbedorDevice {

  /**
   * Static, so every instance shares it; each init overload overwrites it with the Context it was
   * given.
   */
  protected static Context context;


  private  boolean connected;

  private List<AlarmClockItem> alarmClockItems;

  private List<SportRemindItem> sportRemindItems;

  private SleepSetting sleepSetting;

  private SportSetting sportSetting;

  /**
   * Protected so subclasses read it directly; changed by setAction, by the init overload taking an
   * Action, and by BelbedorRequest before a QQ or SMS send.
   */
  protected Action action;

  private String firmwareVersion;

  private String deviceModel;

  private String deviceName;

  private String sessionKey;

  private String deviceId;

  /**
   * BelbedorRequest puts the QQ request's content or the SMS request's extra here just before
   * sending, so it can hold message data, not only a version.
   */
  private String deviceVersion;

  private BluetoothDevice bluetoothDevice;

  /**
   * Only stored and returned; nothing in this class reads or changes it otherwise.
   */
  private int retryCount;

  private ConnectCallback callback;

  private User user;

  /**
   * Set only by the init overload that takes a ReadListener; the other overloads leave any earlier
   * value in place.
   */
  private ReadListener secondaryCallback;

  public final void setRetryCount(final int n) {
    retryCount = n;
  }

  public final void setBluetoothDevice(final BluetoothDevice bluetoothDevice) {
    this.bluetoothDevice = bluetoothDevice;
  }

  public final void setSleepSetting(final SleepSetting sleepSetting) {
    this.sleepSetting = sleepSetting;
  }

  public final void setSportSetting(final SportSetting sportSetting) {
    this.sportSetting = sportSetting;
  }

  public final void setUser(final User user) {
    this.user = user;
  }

  public final void setAction(final Action action) {
    this.action = action;
  }

  public final void setCallback(final ConnectCallback callback) {
    this.callback = callback;
  }

  public final void setDeviceVersion(final String deviceVersion) {
    this.deviceVersion = deviceVersion;
  }

  /**
   * Does nothing here; it is not final, so a subclass can override it.
   */
  public void onInit() {

  }

  public final void setAlarmClockItems(final List<AlarmClockItem> alarmClockItems) {
    this.alarmClockItems = alarmClockItems;
  }

  public final void setConnected(final boolean connected) {
    this.connected = connected;
  }

  /**
   * Always returns true; of the three overloads only this one also replaces action.
   */
  public boolean init(final Context context, final Action action,
                      final ConnectCallback callback) {
    this.callback = callback;

    BelbedorDevice.context = context;

    this.action = action;
    return true;
  }

  /**
   * Always returns true; action and secondaryCallback keep whatever values they already had.
   */
  public boolean init(final Context context, final ConnectCallback callback) {
    this.callback = callback;

    BelbedorDevice.context = context;

    return true;
  }

  public boolean init(final Context context, final ConnectCallback callback,
                      final ReadListener secondaryCallback) {
    this.callback = callback;

    BelbedorDevice.context = context;

    this.secondaryCallback = secondaryCallback;
    return true;
  }

  public final void setSessionKey(final String sessionKey) {
    this.sessionKey = sessionKey;
  }

  public final void setSportRemindItems(final List<SportRemindItem> sportRemindItems) {
    this.sportRemindItems = sportRemindItems;
  }

  public final void setDeviceName(final String deviceName) {
    this.deviceName = deviceName;
  }

  public final Action getAction() {
    return action;
  }

  public final void setDeviceModel(final String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public final void setFirmwareVersion(final String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public final boolean isConnected() {
    return connected;
  }

  @Override
  public boolean equals(final Object object) {
    // Example: two instances built around BluetoothDevice objects with the same address are equal,
    // matching hashCode, which hashes that address.
    if (object instanceof BelbedorDevice) {
      final BelbedorDevice device = (BelbedorDevice) object;
      return bluetoothDevice.getAddress().equals(device.bluetoothDevice.getAddress());
    }
    // Objects that are not BelbedorDevice fall back to Object identity.
    return super.equals(object);
  }

  /**
   * Hashes the Bluetooth address so that devices that are equal share a hash code.
   */
  @Override
  public int hashCode() {
    // Before setBluetoothDevice is called, identity hashing is used instead of the address.
    if (bluetoothDevice == null) {
      return super.hashCode();
    }
    return bluetoothDevice.getAddress().hashCode();
  }

  public final BluetoothDevice getBluetoothDevice() {
    return bluetoothDevice;
  }

  public final int getRetryCount() {
    return retryCount;
  }

  public final String getDeviceId() {
    return deviceId;
  }

  public final ConnectCallback getCallback() {
    return callback;
  }

  public final String getDeviceName() {
    return deviceName;
  }

  public final String getDeviceModel() {
    return deviceModel;
  }

  public final String getFirmwareVersion() {
    return firmwareVersion;
  }

  public final SleepSetting getSleepSetting() {
    return sleepSetting;
  }

  public final SportSetting getSportSetting() {
    return sportSetting;
  }

  /**
   * Returns the stored list itself, not a copy, so a caller's changes alter this device's list.
   */
  public final List<AlarmClockItem> getAlarmClockItems() {
    return alarmClockItems;
  }

  public final List<SportRemindItem> getSportRemindItems() {
    return sportRemindItems;
  }

  public final User getUser() {
    return user;
  }

  public final String getDeviceVersion() {
    return deviceVersion;
  }

  /**
   * The task the device is currently doing. BelbedorRequest sets QQMSG, SmsIn or Incall before it
   * sends.
   */
  public enum Action {
    SyncData, Incall, FindPhone, SmsIn, OTA, QQMSG;
  }

  public enum CommandType {
    WriteUserToDevice, RequestPedometer, ReadPedometer
  }

  public enum LoadType {
    LoadWeekData, LoadMonthData, LoadTodayData;
  }

  public enum StartType {
    InstructionIndicateOn, DataUploadIndicateOn, RealTimeDataNotificationOn, OtherAction
  }
}

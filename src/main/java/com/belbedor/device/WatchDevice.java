/*
 * Drives a watch over one GATT service that has separate characteristics for time, steps, alarms,
 * sport reminders, incoming calls and broadcast mode. init looks up the remote device and posts
 * GattConnectTask3 to the main looper. The static readDeviceData and playFindPhoneSound take the
 * device and a characteristic. A time value makes the device either send the sport reminder, when
 * the clocks agree, or write the phone's time. Each step record is parsed into hourly SportItems,
 * followed by another read of the step characteristic. An empty record ends the sync: the steps
 * are turned into sleep items and the link is closed.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.belbedor.bean.AlarmClockItem;
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SportItem;
import com.belbedor.bean.SportRemindItem;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class WatchDevice extends BelbedorDevice {

	static String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
	static String stepCharUuid = "0000fff2-0000-1000-8000-00805f9b34fb";
	static String timeCharUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
	static String gattCharUuid = "0000fffa-0000-1000-8000-00805f9b34fb";
	static String alarmCharUuid = "0000fff6-0000-1000-8000-00805f9b34fb";
	static String remindCharUuid = "0000fff5-0000-1000-8000-00805f9b34fb";
	static String incomingCharUuid = "0000fff3-0000-1000-8000-00805f9b34fb";
	static String modeCharUuid = "0000fffd-0000-1000-8000-00805f9b34fb";

	static String logTag = BleScanner.class.getName();
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Null after onInit until the next connect sets it.
	 */
	BluetoothGatt gatt;
	private Handler uiHandler;
	BluetoothGattCharacteristic stepCharacteristic;
	BluetoothGattCharacteristic timeCharacteristic;
	BluetoothGattCharacteristic broadcastCharacteristic;
	BluetoothGattCharacteristic incallCharacteristic;
	BluetoothGattCharacteristic sportRemindCharacteristic;
	BluetoothGattCharacteristic alarmCharacteristic;
	BluetoothGattCharacteristic extraCharacteristic;
	/**
	 * True until the first delivered SportItem of a sync is kept in lastSportItem.
	 * convertStepsToSleep starts its range from that item's date.
	 */
	boolean needsFirstStep = true;
	SportItem lastSportItem;
	/**
	 * Released and replaced on each find-phone request, so only one pool is alive at a time.
	 */
	SoundPool alarmSoundPool;
	
	int syncIndex = 0;
	
	ReadListener callback2;

	/**
	 * Keeps the read listener, then runs the normal init with the SyncData action.
	 */
	@Override
	public boolean init(Context context, ConnectCallback callback,
			ReadListener callback2) {
		this.callback2 = callback2;
		return init(context, Action.SyncData, callback);
	}

	@Override
	public void onInit() {
		super.onInit();

		// Setting gatt to null makes init's return value show that no link remains.
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	/**
	 * Requires a live gatt. A false return from writeCharacteristic, for example while another
	 * GATT operation is pending, is only logged and not retried.
	 */
	private void writeDataToDevice(byte[] data,
			BluetoothGattCharacteristic characteristic) {
		characteristic.setValue(data);
		
		AppLog.logDebug(logTag, "writeDataToDevice:" + FormatUtils.bytesToHex(data) +",UUID:"+  characteristic.getUuid().toString());

		if (!gatt.writeCharacteristic(characteristic)) {
			AppLog.logDebug(logTag, "writeDataToDevice failed");
		}
	}

	/**
	 * Turns each stored hourly step record, from lastSportItem's date up to now, into a SleepItem
	 * for the same hour and deletes the step record. Requires lastSportItem to be set.
	 */
	final void convertStepsToSleep() {

		FileLogger.writeLog("parseSleepData====");
		new DatabaseManager(context);
		getSleepSetting();
		List<SportItem> sportItems = DatabaseManager.getSportItemsInRange(lastSportItem.getItemDate(), new Date(),
				PreferenceHelper.getPreference(context, "currentuserid"));

		Calendar c = Calendar.getInstance();
		int currentHour = c.get(Calendar.HOUR_OF_DAY);

		if (sportItems == null || sportItems.size() <= 0) {
			return;
		}

		for (int i = 0; i < sportItems.size(); i++) {
			SportItem sportItem = sportItems.get(i);

			// the current, still running hour is left as step data
			if (FormatUtils.formatDate(sportItem.getItemDate(), "yyyy-MM-dd").equals(
					FormatUtils.formatDate(new Date(), "yyyy-MM-dd"))
					&& sportItem.getHour() == currentHour) {
				continue;
			}

			SleepItem mSleep = new SleepItem();

			// Each hour maps to a 60-minute span. For example, hour 7 covers minutes 420 to 480,
			// and hour 23 ends at 1440.
			if (sportItem.getHour() == 23) {
				mSleep.setEndMinutes(24 * 60);
			} else {
				mSleep.setEndMinutes((sportItem.getHour() + 1) * 60);
			}

			mSleep.setItemDate(sportItem.getItemDate());
			mSleep.setStartMinutes(sportItem.getHour() * 60);
			mSleep.setUserId(sportItem.getUserId());

			// Step counts of 6 to 59 give sleep value 1, and 5 or fewer give 0. A count of 60 or
			// more leaves the value unset, but the item is still stored and the step record
			// deleted.
			if (sportItem.getStepCount() > 5 && sportItem.getStepCount() < 60) {
				mSleep.setSleepValue(1);
			} else if (sportItem.getStepCount() <= 5) {
				mSleep.setSleepValue(0);
			}
			DatabaseManager.insertSleepItem(mSleep);
			DatabaseManager.deleteStepItem(PreferenceHelper.getPreference(context, "currentuserid"),
					sportItem.getId());
		}
	}

	/**
	 * Handles a value just read from the watch, branching on the characteristic UUID. Null or
	 * empty values are ignored.
	 */
	static void readDeviceData(WatchDevice device, BluetoothGattCharacteristic characteristic) {
		byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			AppLog.logDebug(logTag, "readDeviceData:" + FormatUtils.bytesToHex(data) + ",UUID:" + characteristic.getUuid().toString());
			if (characteristic.getUuid().equals(UUID.fromString(timeCharUuid))) {
				FileLogger.writeLog("readDeviceData=UUID_TIMER_CHARACTERISTIC====" + FormatUtils.bytesToHex(data));
				Calendar now = Calendar.getInstance();
				now.setTime(new Date());
				// Each field is compared as a single byte. The year is an offset from 2000, so
				// year 2000 + n becomes n, and the month is one-based.
				byte year = (byte) (now.get(Calendar.YEAR) - 2000);
				byte month = (byte) (now.get(Calendar.MONTH) + 1);
				byte day = (byte) now.get(Calendar.DAY_OF_MONTH);
				byte hour = (byte) now.get(Calendar.HOUR_OF_DAY);
				byte minute = (byte) now.get(Calendar.MINUTE);
				// Seconds are not compared. Clocks that agree to the minute count as equal, and
				// the reminder is sent instead of a time write.
				if (data[0] == year && data[1] == month && data[2] == day && data[3] == hour && data[4] == minute) {
					device.sendSportReminder();
				} else {
					FileLogger.writeLog("device time  is  not  equal  app time! write time  to Device");
					Calendar current = Calendar.getInstance();
					current.setTime(new Date());
					// DAY_OF_WEEK is 1 for Sunday, so weekday runs from 0 for Sunday to 6 for
					// Saturday.
					int weekday = current.get(Calendar.DAY_OF_WEEK) - 1;
					int weekdayValue = weekday < 0 ? 0 : weekday;
					// Seven bytes: year offset, month, day, hour, minute, second and weekday.
					byte[] timeData = { (byte) (current.get(Calendar.YEAR) - 2000), (byte) (current.get(Calendar.MONTH) + 1),
							(byte) current.get(Calendar.DAY_OF_MONTH), (byte) current.get(Calendar.HOUR_OF_DAY),
							(byte) current.get(Calendar.MINUTE), (byte) current.get(Calendar.SECOND), (byte) weekdayValue };
					FileLogger.writeLog("writeCurrentTimeToDevice===" + FormatUtils.bytesToHex(timeData));
					device.writeDataToDevice(timeData, device.timeCharacteristic);
				}
			} else if (characteristic.getUuid().equals(UUID.fromString(stepCharUuid))) {
				FileLogger.writeLog("readDeviceData=UUID_STEP_CHARACTERISTIC====" + FormatUtils.bytesToHex(data));
				// A month and day of zero mark that the watch has no more step records: the link is
				// dropped and the reads stop.
				if (data[2] == 0 && data[3] == 0) {
					FileLogger.writeLog("0==data[2]&&0==data[3]=======");
					if (device.lastSportItem != null) {
						device.convertStepsToSleep();
					}
					device.onInit();
					if (device.getCallback() != null) {
						device.getCallback().onReset();
					}
					AppLog.logDebug(logTag, "year==month==0 sync finished.");
					return;
				}
				// Bytes 2 to 5 hold the record's month, day, first hour and starting minute. Bytes
				// 0, 1 and 6 are not read here.
				byte month = data[2];
				byte day = data[3];
				int hour = data[4];
				int minute = data[5];
				int stepCount = 0;
				// from byte 7 on, one step value per minute; an hour is stored when it is complete
				for (int index = 7; index < data.length; index++) {
					stepCount += data[index] & 0xFF;
					// An hour closes at minute 59 or on the last byte, so a partial final hour is
					// stored too. For example, with starting minute 58 and five values, bytes 7
					// and 8 close hour h, and bytes 9 to 11 form hour h+1, which closes on the
					// last byte.
					if (minute < 59 && index < data.length - 1) {
						minute++;
					} else {
						// Hours with no steps are skipped rather than stored as zero.
						if (stepCount > 0) {
							// The year always comes from the phone's current date, because the
							// record carries only month and day.
							String dateText = FormatUtils.formatDate(new Date(), "yyyy") + "-" + month + "-" + day;
							SportItem item = new SportItem();
							item.setItemDate(FormatUtils.parseDate(dateText, "yyyy-MM-dd"));
							item.setStepCount(stepCount);
							item.setHour(hour);
							if (device.getUser() != null) {
								try {
									// Calories come from the user's weight and the distance, which
									// is steps times step length. A non-numeric weight or step
									// length is logged, and the item is kept without calories.
									item.setCalorie(Float.toString(ValueCalculator.computeValue(
											Float.parseFloat(device.getUser().getWeight()),
											stepCount * Float.parseFloat(device.getUser().getStepDistance()))));
								} catch (Exception e) {
									Log.e(logTag, e.getLocalizedMessage(), e);
								}
							}
							// With no callback, the hour is only logged. It is neither delivered
							// nor kept as lastSportItem.
							if (device.getCallback() != null) {
								device.getCallback().onSportItem(item);
								FileLogger.writeLog("stepItem.date==" + FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
								FileLogger.writeLog("stepItem.count==" + item.getStepCount());
								if (device.needsFirstStep) {
									device.lastSportItem = item;
									device.needsFirstStep = false;
								}
							}
							AppLog.logDebug(logTag, "addStepItem,date:" + dateText + ",hour:" + item.getHour()
									+ ",stepCount:" + item.getStepCount());
						}
						hour++;
						minute = 0;
						stepCount = 0;
					}
				}
				// Asks for the next step record. The reads stop when a record with zero month and
				// day arrives.
				BleHelper.readCharacteristic(device.gatt, device.stepCharacteristic);
			}
		}
	}

	/**
	 * Releases any earlier pool, starts loading the alarm sound, and leaves the next step to
	 * SoundLoadListener once loading finishes.
	 */
	static void playFindPhoneSound(WatchDevice device, BluetoothGattCharacteristic characteristic) {
		if (device.alarmSoundPool != null) {
			device.alarmSoundPool.release();
			device.alarmSoundPool = null;
		}
		AppLog.logWarn("jason_log", "find phone:" + FormatUtils.bytesToHex(characteristic.getValue()));
		device.alarmSoundPool = new SoundPool(1, 1, 5);
		device.alarmSoundPool.load(context, R.raw.alarmsound, 1);
		device.alarmSoundPool.setOnLoadCompleteListener(new SoundLoadListener(device));
	}

	/**
	 * The connect task is only posted here. The result reflects gatt as it stands before that task
	 * runs.
	 */
	@Override
	public boolean init(Context context, Action action, ConnectCallback callback) {

		super.init(context, action, callback);
		this.bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		this.bluetoothAdapter = bluetoothManager.getAdapter();

		// getFirmwareVersion supplies the address for getRemoteDevice. Without it, init returns
		// false before anything is posted.
		if (bluetoothAdapter == null || getFirmwareVersion() == null) {
			AppLog.logWarn(logTag,"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(getFirmwareVersion());

		if (device == null) {
			AppLog.logWarn(logTag,"Device not found.  Unable to connect.");
		}
		uiHandler = new Handler(context.getMainLooper());
		uiHandler.post(new GattConnectTask3(this, device, context));
		return gatt != null;
	}

	@Override
	public boolean init(Context context, ConnectCallback callback) {
		return init(context, Action.SyncData, callback);
	}

	BluetoothGattCallback gattCallback = new DeviceGattCallback(this);

	/**
	 * Builds one flag byte: 0x04 when no incoming-call setting is stored or the action is
	 * FindPhone, plus 0x08 for FindPhone. For example, FindPhone sends 0x0C, and a sync with a
	 * stored setting sends 0x00.
	 */
	public void sendBroadcastMode() {
		byte permit = 0;
		byte actions = 0x04;
		byte sendData = 0;

		if (TextUtils.isEmpty(PreferenceHelper.getPreference(context, "incomingset")) || action.equals(Action.FindPhone)) {
			permit = 0x04;
		} else {
			permit = 0x00;
		}

		if (action.equals(Action.FindPhone)) {
			actions = 0x08;
		} else {
			actions = 0x00;
		}
		sendData = (byte) (permit | actions);
		byte[] data = new byte[] { sendData };

		FileLogger.writeLog("writeBLEBroadcastMode==="
				+ FormatUtils.bytesToHex(data));

		writeDataToDevice(data, broadcastCharacteristic);

	}

	public void sendIncallReminder() {
		byte[] data = new byte[] { (byte) 0x01, (byte) 10, (byte) 3, (byte) 3 };

		FileLogger.writeLog("writeIncallReminder=="
				+ FormatUtils.bytesToHex(data));

		writeDataToDevice(data, incallCharacteristic);
	}

	/**
	 * Sends only the first stored reminder as switch, spacing, start hour and minute, and end hour
	 * and minute. With none stored, six zero bytes are written.
	 */
	public void sendSportReminder() {
		if (getSportRemindItems() != null && getSportRemindItems().size() > 0) {
			SportRemindItem sportRemindItem = getSportRemindItems().get(0);
			byte switchData = 0;
			byte[] data = new byte[] { 0, 0, 0, 0, 0, 0 };
			// An isOpen of 0 is sent as switch 1 and any other value as 0. sendAlarms maps its
			// switch the same way.
			if (sportRemindItem.getIsOpen() == 0) {
				switchData = 0x01;
			} else {
				switchData = 0x00;
			}
			data[0] = switchData;
			data[1] = (byte) sportRemindItem.getSpacing();
			data[2] = (byte) sportRemindItem.getStartHour();
			data[3] = (byte) sportRemindItem.getStartMin();
			data[4] = (byte) sportRemindItem.getEndHour();
			data[5] = (byte) sportRemindItem.getEndMin();

			FileLogger.writeLog("writeSportReminder if=="
					+ FormatUtils.bytesToHex(data));

			writeDataToDevice(data, sportRemindCharacteristic);
		} else {
			byte[] data = new byte[] { 0, 0, 0, 0, 0, 0 };

			FileLogger.writeLog("writeSportReminder else=="
					+ FormatUtils.bytesToHex(data));

			writeDataToDevice(data, sportRemindCharacteristic);
		}
	}

	/**
	 * Packs up to four alarms into 16 bytes, four per alarm: switch, hour, minute and 0xFF.
	 * Missing slots stay all zero; for example, two alarms fill bytes 0 to 7 and leave 8 to 15
	 * zero. Alarms after the fourth are not sent.
	 */
	public void sendAlarms() {
		byte[] data = new byte[16];
		byte switchData = 0;

		for (int i = 0, j = 0; i < 4; i++, j += 4) {
			if (getAlarmClockItems() != null && (i < getAlarmClockItems().size())) {
				AlarmClockItem clockItem = getAlarmClockItems().get(i);
				if (clockItem.getIsOpen() == 0) {
					switchData = 0x01;
				} else {
					switchData = 0;
				}
				data[j + 0] = switchData;
				data[j + 1] = (byte) clockItem.getHour();
				data[j + 2] = (byte) clockItem.getMin();
				data[j + 3] = (byte) 0xFF;
			} else {
				data[j + 0] = 0;
				data[j + 1] = 0;
				data[j + 2] = 0;
				data[j + 3] = 0;
			}
		}

		FileLogger.writeLog("writeAlarms==" + FormatUtils.bytesToHex(data));
		writeDataToDevice(data, alarmCharacteristic);
	}
}

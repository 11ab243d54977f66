/*
 * Drives a Bluetooth LE band over one GATT service. A process-wide singleton keeps the adapter,
 * the open BluetoothGatt and the service's characteristics in static fields, which GattCallback
 * fills after service discovery. init resolves the remote device and posts a ConnectTask. Under
 * the SyncData action, GattCallback then chains the steps in order: broadcast-mode write, timer
 * read, clock or sport-reminder write, alarms, find-phone notification and finally the step read.
 * readDeviceData handles both read results: it sets the band clock when it differs from the phone,
 * and it turns per-minute step bytes into hourly SportItem objects for the connect callback.
 * onInit tears the connection down and empties the shared request queue.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.media.AudioManager;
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
import com.belbedor.event.EventMessage;
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;
import com.belbedor.zfitapp.R;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class BleSyncDevice extends BelbedorDevice {
    /**
     * Created once by getInstance. The Bluetooth handles and characteristics are static, so every
     * caller shares one connection.
     */
    private static BleSyncDevice instance;

    private static BluetoothAdapter bluetoothAdapter;
    private static BluetoothManager bluetoothManager;
    /**
     * Device whose action, address and reminder and alarm lists drive the sync. It is set through
     * setDevice and cleared by onInit; init dereferences it, and writeSportReminder and
     * writeAlarms send nothing while it is null.
     */
    static BelbedorDevice currentDevice;

    private Context context2;
    private Handler handler;
    /**
     * Shared handle assigned by ConnectTask and replaced on every connection-state change. All
     * writes in writeDataToDevice and the reads started by GattCallback go through it.
     */
    static BluetoothGatt bluetoothGatt;
    /**
     * lastSportItem and isFirstStep record the first hourly item reported during one step read,
     * and only when a connect callback exists. Both are reset when that read ends.
     */
    SportItem lastSportItem;
    SoundPool soundPool;
    boolean isFirstStep = true;
    /**
     * Stream id from the last play, which SoundLoadListener2 stops before playing the sound again.
     */
    int soundStreamId = 0;

    static String logTag = BleScanner.class.getName();

    /**
     * The characteristic fields stay null until GattCallback.onServicesDiscovered assigns them
     * from the service at serviceUuid. The write methods assume discovery has already run.
     */
    static BluetoothGattCharacteristic stepCharacteristic;

    static BluetoothGattCharacteristic timerCharacteristic;

    static BluetoothGattCharacteristic broadcastModeCharacteristic;

    static BluetoothGattCharacteristic incallCharacteristic;

    static BluetoothGattCharacteristic sportReminderCharacteristic;

    static BluetoothGattCharacteristic sportDataCharacteristic;
    static BluetoothGattCharacteristic findPhoneCharacteristic;

    static String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";

    /**
     * Each of these characteristics must exist in the service; the first one missing makes
     * discovery report CHRACTERISTIC_NOT_FOUND and stop.
     */
    static String stepUuid = "0000fff2-0000-1000-8000-00805f9b34fb";
    static String timerUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
    static String broadcastModeUuid = "0000fffa-0000-1000-8000-00805f9b34fb";
    static String incallUuid = "0000fff6-0000-1000-8000-00805f9b34fb";
    static String sportDataUuid = "0000fff5-0000-1000-8000-00805f9b34fb";
    static String sportReminderUuid = "0000fff3-0000-1000-8000-00805f9b34fb";
    static String findPhoneUuid = "0000fffd-0000-1000-8000-00805f9b34fb";

    /**
     * Progress listener, set by setProgressListener or by the three-argument init.
     */
    ReadListener listener;

    /**
     * One callback object is passed to every connectGatt call, so all GATT events for any
     * connection come back to this instance.
     */
    BluetoothGattCallback gattCallback = new GattCallback(this);

    /**
     * Caches the BluetoothManager statically and obtains the adapter from it. A failure is only
     * logged; the instance is created either way.
     */
    private BleSyncDevice(Context context) {
        context2 = context;
        boolean initResult;
        if (bluetoothManager == null
                && (bluetoothManager = (BluetoothManager) context2.getSystemService(Context.BLUETOOTH_SERVICE)) == null) {
            AppLog.logErrorMessage(logTag, "Unable to initialize BluetoothManager.");
            initResult = false;
        } else if ((bluetoothAdapter = bluetoothManager.getAdapter()) == null) {
            AppLog.logErrorMessage(logTag, "Unable to obtain a BluetoothAdapter.");
            initResult = false;
        } else {
            initResult = true;
        }

        if (!initResult) {
            System.out.println("Unable to initialize Bluetooth");
        }
    }

    /**
     * Creates the singleton lazily under the class lock. The Context from the first call is the
     * one kept, and later Context arguments are ignored.
     */
    public static synchronized BleSyncDevice getInstance(Context context) {
        if (instance == null) {
            instance = new BleSyncDevice(context);
        }
        return instance;
    }

    public static void setDevice(BelbedorDevice device) {
        currentDevice = device;
    }

    // Handles a value read from the band: syncs the clock or stores the hourly step counts
    static void readDeviceData(BleSyncDevice owner, BluetoothGattCharacteristic characteristic) {
        // Null or empty values are ignored. Only the timer and step characteristics are handled;
        // values from other UUIDs are logged and nothing else happens.
        byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            AppLog.logDebug(logTag,
                    "readDeviceData:" + FormatUtils.bytesToHex(data) + ",UUID:" + characteristic.getUuid().toString());
            if (characteristic.getUuid().equals(UUID.fromString(timerUuid))) {
                AppLog.logWarn("dev_log", "in read method of uuid_timer_characteristic");
                FileLogger.writeLog("readDeviceData=UUID_TIMER_CHARACTERISTIC====" + FormatUtils.bytesToHex(data));

                // The band clock is compared with the phone to the minute, using bytes 0 to 4:
                // year minus 2000, month 1 to 12, day, hour and minute. The value therefore needs
                // at least five bytes. Calendar.MONTH is zero-based, so January is sent as 1.
                Calendar nowCalnedar = Calendar.getInstance();
                nowCalnedar.setTime(new Date());
                byte year = (byte) (nowCalnedar.get(Calendar.YEAR) - 2000);
                byte month = (byte) (nowCalnedar.get(Calendar.MONTH) + 1);
                byte day = (byte) nowCalnedar.get(Calendar.DAY_OF_MONTH);
                byte hour = (byte) nowCalnedar.get(Calendar.HOUR_OF_DAY);
                byte min = (byte) nowCalnedar.get(Calendar.MINUTE);

                // When the clocks already match, the time write is skipped and the sport reminder
                // is written directly. This is the same step the timer write's completion would
                // start in GattCallback.
                if (data[0] == year && data[1] == month && data[2] == day && data[3] == hour && data[4] == min) {
                    AppLog.logWarn("dev_log", "in read method of write sportreminder");
                    // write sport reminder
                    writeSportReminder();
                } else {
                    FileLogger.writeLog("device time  is  not  equal  app time! write time  to Device");
                    AppLog.logWarn("dev_log", "in read method of write currenttimetodevice");

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());

                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the band receives 0 to
                    // 6.
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    if (dayOfWeek < 0) {
                        dayOfWeek = 0;
                    }

                    // Seven bytes: year minus 2000, month, day, hour, minute, second, weekday. For
                    // example, 14:07:30 on a Sunday gives 14, 7, 30, 0 as bytes 3 to 6.
                    byte[] time = new byte[7];
                    time[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
                    time[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
                    time[2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
                    time[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
                    time[4] = (byte) calendar.get(Calendar.MINUTE);
                    // second
                    time[5] = (byte) calendar.get(Calendar.SECOND);
                    // day of week
                    time[6] = (byte) dayOfWeek;

                    FileLogger.writeLog("writeCurrentTimeToDevice===" + FormatUtils.bytesToHex(time));
                    // When this write completes, GattCallback continues with writeSportReminder.
                    writeDataToDevice(time, timerCharacteristic);
                }
            } else if (characteristic.getUuid().equals(UUID.fromString(stepUuid))) {
                FileLogger.writeLog("readDeviceData=UUID_STEP_CHARACTERISTIC====" + FormatUtils.bytesToHex(data));
                // The log treats a month and day of zero as the end of the sync. Sleep rows are
                // built here only if lastSportItem is already set when the read begins.
                if (data[2] == 0 && data[3] == 0) {
                    FileLogger.writeLog("0==data[2]&&0==data[3]=======");
                    if (owner.lastSportItem != null) {
                        owner.buildSleepData();
                    }
                    AppLog.logDebug(logTag, "year==month==0 sync finished.");
                }

                // The year comes from the phone clock, while month and day come unpadded from
                // bytes 2 and 3; for example, 3 and 5 give "<year>-3-5".
                StringBuilder dateBuilder = new StringBuilder();
                dateBuilder.append(FormatUtils.formatDate(new Date(), "yyyy")).append("-").append(data[2])
                        .append("-").append(data[3]);
                String dateStr = dateBuilder.toString();
                // Bytes 4 and 5 give the hour and minute of the first sample. Byte 6 is not used,
                // and each byte from 7 onward is one minute's step count, read as unsigned 0 to
                // 255.
                int startHour = data[4];
                int startMin = data[5];
                int curHour = startHour;
                int curMin = startMin;

                int stepCount = 0;
                // Minute bytes are summed until the minute counter reaches 59 or the last byte is
                // reached; then the total is emitted for curHour and the next hour starts at
                // minute 0. With a start minute of 58, bytes 7 and 8 make the first hour, byte 9
                // starts the next, and from then on every 60 bytes form one hour.
                for (int i = 7; i < data.length; i++) {
                    stepCount += data[i] & 0xFF;
                    if (curMin < 59 && i < data.length - 1) {
                        curMin++;
                        continue;
                    }
                    // An hour whose total is zero produces no item.
                    if (stepCount > 0) {
                        SportItem stepItem = new SportItem();
                        stepItem.setItemDate(FormatUtils.parseDate(dateStr, "yyyy-MM-dd"));
                        stepItem.setStepCount(stepCount);
                        stepItem.setHour(curHour);

                        // Calories are computed from the user's weight and from steps times step
                        // distance. If either string fails to parse, the exception is logged and
                        // the item is still sent, without calories.
                        if (owner.getUser() != null) {
                            try {
                                float calValue = ValueCalculator.computeValue(
                                        Float.parseFloat(owner.getUser().getWeight()), stepCount
                                                * Float.parseFloat(owner.getUser().getStepDistance()));
                                stepItem.setCalorie(Float.toString(calValue));
                            } catch (Exception e) {
                                Log.e(logTag, e.getLocalizedMessage(), e);
                            }
                        }
                        // Items go only to the connect callback. Without a callback they are only
                        // logged, and lastSportItem is not recorded.
                        if (owner.getCallback() != null) {
                            owner.getCallback().onSportItem(stepItem);
                            FileLogger.writeLog("stepItem.date==" + FormatUtils.formatDate(stepItem.getItemDate(), "yyyy-MM-dd"));
                            FileLogger.writeLog("stepItem.count==" + stepItem.getStepCount());

                            if(owner.isFirstStep){
                                owner.lastSportItem = stepItem;
                                owner.isFirstStep = false;
                            }
                        }
                        AppLog.logDebug(logTag, "addStepItem,date:" + dateStr + ",hour:" + stepItem.getHour()
                                + ",stepCount:" + stepItem.getStepCount());
                    }
                    stepCount = 0;
                    curHour++;
                    curMin = 0;
                }
                // These are reset after every step read, so lastSportItem never outlives a single
                // read.
                owner.isFirstStep = true;
                owner.lastSportItem = null;

                // A type 4 event is posted after every step read, even when no item was emitted.
                EventMessage deviceEvent = new EventMessage();
                deviceEvent.setType(4);
                EventBus.getDefault().post(deviceEvent);

                AppLog.logWarn("dev_log", "in read method of UUID_STEP_CHARACTERISTIC");
            }
        }
    }

    /**
     * Sets the value and queues the write on the shared bluetoothGatt; a false return is only
     * logged. The next step of a sync starts from GattCallback.onCharacteristicWrite, so after a
     * rejected write nothing further is sent.
     */
    private static void writeDataToDevice(byte[] data, BluetoothGattCharacteristic characteristic) {
        characteristic.setValue(data);
        AppLog.logDebug(logTag,
                "writeDataToDevice:" + FormatUtils.bytesToHex(data) + ",UUID:" + characteristic.getUuid().toString());
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            AppLog.logDebug(logTag, "writeDataToDevice failed");
        }
    }

    public static BelbedorDevice getDevice() {
        return currentDevice;
    }

    // The band asks to find the phone: play the alarm sound
    static void playFindPhoneSound(BleSyncDevice owner, BluetoothGattCharacteristic characteristic) {
        // The previous pool is released first, so only one pool exists at a time. Playback begins
        // in SoundLoadListener2 once loading finishes.
        if (owner.soundPool != null) {
            owner.soundPool.release();
            owner.soundPool = null;
        }
        AppLog.logWarn("dev_log", "find phone:" + FormatUtils.bytesToHex(characteristic.getValue()));
        // One simultaneous stream at most, played on the system audio stream.
        owner.soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        owner.soundPool.load(context, R.raw.alarmsound, 1);
        owner.soundPool
                .setOnLoadCompleteListener(new SoundLoadListener2(owner));
    }

    public static void writeBroadcastMode() {
        // Builds one flag byte: 0x04 when the incomingset preference is empty or the action is
        // FindPhone, plus 0x08 for FindPhone. FindPhone sends 0x0C, an empty preference with any
        // other action sends 0x04, and a set preference with any other action sends 0x00.
        boolean isIncommingOpen = false;
        if (TextUtils.isEmpty(PreferenceHelper.getPreference(context, "incomingset"))
                || (currentDevice != null && currentDevice.getAction() != null && currentDevice.getAction()
                        .equals(BelbedorDevice.Action.FindPhone))) {
            isIncommingOpen = true;
        }
        byte sportDetect = 0;
        if (isIncommingOpen) {
            sportDetect = 0x04;
        } else {
            sportDetect = 0x00;
        }
        if (currentDevice != null && currentDevice.getAction() != null && currentDevice.getAction().equals(Action.FindPhone)) {
            sportDetect |= 0x08;
        }
        byte data[] = new byte[1];
        data[0] = sportDetect;
        FileLogger.writeLog("writeBLEBroadcastMode===" + FormatUtils.bytesToHex(data));
        AppLog.logWarn("dev_log", "ble:" + FormatUtils.bytesToHex(data));
        writeDataToDevice(data, broadcastModeCharacteristic);
    }

    /**
     * Fixed four-byte payload. Under the Incall action its completion calls onDisconnected.
     */
    public static void writeIncallReminder() {
        byte data[] = new byte[4];
        data[0] = 1;
        data[1] = 10;
        data[2] = 3;
        data[3] = 3;
        FileLogger.writeLog("writeIncallReminder==" + FormatUtils.bytesToHex(data));
        writeDataToDevice(data, incallCharacteristic);
    }

    public static void writeSportReminder() {
        // Nothing is written without a current device. Only the first reminder in the list is
        // sent, and six zero bytes are sent when the list is null or empty.
        if (currentDevice != null) {
            List<SportRemindItem> sportRemindItems = currentDevice.getSportRemindItems();
            byte[] data = new byte[6];
            if (sportRemindItems != null && sportRemindItems.size() > 0) {
                SportRemindItem sportRemindItem = sportRemindItems.get(0);
                // Byte 0 is 1 when getIsOpen() returns 0, and 0 otherwise. The other five bytes
                // are spacing, start hour, start minute, end hour and end minute, each cast to a
                // byte.
                data[0] = sportRemindItem.getIsOpen() == 0 ? (byte) 0x01 : (byte) 0x00;
                data[1] = (byte) sportRemindItem.getSpacing();
                data[2] = (byte) sportRemindItem.getStartHour();
                data[3] = (byte) sportRemindItem.getStartMin();
                data[4] = (byte) sportRemindItem.getEndHour();
                data[5] = (byte) sportRemindItem.getEndMin();
                FileLogger.writeLog("writeSportReminder if==" + FormatUtils.bytesToHex(data));
                writeDataToDevice(data, sportReminderCharacteristic);
            } else {
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                data[3] = 0;
                data[4] = 0;
                data[5] = 0;
                FileLogger.writeLog("writeSportReminder else==" + FormatUtils.bytesToHex(data));
                writeDataToDevice(data, sportReminderCharacteristic);
            }
        }
    }

    public static void writeAlarms() {
        if (currentDevice != null) {
            List<AlarmClockItem> alarmClockItems = currentDevice.getAlarmClockItems();
            // Always four 4-byte slots, 16 bytes in all. Each slot holds an enabled flag (1 when
            // getIsOpen() is 0), then hour, minute and 0xff. Unused slots are all zero and alarms
            // past the fourth are not sent; with two alarms, bytes 8 to 15 are zero.
            int maxCount = 4;
            int len = maxCount * 4;
            byte data[] = new byte[len];
            int index = 0;
            for (int i = 0; i < maxCount; i++) {
                if (alarmClockItems != null && i < alarmClockItems.size()) {
                    AlarmClockItem alarmClockItem = alarmClockItems.get(i);
                    data[index + 0] = alarmClockItem.getIsOpen() == 0 ? (byte) 0x01 : (byte) 0x00;
                    data[index + 1] = (byte) alarmClockItem.getHour();
                    data[index + 2] = (byte) alarmClockItem.getMin();
                    data[index + 3] = (byte) 0xff;
                } else {
                    data[index + 0] = 0;
                    data[index + 1] = 0;
                    data[index + 2] = 0;
                    data[index + 3] = 0;
                }
                index += 4;
            }
            FileLogger.writeLog("writeAlarms==" + FormatUtils.bytesToHex(data));
            // Sent on the sport-data characteristic. When this write completes, GattCallback
            // enables find-phone notifications.
            writeDataToDevice(data, sportDataCharacteristic);
        }
    }

    public static void resumeBroadcastMode() {
        writeBroadcastMode();
    }

    /**
     * Teardown happens only when a GATT handle exists. It clears the current and application-wide
     * device, empties the request queue and wakes every thread waiting on it, then closes the
     * connection.
     */
    @Override
    public final void onInit() {
        super.onInit();
        if (bluetoothGatt != null) {
            currentDevice = null;
            BelbedorApplication.connectedDevice = null;
            synchronized (MessageQueueManager.getInstance().requestQueue) {
                MessageQueueManager.getInstance().requestQueue.clear();
                MessageQueueManager.getInstance().requestQueue.notifyAll();
            }

            bluetoothGatt.close();
        }
    }

    public final void setProgressListener(ReadListener listener) {
        this.listener = listener;
    }

    /**
     * setDevice must be called first: the string from currentDevice.getFirmwareVersion() is used
     * as the address for getRemoteDevice. Any earlier connection is closed, and connectGatt runs
     * later on the main looper through ConnectTask, so true is returned before a connection
     * exists.
     */
    @Override
    public final boolean init(Context context, Action action, ConnectCallback connectCallback) {
        super.init(context, action, connectCallback);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(currentDevice.getFirmwareVersion());
        if (device == null) {
            AppLog.logWarn(logTag, "Device not found.  Unable to connect.");
        }

        handler = new Handler(context.getMainLooper());
        ConnectTask connectThread = new ConnectTask(this, device, context);
        handler.post(connectThread);
        return true;
    }

    /**
     * The overloads without an action run a full SyncData sequence; the three-argument form also
     * stores the read listener.
     */
    @Override
    public final boolean init(Context context, ConnectCallback connectCallback) {
        return init(context, BelbedorDevice.Action.SyncData, connectCallback);
    }

    @Override
    public final boolean init(Context context, ConnectCallback connectCallback, ReadListener readListener) {
        listener = readListener;
        return init(context, BelbedorDevice.Action.SyncData, connectCallback);
    }

    /**
     * Turns the stored hourly step rows into hourly sleep rows and deletes each step row it
     * converts. It covers rows from lastSportItem's date up to now for the user id in preferences,
     * so lastSportItem must be non-null. A null or empty result does nothing.
     */
    final void buildSleepData() {
        FileLogger.writeLog("parseSleepData====");
        new DatabaseManager(context);
        getSleepSetting();
        Date nowDate = new Date();
        List<SportItem> sportItems = DatabaseManager.getSportItemsInRange(
                lastSportItem.getItemDate(), nowDate, PreferenceHelper.getPreference(context, "currentuserid"));
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (sportItems == null || sportItems.size() <= 0) {
            return;
        }

        int i = 0;
        while (i < sportItems.size()) {
            SportItem sportItem = sportItems.get(i);

            // the current hour is still being counted
            if (FormatUtils.formatDate(sportItem.getItemDate(), "yyyy-MM-dd").equals(
                    FormatUtils.formatDate(new Date(), "yyyy-MM-dd"))) {
                if (sportItem.getHour() == nowHour) {
                    i++;
                    continue;
                }
            }

            // The sleep row covers the step row's hour in minutes of the day. Hour 22 gives 1320
            // to 1380, and hour 23 ends at 1440.
            SleepItem sleepItem = new SleepItem();
            if (sportItem.getHour() == 23) {
                sleepItem.setEndMinutes(24 * 60);
            } else {
                sleepItem.setEndMinutes((sportItem.getHour() + 1) * 60);
            }
            sleepItem.setItemDate(sportItem.getItemDate());
            sleepItem.setStartMinutes(sportItem.getHour() * 60);
            sleepItem.setUserId(sportItem.getUserId());

            // 6 to 59 steps give sleep value 1 and 0 to 5 give 0. At 60 or more the value is left
            // unset, but the sleep row is still inserted and the step row still deleted.
            if (sportItem.getStepCount() > 5 && sportItem.getStepCount() < 60) {
                sleepItem.setSleepValue(1);
            } else if (sportItem.getStepCount() <= 5) {
                sleepItem.setSleepValue(0);
            }

            DatabaseManager.insertSleepItem(sleepItem);
            DatabaseManager.deleteStepItem(PreferenceHelper.getPreference(context, "currentuserid"), sportItem.getId());
            i++;
        }
    }
}

/*
 * Drives a Bluetooth LE wristband over one shared GATT connection. It posts a connect task to the
 * main looper, writes user data, alarms, reminders, sleep windows and text alerts as small byte
 * packets to one write characteristic, and turns received packets into step and sleep items.
 * readDeviceData gathers received payloads into rawBytes, splitValidPackets cuts them into
 * six-byte records, and parseSportData turns those records into SportItem and SleepItem callbacks
 * spaced five minutes apart. splitOvernightSleep then rewrites stored sleep items that cross
 * midnight, starting from the first sleep item parseSportData recorded. The GATT handle,
 * characteristics and current device are static; parsing state lives in the singleton, and
 * resetState clears it.
 */
package com.belbedor.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belbedor.bean.AlarmClockItem;
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportItem;
import com.belbedor.bean.SportRemindItem;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.User;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;
import com.belbedor.zfitapp.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reached only through getInstance. The static fields outlive the instance, and the static helpers
 * below that take a controller argument change its parsing fields directly.
 */
public final class GattDeviceController extends BelbedorDevice{
    /**
     * Device whose settings the send methods encode; init passes its getFirmwareVersion() value to
     * getRemoteDevice as the address to connect to.
     */
    static BelbedorDevice currentDevice;
    /**
     * Shared connection used by writeData and readDeviceData; init and onInit close it.
     */
    static BluetoothGatt gatt;
    /**
     * Every outgoing packet in this class goes through writeData to this characteristic.
     */
    static BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Read once per sync, after the first received packet, unless clearReadFlag is called again.
     */
    static BluetoothGattCharacteristic readCharacteristic;
    static String logTag = "jason_log";
    static String lastAddress = "";
    static String lastName = "";
    /**
     * Receives onProgress from header packets and a 0.0 to 1.0 fraction through onDistance for
     * every non-empty packet.
     */
    ReadListener syncListener;
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic indicateCharacteristic;
    String serviceUuid, deviceNameA, deviceNameB, deviceNameC, deviceNameD;
    String writeUuid;
    String readUuid;
    String notifyUuid;
    /**
     * Set to WriteUserToDevice after each sendUserInfo write.
     */
    private static BelbedorDevice.CommandType commandType = CommandType.WriteUserToDevice;

    /**
     * resetState sets this to 0; readDeviceData and parseSportData subtract 14 from it to size the
     * progress fraction and the time span of the records.
     */
    int totalPackets = 0;
    /**
     * Minutes already advanced through the records; each step or sleep record in parseSportData
     * adds 5.
     */
    int recordOffset = 0;
    List<Byte[]> rawPackets = new ArrayList<Byte[]>();
    List<Byte[]> pendingPackets = new ArrayList<Byte[]>();
    /**
     * Set by parseSportData from the first record of each sleep run: true when all three axis
     * values are at most 10.
     */
    private boolean stillState = true;
    /**
     * True means the next sleep record opens a new segment and sets sleepSegmentStart to its own
     * time.
     */
    boolean firstRecord = true;
    /**
     * Payload bytes of all received packets in arrival order, with headers removed.
     */
    List<Byte> rawBytes = new ArrayList<Byte>();
    /**
     * Six-byte records cut from rawBytes; appended to and never cleared by splitValidPackets, so
     * resetState must run between syncs.
     */
    List<Byte[]> validPackets = new ArrayList<Byte[]>();
    /**
     * Minutes since midnight of the open sleep segment's start and of the latest sleep record.
     */
    private int sleepSegmentStart, sleepSegmentEnd;
    private boolean initialized = true;
    private Byte[] lastPacket = null;
    /**
     * Lets recordSleepItem keep only the first sleep item reported since the last reset.
     */
    private boolean firstSleepPending = true;
    /**
     * pendingSleepItem is the first reported sleep item and gives splitOvernightSleep its start
     * date. calendar is recreated with the current time on every received packet, and
     * parseSportData needs it to be non-null.
     */
    private SleepItem pendingSleepItem;	Calendar calendar;
    /**
     * Starts at 1 and grows by one per non-empty received packet; resetState leaves it unchanged.
     */
    int packetCounter = 1;

    /**
     * Guards readDeviceData so it issues one characteristic read; clearReadFlag sets it back to
     * false.
     */
    boolean readRequested = false;
    /**
     * When false, sendPendingSettings writes a zero-length packet instead of any setting.
     */
    private boolean syncEnabled = true;
    BelbedorDevice.StartType startType;
    private Handler mainHandler;
    /**
     * Callback handed the controller so it can call back into the static helpers below.
     */
    BluetoothGattCallback gattCallback = new GattCallback2(this);

    private static GattDeviceController instance;
    private Context appContext;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * If Bluetooth cannot be set up, the failure is only printed and bluetoothAdapter stays null;
     * init then fails when it dereferences it.
     */
    private GattDeviceController(Context context){
        appContext = context;
        if (  initializeBtClient(appContext) ) {
            return;
        }
        System.out.println("Unable to initialize Bluetooth");
    }

    /**
     * Caches the system BluetoothManager and then fetches its adapter; returns false after logging
     * when either is null, and true otherwise.
     */
    private boolean initializeBtClient(Context context) {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                AppLog.logErrorMessage(logTag, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            AppLog.logErrorMessage(logTag, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;

    }

    /**
     * Returns the parsing state to the start of a sync: empty buffers, zero counters and true
     * first-record flags. packetCounter, readRequested and calendar are not touched here.
     */
    final void resetState() {
        totalPackets = 0;
        recordOffset = 0;
        rawPackets.clear();
        pendingPackets.clear();
        stillState = true;
        firstRecord = true;
        rawBytes.clear();
        validPackets.clear();
        sleepSegmentStart = 0;
        sleepSegmentEnd = 0;
        initialized = true;
        lastPacket = null;
        firstSleepPending = true;
        pendingSleepItem = null;
    }

    /**
     * Writes a zero-length value; the hex string is computed and discarded.
     */
    private void sendEmptyPacket() {
        byte[] data = {};
        FormatUtils.bytesToHex(data);
        writeData(data,writeCharacteristic);
    }

    /**
     * Lazy singleton guarded by the class lock; the context of the first call is kept and later
     * contexts are ignored.
     */
    public static synchronized GattDeviceController getInstance(Context context) {
        if (instance == null) {
            instance = new GattDeviceController(context);
        }
        return instance;
    }

    /**
     * Dates the item with the calendar's day as yyyy-MM-dd, zero-padding month and day so month 3
     * becomes "03". Nothing is recorded or reported when no callback is set, and only the first
     * reported item is kept as pendingSleepItem.
     */
    private void recordSleepItem(int startMinutes, int endMinutes, int sleepValue) {
        SleepItem item = new SleepItem();
        item.setEndMinutes(endMinutes);
        item.setItemDate(FormatUtils.parseDate(calendar.get(Calendar.YEAR) + "-"
                + ( (calendar.get(Calendar.MONTH) + 1 < 10) ? "0" + (calendar.get(Calendar.MONTH)+1) : (calendar.get(Calendar.MONTH) + 1))+ "-"
                + ((calendar.get(Calendar.DATE) < 10) ? "0" + calendar.get(Calendar.DATE) :calendar.get(Calendar.DATE)), "yyyy-MM-dd"));
        item.setSleepValue(sleepValue);
        item.setStartMinutes(startMinutes);
        if (getCallback() != null) {
            if (firstSleepPending) {
                pendingSleepItem = item;
                firstSleepPending = false;
            }
            getCallback().onSleepItem(item);
        }
    }

    public static void setCurrentDevice(BelbedorDevice device) {
        currentDevice = device;
    }

    // Closes the connection unless a firmware update is running
    static void onGattDisconnected(GattDeviceController controller) {
        if (currentDevice != null && currentDevice.getAction() != null
                && currentDevice.getAction().equals(Action.OTA)) {
            AppLog.logWarn(logTag, "action:" + currentDevice.getAction());
        } else {
            controller.onInit();
            if (controller.getCallback() != null) {
                controller.getCallback().onDisconnected();
            }
            DeviceEvent event = new DeviceEvent();
            event.setState(2);
            EventBus.getDefault().post(event);
            AppLog.logWarn(logTag, "Disconnected from GATT server.");
        }
    }

    /**
     * Makes the next sleep record in parseSportData open a new segment.
     */
    static void resetFirstRecord(GattDeviceController controller, boolean value) {
        controller.firstRecord = true;
    }

    @SuppressLint("NewApi")
    private synchronized void writeData(byte[] value, BluetoothGattCharacteristic characteristic) {
        characteristic.setValue(value);
        AppLog.logDebug(logTag,"writeDataToDevice:"+FormatUtils.bytesToHex(value)+",UUID:"+characteristic.getUuid().toString());

        boolean status = gatt.writeCharacteristic(characteristic);
        if(!status){
            AppLog.logDebug(logTag,"writeDataToDevice failed");
        }
    }

    public static BelbedorDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Restarts the record timeline so the next record is placed at the earliest minute of the
     * span.
     */
    static void resetRecordOffset(GattDeviceController controller, int offset) {
        controller.recordOffset = 0;
    }

    // Collects the payload of a received packet; a header packet (first byte 0 or 128) also carries the totals
    static void readDeviceData(GattDeviceController controller, BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        controller.calendar = Calendar.getInstance(Locale.getDefault());
        controller.calendar.setTime(new Date());
        if (data != null && data.length > 0) {
            controller.packetCounter++;
            // The hex form is computed once and logged under two tags.
            String hex = FormatUtils.bytesToHex(data);
            AppLog.logInfo("jason_log", hex);
            AppLog.logDebug(logTag, "readDeviceData:" + hex + ",UUID:" + characteristic.getUuid().toString());
            AppLog.logVerbose(logTag, "data.length====" + data.length);
            byte[] headerByte = {data[0]};
            // A first byte other than 0 or 128 marks a data packet; example: a 20-byte data packet
            // adds its last 19 bytes to rawBytes.
            if (ByteUtils.bytesToInt(headerByte) != 0 && ByteUtils.bytesToInt(headerByte) != 128) {
                byte[] payload = new byte[data.length - 1];
                for (int i = 1; i < data.length; i++) {
                    payload[i - 1] = data[i];
                }
                for (int i = 0; i < payload.length; i++) {
                    controller.rawBytes.add(payload[i]);
                }
            } else {
                // Header packets must be at least 13 bytes long: bytes 1 to 4 hold the total,
                // bytes 5 to 8 the count, bytes 9 to 12 are skipped, and the payload starts at
                // byte 13.
                byte[] payload = new byte[data.length - 13];
                for (int i = 13; i < data.length; i++) {
                    payload[i - 13] = data[i];
                }
                for (int i = 0; i < payload.length; i++) {
                    controller.rawBytes.add(payload[i]);
                }
                byte[] totalBytes = new byte[4];
                for (int i = 0; i < totalBytes.length; i++) {
                    totalBytes[i] = data[i + 1];
                }
                int total = ByteUtils.bytesToInt(totalBytes);
                byte[] countBytes = new byte[4];
                for (int i = 4; i < 8; i++) {
                    countBytes[i - 4] = data[i + 1];
                }
                int count = ByteUtils.bytesToInt(countBytes);
                AppLog.logWarn("jason_log", "total:" + total + "" + count);
                if (controller.syncListener != null) {
                    controller.syncListener.onProgress(total, count);
                }
            }
            if (controller.syncListener != null) {
                // With totalPackets equal to 14 the divisor below would be zero, so full progress
                // is reported directly.
                if (controller.totalPackets == 14) {
                    controller.syncListener.onDistance(1.0);
                } else {
                    // Progress is ((packetCounter - 1) * 19 - 19) / (totalPackets - 14), capped at
                    // 1.0. Example: packetCounter 5 and totalPackets 74 give (76 - 19) / 60 =
                    // 0.95.
                    double progress = ((controller.packetCounter - 1) * 19.0 - 19.0) / (controller.totalPackets - 14) > 1.0 ? 1.0
                            : ((controller.packetCounter - 1) * 19.0 - 19.0) / (controller.totalPackets - 14);
                    controller.syncListener.onDistance(progress);
                }
            }
            // The first packet received after the flag is cleared triggers one read of
            // readCharacteristic; the flag is set even when gatt is null.
            if (!controller.readRequested) {
                if (gatt != null) {
                    BleHelper.readCharacteristic(gatt, readCharacteristic);
                    AppLog.logWarn("jason_log", "read........");
                }
                controller.readRequested = true;
            }
        }
    }

    /**
     * Uses the contact name from ByteUtils.getContactName when it is non-empty; otherwise the text
     * is returned unchanged.
     */
    private static String translateText(String callerText) {
        if (!TextUtils.isEmpty(ByteUtils.getContactName(context, callerText))) {
            callerText = ByteUtils.getContactName(context, callerText);
        }
        return callerText;
    }

    /**
     * Each record is placed in time as now minus ((totalPackets - 14) / 6 * 5 - recordOffset)
     * minutes, with integer division. Example: totalPackets 74 gives 60 / 6 * 5 = 50, so the first
     * record sits 50 minutes ago, the next 45, and so on. Records with bit 0x80 of byte 1 set are
     * step records; the others carry three two-byte axis values used to detect sleep.
     */
    public final void parseSportData() {
        if(validPackets==null||validPackets.size()<=0){
            return;
        }
        // Both segment bounds start at the time of the last received packet, which readDeviceData
        // stored in calendar.
        sleepSegmentStart = calendar.get(Calendar.HOUR_OF_DAY) * 60
                + calendar.get(Calendar.MINUTE);
        sleepSegmentEnd = sleepSegmentStart;

        for (int index = 0; index < validPackets.size(); index++) {
            int sleepNext = 0;
            Byte[] validPacket = validPackets.get(index);
            Byte[] nextPacket = null;
            // Lookahead: sleepNext is 1 when the next record is a step record, meaning the current
            // sleep run ends here. The last record keeps sleepNext 0 and has no next values.
            if ((index + 1) < validPackets.size()) {
                nextPacket = validPackets.get(index + 1);
                if ((nextPacket[1] & 0x80) == 0x80) {
                    sleepNext = 1;
                } else {
                    sleepNext = 0;
                }
            }
            if ((validPacket[1] & 0x80) == 0x80) { //计步包
                // Clears the marker bit in place so bytes 0 and 1 read as the step count; the
                // stored record is changed, so a second pass over validPackets would read it as a
                // sleep record.
                validPacket[1] = (byte) (validPacket[1] ^ 0x80);
                FormatUtils.bytesToHex(validPacket);
                calendar.setTime(new Date());
                calendar.add(
                        Calendar.MINUTE,-(((totalPackets - 14) / 6 * 5) - recordOffset));

                byte[] showValueByte = new byte[]{validPacket[0],validPacket[1]};
                byte[] calorieByte = new byte[]{validPacket[2],validPacket[3]};
                byte[] paceByte = new byte[]{validPacket[4],validPacket[5]};
                int showValue = ByteUtils.bytesToInt(showValueByte);//步数值
                // The calorie field is offset by 32768, so a raw value of 32868 gives 100.
                int calorie = ByteUtils.bytesToInt(calorieByte)-32768;
                ByteUtils.bytesToInt(paceByte);
                SportItem item = new SportItem();
                item.setCalorie(calorie+"");
                // Hour and date come from the calendar after it has been moved back to this
                // record's time.
                item.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                item.setItemDate(FormatUtils.parseDate(calendar.get(Calendar.YEAR) + "-"
                        + ( (calendar.get(Calendar.MONTH) + 1 < 10) ? "0" + (calendar.get(Calendar.MONTH)+1) : (calendar.get(Calendar.MONTH) + 1))+ "-"
                        + ((calendar.get(Calendar.DATE) < 10) ? "0" + calendar.get(Calendar.DATE) :calendar.get(Calendar.DATE)), "yyyy-MM-dd"));
                item.setStepCount(showValue);
                if (getCallback() != null) {
                    getCallback().onSportItem(item);
                }
                recordOffset += 5;
            } else { //睡眠体态包
                FormatUtils.bytesToHex(validPacket);
                calendar.setTime(new Date());
                calendar.add(
                        Calendar.MINUTE,-(((totalPackets - 14) / 6 * 5) - recordOffset));
                // Minute of day of this sleep record; it becomes the end of any item emitted for
                // it.
                sleepSegmentEnd = calendar.get(Calendar.HOUR_OF_DAY) * 60
                        + calendar.get(Calendar.MINUTE);
                // The first record of a run sets the segment start to its own time and sets
                // stillState from its axes.
                if (firstRecord) {
                    byte[] xByte = new byte[]{validPacket[0],validPacket[1]};
                    byte[] yByte = new byte[]{validPacket[2],validPacket[3]};
                    byte[] zByte = new byte[]{validPacket[4],validPacket[5]};
                    int x = ByteUtils.bytesToInt(xByte);
                    int y = ByteUtils.bytesToInt(yByte);
                    int z = ByteUtils.bytesToInt(zByte);
                    if (x <= 10 && y <= 10 && z <= 10) {
                        stillState = true;
                    } else {
                        stillState = false;
                    }
                    sleepSegmentStart = sleepSegmentEnd;
                    firstRecord = false;
                }
                recordOffset += 5;
                byte[] xByte = new byte[]{validPacket[0],validPacket[1]};
                byte[] yByte = new byte[]{validPacket[2],validPacket[3]};
                byte[] zByte = new byte[]{validPacket[4],validPacket[5]};
                int x = ByteUtils.bytesToInt(xByte);
                int y = ByteUtils.bytesToInt(yByte);
                int z = ByteUtils.bytesToInt(zByte);


                AppLog.logVerbose(logTag, "sleepIntX=====" + x);
                AppLog.logVerbose(logTag, "sleepIntY=====" + y);
                AppLog.logVerbose(logTag, "sleepIntZ=====" + z);

                int xt=0,yt=0,zt=0;
                // The next record's axes stay 0 when there is no next record or when it is a step
                // record.
                if(nextPacket!=null&&((nextPacket[1]&0x80)!=0x80)){//不是计步包,取睡眠体态包数据
                    byte[] xByt = new byte[]{nextPacket[0],nextPacket[1]};
                    byte[] yByt = new byte[]{nextPacket[2],nextPacket[3]};
                    byte[] zByt = new byte[]{nextPacket[4],nextPacket[5]};
                    xt = ByteUtils.bytesToInt(xByt);
                    yt = ByteUtils.bytesToInt(yByt);
                    zt = ByteUtils.bytesToInt(zByt);
                }
                String itemDate = calendar.get(Calendar.YEAR) + "-"
                        + ( (calendar.get(Calendar.MONTH) + 1 < 10) ? "0" + (calendar.get(Calendar.MONTH)+1) : (calendar.get(Calendar.MONTH) + 1))+ "-"
                        + ((calendar.get(Calendar.DATE) < 10) ? "0" + calendar.get(Calendar.DATE) :calendar.get(Calendar.DATE));

                // Items are emitted only at a change of state or at the end of a run, closing the
                // segment at this record's time. Example: still records at minutes 1320 and 1325
                // followed by a moving one at 1330: at 1325 the next record is moving, so an item
                // from 1320 to 1325 with value 0 is sent and the start moves to 1325.
                if (x <= 10 && y <= 10 && z <= 10) {               //睡着  sleep
                    if(sleepNext==0) {
                        if ((xt > 10 || yt > 10 || zt > 10)) {
                            recordSleepItem(sleepSegmentStart,
                                    sleepSegmentEnd, 0);
                            sleepSegmentStart = sleepSegmentEnd;
                        }
                    }else{
                        recordSleepItem(sleepSegmentStart,
                                sleepSegmentEnd, 0);
                        sleepSegmentStart = sleepSegmentEnd;
                    }
                } else {                                           //没睡着  unsleep
                    // For a moving last record, the next values are all 0, which counts as still,
                    // so an item with value 1 is emitted; a still last record emits nothing.
                    if(sleepNext==0){
                        if ((xt <= 10 && yt <= 10 && zt <= 10) ) {
                            recordSleepItem(sleepSegmentStart,
                                    sleepSegmentEnd, 1);
                            sleepSegmentStart = sleepSegmentEnd;
                        }
                    }else{
                        recordSleepItem(sleepSegmentStart,
                                sleepSegmentEnd, 1);
                        sleepSegmentStart = sleepSegmentEnd;
                    }
                }

                // After a run that ends before a step record, the next sleep record starts a fresh
                // segment.
                if (sleepNext != 0) {
                    firstRecord = true;
                }
            }
        }
    }

    /**
     * Loads the user's stored sleep items from the first reported item's date up to now. Any item
     * whose start is after its end crossed midnight and is replaced by two items. Example: start
     * 1380 and end 60 becomes 1380 to 1440 on the previous day plus 0 to 60 on its own day, and
     * then the original is deleted. Does nothing if no sleep item was reported since the last
     * reset.
     */
    public final void splitOvernightSleep() {
        if (pendingSleepItem == null) {
            return;
        }
        new DatabaseManager(context);
        // The user id read from the "currentuserid" preference scopes the query, the inserts and
        // the delete.
        List<SleepItem> sleepList = DatabaseManager.getSleepItemsInRange(pendingSleepItem.getItemDate(), new Date(),
                PreferenceHelper.getPreference(context, "currentuserid"));
        if (sleepList != null && sleepList.size() > 0) {
            for (int i = 0; i < sleepList.size(); i++) {
                SleepItem sleepItem = sleepList.get(i);
                int start = sleepItem.getStartMinutes();
                int end = sleepItem.getEndMinutes();
                if (start > end) {
                    SleepItem itemx = new SleepItem();
                    itemx.setEndMinutes(1440);
                    itemx.setItemDate(FormatUtils.getYesterday(FormatUtils.DATE_FORMAT.format(sleepItem.getItemDate())));
                    itemx.setSleepValue(sleepItem.getSleepValue());
                    itemx.setStartMinutes(sleepItem.getStartMinutes());
                    itemx.setUserId(PreferenceHelper.getPreference(context,"currentuserid"));
                    DatabaseManager.insertSleepItem(itemx);

                    SleepItem itemy = new SleepItem();
                    itemy.setEndMinutes(sleepItem.getEndMinutes());
                    itemy.setItemDate(sleepItem.getItemDate());
                    itemy.setSleepValue(sleepItem.getSleepValue());
                    itemy.setStartMinutes(0);
                    itemy.setUserId(PreferenceHelper.getPreference(context,"currentuserid"));
                    DatabaseManager.insertSleepItem(itemy);

                    DatabaseManager.deleteSleepItem(PreferenceHelper.getPreference(context,"currentuserid"), sleepItem.getId());
                }
            }
        }
    }

    // Sends the first pending setting of the current device, or clears the device data when sync is off
    public final void sendPendingSettings() {
        // Only one setting is sent per call, chosen in this order: alarms, sport reminders, sleep
        // setting, then user info. A non-null list, even an empty one, selects its branch.
        if (syncEnabled) {
            if (currentDevice != null && currentDevice.getAlarmClockItems() != null) {
                sendAlarms();
            } else if (currentDevice != null && currentDevice.getSportRemindItems() != null) {
                sendSportReminder();
            } else if (currentDevice != null && currentDevice.getSleepSetting() != null) {
                sendDeviceSettings();
            } else {
                sendUserInfo();
            }
        } else {
            writeData(new byte[]{}, writeCharacteristic);
            AppLog.logWarn("jason_log", "clear all data");
        }
    }

    @Override
    public final void onInit() {
        super.onInit();
        if (gatt != null) {
            currentDevice = null;
            BelbedorApplication.instance = null;
            resetState();
            synchronized (MessageQueueManager
                    .getInstance().requestQueue) {
                MessageQueueManager.getInstance().requestQueue.clear();
                MessageQueueManager.getInstance().requestQueue
                        .notifyAll();
            }
            AppLog.logInfo(logTag, "close connect>>>>>>>>>>>>");
            gatt.close();
        }
    }

    public final void setSyncListener(ReadListener syncListener) {
        this.syncListener = syncListener;
    }

    @SuppressLint("NewApi")
    @Override
    public final boolean init(Context context, Action action, ConnectCallback connectCallback) {
        super.init(context, action, connectCallback);
        if (gatt != null) {
            gatt.close();
        }
        startType = BelbedorDevice.StartType.InstructionIndicateOn;
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(currentDevice.getFirmwareVersion());
        if (device == null) {
            AppLog.logWarn(logTag, "Device not found.  Unable to connect.");
        }
        mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(new GattConnectTask2(this, device, context));

        return true;
    }

    @Override
    public final boolean init(Context context, ConnectCallback connectCallback) {
        // Overload that connects with the SyncData action.
        return init(context, Action.SyncData, connectCallback);
    }

    @Override
    public final boolean init(Context context, ConnectCallback connectCallback,
                        ReadListener syncListener) {
        this.syncListener = syncListener;
        return init(context, Action.SyncData, connectCallback);
    }
    public final boolean init(Context context, boolean enableSync,
                        ConnectCallback connectCallback, ReadListener syncListener) {
        // Sets syncEnabled before connecting, which decides what sendPendingSettings writes.
        this.syncEnabled = enableSync;
        return init(context, connectCallback, syncListener);
    }

    public final void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    @SuppressLint("NewApi")
    public final void sendDeviceSettings() {
        SleepSetting settings = currentDevice.getSleepSetting();
        byte[] data = new byte[9];
        data[0] = -4;
        data[1] = 1;
        data[2] = 0x00;
        if (settings != null) {
            data[3] = (byte) (settings.getStartTime() / 60);
            data[4] = (byte) (settings.getStartTime() % 60);
            data[5] = (byte) (settings.getEndTime() / 60);
            data[6] = (byte) (settings.getEndTime() % 60);
            if (settings.getIsOpen() == 0) {
                data[7] = (byte) 1;
            } else {
                data[7] = (byte) 0;
            }
        } else {
            data[3] = (byte) 0;
            data[4] = (byte) 0;
            data[5] = (byte) 0;
            data[6] = (byte) 0;
            data[7] = (byte) 0;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int hour=cal.get(Calendar.HOUR_OF_DAY);
        int min=cal.get(Calendar.MINUTE);
        int total=hour*60+min;
        data[8] = (byte) 0;
        if (settings != null) {
            // A start later than the end means the window wraps past midnight. Example: start 1320
            // and end 420 with now at 60 gives 1, and now at 720 gives 2. The wrapping test
            // excludes the end minute; the plain test includes both ends.
            if (settings.getStartTime() > settings.getEndTime()) {    //21:00    9:30
                if ((total >= settings.getStartTime() && total <= 1440)
                        || (total >= 0 && total < settings.getEndTime())) {
                    data[8] = (byte) 1;
                } else {
                    data[8] = (byte) 2;
                }
            } else {
                if (total >= settings.getStartTime() && total <= settings.getEndTime()) {
                    data[8] = (byte) 1;
                } else {
                    data[8] = (byte) 2;
                }
            }
        }
        writeData(data, writeCharacteristic);
    }

    public final void clearReadFlag(boolean clean) {
        // Lets the next received packet trigger another characteristic read.
        readRequested = false;
    }

    @SuppressLint("NewApi")
    public final void sendNotificationText(String notificationText) {
        if (TextUtils.isEmpty(notificationText)) {
            notificationText = "msg in";
        }

        char[] notCharr = notificationText.toCharArray();
        StringBuilder sb=new StringBuilder();
        int f15=0;
        int f5=0;
        int f3=0;
        int f2=0;
        for(int i=0; i<notCharr.length;i++){
            try {
                byte[] bb= (notCharr[i]+"").getBytes("utf-8");
                if(bb.length==4){
                    f15+=4;
                    f5++;
                    sb.append(notCharr[i]);
                }else if(bb.length==3){
                    f15+=3;
                    f3++;
                    sb.append(notCharr[i]);
                }else if(bb.length==2){
                    f15+=2;
                    f2++;
                    sb.append(notCharr[i]);
                }else if(bb.length==1){
                    f15+=1;
                    sb.append(notCharr[i]);
                }

                if(f15>=15){
                    break;
                }
                if(f5>=3){
                    break;
                }
                if(f3>=5){
                    break;
                }
                if(f2>=7){
                    break;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        notificationText=sb.toString();

        System.out.println("》》》》》》》》》》》》"+notificationText);

        try {
            byte[] vContents = notificationText.getBytes("utf-8");
            System.out.println("》》》》》》》》》》》》"+vContents.length);
            if (vContents != null) {
                // The packet is a three-byte header followed by the kept text bytes, with no
                // padding.
                byte[] data = new byte[3 + vContents.length];
                data[0] = -28;
                data[1] = 1;
                data[2] = (byte) 0x00;
                byte[] textByte = Arrays.copyOfRange(vContents, 0,
                        vContents.length);
                for (int i = 3; i < data.length; i++) {
                    data[i] = textByte[i - 3];
                }
                writeData(data, writeCharacteristic);
            }
        } catch (UnsupportedEncodingException e1) {
            System.out.print("exception>>>>>>");
            e1.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public final void sendMessageText(String messageText) {
        messageText = translateText(messageText);

        try {
            byte[] vContents = messageText.getBytes("utf-8");
            if (vContents != null) {
                byte[] data = new byte[20];
                data[0] = -29;
                data[1] = 1;
                data[2] = (byte) 0x00;
                byte[] textByte = Arrays.copyOfRange(vContents, 0,17);
                for (int i = 3; i < data.length; i++) {
                    data[i] = textByte[i - 3];
                }
                writeData(data, writeCharacteristic);
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public final synchronized void sendShortText(String shortMsgText) {
        try {
            if(!TextUtils.isEmpty(shortMsgText)) {
                // Five or more Chinese characters keep only the first five characters of the
                // string; otherwise the whole text is sent. Empty or null text sends nothing, and
                // any exception is only printed.
                if (FormatUtils.countChineseChars(shortMsgText) >= 5) {
                    shortMsgText = shortMsgText.substring(0, 5);//截取前5个汉字
                }else{
                    shortMsgText = shortMsgText.substring(0, shortMsgText.length());//截取所有字符
                }
                byte[] vContents = shortMsgText.getBytes("utf-8");
                if (vContents != null) {
                    // The packet length follows the text: a three-byte header plus its UTF-8
                    // bytes.
                    byte[] data = new byte[3 + vContents.length];
                    data[0] = -29;
                    data[1] = 1;
                    data[2] = (byte) 0x00;
                    byte[] textByte = Arrays.copyOfRange(vContents, 0,vContents.length);
                    AppLog.logWarn(logTag, new String(textByte));
                    for (int i = 3; i < data.length; i++) {
                        data[i] = textByte[i - 3];
                    }
                    writeData(data, writeCharacteristic);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public final synchronized void sendCallerText(String callerText) {
        // A caller shown by contact name when one is found; an empty result sends nothing. The
        // packet is 20 bytes, with the text padded or cut to 17 bytes as in sendMessageText.
        callerText = translateText(callerText);
        if (TextUtils.isEmpty(callerText)) {
            return;
        }
        try {
            byte[] vContents = callerText.getBytes("utf-8");
            if (vContents != null) {
                byte[] data = new byte[20];
                data[0] = -8;
                data[1] = 1;
                //取vContents字节的前17个字节
                data[2] = (byte) 0x00;
                byte[] textByte = Arrays.copyOfRange(vContents, 0,17);
                AppLog.logWarn(logTag, new String(textByte));
                for (int i = 3; i < data.length; i++) {
                    data[i] = textByte[i - 3] ;
                }
                writeData(data, writeCharacteristic);
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public final void sendSyncRequest() {
        final byte[] data = {};
        FormatUtils.bytesToHex(data);
        writeData(data,writeCharacteristic);
    }

    @SuppressLint("NewApi")
    public final void sendSportReminder() {
        List<SportRemindItem> items = currentDevice.getSportRemindItems();
        if (items != null && items.size() > 0) {
            SportRemindItem item = items.get(0);
            byte[] data = new byte[9];
            if (item.getIsOpen() == 0) {
                data[0] = -3;
                data[1] = (byte) 1;
                data[2] = (byte) 0;

                data[3] = (byte) item.getStartHour();
                data[4] = (byte) item.getStartMin();
                data[5] = (byte) item.getEndHour();
                data[6] = (byte) item.getEndMin();
                data[7] = (byte) 0;
                data[8] = (byte) item.getSpacing();

                FormatUtils.bytesToHex(data);
                writeData(data,writeCharacteristic);
            } else {
                sendEmptyPacket();
            }
        } else {
            sendEmptyPacket();
        }
    }

    @SuppressLint("NewApi")
    public final synchronized void sendInCallAlert() {
        // The localized in_call string is sent like a caller name: a three-byte header and 17 text
        // bytes, zero-padded by Arrays.copyOfRange.
        String inCallText = context.getResources().getString(R.string.in_call);
        try {
            byte[] vContents = inCallText.getBytes("utf-8");
            if (vContents != null) {
                byte[] data = new byte[20];
                data[0] = -7;
                data[1] = 1;
                //取vContents字节的前17个字节
                data[2] = (byte) 0x00;
                byte[] textByte = Arrays.copyOfRange(vContents, 0,17);
                for (int i = 3; i < data.length; i++) {
                    data[i] = textByte[i - 3] ;
                }
                writeData(data, writeCharacteristic);
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public final void sendUserInfo() {
        User user = currentDevice.getUser();
        SportSetting sportSetting = currentDevice.getSportSetting();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        byte[] data = new byte[20];
        data[0] = (byte) 0xf1;
        data[1] = (byte) 1;
        data[2] = (byte) 0;

        data[3] = (byte) (cal.get(Calendar.YEAR) - 2000);
        data[4] = (byte) (cal.get(Calendar.MONTH) + 1);
        data[5] = (byte) (cal.get(Calendar.DAY_OF_MONTH));
        byte[] birth = ByteUtils.intToBytes(0, 2);
        for (int i = 0; i < birth.length; i++) {
            data[6 + i] = birth[i];
        }
        data[8] = (byte) 0;
        int weight = 0;
        if (!TextUtils.isEmpty(user.getWeight())) {
            weight = (int) Float.parseFloat(user.getWeight());
        }
        // Weight is truncated to whole units before scaling, so "65.7" becomes 650; the two bytes
        // are written in the reverse of intToBytes' order.
        byte[] weightBytes = ByteUtils.intToBytes(weight * 10, 2);
        data[9] = weightBytes[1];
        data[10] = weightBytes[0];
        int sportGoal = 0;
        if (!TextUtils.isEmpty(sportSetting.getValue())) {
            sportGoal = Integer.parseInt(sportSetting.getValue());
        }
        // The step goal's four bytes are also written in reverse order of intToBytes' output.
        byte[] goalBytes = ByteUtils.intToBytes(sportGoal, 4);
        data[11] = goalBytes[3];
        data[12] = goalBytes[2];
        data[13] = goalBytes[1];
        data[14] = goalBytes[0];
        double stepDis = 0.0;
        if (!TextUtils.isEmpty(user.getStepDistance())) {
            stepDis = Double.parseDouble(user.getStepDistance());
        }
        // Stride is truncated to a whole number, so "70.5" becomes 70.
        data[15] = (byte) stepDis;
        // The unit byte is 0 when the "unit" preference holds any non-empty value and 1 when it is
        // empty or unset.
        if(!TextUtils.isEmpty(PreferenceHelper.getPreference(appContext,"unit"))){
            data[16] = (byte) 0;
        }else{
            data[16] = (byte) 1;
        }
        data[17] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        data[18] = (byte) cal.get(Calendar.MINUTE);
        data[19] = (byte) cal.get(Calendar.SECOND);

        writeData(data,writeCharacteristic);
        commandType = CommandType.WriteUserToDevice;
    }

    @SuppressLint("NewApi")
    public final void sendAlarms() {
        byte[] data = new byte[16];
        data[0] = -6;
        data[1] = 1;
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x00;
        List<AlarmClockItem> alarms = currentDevice.getAlarmClockItems();
        if (alarms != null && alarms.size() > 0) {
            for (int index = 0; index < alarms.size(); index++) {
                if (alarms.get(index).getIsOpen() == 0) {    //打开的时钟
                    if (index == 0) {
                        data[3] |= 0x01;
                    } else if (index == 1) {
                        data[3] |= 0x02;
                    } else if (index == 2) {
                        data[3] |= 0x04;
                    } else if (index == 3) {
                        data[3] |= 0x08;
                    }
                }
            }
            for (int i = 0, j = 4; j < data.length; j += 3, i++) {
                if (!(alarms == null) && i < alarms.size()) {
                    AlarmClockItem item = alarms.get(i);
                    data[j + 0] = (byte) item.getHour();
                    data[j + 1] = (byte) item.getMin();
                    String repeat = item.getRepeat();
                    if (!TextUtils.isEmpty(repeat)) {
                        String[] days = repeat.split(",");
                        byte repByte = (byte) 0;
                        // Days "1" to "6" set bits 0x02 to 0x40 and "7" sets 0x01, so "1,3,7"
                        // gives 0x0B. Other numbers set nothing, and a non-numeric entry throws
                        // NumberFormatException.
                        for (int k = 0; days != null && k < days.length; k++) {
                            int day = Integer.parseInt(days[k]);
                            if (day == 1) {
                                repByte |= 0x02;
                            } else if (day == 2) {
                                repByte |= 0x04;
                            } else if (day == 3) {
                                repByte |= 0x08;
                            } else if (day == 4) {
                                repByte |= 0x10;
                            } else if (day == 5) {
                                repByte |= 0x20;
                            } else if (day == 6) {
                                repByte |= 0x40;
                            } else if (day == 7) {
                                repByte |= 0x01;
                            }
                        }
                        data[j + 2] = repByte;
                    } else {
                        // An alarm without a repeat string gets 0xff as its repeat mask.
                        data[j + 2] = (byte) 0xff;
                    }
                } else {
                    data[j + 0] = 0;
                    data[j + 1] = 0;
                    data[j + 2] = 0;
                }
            }
        } else {
            for (int j = 4; j < data.length; j++) {
                data[j] = 0;
            }
        }
        FormatUtils.bytesToHex(data);
        writeData(data,writeCharacteristic);
    }

    @SuppressLint("NewApi")
    public final void sendStopSleepSync() {
        final byte[] data = {};
        writeData(data,writeCharacteristic);
    }
    @SuppressLint("NewApi")
    public final void sendStopSportSync() {
        final byte[] data = {};
        writeData(data, writeCharacteristic);
    }

    /**
     * Groups rawBytes into six-byte records and appends them to validPackets; fewer than six
     * leftover bytes at the end are dropped. Example: 20 bytes whose last non-zero byte is at
     * index 13 give two records, bytes 0 to 5 and 6 to 11. If every byte is zero, lastIndex stays
     * 0 and no record is produced.
     */
    public final void splitValidPackets() {
        if(rawBytes==null||rawBytes.size()<=0){
            return;
        }

        // Trailing zero bytes are padding; the last non-zero byte is kept
        int lastIndex = 0;
        for (int i = rawBytes.size() - 1; i >= 0; i--) {
            if (ByteUtils.bytesToInt(new byte[]{rawBytes.get(i)}) != 0) {
                lastIndex = i;
                break;
            }
        }
        List<Byte> currentData = new ArrayList<Byte>();
        for (int j = 0; j < lastIndex+1; j++) {
            // A full record is flushed before the next byte is added, so the final record is only
            // stored by the check after the loop.
            if (currentData.size() == 6) {
                validPackets.add(currentData.toArray(new Byte[currentData.size()]));
                AppLog.logWarn("vactor_log","valid data:"+FormatUtils.bytesToHex(currentData.toArray(new Byte[currentData.size()])));
                currentData.clear();
            }
            currentData.add(rawBytes.get(j));
        }
        if (currentData.size() == 6) {
            validPackets.add(currentData.toArray(new Byte[currentData.size()]));
        }
    }
}

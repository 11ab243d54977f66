/*
 * Keeps one Bluetooth LE connection to a wearable and turns app data into command packets for it.
 * getInstance creates the singleton, and setCurrentDevice must supply the target before init or
 * connectWithHandler. init then posts a ConnectGattTask to the main looper, and
 * GattCallbackHandler2 fills in gatt and the characteristics and, after notification setup, calls
 * login. Each request method stores a fresh index from BelbedorApplication.getNextIndex() in its
 * index field, builds a packet with BelbedorO2Device.buildPacket and hands a WriteItem to
 * MessageQueueManager rather than writing to the characteristic itself. onInit is the teardown
 * path: it clears the local lists and both MessageQueueManager queues and closes the GATT.
 */
package com.belbedor.device;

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
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportRemindItem;
import com.belbedor.bean.User;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class BelbedorBleConnection extends
        BelbedorDevice {

    /**
     * Index of the most recent request of each kind, taken from BelbedorApplication.getNextIndex().
     * It is -1 until that request has been sent once.
     */
    public int dataIndex;
    public int loginIndex;
    public int userProfileIndex;
    public int versionIndex;
    public int timeIndex;
    public int alarmIndex;
    public int bindIndex;
    public int batteryIndex;
    public int deviceStatusIndex;
    public int sportRemindIndex;
    public int sleepIndex;
    public int pendingIndex;

    /**
     * The four lists are created once in the constructor and emptied together by onInit on
     * teardown.
     */
    private List<Byte[]> commandQueue;
    private List<Byte[]> responseQueue;
    private List<Byte> byteBuffer;
    private List<Byte[]> packetQueue;
    /**
     * Target device: init uses its getFirmwareVersion() string as the address and sets its action,
     * so setCurrentDevice must run first. onInit resets it to null, and the callback reads its
     * action to decide whether to tear down.
     */
    BelbedorDevice currentDevice;
    // define UUID
    static String logTag = "ble_log";
    /**
     * serviceUuid holds the write and notify characteristics that GattCallbackHandler2 resolves
     * after discovery; deviceInfoServiceUuid is the service searched for the firmware version
     * characteristic.
     */
    static String serviceUuid = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    final static String writeCharacteristicUuid = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    final static String notifyCharacteristicUuid = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    static String deviceInfoServiceUuid = "0000180a-0000-1000-8000-00805f9b34fb";
    /**
     * Null until onServicesDiscovered finds a device-information characteristic whose first UUID
     * segment contains "2a26". Until then onCharacteristicRead ignores every read, and the lookup
     * in onServicesDiscovered throws and tears the connection down. Being static, it keeps its
     * value across reconnects.
     */
    static String firmwareVersionUuid;
    // BLE connection state field
    private boolean connecting = false;

    private BluetoothManager bluetoothManager = null;

    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set by ConnectGattTask and again by every connection-state callback, and cleared by onInit.
     * sendRequest, syncTime, syncAlarmClocks, requestVersion and syncSleepSetting do nothing while
     * it is null.
     */
    public BluetoothGatt gatt;
    /**
     * Resolved in onServicesDiscovered: write and notify from serviceUuid, firmware version from
     * deviceInfoServiceUuid.
     */
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic firmwareVersionCharacteristic;
    /**
     * init sets InstructionIndicateOn, which makes a successful descriptor write in
     * GattCallbackHandler2 send the login command.
     */
    StartType startType;

    private Handler mainHandler;

    private static BelbedorBleConnection instance;

    private Context appContext;

    /**
     * Lazily creates the single instance under the class lock. The context from the first call is
     * kept as appContext, and later contexts are ignored.
     */
    public synchronized static BelbedorBleConnection getInstance(Context context) {
        if (instance == null) {
            instance = new BelbedorBleConnection(context);
        }
        return instance;
    }

    private BelbedorBleConnection(Context context) {
        super();
        this.loginIndex = -1;
        this.bindIndex = -1;
        this.timeIndex = -1;
        this.alarmIndex = -1;
        this.versionIndex = -1;
        this.dataIndex = -1;
        this.userProfileIndex = -1;
        this.batteryIndex = -1;
        this.deviceStatusIndex = -1;
        this.sportRemindIndex = -1;
        this.sleepIndex = -1;
        this.pendingIndex = -1;
        // 命令队列和返回队列
        this.commandQueue = new ArrayList<Byte[]>();
        this.responseQueue = new ArrayList<Byte[]>();
        this.byteBuffer = new ArrayList<Byte>();
        this.packetQueue = new ArrayList<Byte[]>();

        this.appContext = context;

        // A failed initialize only prints a message, leaving bluetoothAdapter null for the later
        // getRemoteDevice call in init.
        if (!initialize(context)) {
            System.out.println("Unable to initialize Bluetooth");
        }

    }

    /**
     * Returns false when the system has no BluetoothManager or no adapter. The manager is fetched
     * once and cached, while the adapter is read again on each call.
     */
    private boolean initialize(Context context) {
        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                AppLog.logErrorMessage(logTag,
                        "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            AppLog.logErrorMessage(logTag,
                    "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * One callback instance serves the whole singleton; ConnectGattTask passes it to connectGatt,
     * so every connection reports through the same GattCallbackHandler2.
     */
    final BluetoothGattCallback gattCallback = new GattCallbackHandler2(
            this);

    /**
     * Enables indication on the firmware version characteristic found during discovery, and does
     * nothing before a connection exists.
     */
    public final void enableIndication() {
        if (gatt != null) {
            BleHelper.enableIndication(gatt, firmwareVersionCharacteristic);
        }
    }

    /**
     * Queues a payload-less request without checking gatt, unlike syncTime or requestVersion.
     */
    public final void requestBattery() {
        batteryIndex = BelbedorApplication.getNextIndex();
        byte[] packet = BelbedorO2Device.buildPacket(5, 1, batteryIndex, null);
        WriteItem writeItem = new WriteItem(batteryIndex, packet,
                writeCharacteristic);
        MessageQueueManager.getInstance().enqueueData(writeItem);
    }

    @Override
    public final void onInit() {
        // super.onInit always runs, but the reset below happens only while a gatt exists, so
        // calling this again after teardown changes nothing here.
        super.onInit();
        if (gatt != null) {
            currentDevice = null;
            BelbedorApplication.connectedDevice = null;
            commandQueue.clear();
            responseQueue.clear();
            packetQueue.clear();
            byteBuffer.clear();
            // Each MessageQueueManager queue is cleared under its own monitor, and notifyAll wakes
            // every thread waiting on that monitor so it sees the emptied queue.
            synchronized (MessageQueueManager.getInstance().requestQueue) {
                MessageQueueManager.getInstance().requestQueue.clear();
                MessageQueueManager.getInstance().requestQueue.notifyAll();
            }
            synchronized (MessageQueueManager.getInstance().dataQueue) {
                MessageQueueManager.getInstance().dataQueue.clear();
                MessageQueueManager.getInstance().dataQueue.notifyAll();
            }
            AppLog.logVerbose("ble_log", "close connect>>>>>>>>>>>>");
            // After close releases the GATT client, gatt is nulled so the gatt checks in the send
            // methods stop queuing.
            gatt.close();
            gatt = null;
        }
    }

    public void setCurrentDevice(final BelbedorDevice device) {
        this.currentDevice = device;
    }

    /**
     * Queues raw bytes through the two-argument WriteItem constructor, so no request index is
     * attached and no index field changes.
     */
    public void sendData(byte[] packet) {
        WriteItem writeItem = new WriteItem(packet, writeCharacteristic);
        MessageQueueManager.getInstance().enqueueData(writeItem);
    }

    /**
     * Synchronized so that one packet's set-value-then-write pair cannot interleave with another
     * caller's. With gatt null the value is still stored on the characteristic but nothing is
     * sent; a rejected write is only logged.
     */
    synchronized public void writeDataToDevice(byte[] packet,
                                               BluetoothGattCharacteristic characteristic) {
        characteristic.setValue(packet);
        if (gatt != null) {
            if (!gatt.writeCharacteristic(characteristic)) {
                AppLog.logDebug(logTag, "writeDataToDevice failed");
            }
        }
    }

    /**
     * Receives notification bytes from GattCallbackHandler2.onCharacteristicChanged; while it is
     * null, those notifications are dropped.
     */
    Handler dataHandler;

    /**
     * Stores the notification handler before connecting, because the callback reads dataHandler
     * whenever notifications arrive.
     */
    public final boolean connectWithHandler(Context context, Handler handler, ConnectCallback callback) {
        this.dataHandler = handler;
        return init(context, callback);
    }

    @Override
    public final boolean init(Context context, Action action, ConnectCallback callback) {
        // Always returns true; the real outcome arrives later through the callback. The old gatt
        // is closed here but not nulled, and ConnectGattTask replaces it once connectGatt returns.
        super.init(context, action, callback);
        if (this.gatt != null) {
            this.gatt.close();
        }
        this.startType = StartType.InstructionIndicateOn;
        // The action passed in goes only to super.init. currentDevice is always marked SyncData,
        // so the OTA exemption in the disconnect handlers does not apply unless the action is
        // changed later.
        this.currentDevice.setAction(Action.SyncData);
        // getRemoteDevice throws IllegalArgumentException when the string is not a well-formed
        // hardware address.
        BluetoothDevice remoteDevice = this.bluetoothAdapter.getRemoteDevice(this.currentDevice.getFirmwareVersion());
        if (remoteDevice == null) {
            AppLog.logInfo(logTag, "Device not found.  Unable to connect.");
        }
        // connectGatt is posted to the context's main looper, so it runs after this method has
        // returned and init never blocks on it.
        this.mainHandler = new Handler(context.getMainLooper());
        this.mainHandler.post(new ConnectGattTask(this, remoteDevice, context));
        return true;
    }

    @Override
    public final boolean init(Context context, ConnectCallback callback) {
        return this.init(context, Action.SyncData, callback);
    }

    public final BelbedorDevice getCurrentDevice() {
        return this.currentDevice;
    }

    public final void sendRequest(int value) {
        if (this.gatt != null) {
            byte[] valueBytes;
            // Rebuilds an int from the four bytes of intToBytes(value, 4), with element 0 as the
            // most significant byte, then turns it back into four payload bytes. Masking with 255
            // stops negative bytes from sign-extending: bytes {0x00,0x00,0x01,0x2C} give
            // 0x0000012C, which is 300.
            int highByte = 0 | (255 & (valueBytes = ByteUtils.intToBytes(value, 4))[0]) << 24;
            int upperBytes = highByte | (255 & valueBytes[1]) << 16;
            int lowerBytes = upperBytes | (255 & valueBytes[2]) << 8;
            int packed = lowerBytes | 255 & valueBytes[3];
            this.dataIndex = BelbedorApplication.getNextIndex();
            valueBytes = ByteUtils.intToBytes(packed, 4);
            byte[] packet = BelbedorO2Device.buildPacket(2, 5, this.dataIndex, valueBytes);
            WriteItem writeItem = new WriteItem(this.dataIndex, packet, this.writeCharacteristic);
            MessageQueueManager.getInstance().enqueueData(writeItem);
        }

    }

    public final void login() {
        String userId;
        // Sends nothing when no current user id is stored. Dashes are removed and the id's
        // default-charset bytes are copied into a zero-filled 32-byte payload. A 36-character id
        // with four dashes fills exactly 32 bytes; a longer result is logged and not sent.
        if (!TextUtils.isEmpty(userId = PreferenceHelper.getPreference(this.appContext, "currentuserid"))) {
            userId = userId.replaceAll("-", "");
            byte[] payload = new byte[32];
            byte[] userIdBytes;
            if ((userIdBytes = userId.getBytes()).length > 32) {
                AppLog.logErrorMessage("ble_log", "illegal userId");
            } else {
                System.arraycopy(userIdBytes, 0, payload, 0, userIdBytes.length);
                this.loginIndex = BelbedorApplication.getNextIndex();
                AppLog.logErrorMessage("ble_log", ">>>>>>login_index:" + this.loginIndex);
                byte[] packet = BelbedorO2Device.buildPacket(3, BelbedorO2Device.TYPE_WRITE, this.loginIndex, payload);
                WriteItem writeItem = new WriteItem(this.loginIndex, packet, this.writeCharacteristic);
                MessageQueueManager.getInstance().enqueueData(writeItem);
            }
        }
    }

    /**
     * Builds the same 32-byte user-id payload as login, but passes BelbedorO2Device.MODE_SINGLE as
     * the second argument and records bindIndex.
     */
    public final void bind() {
        String userId;
        if (!TextUtils.isEmpty(userId = PreferenceHelper.getPreference(this.appContext, "currentuserid"))) {
            userId = userId.replaceAll("-", "");
            byte[] payload = new byte[32];
            byte[] userIdBytes;
            if ((userIdBytes = userId.getBytes()).length > 32) {
                AppLog.logErrorMessage("ble_log", "illegal userId");
            } else {
                System.arraycopy(userIdBytes, 0, payload, 0, userIdBytes.length);
                this.bindIndex = BelbedorApplication.getNextIndex();
                AppLog.logErrorMessage("ble_log", ">>>>>>bind:" + this.bindIndex);
                byte[] packet = BelbedorO2Device.buildPacket(3, BelbedorO2Device.MODE_SINGLE, this.bindIndex, payload);
                WriteItem writeItem = new WriteItem(this.bindIndex, packet, this.writeCharacteristic);
                MessageQueueManager.getInstance().enqueueData(writeItem);
            }
        }
    }

    public final void syncTime() {
        if (this.gatt != null) {
            Calendar calendar;
            (calendar = Calendar.getInstance()).setTime(new Date());
            // Packs the local time into one int: year minus 2000 in bits 26-31, month in 22-25,
            // day in 17-21, hour in 12-16, minute in 6-11 and second in 0-5. Calendar fields 1, 2,
            // 5, 11, 12 and 13 are YEAR, MONTH (zero-based, hence the +1), DAY_OF_MONTH,
            // HOUR_OF_DAY, MINUTE and SECOND.
            int packed = 0 | (calendar.get(1) - 2000) << 26;
            byte field = (byte) (calendar.get(2) + 1);
            packed = packed | field << 22;
            field = (byte) calendar.get(5);
            packed = packed | field << 17;
            field = (byte) calendar.get(11);
            packed = packed | field << 12;
            field = (byte) calendar.get(12);
            packed = packed | field << 6 | (byte) calendar.get(13);
            // For example, year offset 24, month 3, day 5 and 14:07:09 give 24<<26 | 3<<22 | 5<<17
            // | 14<<12 | 7<<6 | 9.
            byte[] payload = ByteUtils.intToBytes(packed, 4);
            this.timeIndex = BelbedorApplication.getNextIndex();
            AppLog.logErrorMessage("ble_log", ">>>>>>" +
                    "time:"
                    + this.timeIndex);
            byte[] packet = BelbedorO2Device.buildPacket(2, 1, this.timeIndex, payload);
            WriteItem writeItem;
            (writeItem = new WriteItem(this.timeIndex, packet, this.writeCharacteristic)).setType(this.timeIndex);
            MessageQueueManager.getInstance().enqueueData(writeItem);
        }

    }

    public final void syncAlarmClocks() {
        if (this.gatt != null) {
            Calendar calendar;
            (calendar = Calendar.getInstance()).setTime(new Date());
            int year = calendar.get(1) - 2000;
            byte month = (byte) (calendar.get(2) + 1);
            byte day = (byte) calendar.get(5);
            new DatabaseManager(BelbedorApplication.getAppContext());
            List<AlarmClockItem> alarmClocks = DatabaseManager.getAlarmClocks(PreferenceHelper.getPreference(this.appContext,
                    "currentuserid"));
            // Each alarm, up to eight, fills the 5-byte slot at offset 5 * index of the payload,
            // in database order.
            if (alarmClocks != null && alarmClocks.size() > 0) {
                byte[] payload = new byte[alarmClocks.size() * 5];

                for (int index = 0; index < alarmClocks.size() && index < 8; ++index) {
                    AlarmClockItem alarmClock = alarmClocks.get(index);
                    byte hour = (byte) alarmClock.getHour();
                    byte minute = (byte) alarmClock.getMin();
                    String repeat = alarmClock.getRepeat();
                    byte weekDays;
                    // repeat is a comma-separated list of day numbers 1-7 mapped to bits 0-6, so
                    // "1,3,5" gives 0b0010101 = 21. Other numbers are ignored, an empty repeat
                    // gives 0, and a non-numeric entry makes parseInt throw NumberFormatException
                    // out of this method.
                    if (!TextUtils.isEmpty(repeat)) {
                        String[] repeatDays = repeat.split(",");
                        weekDays = 0;

                        for (int dayIndex = 0; repeatDays != null && dayIndex < repeatDays.length; ++dayIndex) {
                            int dayOfWeek = Integer.parseInt(repeatDays[dayIndex].toString().trim());
                            switch (dayOfWeek) {
                                case 1:
                                    weekDays = (byte) (weekDays | 1);
                                    break;
                                case 2:
                                    weekDays = (byte) (weekDays | 2);
                                    break;
                                case 3:
                                    weekDays = (byte) (weekDays | 4);
                                    break;
                                case 4:
                                    weekDays = (byte) (weekDays | 8);
                                    break;
                                case 5:
                                    weekDays = (byte) (weekDays | 16);
                                    break;
                                case 6:
                                    weekDays = (byte) (weekDays | 32);
                                    break;
                                case 7:
                                    weekDays = (byte) (weekDays | 64);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        weekDays = 0;
                    }

                    // year, month, day, hour, minute, slot and weekdays packed into 40 bits
                    long packed = minute << 14 | (0L | (long) year << 34 | (long) month << 30 | day << 25 | hour << 20)
                            | 0L | index << 7 | weekDays;
                    // The fields sit at bit 34 (year offset), 30 (month), 25 (day), 20 (hour), 14
                    // (minute), 7 (slot) and 0 (weekdays); the year, month and day are today's,
                    // not the alarm's. For offset 24, month 3, day 5, alarm 07:30, slot 0 and
                    // weekdays 5, the value is 24<<34 | 3<<30 | 5<<25 | 7<<20 | 30<<14 | 5, and
                    // longToBytes keeps 5 bytes of it.
                    byte[] alarmBytes = ByteUtils.longToBytes(packed, 5);
                    System.arraycopy(alarmBytes, 0, payload, alarmBytes.length * index, alarmBytes.length);
                }

                this.alarmIndex = BelbedorApplication.getNextIndex();
                byte[] packet = BelbedorO2Device.buildPacket(2, 2, this.alarmIndex, payload);
                WriteItem writeItem = new WriteItem(this.alarmIndex, packet, this.writeCharacteristic);
                MessageQueueManager.getInstance().enqueueData(writeItem);
            } else {
                // With no stored alarms, a single fixed 5-byte value is sent, so the device still
                // receives an alarm command.
                byte[] payload = ByteUtils.longToBytes(1107296256L, 5);
                this.alarmIndex = BelbedorApplication.getNextIndex();
                byte[] packet = BelbedorO2Device.buildPacket(2, 2, this.alarmIndex, payload);
                WriteItem writeItem = new WriteItem(this.alarmIndex, packet, this.writeCharacteristic);
                MessageQueueManager.getInstance().enqueueData(writeItem);
            }
        }

    }

    public final void requestVersion() {
        // Sends a payload-less request, and is skipped when gatt is null.
        if (this.gatt != null) {
            this.versionIndex = BelbedorApplication.getNextIndex();
            byte[] packet = BelbedorO2Device.buildPacket(4, 1, this.versionIndex, null);
            WriteItem writeItem = new WriteItem(this.versionIndex, packet, this.writeCharacteristic);
            MessageQueueManager.getInstance().enqueueData(writeItem);
        }

    }

    public final void sendUserProfile() {
        // These defaults are used for any of height, weight, sex and age that the stored user
        // leaves empty.
        int height = 165;
        int weight = 65;
        int sex = 0;
        int age = 30;
        new DatabaseManager(this.appContext);
        User user = DatabaseManager.getUser(PreferenceHelper.getPreference(this.appContext, "currentuserid"));
        String sexText = user.getSex();
        String ageRange = user.getAgeRange();
        String heightText = user.getHeight();
        String weightText = user.getWeight();
        if (!TextUtils.isEmpty(sexText)) {
            sex = Integer.parseInt(sexText);
        }

        if (!TextUtils.isEmpty(ageRange)) {
            // ageRange holds a birth date as MM/dd/yyyy, and age is the current calendar year
            // minus the birth year, ignoring month and day.
            Date birthday = FormatUtils.parseDate(ageRange, "MM/dd/yyyy");
            Calendar birthCalendar = Calendar.getInstance();
            birthCalendar.setTime(birthday);
            age = birthCalendar.get(1);
            Date now = new Date();
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(now);
            age = nowCalendar.get(1) - age;
        }

        if (!TextUtils.isEmpty(heightText)) {
            // Fractional values are truncated by the int cast, so "172.8" becomes 172.
            height = (int) Double.parseDouble(heightText);
        }

        if (!TextUtils.isEmpty(weightText)) {
            weight = (int) Double.parseDouble(weightText);
        }
        // The layout is sex in bit 31, age in bits 24-30, height in 15-23, weight in 5-14, with
        // bits 0-4 zero. With the defaults this is 30<<24 | 165<<15 | 65<<5 = 0x1E528820.
        int withSex = 0 | sex << 31;
        int withAge = withSex | age << 24;
        int withHeight = withAge | height << 15;
        int packed = withHeight | weight << 5;
        byte[] payload = ByteUtils.intToBytes(packed, 4);
        this.userProfileIndex = BelbedorApplication.getNextIndex();
        byte[] packet = BelbedorO2Device.buildPacket(2, 16, this.userProfileIndex, payload);
        WriteItem writeItem = new WriteItem(this.userProfileIndex, packet, this.writeCharacteristic);
        MessageQueueManager.getInstance().enqueueData(writeItem);
    }

    public final void requestDeviceStatus() {
        // Sends a payload-less request without checking gatt.
        this.deviceStatusIndex = BelbedorApplication.getNextIndex();
        byte[] packet = BelbedorO2Device.buildPacket(5, 11, this.deviceStatusIndex,
                null);
        WriteItem writeItem = new WriteItem(this.deviceStatusIndex, packet,
                this.writeCharacteristic);
        MessageQueueManager.getInstance().enqueueData(writeItem);
    }

    public final void syncSportRemind() {
        new DatabaseManager(this.appContext);
        List<SportRemindItem> remindItems;
        // Only the first stored reminder is sent, an empty list sends nothing, and no gatt check
        // is made.
        if ((remindItems = DatabaseManager.getSportRemindItems(PreferenceHelper.getPreference
                (this.appContext, "currentuserid"))).size() > 0) {
            SportRemindItem remindItem;
            byte startHour = (byte) (remindItem = remindItems.get(0)).getStartHour();
            byte endHour = (byte) remindItem.getEndHour();
            int closed = remindItem.getIsOpen() == 0 ? 1 : 0;
            int spacing = remindItem.getSpacing();
            // Payload bytes: byte 0 stays zero; byte 1 is 1 when the reminder is off (isOpen 0)
            // and 0 otherwise; bytes 2-3 hold the fixed value 50 as two bytes; byte 4 is the
            // spacing; bytes 5-6 are the start and end hour; byte 7 is the weekday mask.
            byte[] payload = new byte[8];
            payload[1] = (byte) closed;
            byte[] stepBytes = ByteUtils.intToBytes(50, 2);
            System.arraycopy(stepBytes, 0, payload, 2, stepBytes.length);
            payload[4] = (byte) spacing;
            payload[5] = startHour;
            payload[6] = endHour;
            String repeat;
            int weekDays;
            // Days 1-7 map to bits 0-6 as for alarms, so "1,2,3,4,5" gives 31; an empty repeat
            // sends 255, with all bits set.
            if (!TextUtils.isEmpty(repeat = remindItem.getRepeat())) {
                String[] repeatDays = repeat.split(",");
                weekDays = 255;
                byte dayBits = 0;

                for (int dayIndex = 0; repeatDays != null && dayIndex < repeatDays.length; ++dayIndex) {
                    int dayOfWeek = Integer.parseInt(repeatDays[dayIndex].toString()
                            .trim());
                    switch (dayOfWeek) {
                        case 1:
                            dayBits = (byte) (dayBits | 1);
                            break;
                        case 2:
                            dayBits = (byte) (dayBits | 2);
                            break;
                        case 3:
                            dayBits = (byte) (dayBits | 4);
                            break;
                        case 4:
                            dayBits = (byte) (dayBits | 8);
                            break;
                        case 5:
                            dayBits = (byte) (dayBits | 16);
                            break;
                        case 6:
                            dayBits = (byte) (dayBits | 32);
                            break;
                        case 7:
                            dayBits = (byte) (dayBits | 64);
                            break;
                        default:
                            break;
                    }
                }
                weekDays = dayBits;
            } else {
                weekDays = 255;
            }

            payload[7] = (ByteUtils.intToBytes(weekDays, 1))[0];
            this.sportRemindIndex = BelbedorApplication.getNextIndex();
            byte[] packet = BelbedorO2Device.buildPacket(2,  33,  this.sportRemindIndex, payload);
            WriteItem writeItem = new WriteItem(this.sportRemindIndex, packet, this
                    .writeCharacteristic);
            MessageQueueManager.getInstance().enqueueData(writeItem);
        }

    }

    public final void syncSleepSetting() {
        if (this.gatt != null) {
            new DatabaseManager(this.appContext);
            String userId = PreferenceHelper.getPreference(this.appContext,
                    "currentuserid");
            Date now = new Date();
            SleepSetting sleepSetting;
            // With no stored setting, a default from 22:00 (1320 minutes) to 08:00 (480 minutes)
            // is used, marked closed.
            if ((sleepSetting = DatabaseManager.getLatestSleepSetting(now, userId)) == null) {
                sleepSetting = new SleepSetting();
                sleepSetting.setEndTime(480);
                sleepSetting.setStartTime(1320);
                sleepSetting.setIsOpen(0);
                sleepSetting.setUserId(userId);
                sleepSetting.setSetupTime(now);
            }

            // Start and end are minutes from midnight split into hour and minute bytes, so 1320
            // gives 22 and 0; isOpen is not part of the payload.
            byte[] payload = new byte[]{(byte) (sleepSetting.getStartTime() / 60),
                    (byte) (sleepSetting.getStartTime() % 60),
                    (byte) (sleepSetting.getEndTime() / 60),
                    (byte) (sleepSetting.getEndTime() % 60)};
            this.sleepIndex = BelbedorApplication.getNextIndex();

            byte[] packet = BelbedorO2Device.buildPacket(5, 13, this.sleepIndex,
                    payload);
            WriteItem writeItem = new WriteItem(this.sleepIndex, packet,
                    this.writeCharacteristic);
            MessageQueueManager.getInstance().enqueueData(writeItem);
        }

    }
}

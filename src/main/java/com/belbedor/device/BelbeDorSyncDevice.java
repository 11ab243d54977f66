/*
 * Drives a Bluetooth LE wrist band. The write methods pack settings, user data, alarms and
 * notification text into fixed-layout byte commands and send them through writeCharacteristic,
 * while the read side turns packets coming back from the band into step and sleep records.
 * Incoming packets pass through readDeviceData, which appends their payload bytes to dataBytes and
 * reports progress. buildValidDataItems then slices dataBytes into six-byte records in validItems,
 * and processStepAndSleepData converts those records into SportItem and SleepItem objects for the
 * callback. saveSplitSleepItems runs last and splits stored sleep spans that cross midnight. The
 * steps must run in that order because they share dataBytes, validItems, calendar,
 * expectedPacketCount, elapsedMinutes and the sleep span flags as instance state, and calendar is
 * only set by readDeviceData.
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
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportItem;
import com.belbedor.bean.SportRemindItem;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.User;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Subclass of BelbedorDevice that holds one GATT connection plus the parsing state of a sync in
 * instance fields, so one instance handles one band.
 */
public final class BelbeDorSyncDevice extends BelbedorDevice {


    /**
     * Bound to the main looper in init, where it runs the GattConnectTask that opens the
     * connection.
     */
    private Handler handler;
    static String logTag = "band_log";
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Connection used by every write and read here. It is null before connecting and after onInit;
     * requestRead then does nothing, and writeDataToDevice needs it non-null.
     */
    BluetoothGatt bluetoothGatt;
    /**
     * writeCharacteristic carries every command built in this class, and readCharacteristic is the
     * one requestRead asks for.
     */
    BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic,
            indicateCharacteristic, readCharacteristic;
    private boolean firstRun = true;
    /**
     * Set to WriteUserToDevice after writeUserInfo sends its packet.
     */
    private com.belbedor.device.BelbedorDevice.CommandType commandType = CommandType.WriteUserToDevice;

    static String pendingName = "", lastMessage = "";
    String pendingTitle, pendingText, pendingMessage, pendingExtra;

    com.belbedor.device.BelbedorDevice.StartType startType = StartType.InstructionIndicateOn;


    /**
     * Set to the current time on every readDeviceData call, so it is null until the first packet
     * arrives. processStepAndSleepData reads it once as the sync end time, then resets and shifts
     * it for each record.
     */
    Calendar calendar;
    /**
     * Minutes of the day (0 to 1439) where the open sleep span started and where the latest sleep
     * record falls. A span whose start is larger than its end crossed midnight.
     */
    private int segmentStartMinute, segmentEndMinute;
    /**
     * expectedPacketCount drives both progress and timestamps as (expectedPacketCount - 14) / 6
     * records of five minutes each, so 74 gives 10 records covering 50 minutes. elapsedMinutes
     * grows by 5 for every record processed.
     */
    int expectedPacketCount = 0, elapsedMinutes = 0;
    List<Byte[]> rawPackets = new ArrayList<>(), pendingPackets = new ArrayList<>();

    /**
     * State of the open sleep span: true while the last sleep record was quiet (all three words at
     * most 10), false while it was active.
     */
    private boolean isLightSleep = true;
    /**
     * True until the first sleep record seeds isLightSleep from its own values, so that first
     * record never closes a span.
     */
    boolean isSleepInitialized = true;

    /**
     * 数据集合
     */
    List<Byte> dataBytes = new ArrayList<>();
    /**
     * 有效数据集合
     */
    List<Byte[]> validItems = new ArrayList<>();

    /**
     * 监听读取步数的进度
     */
    ReadListener progressListener;

    /**
     * First SleepItem handed to the callback in this sync; its date is the lower bound that
     * saveSplitSleepItems searches from.
     */
    private SleepItem firstSleepItem;
    /**
     * True until the first sleep record, which moves segmentStartMinute from the sync time to that
     * record's time.
     */
    private boolean isFirstSleepSegment = true;
    /**
     * Last sleep record after index 0, used to choose which sentinel record
     * processStepAndSleepData appends.
     */
    private Byte[] lastSleepPacket = null;
    private boolean isFirstSleepItem = true;

    /**
     * 写指令数据到OBand手环
     *
     * @param writeBytes    要写到OBand手环的数据
     * @param dataWriteChar 写数据的GATT特征
     */
    private void writeDataToDevice(byte[] writeBytes, BluetoothGattCharacteristic dataWriteChar) {
        // The value must be set on the characteristic first, because writeCharacteristic sends
        // whatever the characteristic currently holds.
        dataWriteChar.setValue(writeBytes);
        AppLog.logDebug(logTag, "writeDataToDevice:" + FormatUtils.bytesToHex(writeBytes)
                + ",UUID:" + dataWriteChar.getUuid().toString());
        boolean result = bluetoothGatt.writeCharacteristic(dataWriteChar);
        // A refused write is only logged. The command is dropped and the caller is not told, so
        // nothing retries it.
        if (!result) {
            AppLog.logDebug(logTag, "writeDataToDevice failed");
        }
    }

    /**
     * 读取手环上传的数据包，把数据字节加入数据集合并通知读取进度
     */
    void readDeviceData(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // The calendar is refreshed even for empty packets; processStepAndSleepData later counts
        // back from this moment.
        calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(new Date());
        // Empty or null payloads do nothing beyond the calendar refresh and do not advance
        // packetCounter.
        if (value != null && value.length > 0) {
            packetCounter++;
            String hex = FormatUtils.bytesToHex(value);
            FileLogger.writeLog("readDeviceData===" + hex);
            AppLog.logInfo("band_log", hex);
            AppLog.logDebug(logTag, "readDeviceData:" + hex + ",UUID:" + characteristic.getUuid().toString());
            AppLog.logVerbose(logTag, "data.length====" + value.length);
            byte[] head = new byte[]{value[0]};
            // A head byte that decodes to 0 or 128 marks the first packet of a transfer; any other
            // value marks a continuation packet.
            if (ByteUtils.bytesToInt(head) != 0 && ByteUtils.bytesToInt(head) != 128) {
                // 后续数据包：第一个字节之后都是数据
                byte[] body = new byte[value.length - 1];
                for (int i = 1; i < value.length; i++) {
                    body[i - 1] = value[i];
                }
                if (body.length > 0) {
                    for (int i = 0; i < body.length; i++) {
                        dataBytes.add(body[i]);
                    }
                }
            } else {
                // 首个数据包：第1-4和第5-8字节是两个计数，第13字节之后是数据
                byte[] body = new byte[value.length - 13];
                for (int i = 13; i < value.length; i++) {
                    body[i - 13] = value[i];
                }
                FileLogger.writeLog("firstData====" + FormatUtils.bytesToHex(body));
                if (body.length > 0) {
                    for (int i = 0; i < body.length; i++) {
                        dataBytes.add(body[i]);
                    }
                }
                byte[] totalBytes = new byte[4];
                for (int i = 0; i < totalBytes.length; i++) {
                    totalBytes[i] = value[i + 1];
                }
                int total = ByteUtils.bytesToInt(totalBytes);
                byte[] countBytes = new byte[4];
                for (int i = 4; i < 8; i++) {
                    countBytes[i - 4] = value[i + 1];
                }
                int count = ByteUtils.bytesToInt(countBytes);
                AppLog.logWarn("band_log", "total:" + total + "" + count);
                // Both counts reach the listener only from the first packet; continuation packets
                // report distance progress alone.
                if (progressListener != null) {
                    progressListener.onProgress(total, count);
                }
            }
            if (progressListener != null) {
                // At fourteen no records are expected, so progress is reported as complete instead
                // of dividing by zero below.
                if (expectedPacketCount == 14) {
                    progressListener.onDistance(1.0);
                } else {
                    // Counts 19 bytes per packet after the first two packetCounter steps. With
                    // expectedPacketCount 74 and packetCounter 4 this gives (3 * 19 - 19) / 60 =
                    // 0.63. Results above 1 are clamped.
                    double progress = ((packetCounter - 1) * 19.0 - 19.0) / (expectedPacketCount - 14);
                    if (progress > 1.0) {
                        progress = 1.0;
                    }
                    progressListener.onDistance(progress);
                }
            }
            // Only the first non-empty packet triggers a read of readCharacteristic; later packets
            // find the flag already set.
            if (!isReadStarted) {
                requestRead();
                isReadStarted = true;
            }
        }
    }


    /**
     * Returns the name that ByteUtils.getContactName finds for the string when that name is
     * non-empty, otherwise the string itself. The lookup runs twice when it succeeds.
     */
    private static String localize(String string) {
        return !TextUtils.isEmpty(ByteUtils.getContactName(context, string))
                ? ByteUtils.getContactName(context, string) : string;
    }

    public void sendPingCommand() {
        byte[] packetBytes = new byte[]{};
        writeDataToDevice(packetBytes, writeCharacteristic);
    }

    public void sendStopCommand() {

        byte[] command = new byte[]{};
        writeDataToDevice(command, writeCharacteristic);
    }

    /**
     * 构建有效数据
     */
    public void buildValidDataItems() {

        // Nothing to build when no bytes arrived.
        if (dataBytes == null || dataBytes.size() <= 0) {
            return;
        }
        // Index of the last non-zero byte; the zero bytes after it are dropped. If every byte is
        // zero it stays 0, and no record is produced.
        int trimmedSize = 0;
        for (int i = dataBytes.size() - 1; i >= 0; i--) {
            byte b = dataBytes.get(i);
            if (ByteUtils.bytesToInt(new byte[]{b}) != 0) {
                trimmedSize = i;
                break;
            }
        }

        List<Byte> itemBuffer = new ArrayList<>();
        // A full six-byte buffer is flushed before the next byte is added, so bytes 0 to
        // trimmedSize form consecutive records. With 14 bytes whose last non-zero byte is at index
        // 12, 13 bytes are read, two records are kept and one byte is left over.
        for (int index = 0; index < trimmedSize + 1; index++) {
            if (itemBuffer.size() == 6) {
                validItems.add(itemBuffer.toArray(new Byte[itemBuffer.size()]));
                FileLogger.writeLog("validdataitem===" + FormatUtils.bytesToHex(itemBuffer.toArray(new Byte[itemBuffer.size()])));
                itemBuffer.clear();
            }
            Byte b = dataBytes.get(index);
            itemBuffer.add(b);
        }
        // A trailing group shorter than six bytes is discarded. That includes a last record whose
        // final bytes were zero and were trimmed above.
        if (itemBuffer.size() == 6) {
            validItems.add(itemBuffer.toArray(new Byte[itemBuffer.size()]));
        }
    }


    /**
     * 处理步数和睡眠数据
     */
    public void processStepAndSleepData() {
        // Requires buildValidDataItems to have filled validItems and readDeviceData to have set
        // calendar.
        if (validItems == null || validItems.size() <= 0) {
            return;
        }
        // Both span bounds start at the sync time as minutes of the day, e.g. 22:15 gives 1335.
        segmentStartMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        segmentEndMinute = segmentStartMinute;

        // Searches from the end for the last sleep record, one whose byte 1 has the high bit
        // clear. Index 0 is never picked, so a lone sleep record at the front adds no sentinel
        // below.
        for (int i = validItems.size() - 1; i >= 0; i--) {
            Byte[] datas = validItems.get(i);
            if ((datas[1] & 0x80) != 0x80 && i != 0) {
                lastSleepPacket = datas;
                break;
            }
        }

        if (lastSleepPacket != null) {
            byte[] dataX = new byte[]{lastSleepPacket[0], lastSleepPacket[1]};
            byte[] dataY = new byte[]{lastSleepPacket[2], lastSleepPacket[3]};
            byte[] dataZ = new byte[]{lastSleepPacket[4], lastSleepPacket[5]};
            int xInt = ByteUtils.bytesToInt(dataX);
            int yInt = ByteUtils.bytesToInt(dataY);
            int zInt = ByteUtils.bytesToInt(dataZ);
            if (xInt == 0x00 && yInt == 0x00 && zInt == 0x00) {
                // A packet above the quiet bounds closes the last quiet segment.
                Byte[] datas = {0x0B, 0x00, 0x0B, 0x00, 0x0B, 0x00};
                validItems.add(datas);
            } else {
                // An all-zero sleep record is quiet, so appending it closes an open active span.
                // If the span is already quiet, it adds no item.
                byte[] b = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                Byte[] datas = {b[0], b[1], b[2], b[3], b[4], b[5]};
                validItems.add(datas);


            }
        }
        for (int i = 0; i < validItems.size(); i++) {
            Byte[] datas = validItems.get(i);
            // A set high bit in byte 1 marks a step record. Clearing it leaves only the step value
            // in the X word and changes the array inside validItems in place.
            if ((datas[1] & 0x80) == 0x80) {
                datas[1] = (byte) (datas[1] ^ 0x80);
                FileLogger.writeLog("stepDataitem=====" + FormatUtils.bytesToHex(datas));
                FileLogger.writeLog("stepdataminute===" + elapsedMinutes);
                calendar.setTime(new Date());
                // Record time is now minus (total record minutes - elapsedMinutes). With
                // expectedPacketCount 74 the total is 50, so the first record is stamped 50
                // minutes ago, the next 45, and so on.
                calendar.add(Calendar.MINUTE, -(((expectedPacketCount - 14) / 6 * 5 - elapsedMinutes)));
                byte[] dataX = new byte[]{datas[0], datas[1]};
                byte[] dataY = new byte[]{datas[2], datas[3]};
                byte[] dataZ = new byte[]{datas[4], datas[5]};
                int stepCount = ByteUtils.bytesToInt(dataX);
                // The Y word carries a 0x8000 offset, so a decoded 0x8010 yields a calorie value
                // of 16.
                int calorie = ByteUtils.bytesToInt(dataY) - 0x8000;
                int distance = ByteUtils.bytesToInt(dataZ);
                SportItem stepItem = new SportItem();
                stepItem.setCalorie(calorie + "");
                // Only the hour and a yyyy-MM-dd day are stored; the minute of the record is not
                // kept on the item.
                stepItem.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append(calendar.get(Calendar.YEAR) + "-");
                // Month and day are zero-padded so the string matches the yyyy-MM-dd pattern
                // passed to parseDate.
                strBuilder.append((calendar.get(Calendar.MONTH) + 1 < 10) ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : calendar.get(Calendar.MONTH) + 1);
                strBuilder.append("-");
                strBuilder.append((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH));
                stepItem.setItemDate(FormatUtils.parseDate(strBuilder.toString(), "yyyy-MM-dd"));
                stepItem.setStepCount(stepCount);
                FileLogger.writeLog("stepitem.stepCount===" + stepCount);
                FileLogger.writeLog("stepitem.itemdate===" + strBuilder.toString());
                if (getCallback() != null) {
                    getCallback().onSportItem(stepItem);
                }
                // Step records advance the clock by five minutes just as sleep records do, so both
                // kinds share one timeline.
                elapsedMinutes += 5;
            } else {
                FileLogger.writeLog("sleepDataitem=====" + FormatUtils.bytesToHex(datas));
                FileLogger.writeLog("sleepdataminute===" + elapsedMinutes);
                // Seeds the span state from the first sleep record so that it opens a span instead
                // of closing one.
                if (isSleepInitialized) {
                    byte[] dataX = new byte[]{datas[0], datas[1]};
                    byte[] dataY = new byte[]{datas[2], datas[3]};
                    byte[] dataZ = new byte[]{datas[4], datas[5]};
                    int xInt = ByteUtils.bytesToInt(dataX);
                    int yInt = ByteUtils.bytesToInt(dataY);
                    int zInt = ByteUtils.bytesToInt(dataZ);
                    if (xInt <= 10 && yInt <= 10 && zInt <= 10) {
                        isLightSleep = true;
                    } else {
                        isLightSleep = false;
                    }
                    isSleepInitialized = false;
                }

                calendar.setTime(new Date());
                calendar.add(Calendar.MINUTE, -(((expectedPacketCount - 14) / 6 * 5 - elapsedMinutes)));
                byte[] dataX = new byte[]{datas[0], datas[1]};
                byte[] dataY = new byte[]{datas[2], datas[3]};
                byte[] dataZ = new byte[]{datas[4], datas[5]};
                int xInt = ByteUtils.bytesToInt(dataX);
                int yInt = ByteUtils.bytesToInt(dataY);
                int zInt = ByteUtils.bytesToInt(dataZ);
                AppLog.logVerbose(logTag, "sleepIntX=====" + xInt);
                AppLog.logVerbose(logTag, "sleepIntY=====" + yInt);
                AppLog.logVerbose(logTag, "sleepIntZ=====" + zInt);
                // Quiet record: all three words at most 10. Reaching one after an active run
                // closes that run as a sleep item with value 1, spanning segmentStartMinute to
                // this record's minute.
                if (xInt <= 10 && yInt <= 10 && zInt <= 10) {
                    elapsedMinutes += 5;
                    segmentEndMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                    // On the first sleep record the span start moves from the sync time to this
                    // record's time.
                    if (isFirstSleepSegment == true) {
                        segmentStartMinute = segmentEndMinute;
                        isFirstSleepSegment = false;
                    }
                    if (!isLightSleep) {
                        SleepItem sleep = new SleepItem();
                        sleep.setEndMinutes(segmentEndMinute);
                        StringBuilder strBuilder = new StringBuilder();
                        strBuilder.append(calendar.get(Calendar.YEAR) + "-");
                        strBuilder.append((calendar.get(Calendar.MONTH) + 1 < 10) ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : calendar.get(Calendar.MONTH) + 1);
                        strBuilder.append("-");
                        strBuilder.append((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH));
                        sleep.setItemDate(FormatUtils.parseDate(strBuilder.toString(), "yyyy-MM-dd"));
                        sleep.setSleepValue(isLightSleep ? 0 : 1);
                        sleep.setStartMinutes(segmentStartMinute);
                        // The next span starts where this one ended, so the emitted spans are
                        // contiguous.
                        segmentStartMinute = segmentEndMinute;
                        FileLogger.writeLog("isDeepSleep=====" + isLightSleep);
                        if (getCallback() != null) {
                            // Only the first item that reaches a callback is remembered for
                            // saveSplitSleepItems. With no callback nothing is emitted, and
                            // firstSleepItem stays null.
                            if (isFirstSleepItem == true) {
                                firstSleepItem = sleep;
                                isFirstSleepItem = false;
                            }
                            FileLogger.writeLog("sleepitem.startminlight===" + segmentStartMinute);
                            FileLogger.writeLog("sleepitem.endminlight===" + segmentEndMinute);
                            FileLogger.writeLog("sleepitem.itemdate===" + strBuilder.toString());
                            getCallback().onSleepItem(sleep);
                        }
                    }
                    // After any quiet record the open span is quiet.
                    isLightSleep = true;
                } else {
                    // Active record: reaching one after a quiet run closes that run as a sleep
                    // item with value 0.
                    elapsedMinutes += 5;
                    segmentEndMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                    if (isFirstSleepSegment == true) {
                        segmentStartMinute = segmentEndMinute;
                        isFirstSleepSegment = false;
                    }
                    // Records quiet at 23:30, quiet at 23:35 and active at 23:40 give start 1410.
                    // The second record emits nothing, and the third emits 1410 to 1420 with value
                    // 0.
                    if (isLightSleep) {
                        SleepItem sleep = new SleepItem();
                        sleep.setEndMinutes(segmentEndMinute);
                        StringBuilder strBuilder = new StringBuilder();
                        strBuilder.append(calendar.get(Calendar.YEAR) + "-");
                        strBuilder.append((calendar.get(Calendar.MONTH) + 1 < 10) ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : calendar.get(Calendar.MONTH) + 1);
                        strBuilder.append("-");
                        strBuilder.append((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH));
                        sleep.setItemDate(FormatUtils.parseDate(strBuilder.toString(), "yyyy-MM-dd"));
                        sleep.setSleepValue(isLightSleep ? 0 : 1);
                        sleep.setStartMinutes(segmentStartMinute);
                        segmentStartMinute = segmentEndMinute;
                        FileLogger.writeLog("isDeepSleep=====" + isLightSleep);
                        if (getCallback() != null) {
                            if (isFirstSleepItem == true) {
                                firstSleepItem = sleep;
                                isFirstSleepItem = false;
                            }
                            FileLogger.writeLog("sleepitem.startmindeep===" + segmentStartMinute);
                            FileLogger.writeLog("sleepitem.endmindeep===" + segmentEndMinute);
                            FileLogger.writeLog("sleepitem.itemdate===" + strBuilder.toString());
                            getCallback().onSleepItem(sleep);
                        }
                    }
                    // After any active record the open span is active.
                    isLightSleep = false;
                }
            }

        }
    }

    /**
     * 处理拆分的睡眠数据
     */
    public void saveSplitSleepItems() {
        FileLogger.writeLog("firstSleepItem ======" + firstSleepItem);
        // Nothing to split when this sync emitted no sleep item.
        if (firstSleepItem == null) {
            return;
        }
        List<SleepItem> items;
        DatabaseManager manager = new DatabaseManager(context);
        // Reads back stored items for the current user, from the first emitted item's date up to
        // now.
        items = DatabaseManager.getSleepItemsInRange(firstSleepItem.getItemDate(), new Date(),
                PreferenceHelper.getPreference(context, "currentuserid"));
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            SleepItem item = items.get(i);
            // A start later than the end means the span crossed midnight. Start 1410 and end 30
            // become 1410 to 1440 on the previous day and 0 to 30 on the item's own day, and then
            // the original row is deleted.
            if (item.getStartMinutes() > item.getEndMinutes()) {
                SleepItem sleepItem = new SleepItem();
                // 24 * 60 = 1440 closes the first part at the end of the previous day.
                sleepItem.setEndMinutes(24 * 60);
                sleepItem.setItemDate(FormatUtils.getYesterday(FormatUtils.DATE_FORMAT.format(item.getItemDate())));
                sleepItem.setSleepValue(item.getSleepValue());
                sleepItem.setStartMinutes(item.getStartMinutes());
                sleepItem.setUserId(PreferenceHelper.getPreference(context, "currentuserid"));
                DatabaseManager.insertSleepItem(sleepItem);

                SleepItem sleepItem1 = new SleepItem();
                sleepItem1.setEndMinutes(item.getEndMinutes());
                sleepItem1.setItemDate(item.getItemDate());
                sleepItem1.setSleepValue(item.getSleepValue());
                sleepItem1.setStartMinutes(0);
                sleepItem1.setUserId(PreferenceHelper.getPreference(context, "currentuserid"));
                DatabaseManager.insertSleepItem(sleepItem1);

                // Deleting after both inserts means the crossing span is replaced by its two parts
                // rather than kept alongside them.
                DatabaseManager.deleteSleepItem(PreferenceHelper.getPreference(context, "currentuserid"), item.getId());
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Closes and drops any previous connection so that a later init opens a fresh GATT object
        // instead of reusing the old one.
        if (bluetoothGatt != null) {
            AppLog.logInfo("band_log", "close connect>>>>>>>>>>>>");
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Starts at 1 and is incremented before it is used, so the first packet sees 2; the progress
     * formula subtracts for this.
     */
    int packetCounter = 1;
    /**
     * Set after the first non-empty packet so that requestRead runs once per instance.
     */
    boolean isReadStarted = false;
    /**
     * Callback object built around this instance, so GATT events can reach its methods and fields.
     */
    BluetoothGattCallback gattCallback = new GattCallbackHandler(this);

    @Override
    public boolean init(Context context, Action action, ConnectCallback cb) {
        super.init(context, action, cb);
        // Fetches the system Bluetooth manager. Without an adapter or a value from
        // getFirmwareVersion, the method fails early.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null || getFirmwareVersion() == null) {
            AppLog.logWarn(logTag, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // The value from getFirmwareVersion is handed to getRemoteDevice as the device address;
        // getRemoteDevice throws IllegalArgumentException when it is not a valid address.
        BluetoothDevice bluedevice = bluetoothAdapter.getRemoteDevice(getFirmwareVersion());
        // A null device is only logged; the connect task is still posted with it.
        if (bluedevice == null) {
            AppLog.logWarn(logTag, "Device not found.  Unable to connect.");
        }
        // The connect task runs on the main looper. When init itself runs on the main thread, the
        // task runs only after this method returns.
        handler = new Handler(context.getMainLooper());
        handler.post(new GattConnectTask(this, bluedevice, context));
        // The result only tells whether bluetoothGatt was already set at this point, not whether
        // the posted connection succeeds.
        if (bluetoothGatt == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean init(Context context, ConnectCallback cb) {
        // Defaults the action to a data sync.
        return init(context, Action.SyncData, cb);
    }

    @Override
    public boolean init(Context context, ConnectCallback cb, ReadListener listener) {
        // Stores the listener before connecting so that the first incoming packet can already
        // report progress.
        progressListener = listener;
        return init(context, Action.SyncData, cb);
    }


    /**
     * 写睡眠设置到OBand手环
     */
    public void writeSleepSettings() {
        SleepSetting setting = getSleepSetting();
        // Eight bytes: three command bytes, start hour and minute, end hour and minute, and an
        // on/off flag. Times are minutes of the day, so a start of 1350 is sent as 22 and 30.
        byte[] datas = new byte[8];
        datas[0] = (byte) 0xfc;
        datas[1] = 0x01;
        datas[2] = 0x00;
        if (setting != null) {
            datas[3] = (byte) (setting.getStartTime() / 60);
            datas[4] = (byte) (setting.getStartTime() % 60);
            datas[5] = (byte) (setting.getEndTime() / 60);
            datas[6] = (byte) (setting.getEndTime() % 60);
            // An isOpen of 0 is sent as flag 1, the same reading of 0 as switched on that sport
            // reminders and alarms use.
            if (setting.getIsOpen() == 0) {
                datas[7] = 0x01;
            } else {
                datas[7] = 0x00;
            }
        } else {
            // Without a setting, the time and flag bytes are all zero.
            datas[3] = (byte) 0x00;
            datas[4] = (byte) 0x00;
            datas[5] = (byte) 0x00;
            datas[6] = (byte) 0x00;
            datas[7] = (byte) 0x00;
        }
        FileLogger.writeLog("writesleepsettingtoDevice===" + FormatUtils.bytesToHex(datas));
        writeDataToDevice(datas, writeCharacteristic);
    }

    public void requestRead() {
        // Does nothing when no connection exists.
        if (bluetoothGatt != null) {
            BleHelper.readCharacteristic(bluetoothGatt, readCharacteristic);
            AppLog.logWarn("band_log", "read........");
        }
    }

    public void writeTextNotification(String string) {
        try {
            if (!TextUtils.isEmpty(string)) {
                int length = 20;
                // The packet length drops from 20 to 19 when the text holds eight or more Chinese
                // characters, leaving 16 text bytes instead of 17.
                if (FormatUtils.countChineseChars(string) >= 8) {
                    length = 19;
                }

                byte[] data = string.getBytes("utf-8");
                if (data != null) {
                    byte[] infoBytes = new byte[length];
                    infoBytes[0] = (byte) 0xe3;
                    infoBytes[1] = (byte) 0x01;
                    infoBytes[2] = (byte) 0x00;
                    // Arrays.copyOfRange pads with zero bytes when the text is shorter and cuts it
                    // when it is longer, so "Hi" fills 2 bytes followed by 15 zeros in a 20-byte
                    // packet.
                    byte[] dst = Arrays.copyOfRange(data, 0, infoBytes.length - 3);
                    for (int i = 3; i < infoBytes.length; i++) {
                        infoBytes[i] = dst[i - 3];
                    }
                    writeDataToDevice(infoBytes, writeCharacteristic);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写去OTA指令到OBand手环
     */
    public void writeOtaCommand() {
        byte[] otaBytes = new byte[]{};
        FileLogger.writeLog("writeOTACommendToDevice====" + FormatUtils.bytesToHex(otaBytes));
        writeDataToDevice(otaBytes, writeCharacteristic);
    }

    /**
     * 写运动提醒设置到OBand手环
     */
    public void writeSportRemind() {
        // Only the first reminder is sent, and nothing is written when the list is null or empty.
        if (getSportRemindItems() == null || getSportRemindItems().size() <= 0) {
            return;
        }

        SportRemindItem item = getSportRemindItems().get(0);
        if (item.getIsOpen() == 0) {
            // Nine bytes: command bytes, start hour and minute, end hour and minute, a zero byte
            // and the spacing value, each cast to one byte.
            byte[] datas = new byte[9];
            datas[0] = (byte) 0xfd;
            datas[1] = (byte) 0x01;
            datas[2] = (byte) 0x00;
            datas[3] = (byte) item.getStartHour();
            datas[4] = (byte) item.getStartMin();
            datas[5] = (byte) item.getEndHour();
            datas[6] = (byte) item.getEndMin();
            datas[7] = (byte) 0;
            datas[8] = (byte) item.getSpacing();
            FileLogger.writeLog("writesportremindtodevice====" + FormatUtils.bytesToHex(datas));
            writeDataToDevice(datas, writeCharacteristic);
        } else {
            byte[] datas = new byte[]{};
            FileLogger.writeLog("writesportremindtodevice====" + FormatUtils.bytesToHex(datas));
            writeDataToDevice(datas, writeCharacteristic);
        }
    }

    public void writeMessageNotification() {
        // Uses the text from getDeviceVersion, or "msg in" when that is empty. The packet is
        // always 20 bytes with 17 text bytes, zero-padded or cut.
        String message = TextUtils.isEmpty(getDeviceVersion()) ? "msg in" : getDeviceVersion();
        try {
            byte[] data = message.getBytes("utf-8");
            if (data != null) {
                byte[] infoBytes = new byte[20];
                infoBytes[0] = (byte) 0xe4;
                infoBytes[1] = (byte) 0x01;
                infoBytes[2] = (byte) 0x00;
                byte[] dst = Arrays.copyOfRange(data, 0, infoBytes.length - 3);
                for (int i = 3; i < infoBytes.length; i++) {
                    infoBytes[i] = dst[i - 3];
                }
                writeDataToDevice(infoBytes, writeCharacteristic);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public void writeAppNotification() {
        // Sends the contact name for getDeviceId when one is found, else the raw value. It uses
        // the same 0xe3 command as writeTextNotification but always at 20 bytes.
        String string = localize(getDeviceId());
        try {
            byte[] data = string.getBytes("utf-8");
            if (data != null) {
                byte[] infoBytes = new byte[20];
                infoBytes[0] = (byte) 0xe3;
                infoBytes[1] = (byte) 0x01;
                infoBytes[2] = (byte) 0x00;
                byte[] dst = Arrays.copyOfRange(data, 0, infoBytes.length - 3);
                for (int i = 3; i < infoBytes.length; i++) {
                    infoBytes[i] = dst[i - 3];
                }
                writeDataToDevice(infoBytes, writeCharacteristic);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void writeInCallNotification() {
        // Sends the localized in-call string with command 0xf9 and 17 text bytes, zero-padded or
        // cut.
        String string = context.getResources().getString(R.string.in_call);
        try {
            byte[] data = string.getBytes("utf-8");
            if (data != null) {
                byte[] infoBytes = new byte[20];
                infoBytes[0] = (byte) 0xf9;
                infoBytes[1] = (byte) 0x01;
                infoBytes[2] = (byte) 0x00;
                byte[] dst = Arrays.copyOfRange(data, 0, infoBytes.length - 3);
                for (int i = 3; i < infoBytes.length; i++) {
                    infoBytes[i] = dst[i - 3];
                }
                writeDataToDevice(infoBytes, writeCharacteristic);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void writeNotifyText() {
        int length = 20;
        // Resolves the text the same way as writeAppNotification, but uses command 0xf8, skips
        // empty text and applies the 19-byte length for eight or more Chinese characters.
        String string = localize(getDeviceId());
        if (!TextUtils.isEmpty(string)) {

            if (FormatUtils.countChineseChars(string) >= 8) {
                length = 19;
            }
            try {
                byte[] data = string.getBytes("utf-8");
                if (data != null) {
                    byte[] infoBytes = new byte[length];
                    infoBytes[0] = (byte) 0xf8;
                    infoBytes[1] = (byte) 0x01;
                    infoBytes[2] = (byte) 0x00;
                    byte[] dst = Arrays.copyOfRange(data, 0, infoBytes.length - 3);
                    for (int i = 3; i < infoBytes.length; i++) {
                        infoBytes[i] = dst[i - 3];
                    }
                    writeDataToDevice(infoBytes, writeCharacteristic);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写用户信息设置到OBand手环
     */
    public void writeUserInfo() {
        // Both getUser() and getSportSetting() must be non-null, and weight, sport value and step
        // distance must be numeric when present, otherwise parsing throws.
        com.belbedor.bean.User user = getUser();
        SportSetting sport = getSportSetting();
        byte[] datas = new byte[20];
        datas[0] = (byte) 0xf1;
        datas[1] = 0x01;
        datas[2] = 0x00;
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // The year minus 2000 fits one byte; month 1 to 12 and the day of the month follow.
        datas[3] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        datas[4] = (byte) (calendar.get(Calendar.MONTH) + 1);
        datas[5] = (byte) calendar.get(Calendar.DATE);
        // Bytes 6 and 7 are a two-byte zero.
        byte[] deviceByte = ByteUtils.intToBytes(0, 2);
        for (int i = 0; i < deviceByte.length; i++) {
            datas[i + 6] = deviceByte[i];
        }
        datas[8] = 0;
        // Weight is truncated to an int before scaling, so "62.5" is sent as 620, and its two
        // bytes are written in the reverse of intToBytes order.
        int mWeight = TextUtils.isEmpty(user.getWeight()) ? 0 : ((int) Float.parseFloat(user.getWeight())) * 10;
        byte[] weightByte = ByteUtils.intToBytes(mWeight, 2);
        datas[9] = weightByte[1];
        datas[10] = weightByte[0];
        int mStrong = TextUtils.isEmpty(sport.getValue()) ? 0 : (Integer.parseInt(sport.getValue()));
        // The sport value is written as four bytes, again reversed relative to intToBytes.
        byte[] strongByte = ByteUtils.intToBytes(mStrong, 4);
        datas[11] = strongByte[3];
        datas[12] = strongByte[2];
        datas[13] = strongByte[1];
        datas[14] = strongByte[0];
        // Step distance is narrowed to a single byte, e.g. "70" becomes 70.
        datas[15] = (byte) (TextUtils.isEmpty(user.getStepDistance()) ? 0 : (Double.parseDouble(user.getStepDistance())));
        datas[16] = 0;
        // Bytes 17 to 19 carry the current hour, minute and second from the same calendar reading
        // used for the date.
        datas[17] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        datas[18] = (byte) calendar.get(Calendar.MINUTE);
        datas[19] = (byte) calendar.get(Calendar.SECOND);
        writeDataToDevice(datas, writeCharacteristic);
        // Recorded once the write is issued, not when the band acknowledges it.
        commandType = com.belbedor.device.BelbedorDevice.CommandType.WriteUserToDevice;
    }

    /**
     * 写闹钟设置到OBand手环
     */
    public void writeAlarmClocks() {
        // Sixteen bytes: three command bytes, an enabled mask, then four three-byte slots of hour,
        // minute and 0xff; 4 + 4 * 3 fills the array exactly.
        byte[] datas = new byte[16];
        datas[0] = (byte) 0xfa;
        datas[1] = 0x01;
        datas[2] = 0x00;
        datas[3] = 0;
        if (getAlarmClockItems() != null && getAlarmClockItems().size() > 0) {
            for (int v = 0; v < getAlarmClockItems().size(); v++) {
                // Bit v is set for alarm v when isOpen is 0, so alarms 0 and 2 switched on give a
                // mask of 0x05. Alarms past the fourth neither set a bit nor get a slot.
                if (getAlarmClockItems().get(v).getIsOpen() == 0) {

                    if (v == 0) {
                        datas[3] |= 0x01;
                    } else if (v == 1) {
                        datas[3] |= 0x02;
                    } else if (v == 2) {
                        datas[3] |= 0x04;
                    } else if (v == 3) {
                        datas[3] |= 0x08;
                    }
                }
            }
        }
        int index = 4;
        for (int i = 0; i < 4; i++) {

            if (getAlarmClockItems() != null && i < getAlarmClockItems().size()) {

                AlarmClockItem alarmClock = getAlarmClockItems().get(i);
                datas[index + 0] = (byte) alarmClock.getHour();
                datas[index + 1] = (byte) alarmClock.getMin();
                datas[index + 2] = (byte) 0xff;


            } else {
                datas[index + 0] = (byte) 0x00;
                datas[index + 1] = (byte) 0x00;
                datas[index + 2] = (byte) 0x00;
            }

            index += 3;

        }
        FileLogger.writeLog("writealarmclocktodevice====" + FormatUtils.bytesToHex(datas));
        writeDataToDevice(datas, writeCharacteristic);
    }


}

/*
 * Connects to the band and speaks its packet protocol. init starts the GATT connection; the GATT
 * callback later fills in gatt and writeCharacteristic and resets sequenceNumber, and from then on
 * handleCharacteristic parses each incoming packet and replies through writeToDevice. An incoming
 * first byte carries the command in its low nibble and the sequence in its high nibble, and
 * packets end with an additive checksum. Step data can span several packets, collected in
 * receivedChunks, and becomes hourly SportItem records; sleep data is parsed per packet into
 * SleepItem periods, and both go to the connect callback. sequenceNumber advances only on a
 * matching sequence, so after a mismatch, step and sleep packets keep being discarded until one
 * carries the expected number.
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
import android.util.Log;

import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportItem;
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class FiibandDevice extends BelbedorDevice {
    /**
     * One callback instance per device, holding a reference back to this object; every connectGatt
     * call from init reuses it.
     */
    private BluetoothGattCallback gattCallback = new BleBandGattCallback(this);
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    /**
     * Set by the three-argument init; this class uses it only to report progress 0, 0 after a
     * reset packet.
     */
    ReadListener listener;

    // fields for syncing data
    List<byte[]> receivedChunks = new ArrayList<>();
    /**
     * Next expected incoming sequence, kept in 0..15 by the wrap at the end of
     * handleCharacteristic; the GATT callback resets it to 0 after discovery.
     */
    byte sequenceNumber = 0x00;

    /**
     * Set by init, closed and nulled by onInit and by the disconnect callback; writeToDevice uses
     * it without a null check.
     */
    BluetoothGatt gatt;
    static String logTag = "jason_log";

    /**
     * Filled in by onServicesDiscovered; until then writeToDevice has no characteristic to write
     * to.
     */
    BluetoothGattCharacteristic writeCharacteristic;

    /* 计算校验和
    * data：需要计算的数组
    * len：数组中需要计算的长度
    * */
    private byte checksum(byte[] data, int len) {
        // Each byte is read as unsigned through bytesToInt, summed and reduced mod 256. For E0 03,
        // the sum 224 + 3 = 227 gives the byte E3, which reads as -29 in Java.
        int total = 0;
        for (int ix = 0; ix < len; ++ix) {
            total += bytesToInt(new byte[]{data[ix]});
        }
        int sum = total % 256;

        return (byte) sum;
    }

    /*
        * 将字节数组转换为整数
        * 在转换中，总是采用大端字节序，即每个字节的索引越高，该字节的值越是处于整数的低位
        *
        * 0x00000001 ~ 0x7FFFFFFF，为正整数
        * 0x80000000 ~ 0xFFFFFFFF，为负整数
        * 0x00000000，为0
        * */
    private static int bytesToInt(byte[] bytes) {
        // 如果是4个字节则跳过下列语句，如果不足4位则在左边补0x00
        byte[] add = new byte[4];
        // Shorter input is right-aligned in a zeroed 4-byte array, so {01, 02} becomes 00 00 01 02
        // and yields 258; longer input is not trimmed, and only its first four bytes are used.
        if (bytes.length < 4) {
            for (int idx = 0; idx < bytes.length; idx++) {
                add[add.length - bytes.length + idx] = bytes[idx];
            }
            bytes = add;
        }

        // 4字节转为整型
        return (bytes[3] & 0xff) | (bytes[2] & 0xff) << 8
                | (bytes[1] & 0xff) << 16 | (bytes[0] & 0xff) << 24;
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /*
        * 发送睡眠参数和目标步数
        * */
    private void sendUserSettings(byte sequence) {

        // 定义数据包
        byte[] packet;

        // 睡眠时间设置：当自动睡眠小于 2 小时手动监测睡眠时，需要写入睡眠时间参数，否则 Fi55 无法识别当
        // 前睡眠数据是属于自动监测睡眠还是手动监测睡眠，自动睡眠时，可以不发送该命令
        if (getSleepSetting() != null) {
            SleepSetting sleepSetting = getSleepSetting();

            packet = new byte[9];
            // Sleep packet layout: 0xE3 command, 1, start hour and minute, end hour and minute,
            // the fixed values 10 and 60, then the checksum over the first eight bytes.
            packet[0] = (byte) 227;
            // 设置自动睡眠监测，0表示关闭自动睡眠
            packet[1] = 1;
            // Each time is split into quotient and remainder by 60; a start time of 1350 gives 22
            // and 30.
            packet[2] = (byte) ((sleepSetting.getStartTime() - sleepSetting.getStartTime() % 60) / 60);
            packet[3] = (byte) (sleepSetting.getStartTime() % 60);
            packet[4] = (byte) ((sleepSetting.getEndTime() - sleepSetting.getEndTime() % 60) / 60);
            packet[5] = (byte) (sleepSetting.getEndTime() % 60);
            packet[6] = 10;
            packet[7] = 60;
            packet[packet.length - 1] = checksum(packet, packet.length - 1);

            writeToDevice(packet);

            Log.d(logTag, "writeAutoSleepParameter:" + FormatUtils.bytesToHex(packet));
        }

        // 等待自动睡眠设置发送完毕，避免下一条命令被覆盖掉
        try {
            // The pause is taken even when no sleep packet was sent, and it blocks the thread that
            // delivered the triggering notification for half a second.
            Thread.sleep(500);
        } catch (Exception e) {
            Log.e(logTag, e.getLocalizedMessage(), e);
        }

        // 目标步数占 3 个字节，高位在前，例如 1800（步）： 00 07 08

        byte[] mybyte = new byte[12];
        try {
            // Step packet: 0xE1 command, the band's sequence echoed back, six zero bytes, a 3-byte
            // big-endian step target (zeros when there is no sport setting), and a checksum over
            // the first eleven bytes.
            mybyte[0] = (byte) 225;
            // 序号
            mybyte[1] = sequence;
            mybyte[2] = 0;
            mybyte[3] = 0;
            mybyte[4] = 0;
            mybyte[5] = 0;
            mybyte[6] = 0;
            mybyte[7] = 0;

            // 目标步数
            if (getSportSetting() != null) {
                Log.d(logTag, "step target:" + getSportSetting().getValue());
                // A target that is not an integer throws NumberFormatException, which the catch
                // below only logs, so no step packet is sent.
                byte[] stepByte = intToThreeBytes(Integer.parseInt(getSportSetting().getValue()), 3); //转为byte
                mybyte[8] = (byte) stepByte[0];
                mybyte[9] = (byte) stepByte[1];
                mybyte[10] = (byte) stepByte[2];
            } else {
                mybyte[8] = 0;
                mybyte[9] = 0;
                mybyte[10] = 0;
            }

            // 计算校验和
            mybyte[mybyte.length - 1] = checksum(mybyte, mybyte.length - 1);

            // 发送数据
            writeToDevice(mybyte);
        } catch (Exception e) {
            Log.e(logTag, e.getLocalizedMessage(), e);
        }
    }

    /*
     * 载入3字节长度的数组
     *
     */
    private static byte[] intToThreeBytes(int bit, int length) {
        // Keeps the low 24 bits, most significant first: 10000 is 0x002710 and gives 00 27 10,
        // while anything above 0xFFFFFF loses its top byte.
        byte[] byte_src = new byte[3];

        int r = 3 - 1;
        for (int ix = 0; ix < 3; ++ix) {
            int power = r - ix;
            byte_src[ix] = (byte) (bit >> 8 * power);
        }

        return byte_src;
    }

    /*
     * 载入4字节长度的数组
     *
     */
    private static byte[] longToFourBytes(long bit, int length) {
        byte[] byte_src = new byte[4];

        for (int ix = 0; ix < 4; ++ix) {
            int power = 4 - ix - 1;
            byte_src[ix] = (byte) (bit >> 8 * power);
        }

        return byte_src;
    }

    /*
    * 获取手环时间
    */
    final Date getDeviceDate(byte[] data, int startIndex) {
        byte[] dateBytes = new byte[4];
        // Needs four bytes from startIndex, otherwise arraycopy throws; handleCharacteristic
        // checks for five bytes before reading at index 1, and the step and sleep parsers check
        // for four before reading at 0.
        System.arraycopy(data, startIndex, dateBytes, 0, dateBytes.length);

        // 手环传过来的时间已经考虑了时差，这里需要再转回去
        int seconds = bytesToInt(dateBytes);
        Calendar calendar = Calendar.getInstance();
        int tzOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // The four bytes are big-endian signed seconds. The offset includes daylight saving, as
        // in syncTime; for example, 28,800,000 ms is subtracted at UTC+8.
        Date readDate = new Date((long) seconds * 1000 - tzOffset);

        return readDate;
    }

/*
* 回复指令 手机端—腕带
*/
    private void sendAck(byte sequence) {
        // Ack packet: E0, sequence, 00, checksum. The checksum covers only the first two bytes, so
        // for sequence 3 the packet is E0 03 00 E3.
        byte[] data = new byte[4];
        data[0] = -32;
        data[1] = sequence;
        data[2] = 0;
        data[3] = checksum(data, data.length - 2);
        writeToDevice(data);
    }

/*
* 解析手环发来的数据
*/
    final void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value == null || value.length == 0) {
            return;
        }
        // 命令号为首字节的低4位，序号为高4位
        int commandNumber = 0xf & (value[0]);
        // The high nibble is shifted down and masked to 0..15, so sign extension of the byte
        // cannot leak in; 0xE1 gives command 1 and sequence 14.
        byte sequence = (byte) (((~0xf & (value[0])) >> 4) & 0xf);

        String data = FormatUtils.bytesToHex(value);
        Log.d(logTag, "readDeviceData:" + data);

        switch (commandNumber) {
            case 1:
                // 回复睡眠参数和目标步数
                if (verifyChecksum(value)) {
                    // Answers the band's request with the settings and echoes its sequence in the
                    // step packet.
                    sendUserSettings(sequence);
                }
                break;
            case 2:
                // 读取手环时间后同步手机时间
                if (value.length >= 5 && verifyChecksum(value)) {
                    // Five bytes cover the header plus a 4-byte timestamp; the band's date is only
                    // logged, and the phone's current time is sent back either way.
                    Date readDate = getDeviceDate(value, 1);

                    Log.d(logTag, "Device Date is:" + formatDate(readDate));

                    syncTime();
                }
                break;
            case 3:
                if (verifyChecksum(value)) {
                    sendAck(sequence);
                }
                break;
            case 4:
                // These early returns, like the discards below, also skip the sequence advance at
                // the end of the method.
                if (value.length < 3) {
                    return;
                }
                // An out-of-order packet is dropped without advancing sequenceNumber; an end
                // packet (type 3) is still acknowledged with the band's own sequence.
                if (sequence != sequenceNumber) {
                    Log.d(logTag, "sequenceNumber wrong,discard the data." + "sequenceNumber:" + sequence + ",nextSequenceNumber:" + sequenceNumber);
                    FileLogger.writeLog("sequenceNumber wrong,discard the data." + "sequenceNumber:" + sequence + ",nextSequenceNumber:" + sequenceNumber);

                    if (value[1] == (byte) 3) {
                        sendAck(sequence);
                    }

                    return;
                } else {
                    if (verifyChecksum(value)) {
                        /* 运动数据包推送指令 */

                        if (value[1] == (byte) 1) {
                            // 接收到多包起始包
                            if (receivedChunks.size() > 0) {
                                // Chunks still held when a new start packet arrives belong to a
                                // run that got no end packet; they are parsed as one buffer before
                                // the new run begins.
                                byte[] allValue = assembleChunks();

                                handleStepData(allValue);

                                receivedChunks.clear();
                            }

                            // The payload excludes the command byte, the packet type byte and the
                            // trailing checksum; a 20-byte packet contributes bytes 2 to 18,
                            // seventeen bytes.
                            byte[] validData = Arrays.copyOfRange(value, 2,
                                    value.length - 1);
                            receivedChunks.add(validData);
                        } else if (value[1] == (byte) 2) {
                            // 中间多包数据包
                            byte[] validData = Arrays.copyOfRange(value, 2,
                                    value.length - 1);
                            receivedChunks.add(validData);
                        }
                        // 多包 / 单包数据包尾
                        else if (value[1] == (byte) 3) {
                            if (receivedChunks.size() > 0) {
                                byte[] allValue = assembleChunks();
                                handleStepData(allValue);
                                receivedChunks.clear();
                            }
                            // The end packet's own payload is not added to the chunks, and it is
                            // acknowledged whether or not anything was buffered.
                            sendAck(sequence);
                        }
                    }
                }
                break;
            case 5:
                if (value.length < 3) {
                    return;
                }
                if (sequence != sequenceNumber) {
                    Log.d(logTag, "sequenceNumber wrong,discard the data." + "sequenceNumber:" + sequence + ",nextSequenceNumber:" + sequenceNumber);
                    FileLogger.writeLog("sequenceNumber wrong,discard the data." + "sequenceNumber:" + sequence + ",nextSequenceNumber:" + sequenceNumber);

                    if (value[1] == (byte) 3) {
                        sendAck(sequence);
                    }

                    return;
                } else {
                    if (verifyChecksum(value)) {
                        /* 睡眠数据包推送指令 */
                        if (value[1] == (byte) 1) {
                            // 单包睡眠(夜) 数据包
                            final byte[] validData = Arrays.copyOfRange(value, 2,
                                    value.length - 1);
                            // A type-1 sleep packet is parsed on its own and is not acknowledged
                            // here; type-2 payloads are not kept, and a type-3 packet is only
                            // acknowledged.
                            handleSleepData(validData);
                        } else if (value[1] == (byte) 2) {
                            // 多包睡眠数据包的中间包
                        } else if (value[1] == (byte) 3) {
                            // 多包睡眠数据包的尾包
                            sendAck(sequence);
                        }
                    }
                }
                break;
            case 6:
                if (verifyChecksum(value)) {
                    sendAck(sequence);
                }
                // 设备重启成功，调用回调函数
                if (getCallback() != null) {
                    // onReset is called whether or not the checksum verified; the listener's
                    // progress is reset only when a connect callback exists.
                    getCallback().onReset();

                    // 清除重置状态和重置进度
                    if (listener != null) {
                        listener.onProgress(0, 0);
                    }
                }
                break;
            default:
                if (verifyChecksum(value)) {
                    sendAck(sequence);
                }
                break;
        }

        // Any packet whose sequence matches advances the counter, whatever its command or checksum
        // result; 15 wraps to 0, so the expected order is 0, 1, …, 15, 0.
        if (sequence == sequenceNumber) {
            // 到15后从0开始
            if (sequenceNumber == (byte) 15) {
                sequenceNumber = 0;
            } else {
                sequenceNumber++;
            }
        }
    }

    // 验证校验和
    private boolean verifyChecksum(byte[] data) {
        // Sums every byte except the last and compares the result with the last byte; callers skip
        // their reply when this is false.
        byte sum = checksum(data, data.length - 1);

        if (sum == data[data.length - 1])
            return true;
        else
            return false;
    }

    /*
    * 同步手环时间
    */
    final void syncTime() {
        // Time packet: 0xE2, 1, four big-endian bytes of local seconds, then a checksum over the
        // first six bytes.
        byte[] timeByte = new byte[7];
        timeByte[0] = (byte) 0xe2;
        timeByte[1] = 1;

        // 发送当前时间
        Calendar calendar = Calendar.getInstance();
        // The offset is taken at the current instant, so it includes daylight saving. At UTC+8,
        // 28,800 seconds are added to the epoch seconds, and getDeviceDate takes them off again
        // when it reads the band's time.
        long timeZone = calendar.getTimeZone().getOffset(
                calendar.getTimeInMillis()) / 1000;

        long nowTime = calendar.getTimeInMillis() / 1000 + timeZone;

        Log.d(logTag, "Time Zone offset:" + timeZone);

        byte[] timeValue = longToFourBytes(nowTime, 4);

        for (int ix = 0; ix < timeValue.length; ++ix) {
            timeByte[ix + 2] = timeValue[ix];
        }
        timeByte[timeByte.length - 1] = checksum(timeByte, timeByte.length - 1);

        writeToDevice(timeByte);
    }

    // 发送数据
    private void writeToDevice(byte[] data) {
        // Requires writeCharacteristic and gatt from a completed connection; without them the call
        // throws NullPointerException.
        writeCharacteristic.setValue(data);
        gatt.writeCharacteristic(writeCharacteristic);

        String content = FormatUtils.bytesToHex(data);
        Log.d(logTag, "writeDataToDevice:" + content);
    }

    /* 
    * 运动数据 手环->手机
    */
    private void handleStepData(byte[] value) {
        // Fewer than four bytes cannot hold the start timestamp, so nothing is reported.
        if (value.length < 4) {
            return;
        }
        Date readDate = getDeviceDate(value, 0);

        Log.d(logTag, "step data is:" + FormatUtils.bytesToHex(value)
                + ",date:" + formatDate(readDate));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(readDate);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Minutes are grouped into clock hours, starting at the timestamp's minute. From 10:58
        // with three minute pairs, minutes 58 and 59 close hour 10, then the third pair alone
        // closes hour 11 at the end of the data.
        int hourStepCount = 0;

        // 依次获取每分钟的运动数据包，每分钟占用2个字节
        for (int ix = 4; ix < value.length; ix += 2) {
            // Only the first byte of each 2-byte minute entry is counted, read as unsigned 0 to
            // 255; the second byte is skipped.
            byte stepByte = value[ix];
            hourStepCount += stepByte & 0xff;

            // 当分钟达到59或者已经遍历数组
            if (minute == 59 || ix + 2 >= value.length) {
                // 只记录运动步数大于0的时间
                if (hourStepCount != 0) {
                    SportItem sportItem = new SportItem();
                    // Every item carries the run's start timestamp as its date, and the hour field
                    // tells the hours apart.
                    sportItem.setItemDate(readDate);
                    sportItem.setStepCount(hourStepCount);
                    sportItem.setHour(hour);

                    if (getUser() != null) {
                        try {
                            // Weight and step distance are parsed from strings; a parse failure is
                            // logged, the calorie stays unset and the item is still delivered.
                            float v = ValueCalculator.computeValue(Float
                                    .parseFloat(getUser().getWeight()), hourStepCount
                                    * Float.parseFloat(getUser().getStepDistance()));
                            sportItem.setCalorie(Float.toString(v));
                        } catch (Exception e) {
                            Log.e(logTag, e.getLocalizedMessage(), e);
                        }
                    }

                    // 传递运动数据给回调函数
                    if (getCallback() != null) {
                        getCallback().onSportItem(sportItem);
                    }
                    Log.d(logTag,
                            "addStepItem,date:" + formatDate(readDate)
                                    + ",hour:" + sportItem.getHour()
                                    + ",stepCount:" + sportItem.getStepCount());
                }

                // 记录下一小时的数据，重置分钟和此小时步数计数
                hour++;
                hourStepCount = 0;
                minute = 0;
            } else {
                minute++;
            }
        }
    }

    /*
     * 睡眠数据
     *
     */
    private void handleSleepData(byte[] value) {
        if (value.length < 4) {
            return;
        }
        Date readDate = getDeviceDate(value, 0);

        Log.d(logTag, "sleep data is:" + FormatUtils.bytesToHex(value)
                + ",date:" + formatDate(readDate));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(readDate);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Times are minutes since midnight of the timestamp; 23:10 gives 1390, and each later data
        // byte adds 5.
        int startMinute = 60 * hour + calendar.get(Calendar.MINUTE);
        int endMinute = 0;

        // 自当前时段开始以来的数据个数，每个代表5分钟
        int minute = 0;

        // 连续的睡眠数据个数
        int sleepCount = 0;

        boolean isSleep = false;

        // 记录起始标志，第一次进入睡眠时不生成记录
        boolean itemBegin = true;

        // 依次获取每个睡眠数据
        for (int idx = 4; idx <= value.length - 1; idx++) {

            byte sleepByte = value[idx];
            // A byte of 1 or less counts as asleep and a larger one as awake; four asleep bytes in
            // a row are needed before the state switches to sleep, while one awake byte switches
            // it back.
            if (sleepByte <= (byte) 1) {
                // 当前处于睡眠状态
                // 增加对于连续的睡眠数据次数
                sleepCount++;

                if ((!isSleep) && sleepCount >= 4) {
                    // 从清醒到睡眠状态
                    if (itemBegin) {
                        itemBegin = false;
                    } else {
                        // 结束时间为进入连续睡眠之前
                        endMinute = startMinute + (minute - sleepCount) * 5;

                        // The period before the sleep run ends where computed above. With
                        // startMinute 1320, minute 10 and sleepCount 4, it ends at 1320 + 6 × 5 =
                        // 1350, which becomes the next period's start. The first switch to sleep
                        // emits nothing, so the first sleep period begins at the timestamp.
                        SleepItem sleepItem = new SleepItem();
                        sleepItem.setItemDate(readDate);
                        sleepItem.setStartMinutes(startMinute);
                        sleepItem.setEndMinutes(endMinute);
                        sleepItem.setSleepValue(1);

                        // 传递睡眠数据给回调函数
                        if (getCallback() != null) {
                            getCallback().onSleepItem(sleepItem);
                        }

                        startMinute = endMinute;
                        minute = 0;
                    }

                    isSleep = true;
                }

                // The last byte closes the open period and counts itself as one more 5-minute
                // slot; with minute 3, the period ends 20 minutes after startMinute.
                if (idx == value.length - 1) {
                    SleepItem sleepItem = new SleepItem();
                    sleepItem.setItemDate(readDate);
                    sleepItem.setStartMinutes(startMinute);
                    sleepItem.setEndMinutes(startMinute
                            + (minute + 1) * 5);
                    sleepItem.setSleepValue(0);

                    // 传递睡眠数据给回调函数
                    if (getCallback() != null) {
                        getCallback().onSleepItem(sleepItem);
                    }

                    return;
                }
            } else {
                if (isSleep) {
                    // 从睡眠到清醒状态
                    // 结束时间
                    endMinute = startMinute + minute * 5;

                    SleepItem sleepItem = new SleepItem();
                    sleepItem.setItemDate(readDate);
                    sleepItem.setStartMinutes(startMinute);
                    sleepItem.setEndMinutes(endMinute);
                    // Periods that end at a wake-up carry sleepValue 0, and periods that end when
                    // sleep begins carry 1; the two end-of-data records use the same pairing for
                    // the state of the last byte.
                    sleepItem.setSleepValue(0);

                    // 传递睡眠数据给回调函数
                    if (getCallback() != null) {
                        getCallback().onSleepItem(sleepItem);
                    }

                    isSleep = false;

                    startMinute = endMinute;
                    minute = 0;
                }

                if (idx == value.length - 1) {
                    SleepItem sleepItem = new SleepItem();
                    sleepItem.setItemDate(readDate);
                    sleepItem.setStartMinutes(startMinute);
                    sleepItem.setEndMinutes(startMinute
                            + (minute + 1) * 5);
                    sleepItem.setSleepValue(1);

                    // 传递睡眠数据给回调函数
                    if (getCallback() != null) {
                        getCallback().onSleepItem(sleepItem);
                    }

                    return;
                }

                // The streak is cleared only on a non-final awake byte, so sleepCount keeps
                // growing through a long run of asleep bytes.
                sleepCount = 0;
            }

            minute++;
        }
    }

    // 将收集到的多包数据组装起来
    final byte[] assembleChunks() {
        // Concatenates the buffered payloads in arrival order; chunks of 17 and 9 bytes give a
        // 26-byte array, and an empty list gives an empty one. The callers clear the list
        // afterwards.
        int overalLength = 0;

        // 确定总长度
        for (int ix = 0; ix < receivedChunks.size(); ++ix) {
            overalLength += receivedChunks.get(ix).length;
        }

        // 生成新的指定长数据包
        byte[] allValue = new byte[overalLength];

        int currIndex = 0;
        for (int ix = 0; ix < receivedChunks.size(); ++ix) {
            byte[] chunkByte = receivedChunks.get(ix);
            System.arraycopy(chunkByte, 0, allValue, currIndex,
                    chunkByte.length);

            currIndex += chunkByte.length;
        }

        return allValue;
    }

    /*
    * 关闭并释放GATT连接
    */

    @Override
    public final void onInit() {
            // Closes and clears the connection after the base class's own handling; the GATT
            // callback also calls it when the band's service or a characteristic is missing.
            super.onInit();

            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
    }

    /*
    * 初始化 1 设置相关服务 2蓝牙链接
    */
    @Override
    public final boolean init(Context context, ConnectCallback callback) {
        boolean result = false;

        // For API level 18 and above, get a reference to BluetoothAdapter
        // through bluetoothManager.
        super.init(context, callback);

        bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null || (getFirmwareVersion() == null)) {
            // getFirmwareVersion is passed to getRemoteDevice as the address; when it or the
            // adapter is missing, init logs and returns false without connecting.
            Log.w(logTag,
                    "BluetoothAdapter not initialized or unspecified address.");
        } else {
            BluetoothDevice device = bluetoothAdapter
                    .getRemoteDevice(getFirmwareVersion());

            if (device == null) {
                Log.w(logTag, "Device not found.  Unable to connect.");
            }

            // We want to directly connect to the device, so we are setting the
            // autoConnect
            // parameter to false.
            gatt = device.connectGatt(context, false, gattCallback);
            // True only means the connection was requested; success, discovery and failure arrive
            // later through gattCallback.
            result = true;
        }

        return result;
    }

    /*
    * 初始化并设置读取进度监听
    */
    @Override
    public final boolean init(Context context, ConnectCallback callback, ReadListener listener) {
        // Stored before connecting, so it is in place before any packet can be parsed.
        this.listener = listener;

        return init(context, callback);
    }

}

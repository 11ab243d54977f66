/*
 * Drives one Bluetooth LE band through a framed byte protocol. A process-wide singleton connects
 * with connectGatt. BleGattCallback2 passes the characteristic values it receives to
 * readDeviceData. The first byte of each frame holds an opcode in its low nibble and a sequence
 * number in its high nibble, and the last byte is a sum-mod-256 checksum. The parser acknowledges
 * frames, answers requests by writing settings or the clock, and rebuilds step and sleep records
 * into SportItem and SleepItem callbacks. The connection handle and notify characteristic are
 * static and shared with the callback class, and setDevice must be called before init.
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
import com.belbedor.context.AppLog;
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class FiibandManager extends BelbedorDevice {
	/**
	 * Set through setDevice; init passes its getFirmwareVersion() value to getRemoteDevice, and
	 * the GATT callback clears it on disconnect.
	 */
	static BelbedorDevice device;
	static String logTag = "jason_log";
 
	private static FiibandManager instance;
	//单例模式
	public synchronized static FiibandManager getInstance(Context context) {
		if (instance == null) {
			instance = new FiibandManager(context);
		}
		return instance;
	}
	
	/**
	 * 私有构造函数
	 */
	private FiibandManager(Context context){
		
		context5 = context;
	   
		// A failed initialize is only printed; the instance is still created and returned.
		if (!this.initialize()) {
			System.out.println("Unable to initialize Bluetooth");

		}
	}
 
	/**
	 * 回调函数,当接收到蓝牙数据时,系统回自动调用此函数
	 */
	private BluetoothGattCallback gattCallback =new BleGattCallback2(this);
	/**
	 * 初始化蓝牙设备manager,adpater
	 */
	private boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context5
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
	
	private Context context5;
    private BluetoothManager bluetoothManager;
    
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Shared with BleGattCallback2; replaced by each init and closed by onInit.
	 */
	static BluetoothGatt gatt;
	
	/**
	 * Found during service discovery; its notifications, and the one read after enabling them,
	 * feed readDeviceData.
	 */
	static protected BluetoothGattCharacteristic notifyCharacteristic;
	/**
	 * Target of every writeToDevice call; onServicesDiscovered must set it before any frame is
	 * written.
	 */
	BluetoothGattCharacteristic writeCharacteristic;
	/**
	 * Payloads of a multi-frame step record (opcode 4) in arrival order; cleared after each record
	 * is parsed and on a band reset.
	 */
	List<byte[]> dataChunks = new ArrayList<byte[]>();

    /**
     * Optional listener set by the three-argument init; it may stay null.
     */
    ReadListener listener;
	/**
	 * 校验和
	 */
	private byte checksum(byte[] bytes,int len){
		// Sums the first len bytes as unsigned values and keeps the low byte: for 0xE0, 0x03 with
		// len 2, 224 + 3 = 227, stored as (byte) 0xE3. A len of 0 gives 0.
		int sum = 0;
		for(int i=0;i<len;i++){
			int v = bytesToInt(new byte[]{bytes[i]});
			sum += v;
		}
		 return (byte) (sum % 256);
	}
	/**
	 * 将长度为4 的byte数组转换成int型
	 */
	private static int bytesToInt(byte[] b) {
        // A shorter array is left-padded with zeros, so one byte becomes its unsigned value
        // 0..255; the bytes are read big-endian, and a longer array uses only its first four.
        if (b.length < 4) {
            byte[] newBytes = new byte[4];
            for (int i = 0; i < b.length; i++) {
                newBytes[newBytes.length - b.length + i] = b[i];
            }
            b = newBytes;
        }
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }
	
	
	/**
	 * 将Date 格式化为字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private static String formatDate(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	/**
	 * 根据用户的配置设置计步相关的设置
	 */
	private void sendStepSettings(byte sequenceNum){
		// The 9-byte 0xE3 frame is sent only when a sleep setting exists; start and end times are
		// split by 60 into two bytes each, e.g. 1350 becomes 22 and 30, and bytes 6 and 7 are
		// fixed values.
		if(this.getSleepSetting()!=null){
			SleepSetting ss = this.getSleepSetting();
			byte[] bytes = new byte[9];
			bytes[0] = (byte)0xe3;
			bytes[1] = 0x01;
			bytes[2] = (byte)((ss.getStartTime()-ss.getStartTime()%60)/60);
			bytes[3] = (byte)(ss.getStartTime()%60);
			bytes[4] = (byte)((ss.getEndTime()-ss.getEndTime()%60)/60);
			bytes[5] = (byte)(ss.getEndTime()%60); 
			bytes[6] = (byte)10;
			bytes[7] = (byte)60;
			bytes[8] = checksum(bytes, bytes.length-1);
			writeToDevice(bytes);
			String strInfo = FormatUtils.bytesToHex(bytes);
	        Log.d(logTag,"writeAutoSleepParameter:"+strInfo);
		}
		
		try {
            // Spaces the two writes, since BluetoothGatt handles one pending operation at a time
            // and writeToDevice does not wait for onCharacteristicWrite.
            Thread.sleep(500);
        } catch (Exception e) {
        	Log.e(logTag, e.getLocalizedMessage(), e);
        }
		// Frame 0xE1 (-31) echoes the request's sequence number, then six zero bytes, a 3-byte
		// big-endian step target and the checksum.
		byte[] bytes = new byte[12];
        try {
            bytes[0] = (byte) -31;
            bytes[1] = sequenceNum;
            bytes[2] = (byte) 0;
            bytes[3] = (byte) 0;
            bytes[4] = (byte) 0;
            bytes[5] = (byte) 0;
            bytes[6] = (byte) 0;
            bytes[7] = (byte) 0;
            if(this.getSportSetting()!=null){
            	Log.d(logTag,"step target:"+this.getSportSetting().getValue());
            	// The target is parsed from the sport setting's string; a non-numeric value
            	// throws, is logged below, and this frame is then not sent.
            	byte[] step = intToThreeBytes(Integer.parseInt(this.getSportSetting().getValue()), 3);
                bytes[8] = step[0];
                bytes[9] = step[1];
                bytes[10] = step[2];
            }
            else{
                bytes[8] = (byte) 0;
                bytes[9] = (byte) 0;
                bytes[10] = (byte) 0; 
            }
            bytes[11] = checksum(bytes, bytes.length - 1);
            writeToDevice(bytes);
        } catch (Exception e) {
        	Log.e(logTag, e.getLocalizedMessage(), e);
        }
	}

	public static void setDevice(BelbedorDevice d) {
		device = d;
	}
	/**
	 * int 型转化为3字节的byte数据
	 */
	private static byte[] intToThreeBytes(int value, int length) {
		// Keeps the low 24 bits big-endian: 10000 (0x002710) gives 0x00, 0x27, 0x10; any higher
		// byte is dropped.
		byte[] result=new byte[3];
		for (int i=0;i<3;i++){
			result[i]=(byte)(value>>(3-i-1)*8);
		}
		
		return result;
	}
	/**
	 * long 型转化为4字节的byte数组
	 */
	private static byte[] longToBytes(long value,int length){
		// Low 32 bits big-endian, e.g. 0x12345678 gives 0x12, 0x34, 0x56, 0x78.
		byte[] result=new byte[4];
		for (int i=0;i<4;i++){
			result[i]=(byte)(value>>(4-i-1)*8);
		}
		return result;
	}
	/**
	 * 解析时间戳
	 */
	final Date parseTimestamp(byte[] bytes,int startIndex) {
		// Reads four big-endian bytes as seconds. The band counts local wall-clock time, so the
		// zone and DST offset in force now are subtracted to get the instant; syncTime adds the
		// matching offset.
		byte[] timeStamp = new byte[4];
		System.arraycopy(bytes,startIndex,timeStamp,0,timeStamp.length);
		int value = bytesToInt(timeStamp);
		Calendar calendar = Calendar.getInstance();
		int offsetInt = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
		return new Date(value * 1000L - offsetInt);
	}
	/**
	 * 向设备发送应答
	 */
	private void sendAck(byte sequenceNum){
		// Frame 0xE0 (-32), the sequence being acknowledged and a zero byte; since byte 2 is zero,
		// summing only the first two bytes gives the same checksum as summing three.
		byte[] bytes = new byte[4];
        bytes[0] = (byte) -32;
        bytes[1] = sequenceNum;
        bytes[2] = (byte) 0;
        bytes[3] = checksum(bytes, bytes.length - 2);
        writeToDevice(bytes);
	}

	/**
	 * 解析设备发来的数据
	 */
	void readDeviceData(BluetoothGattCharacteristic characteristic) {
        byte[] bytes = characteristic.getValue();
        if (bytes == null || bytes.length == 0) {
        	return;
        }
        // Example: a first byte of 0x34 gives opcode 4 and sequence 3. Only opcodes 4 and 5 check
        // the sequence, but all share the counter update after the switch.
        int opCode = bytes[0] & 0x0F;
        byte sequenceNum = (byte) ((((bytes[0] & 0xF0) >> 4) & 0x0F));
        String strInfo = FormatUtils.bytesToHex(bytes);
        Log.d(logTag,"readDeviceData:"+strInfo);
        switch (opCode) {
            case 1: //校验数据
                if (isChecksumValid(bytes)) {
                	// Opcode 1 is answered with the settings frames, which carry this frame's
                	// sequence number.
                	sendStepSettings(sequenceNum);
                }
                break;
            case 2: //设置时间返回
                if (isChecksumValid(bytes)) {
                    // A frame too short for a timestamp still triggers syncTime.
                    if (bytes.length >= 5) {
                        Date d = parseTimestamp(bytes,1);//绑定手环时间
                        Log.d(logTag,"Device Date is:"+formatDate(d));
                    }
                    syncTime();
                }
                break;
            case 3:
                if (isChecksumValid(bytes)) {
                	sendAck(sequenceNum);
                }
                break;
            case 4:
            	// An out-of-order data frame is dropped, and returning here also skips the counter
            	// advance below; an end frame (type 3) is still acknowledged.
            	if(sequenceNum != sequenceNumber){
            		Log.d(logTag,"sequenceNumber wrong,discard the data." + "sequenceNumber:"+sequenceNum+",nextSequenceNumber:"+sequenceNumber);
            		FileLogger.writeLog("sequenceNumber wrong,discard the data." + "sequenceNumber:"+sequenceNum+",nextSequenceNumber:"+sequenceNumber);
            		if(bytes.length > 1 && bytes[1] == (byte) 3){
            			sendAck(sequenceNum);
            		}
            		return;
            	}
                // Byte 1 is the frame type and bytes 2 to length-2 are payload. Type 1 starts a
                // record, first parsing any unfinished earlier chunks as their own record. Type 2
                // appends. Type 3 parses the joined chunks and acknowledges. A frame with a
                // matching sequence that fails this check is ignored but still advances the
                // counter.
                if (bytes.length > 2 && isChecksumValid(bytes)) {
                    if (bytes[1] == (byte) 1) {
                    	if(dataChunks.size()>0){
                    		byte[] fullData = concatDataChunks();
                    		saveStepData(fullData);
                    		dataChunks.clear();
                    	}
                    	byte[] validData = Arrays.copyOfRange(bytes, 2, bytes.length-1);
                    	dataChunks.add(validData);
                    } else if (bytes[1] == (byte) 2) {
                    	byte[] validData = Arrays.copyOfRange(bytes, 2, bytes.length-1);
                    	dataChunks.add(validData);
                    } else if(bytes[1] == (byte) 3){
                    	if(dataChunks.size()>0){
                    		byte[] fullData = concatDataChunks();
                    		saveStepData(fullData);
                    		dataChunks.clear();
            			}
                    	sendAck(sequenceNum);
                    }
                }
                break;
            case 5:  
            	if(sequenceNum != sequenceNumber){
            		Log.d(logTag,"sequenceNumber wrong,discard the data." + "sequenceNumber:"+sequenceNum+",nextSequenceNumber:"+sequenceNumber);
            		FileLogger.writeLog("sequenceNumber wrong,discard the data." + "sequenceNumber:"+sequenceNum+",nextSequenceNumber:"+sequenceNumber);
            		if(bytes.length > 1 && bytes[1] == (byte) 3){
            			sendAck(sequenceNum);
            		}
            		return;
            	}
                // A sleep record arrives whole in one type-1 frame; type 2 is accepted with no
                // action and type 3 is only acknowledged.
                if (bytes.length > 2 && isChecksumValid(bytes)) {
                    if (bytes[1] == (byte) 1) { 
                    	byte[] fullData = Arrays.copyOfRange(bytes, 2, bytes.length-1);
                    	saveSleepData(fullData);
                    } else if (bytes[1] == (byte) 2) {
                    	
                   } else if (bytes[1] == (byte) 3) {
                    	sendAck(sequenceNum);
                    }   	
                }
                break;
            case 6: // reset
                // The reset is acknowledged when valid, but the chunk buffer and expected sequence
                // are cleared only when a callback is registered.
                if (isChecksumValid(bytes)) {
                	sendAck(sequenceNum);
                }
                if (getCallback() != null) {
                	dataChunks.clear();
                	sequenceNumber = 0;
                	getCallback().onReset();
                	if(listener != null){
                		listener.onProgress(0,0);
                	}
                }
                break;
            default:
                // Unknown opcodes are acknowledged when their checksum holds.
                if (isChecksumValid(bytes)) {
                	sendAck(sequenceNum);
                }
                break;
        }
        // Advances the expected sequence modulo 16, so 15 (0x0f) wraps to 0; a frame with a
        // different sequence leaves it unchanged. After a reset has set it to 0, a reset frame
        // carrying sequence 0 moves it to 1.
        if(sequenceNum == sequenceNumber){
    		if(sequenceNum == (byte)0x0f){
    			sequenceNumber = 0;
    		}
    		else{
    			sequenceNumber = (byte)(sequenceNumber+1);
    		}
    	}
    }

	/**
	 * Start and end are minutes counted from midnight of the record's start date, so an end can
	 * exceed 1440 while the date stays the same.
	 */
	private SleepItem addSleepItem(Date date,int itemStartMinutes,int itemEndMinutes,int si){
		SleepItem sleepItem = new SleepItem();
		sleepItem.setItemDate(date);
		sleepItem.setStartMinutes(itemStartMinutes);
		sleepItem.setEndMinutes(itemEndMinutes);
		sleepItem.setSleepValue(si);
		if(getCallback()!=null){
			this.getCallback().onSleepItem(sleepItem);
		}
		return sleepItem;
	}
	
	
	/**
	 * 解析用户走路数据
	 */
	private void saveStepData(byte[] bytes){
		// The first 4 bytes are the start timestamp. The rest are 2-byte entries, and only the
		// first byte of each, read unsigned, is added to the count.
		if (bytes == null || bytes.length < 4) {
			return;
		}
		// The local hour and minute of d are where the first per-minute entry falls.
		Date d = parseTimestamp(bytes,0);
		
		String strInfo = FormatUtils.bytesToHex(bytes);
        Log.d(logTag,"step data is:"+strInfo+",date:"+formatDate(d));
        Calendar calendarSteps = Calendar.getInstance();
    	calendarSteps.setTime(d);
    	int hour = calendarSteps.get(Calendar.HOUR_OF_DAY);//小时
        int minute= calendarSteps.get(Calendar.MINUTE);//分钟
		int stepCount = 0;
		// Example: a start at 10:58 with entries 5, 7 and 3. The 5 falls at minute 58. Adding 7 at
		// minute 59 emits hour 10 with 12 steps. The final 3 emits hour 11 with 3 steps.
		for (int i2 = 4; i2 < bytes.length; i2 += 2) {
            int steps = bytes[i2] & 0xFF;
            stepCount += steps;
            // Adds this entry, then emits the hour's total at its last minute or at the end of
            // the data and starts the next hour. Hours with zero steps produce no item.
            if (minute == 59 || i2+2 >= bytes.length) {
            	if (stepCount!=0) {
            		SportItem si = new SportItem();
            		si.setItemDate(d);
            		si.setStepCount(stepCount);
            		si.setHour(hour);
            		if(this.getUser()!=null){
                		try {
                			// Calorie needs numeric weight and step-distance strings; a parse
                			// failure is logged, and the item is still emitted without a calorie
                			// value.
                			float w = Float.parseFloat(this.getUser().getWeight());                				
                			float k = Float.parseFloat(this.getUser().getStepDistance());
                			float v = stepCount*k;
                			si.setCalorie(Float.toString(ValueCalculator.computeValue(w, v)));
        				} catch (Exception e) {
        					Log.e(logTag, e.getLocalizedMessage(), e);
        				}
            		}
            		if(this.getCallback()!=null){
            			this.getCallback().onSportItem(si);
            		}
            		Log.d(logTag,"addStepItem,date:"+formatDate(d)+",hour:"+si.getHour()+",stepCount:"+si.getStepCount());
            	}
            	
            	// Every item carries the record start date d; hour just counts up from the start
            	// hour.
            	hour = hour+1;
            	minute=0;
            	stepCount = 0;    
            } else {
            	minute++;
            }
        }
	}

	private void saveSleepData(byte[] bytes){
		if (bytes == null || bytes.length < 4) {
			return;
		}
		Date d = parseTimestamp(bytes,0);
		String strInfo = FormatUtils.bytesToHex(bytes);
        Log.d(logTag,"sleep data is:"+strInfo+",date:"+formatDate(d));
        
        Calendar calendarSleep = Calendar.getInstance();
    	calendarSleep.setTime(d);
    	int hour = calendarSleep.get(Calendar.HOUR_OF_DAY);//小时
        int minute =calendarSleep.get(Calendar.MINUTE);//分钟
        int itemStartMinutes = hour*60+minute;
        int itemEndMinutes = itemStartMinutes;

        // Each byte from index 4 is one 5-minute sample. sy counts consecutive samples of at most
        // 1, compared as signed bytes, so 0x80 and above also count. x marks being inside a run of
        // four or more. z stays true until the first such run. m counts the samples in the current
        // item.
        int sy = 0;
        boolean x = false;                   
        boolean z = true;                  
        int m = 0;
        // Example: a start at 23:00 (1380) with samples 2, 2, 0, 0, 0, 0, 3. The fourth 0 opens
        // the first run without emitting an item. The final 3 closes 1380 to 1410 as value 0, then
        // emits 1410 to 1415 as value 1.
        for (int m2 = 4; m2 <= bytes.length-1; m2++) {
            if (bytes[m2] <= (byte)1) {       
                sy++;
                // When a run reaches four samples, the stretch before it becomes a value-1 item
                // ending (m - sy) samples after its start; the first run emits nothing, so earlier
                // samples join the next value-0 item.
                if (!x && sy >= 4) {
                    x = true;
                    if (z) {
                        z = false;
                    } else {
                    	itemEndMinutes = itemStartMinutes+(m-sy)*5;
                    	this.addSleepItem(d, itemStartMinutes, itemEndMinutes, 1);    
                    	itemStartMinutes = itemEndMinutes;
                    	m=0;
                    }
                }
                // The last sample always closes an item that includes it: value 0 in this branch,
                // value 1 in the other.
                if(m2==bytes.length-1){
                	itemEndMinutes = itemStartMinutes+(m+1)*5;
                	this.addSleepItem(d, itemStartMinutes, itemEndMinutes, 0);
                	break;
                }
            } else {
                sy = 0;
                // The first higher sample after a run closes that run as a value-0 item of m
                // samples.
                if (x) {
                	itemEndMinutes = itemStartMinutes+m*5;
                	this.addSleepItem(d, itemStartMinutes, itemEndMinutes, 0);
                	x = false;
                	itemStartMinutes = itemEndMinutes;
                	m=0;
                }
                if(m2==bytes.length-1){
                	itemEndMinutes = itemStartMinutes+(m+1)*5;
                	this.addSleepItem(d, itemStartMinutes, itemEndMinutes, 1);
                	break;
                }
            }
            m = m + 1;

        }                   
	}

	/**
	 * Sends 0xE2 (-30), 0x01, four big-endian bytes of local wall-clock seconds (UTC seconds plus
	 * the zone offset, e.g. +28800 for UTC+8) and the checksum.
	 */
	final void syncTime(){
		
		byte[] bytes = new byte[7];
        bytes[0] = (byte) -30;
        bytes[1] = (byte) 1;
        Calendar instance = Calendar.getInstance();
        TimeZone timeZone = instance.getTimeZone();
        int offset = timeZone.getOffset(instance.getTimeInMillis());
        long offsetLong = (long) (offset / 1000);
        long curTime=(long) ((instance.getTimeInMillis() / 1000) + offsetLong);
        Log.d(logTag,"Time Zone offset:"+offsetLong);     
        byte[] timestamp =longToBytes(curTime,4);       
        for (int i = 0; i < timestamp.length; i++) {
            bytes[i+2] = timestamp[i];
        }
        bytes[6] = checksum(bytes, bytes.length - 1);
        writeToDevice(bytes);
	}
	
	/**
	 * Joins the buffered payloads in arrival order, e.g. chunks of 3 and 5 bytes give 8 bytes; an
	 * empty buffer gives an empty array.
	 */
	final byte[] concatDataChunks(){
		int len=0;
		for(int i=0;i<dataChunks.size();i++){
    		byte[] temp = dataChunks.get(i);
    		len += temp.length;
    	}
    	byte[] fullData = new byte[len];
    	int posC = 0;
    	for(int i=0;i<dataChunks.size();i++){
    		byte[] temp = dataChunks.get(i);
    		System.arraycopy(temp, 0, fullData, posC,temp.length);
    		posC+=temp.length;
    	}
    	
		return fullData;
	}
	/**
	 * The last byte must equal the sum-mod-256 of all bytes before it, so a one-byte frame is
	 * checked against 0; the array must not be empty.
	 */
	private boolean isChecksumValid(byte[] data){
		byte checkSum = checksum(data,data.length - 1);
		return checkSum == data[data.length - 1];
	}
	
	/**
	 * Sets the value on the shared write characteristic and starts the write on the static gatt;
	 * completion is only logged in onCharacteristicWrite.
	 */
	private void writeToDevice(byte[] bytes){
		writeCharacteristic.setValue(bytes);
    	gatt.writeCharacteristic(writeCharacteristic);
    	String strInfo = FormatUtils.bytesToHex(bytes);
        Log.d(logTag,"writeDataToDevice:"+strInfo);
	}

	/**
	 * Next sequence number expected from the band, 0 to 15; reset by service discovery and by a
	 * band reset.
	 */
	byte sequenceNumber = 0;
	@Override
	public final void onInit() {
		super.onInit();
		// Closes the previous connection before init opens a new one; gatt keeps the closed object
		// until init replaces it.
		if (gatt != null) {
			AppLog.logWarn("jason_log", "disconnect>>>>");
			gatt.close();
		}
	
	}

	@Override
	public final boolean init(Context paramContext, ConnectCallback paramConnectCallback) {
		super.init(paramContext, paramConnectCallback);
		this.onInit();
		// Requires setDevice first. connectGatt with autoConnect false attempts a direct
		// connection, and its events arrive at gattCallback.
		final BluetoothDevice localBluetoothDevice = bluetoothAdapter.getRemoteDevice(device.getFirmwareVersion());
		if (localBluetoothDevice == null) {
			Log.w(logTag, "Device not found.  Unable to connect.");
		}
		gatt = localBluetoothDevice.connectGatt(paramContext, false,
				gattCallback);

		return true;
	}

	@Override
	public final boolean init(Context paramContext, ConnectCallback paramConnectCallback,ReadListener readListener) {
	    // Stored before connecting, so the listener is in place when the first frames arrive.
	    this.listener = readListener;
		return init(paramContext,paramConnectCallback);
	}
}

/*
 * Reassembles framed BLE data from the device and turns it into EventBus events and database
 * records; the frames arrive as byte-array messages through a Handler. An 8-byte header whose
 * first byte is 0xab either acknowledges a command or announces a payload. An announcing header
 * stores the payload's length, CRC and ack bytes in fields, and later packets fill payloadBuffer
 * until that length is reached. A complete payload whose CRC matches triggers an ack event and is
 * dispatched by its domain and key bytes. Sport and sleep records are decoded into SportItem and
 * SleepItem rows with help from advanceDate and buildSleepItem, while totalCalorie and
 * currentSleepItem carry state across packets.
 */
package com.belbedor.sync;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SportItem;
import com.belbedor.context.AppLog;
import com.belbedor.database.DatabaseManager;
import com.belbedor.device.ByteUtils;
import com.belbedor.device.MessageQueueManager;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.device.BelbedorO2Device;
import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.Crc16Utils;
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * The single instance keeps the reassembly state between successive handleMessage calls, so the
 * packets of one transfer must arrive in order and must not interleave with another transfer.
 */
public final class DeviceDataManager {

    /**
     * <code>DeviceDataManager</code>的一个实例
     */
    private static DeviceDataManager instance;

    /**
     * Handler, 用于接收BLE返回的数据.
     */
    private Handler handler;
    /**
     * Payload length announced by the latest header; 0 means no transfer is in progress, and a
     * non-header packet arriving then only resets the counters.
     */
    short expectedLength;
    /**
     * Bytes copied into payloadBuffer so far; the transfer is complete only when this equals
     * expectedLength exactly.
     */
    int receivedLength;
    /**
     * Allocated per header with exactly expectedLength bytes and kept after completion so the
     * domain dispatch can read it.
     */
    byte[] payloadBuffer;
    /**
     * Hex text of header bytes 4 and 5, compared as a string with Crc16Utils.computeChecksum of
     * the whole payload.
     */
    String expectedChecksum;
    /**
     * Header bytes 6 and 7, later written into the last two bytes of lastFrame to form the ack for
     * a good payload.
     */
    byte[] ackHeader;
    /**
     * Most recent ACK frame from the device; it is the template, overwritten in place, for the
     * outgoing ack, so an ACK must have been received before the first payload completes.
     */
    byte[] lastFrame;
    /**
     * Open sleep segment while sleep records are walked; its endMinutes holds the absolute minute
     * offset until the segment is closed and inserted with a day-relative end.
     */
    SleepItem currentSleepItem;
    /**
     * Sum of raw calorie values from first-day sport records; it is zeroed by the sync-start key
     * and reported with the sync-end key.
     */
    int totalCalorie;

    /**
     * Handler's no-argument constructor binds to the Looper of the calling thread, so the thread
     * that first calls getInstance decides where handleMessage runs.
     */
    private DeviceDataManager() {
        expectedLength = 0;
        receivedLength = 0;
        payloadBuffer = null;
        handler = new DeviceMessageHandler(this);
    }

    /**
     * 获取<code>DeviceDataManager</code>的一个实例.
     */
    public static DeviceDataManager getInstance() {

        // 如果单例未初始化, 进行初始化
        if (instance == null) {

            // 同步访问
            synchronized (MessageQueueManager.class) {

                // 再检查单例是否未初始化
                if (instance == null) {
                    // Double-checked creation: the inner null test stops a second instance when
                    // two threads pass the outer test at the same time.
                    instance = new DeviceDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * Callers post Message objects whose obj is a byte[] packet; delivery runs handleMessage on
     * this handler's thread.
     */
    public final Handler getHandler() {
        return handler;
    }

    //推进日期
	final DateCursor advanceDate(int year, int month, int day, int dayCount){
		// Adds dayCount to the day and subtracts one month length at most, using 31, 30, 28 or 29
		// days. For example, January 30 plus 3 gives 33, which is over 31, so the result is month
		// 2, day 33-31=2. December 31 plus 1 gives January 1 of the next year. A month outside 1
		// to 12 returns the date unchanged, and the result is always a new DateCursor.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12: {
			if (day + dayCount > 31) {
				// Only December can exceed 12 here, so it wraps to January and increments the
				// year.
				if (month + 1> 12) {
					year++;
					day = day + dayCount - 31;
					month = 1;
				} else {
					month++;
					day = day + dayCount - 31;
				}
			} else {
				day = day + dayCount;
			}
			break;
		}
		case 4:
		case 6:
		case 9:
		case 11:
			if (day + dayCount > 30) {
				if (month + 1 > 12) {
					year++;
					day = day + dayCount - 30;
					month = 1;
				} else {
					month++;
					day = day + dayCount - 30;
				}
			} else {
				day = day + dayCount;
			}
			break;
		case 2:
			// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; year 2000
			// gets 29 days and year 2100 gets 28.
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				if (day + dayCount > 29) {
					if (month + 1 > 12) {
						year++;
						day = day + dayCount - 29;
						month = 1;
					} else {
						month++;
						day = day + dayCount - 29;
					}
				} else {
					day = day + dayCount;
				}
			} else {
				if (day + dayCount > 28) {
					if (month + 1 > 12) {
						year++;
						day = day + dayCount - 28;
						month = 1;
					} else {
						month++;
						day = day + dayCount - 28;
					}
				} else {
					day = day + dayCount;
				}
			}
			break;
		default:
			break;
		}
		return new DateCursor(this, year, month, day);
	}

	//根据起始分钟数，结束分钟数、睡眠状态生成SleepItem对象
	static SleepItem buildSleepItem(int year, int month, int day, int startMinutes, int endMinutes, int value, String userId){
		// Builds zero-padded yyyy-MM-dd text for FormatUtils.parseDate, so year 2000, month 3, day
		// 5 becomes "2000-03-05". The start and end are minutes, and the state value is stored as
		// given.
		String date = year
				+ "-"
				+ (month < 10 ? "0"
						+ month : month)
				+ "-"
				+ (day < 10 ? "0"
						+ day : day);
		SleepItem ret = new SleepItem();
		ret.setEndMinutes(endMinutes);
		ret.setItemDate(FormatUtils.parseDate(date, "yyyy-MM-dd"));
		ret.setSleepValue(value);
		ret.setStartMinutes(startMinutes);
		ret.setUserId(userId);
		return ret;
	}

	/**
	 * Decodes a sport payload and merges one SportItem per record into the database through
	 * addOrMergeSportItem. Bytes 5-6 hold a packed date, bytes 7-8 a record count, and 8-byte
	 * records start at byte 9; a packet shorter than 9 bytes is ignored.
	 */
	final void parseSportData(byte[] packet) {
		if (packet == null || packet.length < 9) {
			return;
		}
		byte[] sportHeader = new byte[2];
		System.arraycopy(packet, 5, sportHeader, 0, sportHeader.length);
		// The date is packed big-endian: day in bits 0-4, month in bits 5-8, and year minus 2000
		// in bits 9-14. Bytes 0x2A 0x65 give 0x2A65, which is day 5, month 3 and year 21+2000.
		int sportDateValue = (((sportHeader[0] & 0xff) << 8) | (sportHeader[1] & 0xff));
		int sportDay = (sportDateValue & 0x1f);
		int sportMonth = ((sportDateValue >> 5) & 0xf);
		byte[] itemCount = new byte[2];
		System.arraycopy(packet, 7, itemCount, 0, itemCount.length);
		// The declared count is capped by the whole records present, so a 25-byte packet yields at
		// most (25-9)/8 = 2 records even if it declares more.
		int count = Math.min((((itemCount[0] & 0xff) << 8) | (itemCount[1] & 0xff)), (packet.length - 9) / 8);
		final DatabaseManager databaseManager = new DatabaseManager(BelbedorApplication.getInstance());
		String userId = PreferenceHelper.getPreference(BelbedorApplication.getInstance(), "currentuserid");
		int sportYear = ((sportDateValue >> 9) & 0x3f) + 2000;
		Calendar calendar = Calendar.getInstance();
		for (int i=0; i<count; i++) {
			byte[] sportItemBytes = new byte[8];
			System.arraycopy(packet, 9+8*i, sportItemBytes, 0, sportItemBytes.length);
			// Each record is read as one big-endian 64-bit value, masking every byte so sign
			// extension cannot leak into higher bits.
			long sportItem = (((((long)(sportItemBytes[0]&0xff))<<56)|(sportItemBytes[1]&0xffL)<<48|(sportItemBytes[2]&0xffL)<<40|(sportItemBytes[3]&0xffL)<<32|((long)(sportItemBytes[4]&0xff))<<24|(sportItemBytes[5]&0xff)<<16|(sportItemBytes[6]&0xffL)<<8|sportItemBytes[7]&0xff));
			// Bit layout: distance in bits 0-15, calorie in bits 16-34, steps in bits 39-50, and
			// the offset from the header date, in 15-minute slots, in bits 53-63.
			int distance = (int)(sportItem&0xffff);
			int calorie = (int)((sportItem>>16)&0x7ffff);
			int stepCount = (int)((sportItem>>39)&0xfff);
			int hours = (int)(sportItem>>53) & 0x7ff;
			// There are 96 slots per day, so offset 100 lies on day 100/96=1 at slot 100%96=4, and
			// 4*15/60 gives hour 1.
			int hour = hours%96*15/60;
			// Only slots on the header day itself add to the running sync total.
			if(hours < 96){

				totalCalorie += calorie;

			}
			AppLog.logWarn("jason_log", "calory:"+calorie+" offset:"+hours+" distance "+distance);
			// Moves the header date forward by the whole days contained in the slot offset.
			DateCursor dc = advanceDate(sportYear, sportMonth, sportDay, hours/96);
			int year = dc.year;
			int month = dc.month;
			int day = dc.day;
			String date = year
					+ "-"
					+ (month < 10 ? "0"
							+ month : month)
					+ "-"
					+ (day < 10 ? "0"
							+ day : day);
			SportItem item = new SportItem();
			// The raw calorie value is divided by 1000 and stored as text, so 2500 is stored as
			// "2.5".
			String caloryValue = String.valueOf(((double)calorie)/1000);

			item.setCalorie(new StringBuilder(caloryValue).toString());
			item.setHour(hour);
			item.setItemDate(FormatUtils.parseDate(date, "yyyy-MM-dd"));
			item.setStepCount(stepCount);
			item.setUserId(userId);
			// 向数据库中写入数据
			databaseManager.addOrMergeSportItem(item);
		}

	}

    /**
     * 处理BLE设备返回的数据帧: 8字节的帧头以0xab开头, 帧头之后的数据包收齐且校验通过后发送应答并解析.
     */
    final void handleMessage(Message msg) {
    	// msg.obj must be a byte[]; any other type makes this cast throw, while a null payload is
    	// ignored.
    	final byte[] orignPayload = (byte[]) msg.obj;
    	if (orignPayload == null) {
    		return;
    	}
    	// The value 1 marks an ACK header: 8 bytes, hex text starting with "ab", and element 3 of
    	// ByteUtils.byteToBits for byte 1 equal to 1. Every other packet, including those not 8
    	// bytes long, goes to the data path.
    	int receiveDataStatus = -1;
    	if (orignPayload != null && orignPayload.length == 8) {
    		String originToHexString = FormatUtils.bytesToHex(orignPayload);
    		byte[] byteArr = ByteUtils.byteToBits(orignPayload[1]);
    		if (originToHexString.startsWith("ab") && byteArr[3] == 1) {
    			// 从设备发出ACK
    			receiveDataStatus = 1;
    		} else {
    			receiveDataStatus = -1;
    		}
    	}
    	// 收到ACK
    	if (receiveDataStatus == 1) {

			// Stored before the CRC test, so even a rejected ACK frame becomes the template for
			// the next outgoing ack.
			lastFrame = orignPayload;

			//CRC16校验
    		boolean validCheck = ByteUtils.isValidFrame(orignPayload);
    		// A failed CRC check on the ACK frame shows a toast, then clears the counters and
    		// drops any partly received payload.
    		if (!validCheck) {
    			// CRC16 Error
            	Toast.makeText(BelbedorApplication.getInstance(), "CRC16 ERROR", Toast.LENGTH_LONG).show();

            	if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).timeIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
                    // 设置手表同步时间
                    final DeviceEvent e = new DeviceEvent();
                    e.setEventCode(10);
                    e.setHandled(true);
                    EventBus.getDefault().post(e);
            	}
				if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).alarmIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
					// 设置闹钟
					final DeviceEvent e = new DeviceEvent();
					e.setEventCode(11);
					e.setHandled(true);
					EventBus.getDefault().post(e);
				}
				if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).versionIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
					// 获取手表版本号
					final DeviceEvent e = new DeviceEvent();
					e.setEventCode(12);
					e.setHandled(true);
					EventBus.getDefault().post(e);
				}
				if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).dataIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
					// 同步数据
					final DeviceEvent e = new DeviceEvent();
					e.setEventCode(13);
					e.setHandled(true);
					EventBus.getDefault().post(e);
				}
				if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).userProfileIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
					// 同步用户信息(性别、年龄)
					final DeviceEvent e = new DeviceEvent();
					e.setEventCode(14);
					e.setHandled(true);
					EventBus.getDefault().post(e);
				}
				if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).batteryIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
					// 获取手表电量
					final DeviceEvent e = new DeviceEvent();
					e.setEventCode(15);
					e.setHandled(true);
					EventBus.getDefault().post(e);
				}
				if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).sportRemindIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
					// 设置运动提醒
					final DeviceEvent e = new DeviceEvent();
					e.setEventCode(21);
					e.setHandled(true);
					EventBus.getDefault().post(e);
				}
				if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).sleepIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
					// 获取睡眠数据
					final DeviceEvent e = new DeviceEvent();
					e.setEventCode(22);
					e.setHandled(true);
					EventBus.getDefault().post(e);
				}
    			expectedLength = 0;
    			receivedLength = 0;
    			return;
    		}
    		AppLog.logInfo("jason_log", "check ack ok>>>>>>>>>>>>>>>>>>>>>>");
    		// Each block compares one command index held by BelbedorBleConnection with the
    		// application's current command index; on a match it posts a handled DeviceEvent
    		// carrying that command's code.
    		if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).timeIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
                // 设置手表同步时间
                final DeviceEvent e = new DeviceEvent();
                e.setEventCode(10);
                e.setHandled(true);
                EventBus.getDefault().post(e);
        	}
			if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).alarmIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
				// 设置闹钟
				final DeviceEvent e = new DeviceEvent();
				e.setEventCode(11);
				e.setHandled(true);
				EventBus.getDefault().post(e);
			}
			if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).versionIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
				// 获取手表版本号
				final DeviceEvent e = new DeviceEvent();
				e.setEventCode(12);
				e.setHandled(true);
				EventBus.getDefault().post(e);
			}
			if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).dataIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
				// 同步数据
				final DeviceEvent e = new DeviceEvent();
				e.setEventCode(13);
				e.setHandled(true);
				EventBus.getDefault().post(e);
			}
			if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).userProfileIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
				// 同步用户信息(性别、年龄)
				final DeviceEvent e = new DeviceEvent();
				e.setEventCode(14);
				e.setHandled(true);
				EventBus.getDefault().post(e);
			}
			if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).batteryIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
				// 获取手表电量
				final DeviceEvent e = new DeviceEvent();
				e.setEventCode(15);
				e.setHandled(true);
				EventBus.getDefault().post(e);
			}
			if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).sportRemindIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
				// 设置运动提醒
				final DeviceEvent e = new DeviceEvent();
				e.setEventCode(21);
				e.setHandled(true);
				EventBus.getDefault().post(e);
			}
			if (BelbedorBleConnection.getInstance(BelbedorApplication.getInstance()).sleepIndex == BelbedorApplication.getCommandIndex() && ByteUtils.isValidFrame(orignPayload)) {
				// 获取睡眠数据
				final DeviceEvent e = new DeviceEvent();
				e.setEventCode(22);
				e.setHandled(true);
				EventBus.getDefault().post(e);
			}
			// An ACK also ends any transfer in progress and discards its partial data.
			expectedLength = 0;
			receivedLength = 0;
    	} else {
    		// 收数据
    		boolean receivedFirst = false;
        	// A header with element 3 of byte 1 equal to 0 starts a new transfer; any other
        	// packet, of any length, is treated as payload data.
        	if (orignPayload != null && orignPayload.length == 8) {
        		String originToHexString = FormatUtils.bytesToHex(orignPayload);
        		byte[] byteArr = ByteUtils.byteToBits(orignPayload[1]);
        		if (originToHexString.startsWith("ab") && byteArr[3] == 0) {
        			// 从设备收到第一包数据
        			receivedFirst = true;
        		} else {
        			receivedFirst = false;
        		}
        	}
        	// 开始收数据
        	if (receivedFirst) {
        		AppLog.logInfo("jason_log", "check l2 first data ok>>>>>>>>>>>>");
        		byte[] payloadLengthTemp = new byte[2];
    			System.arraycopy(orignPayload, 2, payloadLengthTemp, 0, 2);
    			// Bytes 2-3 give a big-endian length read as a short, so bytes 0x00 0x14 mean 20
    			// bytes. Values of 0x8000 and above come out negative and are clamped to 0, which
    			// makes the following packets reset the counters instead of filling the buffer.
    			expectedLength = (short) (((payloadLengthTemp[0]&0xff)<<8)|payloadLengthTemp[1]&0xff);
    			if (expectedLength < 0) {
    				expectedLength = 0;
    			}

    			byte[] crcTemp = new byte[2];
    			System.arraycopy(orignPayload, 4, crcTemp, 0, 2);
    			expectedChecksum = FormatUtils.bytesToHex(crcTemp);

    			// Each header replaces the buffer, so a header arriving mid-transfer restarts the
    			// transfer.
    			payloadBuffer = new byte[expectedLength];

    			ackHeader = new byte[2];
	            System.arraycopy(orignPayload, 6, ackHeader, 0, ackHeader.length);
        	} else {
        		// 后续包
        		if (expectedLength > 0 && payloadBuffer != null && receivedLength + orignPayload.length <= payloadBuffer.length) {
	            	// 追加到缓冲区
	            	System.arraycopy(orignPayload, 0, payloadBuffer, receivedLength, orignPayload.length);
	            	// A packet is appended only if it fits whole. When 20 bytes are expected,
	            	// packets of 8 and 8 fill 16, and a third 8-byte packet would need 24, so it
	            	// resets the counters instead.
	            	receivedLength += orignPayload.length;

	            	// 如果本次已经收完了
	            	if (receivedLength == expectedLength) {

	            		// The counters are reset before the CRC test, so a mismatch drops the
	            		// payload without an ack and the next header starts over.
	            		expectedLength = 0;
	        			receivedLength = 0;

	        			String computeChecksum = Crc16Utils.computeChecksum(payloadBuffer);

	        			if (!TextUtils.isEmpty(computeChecksum)) {
	        				if (computeChecksum.equals(expectedChecksum)) {
	        					AppLog.logInfo("jason_log", "send ack>>>>>>>>>>>>>>>>>>>");
	        					final DeviceEvent e2 = new DeviceEvent();
		        				e2.setEventCode(7);
		        				// The ack is the last ACK frame with its final two bytes replaced
		        				// by the header's ack bytes; it is posted as event code 7 for
		        				// sending.
		        				System.arraycopy(ackHeader, 0, lastFrame, lastFrame.length - 2, 2);
		        				e2.setPayload(lastFrame);
		        				EventBus.getDefault().post(e2);

		        				if (payloadBuffer != null && payloadBuffer.length >= 5) {
		        					// Dispatch needs at least 5 bytes: byte 0 is the domain and
		        					// byte 2 the key C, and each key below checks its own minimum
		        					// length before reading further.
		        					int domain = ByteUtils.bytesToInt(new byte[] {payloadBuffer[0]});
		        					int C = ByteUtils.bytesToInt(new byte[] {payloadBuffer[2]});

		        					byte[] dataArr = new byte[] {payloadBuffer[3], payloadBuffer[4]};
		        					switch (domain) {
									case 0x01:
										// For SLEEP_REMIND_KEY in domain 1, payload bytes 5 and 6
										// are passed unchanged as the first and second byte of
										// event 23.
										if (C == BelbedorO2Device.SLEEP_REMIND_KEY && payloadBuffer.length >= 7) {
											byte[] batteryLevelValue = new byte[2];
			            					System.arraycopy(payloadBuffer, 5, batteryLevelValue, 0, batteryLevelValue.length);

			            					final DeviceEvent e7 = new DeviceEvent();
		                                    e7.setEventCode(23);
		                                    e7.setFirstByte(batteryLevelValue[0]);
		                                    e7.setSecondByte(batteryLevelValue[1]);
		                                    EventBus.getDefault().post(e7);

										}
										break;

									case 0x03:
										if (payloadBuffer.length < 6) {
											break;
										}
										// In domain 3, byte 5 is a status value, posted as event 8
										// for USER_PROFILE_KEY and as event 9 for WATCH_TIME_KEY.
										int setStatus = ByteUtils.bytesToInt(new byte[] {payloadBuffer[5]});
	        							if (C == BelbedorO2Device.USER_PROFILE_KEY) {
	        								final DeviceEvent e3 = new DeviceEvent();
				        					e3.setEventCode(8);
				        					e3.setValue(setStatus);
				        					EventBus.getDefault().post(e3);
	        							}

	        							if (C == BelbedorO2Device.WATCH_TIME_KEY) {
					        				final DeviceEvent e4 = new DeviceEvent();
				        					e4.setEventCode(9);
				        					e4.setValue(setStatus);
				        					EventBus.getDefault().post(e4);
	        							}
										break;

									case 0x05:

										// Key 7 posts event 16 and zeroes totalCalorie, so only
										// sport payloads parsed after it count toward the total
										// that key 8 reports in event 17.
										if (C == 0x07) {
											//开始同步
											final DeviceEvent e4 = new DeviceEvent();
											e4.setEventCode(16);
											EventBus.getDefault().post(e4);
											//总消耗热量置0
											totalCalorie = 0;
										}

										if (C == 0x08) {
											//同步结束
											final DeviceEvent e4 = new DeviceEvent();
											e4.setEventCode(17);
											e4.setIntValue(totalCalorie);
											EventBus.getDefault().post(e4);
										}

										// A sleep payload uses the same date header as sport data.
										// Its count at bytes 7-8 is posted as event 18 before
										// parsing, followed by 4-byte records from byte 9, each a
										// minute offset and a state; the count is capped at
										// (length-9)/4.
										if (C == 0x03 && payloadBuffer.length >= 9) {
											final DeviceEvent e4 = new DeviceEvent();
		        							byte[] sleepItemCountArr = new byte[2];
		        							System.arraycopy(payloadBuffer, 7, sleepItemCountArr, 0, sleepItemCountArr.length);
		        							int sleepItemCount = (((sleepItemCountArr[0] & 0xff) << 8) | (sleepItemCountArr[1] & 0xff));
		        							e4.setValue(sleepItemCount);
				        					e4.setEventCode(18);
				        					EventBus.getDefault().post(e4);

											FileLogger.writeLog("sleep:"+FormatUtils.bytesToHex(payloadBuffer));
				        							byte[] sportHeader = new byte[2];
				        							System.arraycopy(payloadBuffer, 5, sportHeader, 0, sportHeader.length);
				        							int sportDateValue = (((sportHeader[0] & 0xff) << 8) | (sportHeader[1] & 0xff));
				        							int sportDay = (sportDateValue & 0x1f);
				        							int sportMonth = ((sportDateValue >> 5) & 0xf);
				        							byte[] itemCount = new byte[2];
				        							System.arraycopy(payloadBuffer, 7, itemCount, 0, itemCount.length);
				        							int count = Math.min((((itemCount[0] & 0xff) << 8) | (itemCount[1] & 0xff)), (payloadBuffer.length - 9) / 4);
				        							final DatabaseManager databaseManager = new DatabaseManager(BelbedorApplication.getInstance());
				        							String userId = PreferenceHelper.getPreference(BelbedorApplication.getInstance(), "currentuserid");
				        							int sportYear = ((sportDateValue >> 9) & 0x3f) + 2000;
				        							// Cleared for each payload, so a segment never
				        							// continues from one sleep payload into the next.
				        							currentSleepItem = null;
				        							for (int i=0; i<count; i++) {
				        								byte[] sleepItemBytes = new byte[4];
				        								System.arraycopy(payloadBuffer, 9+4*i, sleepItemBytes, 0, sleepItemBytes.length);
				        								byte[] sleepTimePointArr = new byte[2];
				        								System.arraycopy(sleepItemBytes, 0, sleepTimePointArr, 0, sleepTimePointArr.length);
				        								int sleepTimePoint = (((sleepTimePointArr[0] & 0xff) << 8) | (sleepTimePointArr[1] & 0xff));
				        								byte[] timeSectionArr = new byte[2];
				        								System.arraycopy(sleepItemBytes, 2, timeSectionArr, 0, timeSectionArr.length);
				        								int timeSection = (((timeSectionArr[0] & 0xff) << 8) | (timeSectionArr[1] & 0xff));
				        								AppLog.logWarn("jason_log", "minute:"+sleepTimePoint+"status:"+timeSection);
				        								FileLogger.writeLog(
				        										"sleep_item"+sportYear
				        										+"-"+sportMonth
				        										+"-"+sportDay
				        										+">>"+sleepTimePoint
				        										+" status:"+timeSection);
				        								// Device states 1, 2 and 3 become stored values 0, 1
				        								// and -1; any other state is kept as is.
				        								switch (timeSection) {
														case 0x01:
															timeSection = 0;
															break;
														case 0x02:
															timeSection = 1;
															break;
														case 0x03:
															timeSection = -1;
															break;
														default:
															break;
														}

				        								// Whole days past the header date; minute 1500 gives
				        								// flag 1 and time of day 1500%1440=60.
				        								int flag = sleepTimePoint/(24*60);
				        								// A segment opens at the first record whose state is
				        								// not -1. Its start is the time of day and its end
				        								// is temporarily the absolute minute.
				        								if (timeSection != -1 && currentSleepItem == null) {
															DateCursor dc = null;
															if (flag > 0) {
																dc = advanceDate(
																		sportYear, sportMonth, sportDay, flag);
																currentSleepItem = buildSleepItem(
																		dc.year, dc.month, dc.day,
																		sleepTimePoint%(24*60),
																		sleepTimePoint, timeSection, userId);
															} else {
																currentSleepItem = buildSleepItem(
																		sportYear, sportMonth, sportDay,
																		sleepTimePoint%(24*60),
																		sleepTimePoint, timeSection, userId);
															}
												}
												if (currentSleepItem != null) {
													// Records at minute 1440 or earlier only close and
													// reopen a segment when the state changes. Past
													// minute 1440, each record closes the open segment
													// in one of the three ways below.
													if (sleepTimePoint - 24*60 > 0) {
														// When 1440 minutes or more have passed since the
														// stored end, the segment is closed at 1439 and each
														// day from 1 to flag gets a same-state segment from
														// minute 0. The last of these ends at the record's
														// time of day, is inserted, and is then kept open
														// with the absolute minute as its end.
														if ((sleepTimePoint - currentSleepItem.getEndMinutes())/(24*60) > 0) {
															for (int f=1; f<=flag; f++) {
																currentSleepItem.setEndMinutes(24*60 - 1);
																DatabaseManager.insertSleepItem(currentSleepItem);
																DateCursor dc = advanceDate(
																		sportYear, sportMonth, sportDay, f);
																currentSleepItem = buildSleepItem(
																		dc.year, dc.month, dc.day,
																		0, 0,
																		currentSleepItem.getSleepValue(), userId);
															}
															currentSleepItem.setEndMinutes(sleepTimePoint%(24*60));
															DatabaseManager.insertSleepItem(currentSleepItem);

															currentSleepItem.setEndMinutes(sleepTimePoint);
														} else if (sleepTimePoint/(24*60) - currentSleepItem.getEndMinutes()/(24*60) > 0) {
															currentSleepItem.setEndMinutes(24*60 - 1);
															DatabaseManager.insertSleepItem(currentSleepItem);

															DateCursor dc = null;
															dc = advanceDate(
																	sportYear, sportMonth, sportDay, flag);

															int value = (currentSleepItem.getSleepValue());
															SleepItem lastSleepItem = buildSleepItem(
																	dc.year, dc.month, dc.day,
																	0,
																	sleepTimePoint%(24*60),
																	value, userId);
															DatabaseManager.insertSleepItem(lastSleepItem);

															currentSleepItem = buildSleepItem(
																	dc.year, dc.month, dc.day,
																	sleepTimePoint%(24*60),
																	sleepTimePoint, timeSection, userId);
														} else {
															// On the same day beyond the first, the segment is
															// closed at the record's time of day and a new one
															// opens there, even when the state is unchanged.
															currentSleepItem.setEndMinutes(sleepTimePoint%(24*60));
															DatabaseManager.insertSleepItem(currentSleepItem);

															DateCursor dc = null;
															dc = advanceDate(
																	sportYear, sportMonth, sportDay, flag);
															currentSleepItem = buildSleepItem(
																	dc.year, dc.month, dc.day,
																	sleepTimePoint%(24*60),
																	sleepTimePoint, timeSection, userId);
														}
													} else if (timeSection != currentSleepItem.getSleepValue()) {
														// A state change within the first day closes the
														// segment at the record's time. Minute 1440 itself
														// gives flag 1, so the new segment starts at time 0
														// of the following day.
														currentSleepItem.setEndMinutes(sleepTimePoint%(24*60));
														DatabaseManager.insertSleepItem(currentSleepItem);

														DateCursor dc = null;
														dc = advanceDate(
																sportYear, sportMonth, sportDay, flag);
														currentSleepItem = buildSleepItem(
																dc.year, dc.month, dc.day,
																sleepTimePoint%(24*60),
																sleepTimePoint, timeSection, userId);
													}
												}
				        							}
										}
		        							// In a sport payload the count from bytes 7-8 is
		        							// posted as event 19, and then parseSportData decodes
		        							// the same buffer.
		        							if (C == 0x02 && payloadBuffer.length >= 9) {
		        								final DeviceEvent e4 = new DeviceEvent();
				        						e4.setEventCode(19);
			        							byte[] sportItemCountArr = new byte[2];
			        							System.arraycopy(payloadBuffer, 7, sportItemCountArr, 0, sportItemCountArr.length);
			        							int sportItemCount = (((sportItemCountArr[0] & 0xff) << 8) | (sportItemCountArr[1] & 0xff));
			        							e4.setValue(sportItemCount);
			        							EventBus.getDefault().post(e4);
		        								parseSportData(payloadBuffer);
			        							}
		        							if (C == 0x0c && payloadBuffer.length >= 13) {
		        								// Bytes 5-8 hold a packed date, with year minus 2000
		        								// in bits 26-31, month in bits 22-25 and day in bits
		        								// 17-21, and bytes 9-12 hold a big-endian value.
		        								byte[] dataArray = new byte[4];
	        									byte[] valueArray = new byte[4];
	        									System.arraycopy(payloadBuffer, 5, dataArray, 0, dataArray.length);
	        									System.arraycopy(payloadBuffer, 5 + dataArray.length, valueArray, 0, valueArray.length);

	        									int dateInt = ((dataArray[0] & 0xff) << 24) | ((dataArray[1] & 0xff) << 16) | ((dataArray[2] & 0xff) << 8) | (dataArray[3] & 0xff);
												int valueInt = ((valueArray[0] & 0xff) << 24) | ((valueArray[1] & 0xff) << 16) | ((valueArray[2] & 0xff) << 8) | (valueArray[3] & 0xff);

												int year = (dateInt >> 26) & 0x0000003f;
	        									int month = (dateInt >> 22) & 0x0000000f;
	        									int day = (dateInt >> 17) & 0x0000001f;

	        									Calendar calendar = Calendar.getInstance();
	        									calendar.setTime(new Date());
	        									// Today's date is built in the same form, with the
	        									// year reduced by 2000, so it can be compared field
	        									// by field.
	        									int currentYear = calendar.get(Calendar.YEAR) - 2000;
	        									byte currentMonth = (byte) (calendar.get(Calendar.MONTH) + 1);
	        									byte currentDay = (byte) calendar.get(Calendar.DAY_OF_MONTH);

	        									final DeviceEvent e6 = new DeviceEvent();
	        									// Event 20 is always posted, but its value is set
	        									// only when the packed date equals today's year,
	        									// month and day.
	        									if (year == currentYear && month == currentMonth && day == currentDay) {
		        									e6.setValue(valueInt);
	        									}
	        									e6.setEventCode(20);
	                                            EventBus.getDefault().post(e6);
		        							}
		        							break;

									default:
										break;
									}
		        				}
	        				}
	        			}
	            	}
        		} else {
        			// Reached when no transfer is in progress or a packet would overflow the
        			// buffer; both cases abandon the current transfer.
        			expectedLength = 0;
        			receivedLength = 0;
        		}
        	}
    	}
	}

}

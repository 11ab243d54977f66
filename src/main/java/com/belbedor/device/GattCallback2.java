/*
 * Handles the GATT callbacks of one GattDeviceController and drives its command sequence from the
 * device's replies. After a connection, onConnectionStateChange starts service discovery.
 * onServicesDiscovered then resolves the characteristics from two services and enables the first
 * indication, and onDescriptorWrite enables the rest one at a time before pending settings are
 * sent. After that, each status reply on the deviceNameA characteristic picks the next write,
 * resets the controller after a data transfer, or advances the MessageQueueManager request queue.
 * Much of the state (gatt, currentDevice and the read and write characteristics) is static on
 * GattDeviceController, so every controller shares it.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.belbedor.context.AppLog;
import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;

import de.greenrobot.event.EventBus;

import java.util.UUID;

/**
 * Routes GATT events for the controller: status codes on the deviceNameA characteristic pick the
 * next command, data on deviceNameB goes to readDeviceData, and service discovery fills in the
 * characteristic handles the other callbacks use.
 */
final class GattCallback2 extends BluetoothGattCallback {
	/**
	 * The controller whose fields and send methods every callback below reads and calls.
	 */
	final GattDeviceController controller;
	GattCallback2(GattDeviceController controller) {
		this.controller = controller;
	}

	public final void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
		// Compares against UUIDs rebuilt from the controller's name strings, so
		// onServicesDiscovered must have set deviceNameA and deviceNameB first; UUID.fromString
		// throws on a null name.
		if (characteristic.getUuid().equals(UUID.fromString(controller.deviceNameB))) {
			GattDeviceController.readDeviceData(controller, characteristic);
		} else if (characteristic.getUuid().equals(UUID.fromString(controller.deviceNameA))) {
			byte[] value = characteristic.getValue();
			// Each reply is compared as its hex text against fixed codes. All codes need an exact
			// match except the packet-count reply, which only has to contain its code because it
			// also carries the count.
			String hex = FormatUtils.bytesToHex(value);
			AppLog.logDebug("debug_log", "bytetohex=======" + hex + "data:" + value);
			if (!TextUtils.isEmpty(hex)) {
				// The device acknowledges each command with a status code
				if ("8600f101".equals(hex)) {
					controller.sendStopSportSync();
				} else if ("8600fa01".equals(hex)) {
					if ((GattDeviceController.currentDevice != null) && (GattDeviceController.currentDevice.getSportRemindItems() != null)) {
						controller.sendSportReminder();
					} else if ((GattDeviceController.currentDevice != null) && (GattDeviceController.currentDevice.getSleepSetting() != null)) {
						controller.sendDeviceSettings();
					} else {
						controller.sendUserInfo();
					}
				} else if ("8600fd01".equals(hex)) {
					// The sport-reminder step is skipped here: device settings are sent when a
					// sleep setting exists, otherwise user info.
					if ((GattDeviceController.currentDevice != null) && (GattDeviceController.currentDevice.getSleepSetting() != null)) {
						controller.sendDeviceSettings();
					} else {
						controller.sendUserInfo();
					}
				} else if ("8600fc01".equals(hex)) {
					controller.sendUserInfo();
				} else if ("8600f706".equals(hex)) {
					AppLog.logDebug(GattDeviceController.logTag, "onCharacteristicChanged  NODATA");
					// resetState runs before onReset, so the callback sees a cleared controller;
					// with no callback the state is left as it is.
					if (controller.getCallback() != null) {
						controller.resetState();
						controller.getCallback().onReset();
					}
				} else if ("8600f701".equals(hex)) {
					AppLog.logDebug(GattDeviceController.logTag, "onCharacteristicChanged  DATAFINISH");
					// Order matters: packets are split into valid ones before the sport data is
					// parsed and the overnight sleep is split, and only then is the controller
					// cleared.
					controller.splitValidPackets();
					controller.parseSportData();
					controller.splitOvernightSleep();
					if (controller.getCallback() != null) {
						controller.resetState();
						controller.getCallback().onReset();
					}
				} else if (hex.contains("8600f601")) {
					// Bytes 4 and 5 hold the packet count little-endian, so the reply must be at
					// least six bytes long; e.g. 0x20, 0x01 gives 288.
					byte[] countBytes = new byte[2];
					countBytes[0] = value[4];
					countBytes[1] = value[5];
					controller.totalPackets = ByteUtils.bytesToInt(countBytes);
					int j = controller.totalPackets;
					AppLog.logDebug("debug_log", "total length:" + controller.totalPackets);
					// Lists from an earlier transfer are cleared and the record markers reset
					// before the sync request, so the new transfer fills empty lists.
					if (controller.rawPackets != null)
						controller.rawPackets.clear();
					if (controller.pendingPackets != null)
						controller.pendingPackets.clear();
					if (controller.rawBytes != null)
						controller.rawBytes.clear();
					if (controller.validPackets != null)
						controller.validPackets.clear();
					GattDeviceController.resetFirstRecord(controller, true);
					GattDeviceController.resetRecordOffset(controller, 0);
					controller.sendSyncRequest();
				} else if ("8600f801".equals(hex)) {
					controller.sendInCallAlert();
				} else if ("8600f901".equals(hex)) {
					if (controller.getCallback() != null)
						controller.getCallback().onDisconnected();
					// Removes the finished head request, then wakes one thread waiting on the
					// queue after a 500 ms pause. The sleep holds the queue's lock, so no other
					// thread can touch the queue during the pause.
					synchronized (MessageQueueManager.getInstance().requestQueue) {
						AppLog.logWarn("debug_log", "notity");
						MessageQueueManager.getInstance().requestQueue.poll();
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						MessageQueueManager.getInstance().requestQueue.notify();
					}
				} else if ("8600e301".equals(hex)) {
					// The head request is only peeked, so it stays queued until a later reply
					// polls it. Nothing is sent when the queue is empty or the request's extra
					// text is empty.
					BelbedorRequest request = (BelbedorRequest)MessageQueueManager.getInstance().getRequestQueue().peek();
					if ((request != null) && (!TextUtils.isEmpty(request.getExtra()))) {
						String text = request.getExtra();
						AppLog.logWarn("debug_log", "write stpe1" + text);
						controller.sendNotificationText(text);
					}
				} else if ("8600e401".equals(hex)) {
					// Same queue advance as above, but onDisconnected runs after the queue is advanced
					// rather than before.
					synchronized (MessageQueueManager.getInstance().requestQueue) {
						AppLog.logWarn("debug_log", "notity");
						MessageQueueManager.getInstance().requestQueue.poll();
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						MessageQueueManager.getInstance().requestQueue.notify();
					}
					if (controller.getCallback() != null) {
						controller.getCallback().onDisconnected();
					}
				} else if ("8600fe01".equals(hex)) {
					// The longest chain: alarms first, then sport reminders, device settings and
					// user info. Each step is chosen only when the current device holds that data.
					if ((GattDeviceController.currentDevice != null) && (GattDeviceController.currentDevice.getAlarmClockItems() != null)) {
						controller.sendAlarms();
					} else if ((GattDeviceController.currentDevice != null) && (GattDeviceController.currentDevice.getSportRemindItems() != null)) {
						controller.sendSportReminder();
					} else if ((GattDeviceController.currentDevice != null) && (GattDeviceController.currentDevice.getSleepSetting() != null)) {
						controller.sendDeviceSettings();
					} else {
						controller.sendUserInfo();
					}
				} else {
					// Any unknown code is logged as a failed write and drops the head request,
					// waking the waiting thread at once without the pause.
					AppLog.logWarn("debug_log", "写入失败:" + hex);
					synchronized (MessageQueueManager.getInstance().requestQueue) {
						MessageQueueManager.getInstance().requestQueue.poll();
						MessageQueueManager.getInstance().requestQueue.notify();
					}
				}
			}
		}
	}

	/**
	 * Parses the value as version text, e.g. "1.2" gives 1.2, and stores it as the
	 * hardware_version preference; non-numeric text throws NumberFormatException. Only the OTA
	 * action acts on it: version 1.15 or above calls onReset, and a lower version sends a sync
	 * request and then reports onDisconnected.
	 */
	public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		AppLog.logDebug(GattDeviceController.logTag, "onCharacteristicRead,status:" + status);
		byte[] value = characteristic.getValue();
		float version = Float.parseFloat(new String(value));
		PreferenceHelper.putPreference(GattDeviceController.context, "hardware_version", new StringBuilder(String.valueOf(version)).toString());
		if (controller.action.equals(BelbedorDevice.Action.OTA)) {
			if (1.15F <= version) {
				if (controller.getCallback() != null)
					controller.getCallback().onReset();
			} else {
				controller.sendSyncRequest();
				if (controller.getCallback() != null)
					controller.getCallback().onDisconnected();
			}
		}
	}

	public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		super.onCharacteristicWrite(gatt, characteristic, status);
		AppLog.logDebug(GattDeviceController.logTag, "onCharacteristicWrite,status:" + status);
		if (!controller.action.equals(BelbedorDevice.Action.SyncData) && !controller.action.equals(BelbedorDevice.Action.Incall)) {
			controller.action.equals(BelbedorDevice.Action.FindPhone);
		}
	}

	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		AppLog.logWarn(GattDeviceController.logTag, "onConnectionStateChange : gatt=" + gatt + ",  newState=" + newState + " status:" + status);
		// Replaces the handle stored by connectGatt with the one passed in, before any other step
		// reads the static field.
		GattDeviceController.gatt = gatt;
		if (GattDeviceController.gatt == null) {
			AppLog.logWarn(GattDeviceController.logTag, "mBluetoothGatt is null.");
			if (controller.getCallback() != null) {
				controller.getCallback().onError("BluetoothGatt_error", "mBluetoothGatt is null.");
				controller.getCallback().onDisconnected();
			}
		} else {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				AppLog.logWarn(GattDeviceController.logTag, "Connected to GATT server.");
				try {
					// Waits 50 ms on the callback thread before starting discovery; the result
					// arrives in onServicesDiscovered.
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				GattDeviceController.gatt.discoverServices();
				if (controller.getCallback() != null)
					controller.getCallback();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				GattDeviceController.onGattDisconnected(controller);
			}
			// A non-zero status calls reconnect too, unless the disconnect branch above already has.
			if (status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_DISCONNECTED)
				GattDeviceController.onGattDisconnected(controller);
		}
	}

	public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorRead(gatt, descriptor, status);
	}

	/**
	 * A non-success status is logged and reported and the controller state is reset, so the
	 * descriptor chain stops at that step. The first step is started by onServicesDiscovered.
	 */
	public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		AppLog.logDebug(GattDeviceController.logTag, "ondescriptorwruter : " + status);
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// Descriptors are enabled one after another, each write starting the next step
			if (BelbedorDevice.StartType.DataUploadIndicateOn.equals(controller.startType)) {
				BleHelper.enableIndication(gatt, controller.indicateCharacteristic);
				controller.startType = BelbedorDevice.StartType.RealTimeDataNotificationOn;
			} else if (BelbedorDevice.StartType.RealTimeDataNotificationOn.equals(controller.startType)) {
				BleHelper.enableNotification(gatt, controller.notifyCharacteristic);
				controller.startType = BelbedorDevice.StartType.OtherAction;
			} else if (BelbedorDevice.StartType.OtherAction.equals(controller.startType)) {
				controller.sendPendingSettings();
			}
		} else {
			AppLog.logDebug(GattDeviceController.logTag, "Callback: Error writing GATT Descriptor: " + status);
			if (controller.getCallback() != null)
				controller.getCallback().onError("DESCRIPTOR_WRITE_ERROR", "Error writing GATT Descriptor: " + status);
			controller.onInit();
		}
	}

	public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		super.onReadRemoteRssi(gatt, rssi, status);
	}

	public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		super.onReliableWriteCompleted(gatt, status);
	}

	/**
	 * Looks up the data service by the UUID string in lastAddress and the info service by the one
	 * in lastName. It stops at the first missing service or characteristic with an error report
	 * and takes no further step. A non-success status resets the controller and posts a type 2
	 * DeviceEvent.
	 */
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);
		AppLog.logDebug(GattDeviceController.logTag, "onServicesDiscovered :  status=" + status);
		if (status == BluetoothGatt.GATT_SUCCESS) {
			BluetoothGattService dataService = GattDeviceController.gatt.getService(UUID.fromString(GattDeviceController.lastAddress));
			BluetoothGattService infoService = GattDeviceController.gatt.getService(UUID.fromString(GattDeviceController.lastName));
			// The reset and the event happen only when a callback is set; without one the method
			// simply returns.
			if (infoService == null) {
				if (controller.getCallback() != null) {
					controller.getCallback().onError("SERVICE_NOT_FOUND", new StringBuilder(String.valueOf(GattDeviceController.lastName)).append(" service not found.").toString());
					controller.onInit();
					DeviceEvent event = new DeviceEvent();
					event.setType(2);
					EventBus.getDefault().post(event);
				}
				return;
			}
			for (BluetoothGattService service : gatt.getServices()) {
				// A service with an empty UUID string ends the whole method with a not-found
				// error.
				if (!TextUtils.isEmpty(service.getUuid().toString())) {
					// Compared as exact text against UUID.toString, which is lowercase, so
					// lastName must use the same form. A characteristic whose first dash-separated
					// group contains 2a26 becomes deviceNameD, and a later match overwrites an
					// earlier one.
					if ((GattDeviceController.lastName.toString().equals(service.getUuid().toString())) && (service.getCharacteristics() != null) && (service.getCharacteristics().size() > 0)) {
						for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
							AppLog.logDebug("debug_log", "characteristic:" + characteristic.getUuid());
							String uuid = characteristic.getUuid().toString();
							if (!TextUtils.isEmpty(uuid)) {
								byte[] versionByte = characteristic.getValue();
								if ((versionByte != null) && (versionByte.length > 0)) {
									Float.parseFloat(new String(versionByte));
								}
								if (uuid.split("-")[0].contains("2a26")) {
									controller.deviceNameD = uuid;
									AppLog.logWarn("debug_log", "UUID_FIRMWARE_VERSION:" + characteristic.getValue());
								}
							}
						}
					}
				} else {
					AppLog.logDebug(GattDeviceController.logTag, "on servicefound connect error 111111111111111111");
					if (controller.getCallback() != null) {
						controller.getCallback().onError("SERVICE_NOT_FOUND", new StringBuilder(String.valueOf(GattDeviceController.lastAddress)).append(" service not found.").toString());
					}
					return;
				}
			}
			if (dataService == null) {
				if (controller.getCallback() != null) {
					AppLog.logWarn(GattDeviceController.logTag, "Disconnected from GATT server.");
					controller.getCallback().onError("SERVICE_NOT_FOUND", new StringBuilder(String.valueOf(GattDeviceController.lastAddress)).append(" service not found.").toString());
				}
				return;
			}
			for (BluetoothGattService service : gatt.getServices()) {
				if (!TextUtils.isEmpty(service.getUuid().toString())) {
					// In the data service, a first UUID group containing ffd1, ffd2 or ffd3 sets
					// deviceNameA, B or C; e.g. 0000ffd2-... sets deviceNameB.
					// onCharacteristicChanged later routes replies by these names.
					if ((GattDeviceController.lastAddress.equals(service.getUuid().toString())) && (service.getCharacteristics() != null) && (service.getCharacteristics().size() > 0)) {
						for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
							AppLog.logDebug(GattDeviceController.logTag, "characteristic:" + characteristic.getUuid());
							String uuid = characteristic.getUuid().toString();
							if (!TextUtils.isEmpty(uuid)) {
								if (uuid.split("-")[0].contains("ffd1")) {
									controller.deviceNameA = uuid;
								} else if (uuid.split("-")[0].contains("ffd2")) {
									controller.deviceNameB = uuid;
								} else if (uuid.split("-")[0].contains("ffd3")) {
									controller.deviceNameC = uuid;
								}
							}
						}
					}
				} else {
					if (controller.getCallback() != null) {
						controller.getCallback().onError("SERVICE_NOT_FOUND", new StringBuilder(String.valueOf(GattDeviceController.lastAddress)).append(" service not found.").toString());
					}
					return;
				}
			}
			// If no characteristic matched, its name is null and the not-found error is reported;
			// the same holds for deviceNameA, B and C below.
			GattDeviceController.readCharacteristic = (controller.deviceNameD == null) ? null : infoService.getCharacteristic(UUID.fromString(controller.deviceNameD));
			if (GattDeviceController.readCharacteristic == null) {
				if (controller.getCallback() != null)
					controller.getCallback().onError("CHRACTERISTIC_NOT_FOUND", new StringBuilder(String.valueOf(controller.deviceNameD)).append(" characteristic  not found.").toString());
				return;
			}
			GattDeviceController.writeCharacteristic = (controller.deviceNameA == null) ? null : dataService.getCharacteristic(UUID.fromString(controller.deviceNameA));
			if (GattDeviceController.writeCharacteristic == null) {
				if (controller.getCallback() != null)
					controller.getCallback().onError("CHRACTERISTIC_NOT_FOUND", new StringBuilder(String.valueOf(controller.deviceNameA)).append(" characteristic  not found.").toString());
				return;
			}
			controller.indicateCharacteristic = (controller.deviceNameB == null) ? null : dataService.getCharacteristic(UUID.fromString(controller.deviceNameB));
			if (controller.indicateCharacteristic == null) {
				if (controller.getCallback() != null)
					controller.getCallback().onError("CHRACTERISTIC_NOT_FOUND", new StringBuilder(String.valueOf(controller.deviceNameB)).append(" characteristic  not found.").toString());
				return;
			}
			controller.notifyCharacteristic = (controller.deviceNameC == null) ? null : dataService.getCharacteristic(UUID.fromString(controller.deviceNameC));
			if (controller.notifyCharacteristic == null) {
				if (controller.getCallback() != null)
					controller.getCallback().onError("CHRACTERISTIC_NOT_FOUND", new StringBuilder(String.valueOf(controller.deviceNameC)).append(" characteristic  not found.").toString());
				return;
			}
			// Only InstructionIndicateOn starts the chain: it enables indication on the write
			// characteristic and moves to DataUploadIndicateOn, whose descriptor write continues
			// in onDescriptorWrite. Any other startType resolves the characteristics but enables
			// nothing.
			if (BelbedorDevice.StartType.InstructionIndicateOn.equals(controller.startType)) {
				AppLog.logDebug(GattDeviceController.logTag, "open first startType>>>>>>>>>>>>>");
				BleHelper.enableIndication(gatt, GattDeviceController.writeCharacteristic);
				controller.startType = BelbedorDevice.StartType.DataUploadIndicateOn;
			}
		}else {
			controller.onInit();
			DeviceEvent event = new DeviceEvent();
			event.setType(2);
			EventBus.getDefault().post(event);
		}
		AppLog.logDebug(GattDeviceController.logTag, "on servicefound finish>>>>>>>>>>>>>");
	}
}

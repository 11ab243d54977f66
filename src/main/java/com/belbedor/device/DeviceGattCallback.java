/*
 * Receives Android GATT events for one WatchDevice and drives the steps of its current action. A
 * connect starts service discovery; discovery fills the device's characteristic fields and starts
 * the first write for the action. Each finished write picks the next write or read from the action
 * and the characteristic UUID. Successful reads go to readDeviceData, and notifications on the
 * mode characteristic play the find-phone sound. A disconnect closes and clears the shared gatt
 * field, and during SyncData it posts a DeviceEvent with status 2.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.belbedor.context.AppLog;
import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.UUID;

final class DeviceGattCallback extends BluetoothGattCallback {
	/**
	 * Shared WatchDevice whose gatt, action, callbacks and characteristic fields every handler
	 * here reads or assigns.
	 */
	final WatchDevice device;
	
	DeviceGattCallback(WatchDevice device) {
		this.device = device;
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// Only mode-characteristic notifications trigger the sound, but every change is logged as
		// hex.
		if (characteristic.getUuid().equals(UUID.fromString(WatchDevice.modeCharUuid))) {
			WatchDevice.playFindPhoneSound(device, characteristic);
		}
		AppLog.logDebug(WatchDevice.logTag, "onCharacteristicChanged" + FormatUtils.bytesToHex(characteristic.getValue()));
	}

	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		// Every read is logged, but only a successful one is parsed and reported through
		// onProgress(0, 0).
		AppLog.logDebug(WatchDevice.logTag, "onCharacteristicRead,status:" + status);
		if (BluetoothGatt.GATT_SUCCESS == status) {
			WatchDevice.readDeviceData(device, characteristic);
			if (device.callback2 != null) {
				device.callback2.onProgress(0, 0);
			}
		}
	}

	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
		AppLog.logDebug(WatchDevice.logTag, "onCharacteristicWrite,status:" + status);
		// The same UUID leads to different next steps per action. In SyncData a write on
		// gattCharUuid reads the time characteristic, timeCharUuid sends the sport reminder,
		// incomingCharUuid sends alarms, and remindCharUuid reads the step characteristic. A write
		// on any other UUID starts no further step.
		if (device.action.equals(BelbedorDevice.Action.SyncData)) {
			if (characteristic.getUuid().equals(UUID.fromString(WatchDevice.gattCharUuid))) {
				FileLogger.writeLog("writeBLEBroadcastMode success then readCharacteristic");
				BleHelper.readCharacteristic(device.gatt, device.timeCharacteristic);
			}else if(characteristic.getUuid().equals(UUID.fromString(WatchDevice.timeCharUuid))){
				FileLogger.writeLog("write ble Mode success then writeSportReminder");
				device.sendSportReminder();
			}else if(characteristic.getUuid().equals(UUID.fromString(WatchDevice.incomingCharUuid))){
				FileLogger.writeLog("write writeSportReminder success then writeAlarms");
				device.sendAlarms();
			}else if(characteristic.getUuid().equals(UUID.fromString(WatchDevice.remindCharUuid))){
				FileLogger.writeLog("write writeSportReminder success then start read sports data");
				BleHelper.readCharacteristic(device.gatt, device.stepCharacteristic);
			}
		}else if(device.action.equals(BelbedorDevice.Action.Incall)){
			device.onInit();
			if(device.getCallback() != null){
				device.getCallback().onDisconnected();
			}
		}else if(device.action.equals(BelbedorDevice.Action.FindPhone)){
			// After the broadcast-mode write, notifications are enabled on extraCharacteristic,
			// which is the modeCharUuid characteristic that onCharacteristicChanged checks.
			if (characteristic.getUuid().equals(UUID.fromString(WatchDevice.gattCharUuid))) {
				BleHelper.enableNotification(device.gatt, device.extraCharacteristic);
			}
		}
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		AppLog.logDebug(WatchDevice.logTag, "onConnectionStateChange : status=" + status + ",  newState=" + newState);
		FileLogger.writeLog("onConnectionStateChange : gatt=" + gatt + ",  newState=" + newState);
		// Replaces whatever handle GattConnectTask3 stored with the instance that is delivering
		// this event.
		device.gatt = gatt;
		
		if(device.gatt == null){
			AppLog.logDebug(WatchDevice.logTag, "mBluetoothGatt is null.");
			if(device.getCallback() != null){
				device.getCallback().onError("BluetoothGatt_error","mBluetoothGatt is null.");
				device.getCallback().onDisconnected();
			}
			return;
		}
		// The boolean from discoverServices is only logged, and the connection setup continues in
		// onServicesDiscovered.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			AppLog.logDebug(WatchDevice.logTag, "Connected to GATT server.");
			AppLog.logDebug(WatchDevice.logTag, "Attempting to start service discovery:" +
					device.gatt.discoverServices());
			if(device.getCallback() != null){
				device.getCallback();
			}
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// The client is closed before the field is cleared, so the next connection needs a new
			// connectGatt call.
			device.gatt.close();
			device.gatt = null;
			if(device.getCallback() != null){
				device.getCallback().onDisconnected();
			}
			AppLog.logDebug(WatchDevice.logTag, "Disconnected from GATT server.");
			//触发同步事件
			if(device.action.equals(BelbedorDevice.Action.SyncData)){
				DeviceEvent event = new DeviceEvent();
				event.setStatus(2);
				EventBus.getDefault().post(event);
				AppLog.logWarn(WatchDevice.logTag, "Disconnected from GATT server."); 
			}
		}
		// A disconnect with a non-success status is already reported by the branch above, so
		// only other states with a non-success status post here.
		if(status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_DISCONNECTED){
			if(device.action.equals(BelbedorDevice.Action.SyncData)){
				DeviceEvent event = new DeviceEvent();
				event.setStatus(2);
				EventBus.getDefault().post(event);
				AppLog.logWarn(WatchDevice.logTag, "Disconnected from GATT server....");
			}
		}
	}

	@Override
	public final void onDescriptorRead(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorRead(gatt, descriptor, status);
	}

	@Override
	public final void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorWrite(gatt, descriptor, status);
	}

	@Override
	public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		super.onReadRemoteRssi(gatt, rssi, status);
	}

	@Override
	public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		super.onReliableWriteCompleted(gatt, status);
	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);
		try {
			// Sleeps 50 ms on the callback thread before reading services; an interrupt only
			// prints the trace and carries on.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppLog.logDebug(WatchDevice.logTag, "onServicesDiscovered :  status=" + status);
		FileLogger.writeLog("onServicesDiscovered :  status=" + status);
		//log every discovered service and characteristic
		if (status == BluetoothGatt.GATT_SUCCESS) {
			BluetoothGattService gservice;
			BluetoothGattCharacteristic characteristic;
			// A null service list returns without onError or onInit, so the device callback hears
			// nothing.
			if(gatt.getServices() == null){
				return;
			}
			Iterator<BluetoothGattService> itor;
			for (itor = gatt.getServices().iterator(); itor.hasNext(); ) {
				gservice = (BluetoothGattService)itor.next();
				AppLog.logDebug(WatchDevice.logTag, "found service:" + gservice.getUuid());
				if(gservice.getCharacteristics() != null){
					Iterator<BluetoothGattCharacteristic> itor2;
					for (itor2 = gservice.getCharacteristics().iterator(); itor2.hasNext(); ) {
						characteristic = (BluetoothGattCharacteristic)itor2.next();
						AppLog.logDebug(WatchDevice.logTag, "characteristic:" + characteristic.getUuid());
					}
				}
			}
		}
		BluetoothGattService gservice;
		// The lookup uses device.gatt, as set in onConnectionStateChange, not the gatt parameter.
		gservice = device.gatt.getService(UUID.fromString(WatchDevice.serviceUuid));
		if(gservice == null){
			if(device.getCallback() != null)    
				device.getCallback().onError("SERVICE_NOT_FOUND", WatchDevice.serviceUuid + " service not found.");
			device.onInit();
			return;
		}
		// Characteristics are required in this order, and the first missing one reports
		// CHRACTERISTIC_NOT_FOUND, calls onInit and stops, with earlier fields already
		// assigned.
		device.timeCharacteristic = gservice.getCharacteristic(UUID.fromString(WatchDevice.timeCharUuid));
		if(device.timeCharacteristic == null){
			if(device.getCallback() != null)
				device.getCallback().onError("CHRACTERISTIC_NOT_FOUND", WatchDevice.timeCharUuid + " characteristic  not found.");
			device.onInit();
			return;
		}
		device.stepCharacteristic = gservice.getCharacteristic(UUID.fromString(WatchDevice.stepCharUuid));
		if(device.stepCharacteristic == null){
			if(device.getCallback() != null)
				device.getCallback().onError("CHRACTERISTIC_NOT_FOUND", WatchDevice.stepCharUuid + " characteristic  not found.");
			device.onInit();
			return;
		}
		device.broadcastCharacteristic = gservice.getCharacteristic(UUID.fromString(WatchDevice.gattCharUuid));
		if(device.broadcastCharacteristic == null){
			if(device.getCallback() != null)
				device.getCallback().onError("CHRACTERISTIC_NOT_FOUND", WatchDevice.gattCharUuid + " characteristic  not found.");
			device.onInit();
			return;
		}
		// Field names and UUID constants pair up as written: incallCharacteristic takes
		// alarmCharUuid, sportRemindCharacteristic takes incomingCharUuid, and alarmCharacteristic
		// takes remindCharUuid. The write chain above matches on these UUIDs.
		device.incallCharacteristic = gservice.getCharacteristic(UUID.fromString(WatchDevice.alarmCharUuid));
		if(device.incallCharacteristic == null){
			if(device.getCallback() != null)
				device.getCallback().onError("CHRACTERISTIC_NOT_FOUND", WatchDevice.alarmCharUuid + " characteristic  not found.");
			device.onInit();
			return;
		}
		device.sportRemindCharacteristic = gservice.getCharacteristic(UUID.fromString(WatchDevice.incomingCharUuid));
		if(device.sportRemindCharacteristic == null){
			if(device.getCallback() != null)
				device.getCallback().onError("CHRACTERISTIC_NOT_FOUND", WatchDevice.incomingCharUuid + " characteristic  not found.");
			device.onInit();
			return;
		}
		device.alarmCharacteristic = gservice.getCharacteristic(UUID.fromString(WatchDevice.remindCharUuid));
		
		if(device.alarmCharacteristic == null){
			if(device.getCallback() != null)
				device.getCallback().onError("CHRACTERISTIC_NOT_FOUND", WatchDevice.remindCharUuid + " characteristic  not found.");
			device.onInit();
			return;
		}
		device.extraCharacteristic = gservice.getCharacteristic(UUID.fromString(WatchDevice.modeCharUuid));
		if(device.extraCharacteristic == null){
			if(device.getCallback() != null)
				device.getCallback().onError("CHRACTERISTIC_NOT_FOUND", WatchDevice.modeCharUuid + " characteristic  not found.");
			device.onInit();
			return;
		}
		
		// SyncData and FindPhone both begin with sendBroadcastMode, and they diverge when that
		// write completes. Any other action leaves the connection idle after discovery.
		if (device.action.equals(BelbedorDevice.Action.SyncData)) {
			device.sendBroadcastMode();
		}else if(device.action.equals(BelbedorDevice.Action.Incall)){
			device.sendIncallReminder();
		}else if(device.action.equals(BelbedorDevice.Action.FindPhone)){
			device.sendBroadcastMode();
		}
	}
}

/*
 * Receives the Android GATT events for BleDevice and drives its setup. A connect starts service
 * discovery. Discovery fills the write and notify characteristics and enables notifications. A
 * successful descriptor write then sends the user profile. Each notified payload is forwarded as a
 * Message to BleDevice.callbackHandler. A failed discovery resets the device and posts a
 * DeviceEvent with connect state 2 on the EventBus.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;

import com.belbedor.context.AppLog;
import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.FormatUtils;

import de.greenrobot.event.EventBus;

import java.util.UUID;

final class BleGattCallback extends BluetoothGattCallback {
	/**
	 * The device whose gatt, characteristics and handler these callbacks read and write.
	 */
	final BleDevice bleDevice;

	BleGattCallback(BleDevice bleDevice) {

		this.bleDevice = bleDevice;

	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {

		super.onConnectionStateChange(gatt, status, newState);

		// The handle is stored on every state change, so later writes use the handle that reported
		// this event.
		bleDevice.gatt = gatt;

		if (bleDevice.gatt != null
				&& newState == BluetoothProfile.STATE_CONNECTED) {
			// Waits 50 ms after connecting before starting discovery. This blocks the callback
			// thread for that time.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			bleDevice.gatt.discoverServices();

			if (bleDevice.getCallback() != null) {
				bleDevice.getCallback();
			}

		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// On disconnect the client is closed here. A new link has to go through init again.
			gatt.close();
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);
		AppLog.logDebug(BleDevice.logTag, "onServicesDiscovered :  status="
				+ status);

		// Status 0 is BluetoothGatt.GATT_SUCCESS.
		if (status == 0) {
			// The two characteristics are looked up by UUID under this service. The UUID strings
			// match the fields BleDevice keeps.
			BluetoothGattService service = bleDevice.gatt
					.getService(UUID.fromString(BleDevice.serviceUuid));
			bleDevice.writeCharacteristic = service
					.getCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
			bleDevice.notifyCharacteristic = service
					.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
			BleHelper.setWriteType(gatt,
					bleDevice.writeCharacteristic);
			// Setup continues in onDescriptorWrite once a descriptor write reports success.
			BleHelper.enableNotification(gatt,
					bleDevice.notifyCharacteristic);

		} else {
			// A failed discovery clears the link and queues, and listeners are told with connect
			// state 2.
			bleDevice.onInit();
			DeviceEvent event = new DeviceEvent();
			event.setConnectState(2);
			EventBus.getDefault().post(event);
		}

		AppLog.logInfo(BleDevice.logTag, "on servicefound >>>>>>>>>>>>>");
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {

		// The same byte array is handed to callbackHandler as Message.obj. When there is no
		// handler, the payload is only logged.
		byte[] data = characteristic.getValue();
		String result = FormatUtils.bytesToHex(data);

		AppLog.logInfo(BleDevice.logTag,
				"onCharacteristicChanged : " + result);
		
		if (bleDevice.callbackHandler != null) {
			Message message = bleDevice.callbackHandler.obtainMessage();
			message.obj = data;
			bleDevice.callbackHandler.sendMessage(message);
		}

	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		AppLog.logInfo(BleDevice.logTag, "onDescriptorWrite : " + status);
		// The profile is sent only after a successful write in InstructionIndicateOn mode. Any
		// other status leaves the link idle.
		if (status == 0) {
			if (bleDevice.startType == BelbedorDevice.StartType.InstructionIndicateOn) {
				bleDevice.sendUserProfile();
			}
		}

	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorRead(gatt, descriptor, status);
	}

	@Override
	public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		super.onReliableWriteCompleted(gatt, status);
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		super.onReadRemoteRssi(gatt, rssi, status);
	}
}

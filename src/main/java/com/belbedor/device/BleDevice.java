/*
 * Keeps one shared Bluetooth LE link, built on first use by getInstance, which fetches the system
 * BluetoothManager and adapter once. A connection starts with connect or init. Any earlier GATT
 * handle is closed, the remote device is looked up from the device given to setDevice, and
 * ConnectRunnable is posted to the main looper to open the link with BleGattCallback. That
 * callback fills gatt and the two characteristics, and it calls sendUserProfile once notifications
 * are on. onInit tears the link down, clears the local queues and wakes any thread waiting on the
 * shared MessageQueueManager queues.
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

import com.belbedor.context.AppLog;
import com.belbedor.utils.FormatUtils;
import com.belbedor.zfitapp.BelbedorApplication;

import java.util.ArrayList;
import java.util.List;

public final class BleDevice extends BelbedorDevice {
	/**
	 * The single shared instance. It is assigned only inside the synchronized getInstance, so two
	 * threads cannot build two links.
	 */
	private static BleDevice instance; 

	static String serviceUuid = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
	static String logTag = "jason_log";
	private static String deviceInfoServiceUuid = "0000180a-0000-1000-8000-00805f9b34fb";
	/**
	 * Written by ConnectRunnable when the connect starts and again by BleGattCallback on every
	 * connection state change.
	 */
	public BluetoothGatt gatt;
	private Context context4;
	private final String writeCharacteristicUuid = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
	private final String notifyCharacteristicUuid = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
	/**
	 * These four queues are cleared together in onInit, so a new link starts with no leftover
	 * data.
	 */
	private List<Byte[]> sendQueue = new ArrayList<Byte[]>();

	private List<Byte[]> receiveQueue = new ArrayList<Byte[]>();
	private List<Byte> byteQueue = new ArrayList<Byte>();
	private List<Byte[]> packetQueue = new ArrayList<Byte[]>();

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Both characteristics stay null until BleGattCallback finishes service discovery, so no write
	 * may be made before then.
	 */
	BluetoothGattCharacteristic writeCharacteristic;
	BluetoothGattCharacteristic notifyCharacteristic;
	/**
	 * Receives each notified payload as Message.obj from BleGattCallback.onCharacteristicChanged.
	 * It is set by connect.
	 */
	Handler callbackHandler;
	private boolean initialized = false;
	private Handler uiHandler;
	public int lastYear = -1;
	public int lastMonth = -1;
	public int lastDay = -1;
	public int lastHour = -1;
	public int lastMinute = -1;
	public int lastSecond = -1;
	public int lastWeekday = -1;
	public int lastStepYear = -1;
	public int lastStepMonth = -1;
	public int lastStepDay = -1;
	public int lastStepHour = -1;
	/**
	 * Refreshed from the current user each time sendUserProfile runs, and then sent inside the
	 * sync packet.
	 */
	public int userId = -1;

	/**
	 * Set to InstructionIndicateOn on every init. BleGattCallback.onDescriptorWrite sends the user
	 * profile only in that mode.
	 */
	StartType startType;

	/**
	 * Supplies the remote address through getFirmwareVersion. It must be set with setDevice before
	 * init, and onInit sets it back to null.
	 */
	private BelbedorDevice device;
	
	

	/**
	 * Bluetooth lookup failure is only printed. The adapter then stays null, so init later returns
	 * false.
	 */
	private BleDevice(Context context) {
		context4 = context;
		if (initialize(context4)) {
		} else {
			System.out.println("Unable to initialize Bluetooth");
		}
	}

	/**
	 * Later calls ignore their context and return the first instance, which keeps the first
	 * caller's context.
	 */
	public static synchronized BleDevice getInstance(Context context) {
		if (instance == null) {
			instance = new BleDevice(context);
		}
		return instance;
	}

	/**
	 * Returns false when either the service or the adapter is missing. The manager is cached, so a
	 * later call only fetches the adapter again.
	 */
	private boolean initialize(Context context) {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				AppLog.logErrorMessage(logTag, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		bluetoothAdapter = ((BluetoothManager) bluetoothManager).getAdapter();
		if (bluetoothAdapter == null) {
			AppLog.logErrorMessage(logTag, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Synchronized so that two threads cannot replace the characteristic value between setValue
	 * and the write. When gatt is null, the value is set but nothing is sent.
	 */
	private synchronized void writeDataToDevice(byte[] data,
			BluetoothGattCharacteristic characteristic) {
		characteristic.setValue(data);
		AppLog.logDebug(logTag, "writeDataToDevice:" + FormatUtils.bytesToHex(data) + ",UUID:" + characteristic.getUuid().toString());
		if (gatt != null) {
			gatt.writeCharacteristic(characteristic);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		// The queues are cleared only when a link exists.
		if (gatt != null) {
			device = null;
			BelbedorApplication.currentDevice = null;
			sendQueue.clear();
			receiveQueue.clear();
			byteQueue.clear();
			packetQueue.clear();
			// Each shared queue is cleared under its own lock. notifyAll wakes any thread waiting
			// on it so that it re-checks and finds the queue empty.
			synchronized (MessageQueueManager.getInstance().requestQueue) {
				MessageQueueManager.getInstance().requestQueue.clear();
				MessageQueueManager.getInstance().requestQueue.notifyAll();
			}
			synchronized (MessageQueueManager.getInstance().dataQueue) {
				MessageQueueManager.getInstance().dataQueue.clear();
				MessageQueueManager.getInstance().dataQueue.notifyAll();
			}
			AppLog.logInfo("jason_log", "close connect>>>>>>>>>>>>");
			gatt.close();
		}
	}

	public void setDevice(BelbedorDevice device) {
		this.device = device;
	}

	/**
	 * Keeps the handler that will receive notifications, then starts an init with the SyncData
	 * action.
	 */
	public boolean connect(Context context, Handler callbackHandler,
			ConnectCallback callback) {
		this.callbackHandler = callbackHandler;
		return init(context, callback);
	}

	@Override
	public boolean init(Context context,
			BelbedorDevice.Action resetAction, ConnectCallback callback) {
		super.init(context, resetAction, callback);

		// Closing the previous handle first keeps two GATT clients from staying open for this
		// instance.
		if (gatt != null) {
			gatt.close();
		}

		if (bluetoothAdapter == null) {
			AppLog.logErrorMessage(logTag, "BluetoothAdapter not available.  Unable to connect.");
			return false;
		}

		startType = StartType.InstructionIndicateOn;
		// The value of getFirmwareVersion on the stored device is used as the hardware address.
		// getRemoteDevice throws on a malformed address.
		BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(this.device.getFirmwareVersion());

		if (device == null) {

			AppLog.logInfo(logTag, "Device not found.  Unable to connect.");

		}

		// connectGatt runs later on the main thread through ConnectRunnable. Returning true only
		// means the request was posted, not that the link is up.
		uiHandler = new Handler(context.getMainLooper());
		uiHandler.post(new ConnectRunnable(this, device, context));

		return true;

	}

	@Override
	public boolean init(Context context, ConnectCallback callback) {
		return init(context, BelbedorDevice.Action.SyncData, callback);
	}

	BluetoothGattCallback gattCallback = new BleGattCallback(this);

	/**
	 * Builds a sync-type packet for the current user and writes it to writeCharacteristic. It is
	 * called from onDescriptorWrite, after discovery has set the characteristic.
	 */
	public void sendUserProfile() {
		userId = BelbedorApplication.getCurrentUserId();
		byte[] packet = BelbedorO2Device.buildPacket(1,
				BelbedorO2Device.TYPE_SYNC, userId, null);
		System.out.println(">>>>>>>>>>>>");
		for (int i = 0; i < packet.length; i++) {

			System.out.print(packet[i] + ",");

		}
		System.out.println(">>>>>>>>>>>>");
		writeDataToDevice(packet, writeCharacteristic);
	}
}

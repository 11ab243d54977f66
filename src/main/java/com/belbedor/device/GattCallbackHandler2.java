/*
 * Receives the GATT events for the single BelbedorBleConnection and drives its connection
 * sequence. A connected state pauses 50 ms and starts service discovery. Discovery records the
 * firmware-version UUID, resolves the write, notify and firmware characteristics and enables
 * notification, after which a successful descriptor write sends login. Notify-characteristic
 * changes go to the connection's dataHandler, and each write callback wakes a thread waiting on
 * MessageQueueManager's dataQueue. Disconnection, a non-success status or a failed lookup calls
 * onInit, reports onDisconnected and posts a DeviceEvent unless the current device's action is
 * OTA; failed discovery does so unconditionally.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.text.TextUtils;

import com.belbedor.context.AppLog;
import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

/**
 * Every state change made here lands on the shared BelbedorBleConnection singleton.
 */
final class GattCallbackHandler2 extends
        BluetoothGattCallback {

    final BelbedorBleConnection device;

    GattCallbackHandler2(BelbedorBleConnection device) {
        super();
        this.device = device;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {
        // Only the notify characteristic is forwarded: its bytes become the Message obj sent to
        // dataHandler and are logged as hex. With no handler set they are dropped without logging.
        if (characteristic.getUuid().equals(
                UUID.fromString(BelbedorBleConnection.notifyCharacteristicUuid))) {
            byte[] value = characteristic.getValue();
            if (device.dataHandler != null) {
                Message msg = device.dataHandler.obtainMessage();
                msg.obj = value;
                device.dataHandler.sendMessage(msg);
                FileLogger.writeLog("data:" + FormatUtils.bytesToHex(value));
            }
        }
    }

    // Characteristic read callbacks
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic, int status) {
        // A successful, non-null read of the firmware version characteristic is stored as
        // hardware_version, decoded with the platform default charset.
        byte[] ver = characteristic.getValue();
        // firmwareVersionUuid stays null until discovery finds it, so any earlier read fails this
        // test and returns.
        if (status != BluetoothGatt.GATT_SUCCESS || ver == null
                || !characteristic.getUuid().toString()
                .equalsIgnoreCase(BelbedorBleConnection.firmwareVersionUuid)) {
            return;
        }
        String fwVer = new String(ver);
        PreferenceHelper.putPreference(BelbedorBleConnection.context, "hardware_version", fwVer + "");
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // A successful write removes the head of dataQueue and wakes one waiting thread; a failed
        // write leaves the head in place and only wakes a waiter. Both paths hold the queue's
        // monitor, as notify requires.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            synchronized (MessageQueueManager.getInstance().dataQueue) {
                MessageQueueManager.getInstance().dataQueue.poll();
                MessageQueueManager.getInstance().dataQueue.notify();
            }
        } else {
            synchronized (MessageQueueManager.getInstance().dataQueue) {
                MessageQueueManager.getInstance().dataQueue.notify();
            }
        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status,
                                              int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // The reporting gatt replaces the stored one before any check, so the connection always
        // refers to the gatt that reported last.
        device.gatt = gatt;
        AppLog.logDebug(BelbedorBleConnection.logTag,
                "onConnectionStateChange :  status=" + status + " newState="
                        + newState);

        if (device.gatt == null) {
            // Teardown is skipped only when currentDevice has action OTA; a null device or a null
            // action still tears down. A DeviceEvent of type 2 is posted on the default EventBus.
            if (device.currentDevice == null
                    || device.currentDevice.getAction() == null
                    || !device.currentDevice.getAction().equals(BelbedorDevice.Action.OTA)) {
                BelbedorApplication.connectedDevice = null;
                device.onInit();
                if (device.getCallback() != null) {
                    device.getCallback().onDisconnected();
                }
                DeviceEvent deviceEvent = new DeviceEvent();
                deviceEvent.setEventType(2);
                EventBus.getDefault().post(deviceEvent);
                AppLog.logInfo(BelbedorBleConnection.logTag,
                        "Disconnected from GATT server.");
            }
            return;
        }
        // 连接成功
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            try {
                // The sleep blocks this callback thread for 50 ms before discovery; an interrupt
                // is only printed, and discovery still runs.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // discover services
            device.gatt.discoverServices();
            if (device.getCallback() != null) {
                device.getCallback();
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Same teardown as above, this time for a reported disconnect.
            if (device.currentDevice == null
                    || device.currentDevice.getAction() == null
                    || !device.currentDevice.getAction().equals(BelbedorDevice.Action.OTA)) {
                BelbedorApplication.connectedDevice = null;
                device.onInit();
                if (device.getCallback() != null) {
                    device.getCallback().onDisconnected();
                }
                DeviceEvent deviceEvent = new DeviceEvent();
                deviceEvent.setEventType(2);
                EventBus.getDefault().post(deviceEvent);
                AppLog.logInfo(BelbedorBleConnection.logTag,
                        "Disconnected from GATT server.");
            }
        }
        // A non-success status tears down for any newState other than STATE_DISCONNECTED (handled
        // above), including STATE_CONNECTED.
        if (status != BluetoothGatt.GATT_SUCCESS
                && newState != BluetoothProfile.STATE_DISCONNECTED) {
            // In the STATE_CONNECTED case, discoverServices has already been issued, and onInit
            // then closes that gatt.
            if (device.currentDevice == null
                    || device.currentDevice.getAction() == null
                    || !device.currentDevice.getAction().equals(BelbedorDevice.Action.OTA)) {
                BelbedorApplication.connectedDevice = null;
                device.onInit();
                if (device.getCallback() != null) {
                    device.getCallback().onDisconnected();
                }
                DeviceEvent deviceEvent = new DeviceEvent();
                deviceEvent.setEventType(2);
                EventBus.getDefault().post(deviceEvent);
                AppLog.logInfo(BelbedorBleConnection.logTag,
                        "Disconnected from GATT server.");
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
        AppLog.logInfo(BelbedorBleConnection.logTag, "onDescriptorWrite : "
                + status);
        // Only a successful write with startType InstructionIndicateOn, which init sets, sends
        // login; other statuses are only logged.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (device.startType == BelbedorDevice.StartType.InstructionIndicateOn) {
                device.login();
            }
        }
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    // 当发现服务后执行
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        AppLog.logDebug(BelbedorBleConnection.logTag,
                "onServicesDiscovered :  status=" + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            List<BluetoothGattService> bluetoothGattServices = gatt
                    .getServices();
            for (BluetoothGattService service : bluetoothGattServices) {

                // A service whose UUID string is empty reports SERVICE_NOT_FOUND through the
                // callback and returns before any characteristic is resolved, skipping the closing
                // log.
                if (!TextUtils.isEmpty(service.getUuid().toString())) {
                    // 设备信息
                    if (BelbedorBleConnection.deviceInfoServiceUuid.toString()
                            .equals(service.getUuid().toString())) {
                        if (service.getCharacteristics() != null
                                && service.getCharacteristics().size() > 0) {
                            for (BluetoothGattCharacteristic characteristic : service
                                    .getCharacteristics()) {
                                String uuid = characteristic.getUuid()
                                        .toString();
                                if (!TextUtils.isEmpty(uuid)) {
                                    byte[] bytes = characteristic.getValue();
                                    String characteristic_value = "";
                                    float hardVersion = 0;
                                    if (bytes != null && bytes.length > 0) {
                                        characteristic_value = new String(
                                                bytes);
                                        hardVersion = Float
                                                .parseFloat(characteristic_value);
                                    }

                                    // The UUID is split on dashes and its first segment is tested.
                                    // For example, "00002a26-0000-1000-8000-00805f9b34fb" gives
                                    // "00002a26", which contains "2a26" and so becomes
                                    // firmwareVersionUuid.
                                    String str[] = uuid.split("-");
                                    if (str[0].contains("2a26")) {
                                        BelbedorBleConnection.firmwareVersionUuid = uuid;
                                        AppLog.logWarn("ble_log",
                                                "UUID_FIRMWARE_VERSION:"
                                                        + characteristic
                                                        .getValue());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    AppLog.logDebug(BelbedorBleConnection.logTag,
                            "on servicefound connect error 111111111111111111");
                    if (device.getCallback() != null) {
                        device.getCallback()
                                .onError(
                                        "SERVICE_NOT_FOUND",
                                        BelbedorBleConnection.serviceUuid
                                                + " service not found.");
                    }
                    return;
                }
            }
            // Lookups run in the order write, notify, firmware. A missing service or a still-null
            // firmwareVersionUuid throws, and the catch tears the connection down unless the
            // action is OTA. The write type and notification are set only once all three lookups
            // succeed.
            try {
                BluetoothGattService bluetoothGattService = device.gatt
                        .getService(UUID
                                .fromString(BelbedorBleConnection.serviceUuid));
                device.writeCharacteristic = bluetoothGattService
                        .getCharacteristic(UUID
                                .fromString(BelbedorBleConnection.writeCharacteristicUuid));
                device.notifyCharacteristic = bluetoothGattService
                        .getCharacteristic(UUID
                                .fromString(BelbedorBleConnection.notifyCharacteristicUuid));
                // 读取硬件版本的服务
                BluetoothGattService deviceInfoBleGattService = device.gatt
                        .getService(UUID
                                .fromString(BelbedorBleConnection.deviceInfoServiceUuid));
                device.firmwareVersionCharacteristic = deviceInfoBleGattService
                        .getCharacteristic(UUID
                                .fromString(BelbedorBleConnection.firmwareVersionUuid));
                // 设置写模式和打开notify
                BleHelper.setWriteType(gatt, device.writeCharacteristic);
                BleHelper.enableNotification(gatt,
                        device.notifyCharacteristic);
            } catch (Exception e) {
                if (device.currentDevice == null
                        || device.currentDevice.getAction() == null
                        || !device.currentDevice.getAction().equals(BelbedorDevice.Action.OTA)) {
                    BelbedorApplication.connectedDevice = null;
                    device.onInit();
                    if (device.getCallback() != null) {
                        device.getCallback().onDisconnected();
                    }
                    DeviceEvent deviceEvent = new DeviceEvent();
                    deviceEvent.setEventType(2);
                    EventBus.getDefault().post(deviceEvent);
                    AppLog.logInfo(BelbedorBleConnection.logTag,
                            "Disconnected from GATT server.");
                }
            }

        } else {
            // Failed discovery tears down, notifies onDisconnected and posts the event without the
            // OTA check.
            device.onInit();
            if (device.getCallback() != null) {
                device.getCallback().onDisconnected();
            }
            DeviceEvent deviceEvent = new DeviceEvent();
            deviceEvent.setEventType(2);
            EventBus.getDefault().post(deviceEvent);
        }

        // Reached on every path except the empty-UUID return.
        AppLog.logInfo(BelbedorBleConnection.logTag,
                "on servicefound >>>>>>>>>>>>>");
    }
}

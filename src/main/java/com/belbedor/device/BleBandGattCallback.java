/*
 * Handles Android GATT events for the band link and drives its setup. A connect starts service
 * discovery. Discovery then finds the fc00 service with its fc21 write and fc20 notify
 * characteristics, turns notifications on, and an initial read follows. Every notification and
 * every successful read goes to the owning device's handleCharacteristic for parsing. During
 * discovery it stores the write characteristic in the device and resets the device's
 * sequenceNumber to 0; on disconnect it closes and clears the device's gatt.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.belbedor.context.AppLog;
import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.FileLogger;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

final class BleBandGattCallback extends BluetoothGattCallback {

    /**
     * This callback reads and replaces the owner's gatt, writeCharacteristic and sequenceNumber
     * fields directly, so those fields are shared with the device's own send and parse code.
     */
    final FiibandDevice device;

    BleBandGattCallback(FiibandDevice fiibandDevice) {
        device = fiibandDevice;
    }


    // 手环通过通知发来数据
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {
        // No status comes with a notification, so each packet the band pushes on fc20 goes
        // straight into the device's command switch and may trigger a reply write from inside this
        // callback.
        device.handleCharacteristic(characteristic);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic, int status) {
        // Only successful reads are parsed. The read issued after service discovery
        // arrives here and is parsed like a notification.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            device.handleCharacteristic(characteristic);
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic, int status) {
        // Write completions are only logged; the status is not passed to the device, and nothing
        // in this class waits for a write to finish.
        Log.d(FiibandDevice.logTag, "onCharacteristicWrite,status:" + status);

        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    /*
    * 蓝牙链接状态信息变化
    */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status,
                                              int newState) {

        super.onConnectionStateChange(gatt, status, newState);

        Log.d(FiibandDevice.logTag, "onConnectionStateChange : " + "status=" + status + ",  "
                + "newState=" + newState);

        // GATT 连接成功
        if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(FiibandDevice.logTag, "Connected to GATT server.");

                // 短暂等待后再开始发现服务
                try {
                    // The pause blocks the thread delivering this callback; if it is interrupted,
                    // the stack trace is printed and discovery still starts.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String str = "Attempting to start service discovery:";
                // discoverServices returns whether the request was accepted, and that boolean is
                // appended to the log text; the services themselves arrive later in
                // onServicesDiscovered.
                str += device.gatt.discoverServices();

                Log.d(FiibandDevice.logTag, str);

                if (device.getCallback() != null) {
                    device.getCallback();
                }

            // GATT 断开连接
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The device's gatt is closed and set to null, so a later device.onInit finds null and
            // skips its own close, and only init sets a new gatt for reconnecting.
            device.gatt.close();
            device.gatt = null;

            if (device.getCallback() != null) {
                device.getCallback().onDisconnected();
            }

            Log.d(FiibandDevice.logTag, "Disconnected from GATT server.");

            FileLogger.writeLog("Disconnected to device.");
        }

        // This check runs after either state branch, so a non-success status on a connect as well
        // as on a disconnect posts the type 2 DeviceEvent and logs the same warning text.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            DeviceEvent rlt = new DeviceEvent();
            rlt.setType(2);
            EventBus.getDefault().post(rlt);
            AppLog.logWarn(FiibandDevice.logTag, "Disconnected from GATT server.");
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

        // 描述符写入完成后再发送读取请求
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        // Only the fc20 notify characteristic leads to a read, which ends the chain started in
        // onServicesDiscovered. The read is sent after the 0x2902 write completes because
        // Android's BluetoothGatt carries one pending operation at a time, and a read started
        // while the descriptor write is pending would be refused.
        if (characteristic != null && characteristic.getUuid()
                .equals(UUID.fromString("0000fc20-0000-1000-8000-00805f9b34fb"))) {
            gatt.readCharacteristic(characteristic);
        }
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
                                       int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt,
                                               int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    /*
    * 服务发现
    *
    * */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        Log.d(FiibandDevice.logTag, "onServicesDiscovered :  " + "status=" + status);

        FileLogger.writeLog("onServicesDiscovered.");

        // The loop below only logs the discovered UUIDs; the lookup after it runs whatever the
        // status and uses device.gatt rather than the gatt parameter.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            List<BluetoothGattService> services = gatt.getServices();
            if (services == null) {
                return;
            }
            for (BluetoothGattService gattService : gatt.getServices()) {
                Log.d(FiibandDevice.logTag, "found service:" + gattService.getUuid());

                if (gattService.getCharacteristics() != null) {
                    for (BluetoothGattCharacteristic gattChar : gattService
                            .getCharacteristics()) {
                        Log.d(FiibandDevice.logTag, "characteristic:" + gattChar.getUuid());
                    }
                }
            }
        }
        // service(0000fc00-0000-1000-8000-00805f9b34fb)
        // characteristic(0000fc21-0000-1000-8000-00805f9b34fb), 用于写入
        // characteristic(0000fc20-0000-1000-8000-00805f9b34fb), 用于接收通知

        final UUID BLE_BAND_SERVICE = UUID.fromString("0000fc00-0000-1000-8000-00805f9b34fb");
        final UUID BLE_BAND_READ = UUID.fromString("0000fc20-0000-1000-8000-00805f9b34fb");
        final UUID BLE_BAND_WRITE = UUID.fromString("0000fc21-0000-1000-8000-00805f9b34fb");

        // 选择手环的服务
        BluetoothGattService rxService = device.gatt
                .getService(BLE_BAND_SERVICE);
        // All three lookups fail the same way: an error code and message go to the connect
        // callback, if there is one, then device.onInit closes and clears the gatt so a
        // half-set-up link is not kept.
        if (rxService == null) {
            if (device.getCallback() != null) {
                device.getCallback().onError("SERVICE_NOT_FOUND",
                        BLE_BAND_SERVICE + " service not found.");
            }
            device.onInit();
            return;
        }

        // 选择可写的特征值
        device.writeCharacteristic = rxService
                .getCharacteristic(BLE_BAND_WRITE);
        // The write characteristic is stored on the device before it is checked; the device's
        // writeToDevice sends every outgoing packet through this field.
        if (device.writeCharacteristic == null) {
            if (device.getCallback() != null) {
                device.getCallback().onError("CHARACTERISTIC_NOT_FOUND",
                        BLE_BAND_WRITE + " characteristic not found.");
            }
            device.onInit();
            return;
        }

        // 选择用来接收通知的特征
        // 特征包含了一个属性值（value），同时也包含了零个或者多个用于描述特征的描述符（descriptor）。
        BluetoothGattCharacteristic readCharacteristic = rxService
                .getCharacteristic(BLE_BAND_READ);
        if (readCharacteristic == null) {
            if (device.getCallback() != null) {
                device.getCallback().onError("CHARACTERISTIC_NOT_FOUND",
                        BLE_BAND_READ + " characteristic not found.");
            }
            device.onInit();
            return;
        }

        // 初始化sequenceNumber
        device.sequenceNumber = 0x00;

        // 设置通知，设置后特征会通知后用 onCharacteristicChanged 接收返回的通知
        device.gatt.setCharacteristicNotification(readCharacteristic, true);

        /*
            * 向0x2902描述符写入开启通知的值后，远程设备发来的通知
            * 由onCharacteristicChanged来处理
            */
        final UUID NOTIFICATION_UUID = UUID
                .fromString("00002902-0000-1000-8000-00805f9b34fb");
        BluetoothGattDescriptor readDescriptor = readCharacteristic
                .getDescriptor(NOTIFICATION_UUID);
        // Two paths lead to the first read. If the descriptor exists and writeDescriptor queues,
        // this method returns and onDescriptorWrite sends the read. If the descriptor is absent or
        // the write is refused, the read is sent directly below, with notifications enabled only
        // locally by setCharacteristicNotification.
        if (readDescriptor != null) {
            // 设置由远程设备通知。此通知无需确认。
            readDescriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (device.gatt.writeDescriptor(readDescriptor)) {
                // 读取请求在 onDescriptorWrite 中发送
                return;
            }
        }

        // 发送读取请求
        // 读取服务中的某个属性，回调函数中onCharacteristicRead接收返回的数据
        device.gatt.readCharacteristic(readCharacteristic);
    }

}

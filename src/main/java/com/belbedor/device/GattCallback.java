/*
 * Receives GATT events for BleSyncDevice and moves its sync forward. After connection it starts
 * service discovery and resolves the service's seven characteristics into BleSyncDevice's static
 * fields; under SyncData it then starts the write chain. Each completed write starts the next
 * step: broadcast mode leads to the timer read, timer to sport reminder, sport reminder to alarms,
 * and alarms to the find-phone notification. After that, a descriptor write starts the step read,
 * and every read value goes to readDeviceData. Every write completion also removes the head of
 * MessageQueueManager's request queue and wakes one waiter, while a disconnection or failed
 * discovery tears down through onInit and posts a type 2 DeviceEvent.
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

import java.util.List;
import java.util.UUID;

final class GattCallback extends BluetoothGattCallback {
    final BleSyncDevice owner;

    GattCallback(BleSyncDevice presenter) {
        owner = presenter;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only find-phone notifications act, by playing the sound; every other change is just
        // logged.
        if (characteristic.getUuid().equals(UUID.fromString(BleSyncDevice.findPhoneUuid))) {
            BleSyncDevice.playFindPhoneSound(owner, characteristic);
        }
        AppLog.logDebug(BleSyncDevice.logTag, "onCharacteristicChanged" + FormatUtils.bytesToHex(characteristic.getValue()));
    }

    /**
     * Failed reads are only logged. The listener gets onProgress(0, 0) after each successful read.
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        AppLog.logDebug(BleSyncDevice.logTag, "onCharacteristicRead,status:" + status);
        // Timer and step values are decoded in readDeviceData; the step read itself is started
        // from onDescriptorWrite.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BleSyncDevice.readDeviceData(owner, characteristic);
            if (owner.listener != null) {
                owner.listener.onProgress(0, 0);
            }
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        AppLog.logDebug(BleSyncDevice.logTag, "onCharacteristicWrite,status:" + status + "action:"
                + (owner.currentDevice != null ? owner.currentDevice.getAction() : null));

        // Under SyncData each completed write starts the next stage without checking status. The
        // UUID of the characteristic just written picks which stage runs.
        if (owner.currentDevice != null && owner.currentDevice.getAction() != null
                && owner.currentDevice.getAction().equals(BelbedorDevice.Action.SyncData)) {
            if (characteristic.getUuid().equals(UUID.fromString(BleSyncDevice.broadcastModeUuid))) {
                FileLogger.writeLog("writeBLEBroadcastMode success then readCharacteristic");
                // write successfully. then read
                BleHelper.readCharacteristic(owner.bluetoothGatt, BleSyncDevice.timerCharacteristic);
                AppLog.logWarn("dev_log", "on chracteristicwrite read for timer");
            } else if (characteristic.getUuid().equals(UUID.fromString(BleSyncDevice.timerUuid))) {
                FileLogger.writeLog("write ble Mode success then writeSportReminder");
                // write successfully. then write sport reminder
                BleSyncDevice.writeSportReminder();
                AppLog.logWarn("dev_log", "on chracteristicwrite write sportreminder");
            } else if (characteristic.getUuid().equals(UUID.fromString(BleSyncDevice.sportReminderUuid))) {
                FileLogger.writeLog("write writeSportReminder success then writeAlarms");
                // write successfully. then write alarms
                BleSyncDevice.writeAlarms();
                AppLog.logWarn("dev_log", "on chracteristicwrite write alarms");
            } else if (characteristic.getUuid().equals(UUID.fromString(BleSyncDevice.sportDataUuid))) {
                // Final write of the chain; the step read is then started from onDescriptorWrite.
                BleHelper.enableNotification(owner.bluetoothGatt, BleSyncDevice.findPhoneCharacteristic);
                FileLogger.writeLog("write writeSportReminder success then start read sports data");
            }
        } else if (owner.currentDevice != null && owner.currentDevice.getAction() != null
                && owner.currentDevice.getAction().equals(BelbedorDevice.Action.Incall)) {
            // Under Incall, any completed write ends the session for the caller through
            // onDisconnected.
            if (owner.getCallback() != null) {
                owner.getCallback().onDisconnected();
            }
        }

        // Runs for every write under any action and any status. It removes the head request and
        // wakes one thread waiting on the queue's monitor.
        synchronized (MessageQueueManager.getInstance().requestQueue) {
            AppLog.logWarn("dev_log", "notity all");
            // 成功写入；继续写入
            MessageQueueManager.getInstance().requestQueue.poll();
            MessageQueueManager.getInstance().requestQueue.notify();
        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        AppLog.logDebug(BleSyncDevice.logTag, "onConnectionStateChange : status=" + status + ",  newState=" + newState);
        FileLogger.writeLog("onConnectionStateChange : gatt=" + gatt + ",  newState=" + newState);

        // The handle from every state change replaces the shared one before it is checked. Only a
        // null handle, CONNECTED and DISCONNECTED lead to any action; other states are only
        // logged.
        owner.bluetoothGatt = gatt;
        if (owner.bluetoothGatt == null) {
            AppLog.logDebug(BleSyncDevice.logTag, "mBluetoothGatt is null.");
            if (owner.getCallback() != null) {
                owner.getCallback().onError("BluetoothGatt_error", "mBluetoothGatt is null.");
                owner.getCallback().onDisconnected();
            }
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            AppLog.logDebug(BleSyncDevice.logTag, "Connected to GATT server.");
            // discoverServices only starts discovery, and its boolean result is only logged. The
            // outcome arrives in onServicesDiscovered.
            AppLog.logDebug(BleSyncDevice.logTag,
                    "Attempting to start service discovery:" + owner.bluetoothGatt.discoverServices());
            if (owner.getCallback() != null) {
                owner.getCallback();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // clean up
            owner.onInit();
            // Teardown runs before the callback and the event, so listeners see the device and
            // request queue already cleared.
            if (owner.getCallback() != null) {
                owner.getCallback().onDisconnected();
            }

            DeviceEvent deviceEvent = new DeviceEvent();
            deviceEvent.setType(2);
            EventBus.getDefault().post(deviceEvent);

            AppLog.logWarn(BleSyncDevice.logTag, "Disconnected from GATT server.");
        }
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Every descriptor write completion, whatever its status, starts the step read. That value
        // reaches readDeviceData through onCharacteristicRead.
        super.onDescriptorWrite(gatt, descriptor, status);

        // read step data
        BleHelper.readCharacteristic(owner.bluetoothGatt, BleSyncDevice.stepCharacteristic);
        AppLog.logWarn("dev_log", "on chracteristicwrite read for step");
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
        AppLog.logDebug(BleSyncDevice.logTag, "onServicesDiscovered :  status=" + status);
        FileLogger.writeLog("onServicesDiscovered :  status=" + status);

        if (status == BluetoothGatt.GATT_SUCCESS) {

            // Every service and characteristic is logged first, for diagnosis.
            List<BluetoothGattService> services = gatt.getServices();
            if (services == null) {
                return;
            }
            for (BluetoothGattService service : services) {
                AppLog.logDebug(BleSyncDevice.logTag, "found service:" + service.getUuid());
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                if (characteristics != null) {
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        AppLog.logDebug(BleSyncDevice.logTag, "characteristic:" + characteristic.getUuid());
                    }
                }
            }

            // The characteristics are looked up in a fixed order and stored in BleSyncDevice's
            // static fields. The first missing one stops the lookup, so fields after it keep their
            // previous values.
            BluetoothGattService newService = owner.bluetoothGatt.getService(UUID.fromString(BleSyncDevice.serviceUuid));

            // A missing service is reported as SERVICE_NOT_FOUND, but the connection is left open.
            if (newService == null) {
                if (owner.getCallback() != null) {
                    owner.getCallback().onError("SERVICE_NOT_FOUND", BleSyncDevice.serviceUuid + " service not found.");
                }
                return;
            }

            BleSyncDevice.timerCharacteristic = newService.getCharacteristic(UUID.fromString(BleSyncDevice.timerUuid));

            if (BleSyncDevice.timerCharacteristic == null) {
                if (owner.getCallback() != null) {
                    owner.getCallback().onError("CHRACTERISTIC_NOT_FOUND",
                            BleSyncDevice.timerUuid + " characteristic  not found.");
                }
                return;
            }

            BleSyncDevice.stepCharacteristic = newService.getCharacteristic(UUID.fromString(BleSyncDevice.stepUuid));

            if (BleSyncDevice.stepCharacteristic == null) {
                if (owner.getCallback() != null) {
                    owner.getCallback().onError("CHRACTERISTIC_NOT_FOUND",
                            BleSyncDevice.stepUuid + " characteristic  not found.");
                }
                return;
            }

            BleSyncDevice.broadcastModeCharacteristic = newService.getCharacteristic(UUID
                    .fromString(BleSyncDevice.broadcastModeUuid));

            if (BleSyncDevice.broadcastModeCharacteristic == null) {
                if (owner.getCallback() != null) {
                    owner.getCallback().onError("CHRACTERISTIC_NOT_FOUND",
                            BleSyncDevice.broadcastModeUuid + " characteristic  not found.");
                }
                return;
            }

            BleSyncDevice.incallCharacteristic = newService
                    .getCharacteristic(UUID.fromString(BleSyncDevice.incallUuid));

            if (BleSyncDevice.incallCharacteristic == null) {
                if (owner.getCallback() != null) {
                    owner.getCallback().onError("CHRACTERISTIC_NOT_FOUND",
                            BleSyncDevice.incallUuid + " characteristic  not found.");
                }
                return;
            }

            BleSyncDevice.sportReminderCharacteristic = newService.getCharacteristic(UUID
                    .fromString(BleSyncDevice.sportReminderUuid));
            if (BleSyncDevice.sportReminderCharacteristic == null) {
                if (owner.getCallback() != null) {
                    owner.getCallback().onError("CHRACTERISTIC_NOT_FOUND",
                            BleSyncDevice.sportReminderUuid + " characteristic  not found.");
                }
                return;
            }

            BleSyncDevice.sportDataCharacteristic = newService.getCharacteristic(UUID
                    .fromString(BleSyncDevice.sportDataUuid));
            if (BleSyncDevice.sportDataCharacteristic == null) {
                if (owner.getCallback() != null) {
                    owner.getCallback().onError("CHRACTERISTIC_NOT_FOUND",
                            BleSyncDevice.sportDataUuid + " characteristic  not found.");
                }
                return;
            }

            BleSyncDevice.findPhoneCharacteristic = newService.getCharacteristic(UUID
                    .fromString(BleSyncDevice.findPhoneUuid));
            if (BleSyncDevice.findPhoneCharacteristic == null) {
                if (owner.getCallback() != null) {
                    owner.getCallback().onError("CHRACTERISTIC_NOT_FOUND",
                            BleSyncDevice.findPhoneUuid + " characteristic  not found.");
                }
                return;
            }

            // Only SyncData starts anything here; for other actions, discovery just fills the
            // fields.
            if (owner.currentDevice != null && owner.currentDevice.getAction() != null
                    && owner.currentDevice.getAction().equals(BelbedorDevice.Action.SyncData)) {
                BleSyncDevice.resumeBroadcastMode();
            }
        } else {
            // When discovery fails, the caller is told before teardown, the reverse of the
            // disconnect path; a type 2 event is posted afterward.
            if (owner.getCallback() != null) {
                owner.getCallback().onDisconnected();
            }
            owner.onInit();
            DeviceEvent deviceEvent = new DeviceEvent();
            deviceEvent.setType(2);
            EventBus.getDefault().post(deviceEvent);
        }
    }
}

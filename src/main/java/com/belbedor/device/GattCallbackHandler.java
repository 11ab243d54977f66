/*
 * Handles the GATT callbacks for the band connection and drives the sync protocol on
 * BelbeDorSyncDevice through the controller's shared fields. A connection leads to service
 * discovery. Discovery records characteristic UUIDs and characteristics on the controller, then
 * starts a chain of descriptor writes stepped by controller.startType. Once the last descriptor
 * write succeeds, the work for controller.action begins. After that, replies on the pendingMessage
 * characteristic pick each next write, and notifications on the pendingTitle characteristic go to
 * readDeviceData. Failures are reported through getCallback().onError and mostly end in onInit,
 * and a lost link during SyncData also posts a DeviceEvent of type 2 on EventBus.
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
import com.belbedor.utils.FileLogger;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;

import de.greenrobot.event.EventBus;

import java.util.UUID;

/**
 * 回调方法都在GattCallbackHandler里面
 */
final class GattCallbackHandler extends BluetoothGattCallback {

    /**
     * The device object whose fields and methods every callback here reads and advances; it is set
     * once by the constructor.
     */
    final BelbeDorSyncDevice controller;

    GattCallbackHandler(final BelbeDorSyncDevice controller) {
        this.controller = controller;
    }

    /**
     * 处理手环通过特征值通知发来的数据
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        // pendingTitle and pendingMessage are only filled in by onServicesDiscovered, so this
        // routing depends on discovery having finished before notifications arrive; data on the
        // pendingTitle characteristic goes straight to readDeviceData.
        if(characteristic.getUuid().equals(
                UUID.fromString(controller.pendingTitle))){
            controller.readDeviceData(characteristic);
        }else if(characteristic.getUuid().equals(
                UUID.fromString(controller.pendingMessage))){
            byte[] data = characteristic.getValue();
            // The whole value is compared as a hex string, so most replies match only by exact
            // equality; the 8600f601 reply is matched with contains because it carries bytes
            // beyond its code.
            String bytetohex = FormatUtils.bytesToHex(data);
            AppLog.logDebug("jason_log", "bytetohex=======" + bytetohex + "data:" + data);

            // An empty hex string matches no reply and is ignored, as is any reply with no branch
            // below.
            if (!TextUtils.isEmpty(bytetohex)) {
                if ("8600f101".equals(bytetohex)) {
                    controller.sendStopCommand();
                } else if ("8600fa01".equals(bytetohex)) {
                    FileLogger.writeLog("write alarm  success=====" + bytetohex);
                    // After this reply the settings chain continues with the fallback order used
                    // in onDescriptorWrite, minus alarm clocks: sport reminders if the list is
                    // non-empty, else sleep settings if set, else user info.
                    if (controller.getSportRemindItems() != null
                            && controller.getSportRemindItems().size() > 0) {
                        controller.writeSportRemind();
                    } else if (controller.getSleepSetting() != null) {
                        controller.writeSleepSettings();
                    } else {
                        controller.writeUserInfo();
                    }
                } else if ("8600fd01".equals(bytetohex)) {
                    // Continues the chain past sport reminders: sleep settings if set, otherwise
                    // user info.
                    FileLogger.writeLog("write sportremind success===" + bytetohex);
                    if (controller.getSleepSetting() != null) {
                        controller.writeSleepSettings();
                    } else {
                        controller.writeUserInfo();
                    }
                } else if ("8600fc01".equals(bytetohex)) {
                    FileLogger.writeLog("write sleepsetting success===" + bytetohex);
                    // User info is the last write in the chain and is reached from every earlier
                    // step.
                    controller.writeUserInfo();
                } else if ("8600f706".equals(bytetohex)) {
                    // onReset and onInit run only when a callback is registered; otherwise this
                    // reply changes nothing.
                    if (controller.getCallback() != null) {
                        controller.getCallback().onReset();
                        controller.onInit();
                    }
                } else if ("8600f701".equals(bytetohex)) {
                    FileLogger.writeLog("data send success===" + bytetohex);
                    // Runs in this order on the buffers that the 8600f601 branch cleared at the
                    // start of the transfer: build the valid items, process step and sleep data,
                    // then save the split sleep items.
                    controller.buildValidDataItems();
                    controller.processStepAndSleepData();
                    controller.saveSplitSleepItems();

                    if (controller.getCallback() != null) {
                        controller.getCallback().onReset();
                        controller.onInit();
                    }
                } else if (bytetohex.contains("8600f601")) {
                    // 第4、5字节为要接收的数据总长度
                    byte[] bytes = new byte[]{data[4], data[5]};
                    // bytesToInt combines data[4] and data[5] into the total the transfer expects;
                    // data must hold at least six bytes, otherwise the indexing above throws
                    // ArrayIndexOutOfBoundsException.
                    controller.expectedPacketCount = ByteUtils.bytesToInt(bytes);
                    int datalength = controller.expectedPacketCount;
                    FileLogger.writeLog("datalengthdata====" + bytetohex);
                    FileLogger.writeLog("datalength====" + datalength);
                    AppLog.logDebug("jason_log", "total length:" + datalength);

                    // Buffers from any earlier transfer are emptied before the new one starts, so
                    // stale packets are not mixed in; a null buffer is skipped.
                    if (controller.rawPackets != null) {
                        controller.rawPackets.clear();
                    }
                    if (controller.pendingPackets != null) {
                        controller.pendingPackets.clear();
                    }
                    if (controller.dataBytes != null) {
                        controller.dataBytes.clear();
                    }
                    if (controller.validItems != null) {
                        controller.validItems.clear();
                    }
                    // Resets the sleep state for this transfer, and the ping is sent only after
                    // the buffers are clear.
                    controller.isSleepInitialized = true;
                    controller.elapsedMinutes = 0;
                    controller.sendPingCommand();
                } else if ("8600f801".equals(bytetohex)) {
                    FileLogger.writeLog("incallcontactrespond success====" + bytetohex);
                    controller.writeInCallNotification();
                } else if ("8600f901".equals(bytetohex)) {
                    FileLogger.writeLog("incallNOrespond success====" + bytetohex);
                    // Here onInit runs even with no callback registered, and onDisconnected runs
                    // only when there is one.
                    controller.onInit();
                    if (controller.getCallback() != null) {
                        controller.getCallback().onDisconnected();
                    }
                } else if ("8600e301".equals(bytetohex)) {
                    FileLogger.writeLog("smsincontactrespond success====" + bytetohex);
                    controller.writeMessageNotification();
                } else if ("8600e401".equals(bytetohex)) {
                    FileLogger.writeLog("smsinNOrespond success====" + bytetohex);
                    // Unlike the 8600f901 branch, onInit runs here only when a callback is
                    // registered.
                    if (controller.getCallback() != null) {
                        controller.onInit();
                        controller.getCallback().onDisconnected();
                    }
                }
            }

        }
    }

    /**
     * 硬件版本
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        AppLog.logDebug(BelbeDorSyncDevice.logTag, "onCharacteristicRead,status:" + status);
        byte[] bytes = characteristic.getValue();
        FileLogger.writeLog("versionstring===" + FormatUtils.bytesToHex(bytes));
        // The value is read as text; for example, the bytes of "1.12" give 1.12f. Text that is not
        // a decimal number makes parseFloat throw NumberFormatException.
        float version = Float.parseFloat(new String(bytes));
        // Stored as a string preference under hardware_version for every action, before the OTA
        // check.
        PreferenceHelper.putPreference(BelbeDorSyncDevice.context, "hardware_version", version + "");

        if (controller.action.equals(BelbedorDevice.Action.OTA)) {
            FileLogger.writeLog("version====" + version);
            // Versions at or above 1.15 skip OTA: 1.15 leads to onReset and onInit, while 1.12
            // sends writeOtaCommand and reports onDisconnected.
            if (1.15F <= version) {
                if (controller.getCallback() != null) {
                    controller.getCallback().onReset();
                    controller.onInit();
                }
            } else {
                controller.writeOtaCommand();
                if (controller.getCallback() != null) {
                    controller.getCallback().onDisconnected();
                }

            }
        }
    }



    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Only the status is logged; the protocol advances on device replies in
        // onCharacteristicChanged, not on write completion.
        AppLog.logDebug(BelbeDorSyncDevice.logTag, "onCharacteristicWrite,status:" + status);
        if (controller.action.equals(BelbedorDevice.Action.SyncData) || controller.action.equals(BelbedorDevice.Action.Incall)) {
        } else if (controller.action.equals(BelbedorDevice.Action.FindPhone)) {
        }
    }

    /**
     * 连接状态改变
     * @param gatt
     * @param status
     * @param newState
     */
    @Override
    public final void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        AppLog.logWarn(BelbeDorSyncDevice.logTag, "onConnectionStateChange : " + "gatt=" + gatt + ",  newState=" + newState + " status:" + status);

        // The gatt from this callback replaces the one stored by GattConnectTask, so later calls
        // use the instance that reported this change.
        controller.bluetoothGatt = gatt;
        if (controller.bluetoothGatt == null) {
            AppLog.logWarn(BelbeDorSyncDevice.logTag, "mBluetoothGatt is null.");
            if (controller.getCallback() != null) {
                controller.getCallback().onError("BluetoothGatt_error", "mBluetoothGatt is null.");
                controller.getCallback().onDisconnected();
            }
        } else {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                AppLog.logWarn(BelbeDorSyncDevice.logTag,"Connected to GATT server.");
                // Discovery results arrive in onServicesDiscovered, which continues the setup.
                controller.bluetoothGatt.discoverServices();
                if (controller.getCallback() != null) {
                    controller.getCallback();
                }
                AppLog.logWarn(BelbeDorSyncDevice.logTag, "Attempting to start service discovery.");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The client is closed and the field cleared, so later code sees no live
                // connection.
                controller.bluetoothGatt.close();
                controller.bluetoothGatt = null;

                if (controller.getCallback() != null) {
                    controller.getCallback().onDisconnected();
                }
                // 同步数据时断开连接，发送类型为2的事件
                if (controller.action.equals(BelbedorDevice.Action.SyncData)) {
                    DeviceEvent deviceEvent = new DeviceEvent();
                    deviceEvent.setEventType(2);
                    EventBus.getDefault().post(deviceEvent);
                    AppLog.logWarn(BelbeDorSyncDevice.logTag,"Disconnected from GATT server.");
                }
            }
            // A nonzero status during SyncData posts a type-2 event here, unless the disconnect
            // branch above has already posted one.
            if ((0 != status) && newState != BluetoothProfile.STATE_DISCONNECTED) {
                if (controller.action.equals(BelbedorDevice.Action.SyncData)) {
                    DeviceEvent deviceEvent = new DeviceEvent();
                    deviceEvent.setEventType(2);
                    EventBus.getDefault().post(deviceEvent);
                    AppLog.logWarn(BelbeDorSyncDevice.logTag,"Disconnected from GATT server.");
                }
            }
        }
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt,
                                BluetoothGattDescriptor descriptor,
                                int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    /**
     * onDescriptorWrite()
     * 回调方法，用于发现一些回调结果和做出一些操作，如果写操作成功的话，参数status都会返回GATT_SUCCESS
     * @param gatt 一个BluetoothGatt的实例，表明gatt远程设备的客户端，我们可以通过它去鉴别每个字段的返回并且处理它
     * @param descriptor 写操作的描述符
     * @param status 返回GATT_SUCCESS代表成功。通常来说，返回除0外的一个数值，我们可以在GATT_FAILURE表中查看对应的返回结果
     */
    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor,
                                  int status) {
        // Only a successful write advances startType through DataUploadIndicateOn,
        // RealTimeDataNotificationOn and OtherAction; each step enables indication on the next
        // characteristic, so the following successful write lands in the next branch.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (BelbedorDevice.StartType.DataUploadIndicateOn.equals(controller.startType)) {
                BleHelper.enableIndication(gatt, controller.notifyCharacteristic);
                controller.startType = BelbedorDevice.StartType.RealTimeDataNotificationOn;

            } else if (BelbedorDevice.StartType.RealTimeDataNotificationOn.equals(controller.startType)) {
                BleHelper.enableIndication(gatt, controller.indicateCharacteristic);
                controller.startType = BelbedorDevice.StartType.OtherAction;

            } else if (BelbedorDevice.StartType.OtherAction.equals(controller.startType)) {
                // With all three characteristics enabled, the action picks the first write.
                if (BelbedorDevice.Action.Incall.equals(controller.action)) {
                    controller.writeNotifyText();
                } else if (BelbedorDevice.Action.SyncData.equals(controller.action)) {
                    // SyncData starts the settings chain at the first non-empty item (alarm
                    // clocks, sport reminders, sleep settings, else user info); the device replies
                    // handled in onCharacteristicChanged carry the chain on.
                    if (controller.getAlarmClockItems() != null && controller.getAlarmClockItems().size() > 0) {
                        controller.writeAlarmClocks();
                    } else if (controller.getSportRemindItems() != null && controller.getSportRemindItems().size() > 0) {
                        controller.writeSportRemind();
                    } else if (controller.getSleepSetting() != null) {
                        controller.writeSleepSettings();
                    } else {
                        controller.writeUserInfo();
                    }
                } else if (BelbedorDevice.Action.FindPhone.equals(controller.action)) {
                } else if (BelbedorDevice.Action.QQMSG.equals(controller.action)) {
                    // The string returned by getDeviceId is what gets sent as the text
                    // notification.
                    String dataJson = controller.getDeviceId();
                    AppLog.logInfo("jason_log", "write qq msg to device");
                    controller.writeTextNotification(dataJson);
                } else if (BelbedorDevice.Action.SmsIn.equals(controller.action)) {
                    controller.writeAppNotification();
                } else if (BelbedorDevice.Action.OTA.equals(controller.action)) {
                    // OTA calls requestRead instead of writing, and the version decision is made
                    // on a characteristic read result in onCharacteristicRead.
                    controller.requestRead();
                }
            }
        } else {
            // A failed descriptor write is logged and reported, and the controller state is reset,
            // so the sequence stops here.
            AppLog.logDebug(BelbeDorSyncDevice.logTag, "Callback: Error writing GATT Descriptor: " + status);
            if (controller.getCallback() != null) {
                controller.getCallback().onError("DESCRIPTOR_WRITE_ERROR", "Error writing GATT Descriptor: " + status);
            }
            controller.onInit();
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

    /**
     * 连接完成之后调用此方法discoverServices()并获取UUID和Characteristic
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        AppLog.logDebug(BelbeDorSyncDevice.logTag, "onServicesDiscovered :  status=" + status);

        if (status != BluetoothGatt.GATT_SUCCESS || gatt.getServices() != null) {
            // Both services are looked up first: pendingName holds the command characteristics,
            // and lastMessage holds the 2a26 characteristic that becomes readCharacteristic.
            BluetoothGattService smartBleService = controller.bluetoothGatt.getService(UUID.fromString(BelbeDorSyncDevice.pendingName));
            BluetoothGattService BleService = controller.bluetoothGatt.getService(UUID.fromString(BelbeDorSyncDevice.lastMessage));

            // Without the lastMessage service nothing is set up, and the else branch reports
            // SERVICE_NOT_FOUND.
            if (BleService != null) {
                // The first scan records only pendingExtra, from the lastMessage service; other
                // services are just logged.
                for (BluetoothGattService gattService : gatt.getServices()) {
                    FileLogger.writeLog("found service:===" + gattService.getUuid());
                    String uuid = gattService.getUuid().toString();
                    // A service with an empty UUID string aborts discovery with an error and
                    // onInit.
                    if (!TextUtils.isEmpty(uuid)) {
                        if (BelbeDorSyncDevice.lastMessage.toString().equals(uuid)) {
                            if (gattService.getCharacteristics() != null && gattService.getCharacteristics().size() > 0) {
                                for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                                    AppLog.logDebug("jason_log", "characteristic:" + characteristic.getUuid());
                                    String characteristicUUID = characteristic.getUuid().toString();
                                    if (!TextUtils.isEmpty(characteristicUUID)) {


                                        byte[] bytes = characteristic.getValue();
                                        if (bytes != null && bytes.length > 0) {
                                            float value = Float.parseFloat(new String(bytes));
                                        }
                                        // The head is the first dash-separated group, so
                                        // 0000ffd1-0000-1000-8000-00805f9b34fb gives 0000ffd1;
                                        // contains then matches a substring rather than the whole
                                        // head.
                                        final String uuidHead = characteristicUUID.split("-")[0];
                                        if (uuidHead.contains("2a26")) {
                                            // The full UUID string is kept so that
                                            // BleService.getCharacteristic can parse it back
                                            // further down.
                                            controller.pendingExtra = characteristicUUID;
                                            AppLog.logWarn("jason_log", "UUID_FIRMWARE_VERSION:" + characteristic.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (controller.getCallback() != null) {
                            controller.getCallback().onError("SERVICE_NOT_FOUND", BelbeDorSyncDevice.pendingName + " service not found.");
                        }
                        controller.onInit();
                        return;
                    }
                }
                // The command service is checked only after the lastMessage scan; without it,
                // discovery stops with SERVICE_NOT_FOUND and onInit.
                if (smartBleService == null) {
                    if (controller.getCallback() != null) {
                        AppLog.logWarn(BelbeDorSyncDevice.logTag,"Disconnected from GATT server.");
                        controller.getCallback().onError("SERVICE_NOT_FOUND", BelbeDorSyncDevice.pendingName + " service not found.");
                    }
                    controller.onInit();
                    return;
                } else {
                    // The second scan fills pendingMessage, pendingTitle and pendingText from the
                    // pendingName service; a later characteristic with a matching head overwrites
                    // an earlier one.
                    for (BluetoothGattService gattService : gatt.getServices()) {
                        FileLogger.writeLog("found service:===" + gattService.getUuid());
                        String uuid = gattService.getUuid().toString();
                        if (!TextUtils.isEmpty(uuid)) {
                            if (BelbeDorSyncDevice.pendingName.equals(uuid)) {
                                if (gattService.getCharacteristics() != null && gattService.getCharacteristics().size() > 0) {
                                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                                        AppLog.logDebug(BelbeDorSyncDevice.logTag,"characteristic:" + characteristic.getUuid());
                                        String characteristicUUID = characteristic.getUuid().toString();
                                        if (!TextUtils.isEmpty(characteristicUUID)) {
                                            final String uuidHead = characteristicUUID.split("-")[0];
                                            // ffd1 becomes the write and reply characteristic,
                                            // ffd2 the notify one routed to readDeviceData,
                                            // and ffd3 the indicate one.
                                            if (uuidHead.contains("ffd1")) {
                                                controller.pendingMessage = characteristicUUID;
                                            } else if (uuidHead.contains("ffd2")) {
                                                controller.pendingTitle = characteristicUUID;
                                            } else if (uuidHead.contains("ffd3")) {
                                                controller.pendingText = characteristicUUID;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (controller.getCallback() != null) {
                                controller.getCallback().onError("SERVICE_NOT_FOUND", BelbeDorSyncDevice.pendingName + " service not found.");
                            }
                            controller.onInit();
                            return;
                        }
                    }
                    // pendingExtra keeps its earlier value if no 2a26 characteristic was found; a
                    // null one reports the characteristic as not found.
                    controller.readCharacteristic = (controller.pendingExtra == null) ? null : BleService.getCharacteristic(UUID.fromString(controller.pendingExtra));
                    // The 2a26 characteristic is checked first; without it, setup stops through
                    // onInit before any command characteristic is resolved.
                    if (controller.readCharacteristic == null) {
                        if (controller.getCallback() != null) {
                            controller.getCallback().onError("CHRACTERISTIC_NOT_FOUND", controller.pendingExtra + " characteristic  not found.");
                        }
                        controller.onInit();
                        return;
                    }
                    // The remaining characteristics are resolved on the command service from the
                    // UUID strings recorded in the second scan.
                    controller.writeCharacteristic = smartBleService.getCharacteristic(UUID.fromString(controller.pendingMessage));
                    if (controller.writeCharacteristic == null) {
                        if (controller.getCallback() != null) {
                            controller.getCallback().onError("CHRACTERISTIC_NOT_FOUND", controller.pendingMessage + " characteristic  not found.");
                        }
                        controller.onInit();
                        return;
                    }
                    // A missing notify or indicate characteristic closes the gatt without calling
                    // onInit, unlike the two checks above.
                    controller.notifyCharacteristic = smartBleService.getCharacteristic(UUID.fromString(controller.pendingTitle));
                    if (controller.notifyCharacteristic == null) {
                        if (controller.getCallback() != null) {
                            controller.getCallback().onError("CHRACTERISTIC_NOT_FOUND", controller.pendingTitle + " characteristic  not found.");
                        }
                        controller.bluetoothGatt.close();
                        return;
                    }
                    controller.indicateCharacteristic = smartBleService.getCharacteristic(UUID.fromString(controller.pendingText));
                    if (controller.indicateCharacteristic == null) {
                        if (controller.getCallback() != null) {
                            controller.getCallback().onError("CHRACTERISTIC_NOT_FOUND", controller.pendingText + " characteristic  not found.");
                        }
                        controller.bluetoothGatt.close();
                        return;
                    }
                    // Only InstructionIndicateOn starts the descriptor chain, by enabling
                    // indication on the write characteristic and moving startType on for
                    // onDescriptorWrite; any other startType ends discovery with nothing enabled.
                    if (BelbedorDevice.StartType.InstructionIndicateOn.equals(controller.startType)) {
                        BleHelper.enableIndication(gatt, controller.writeCharacteristic);
                        controller.startType = BelbedorDevice.StartType.DataUploadIndicateOn;
                    }
                }
            } else {
                // When no callback is registered, both onError and the type-2 event are skipped,
                // but onInit still runs.
                if (controller.getCallback() != null) {
                    controller.getCallback().onError("SERVICE_NOT_FOUND", BelbeDorSyncDevice.lastMessage + " service not found.");
                    if (controller.action.equals(BelbedorDevice.Action.SyncData)) {
                        DeviceEvent deviceEvent = new DeviceEvent();
                        deviceEvent.setEventType(2);
                        EventBus.getDefault().post(deviceEvent);
                    }
                }
                controller.onInit();
            }
        }
    }
}

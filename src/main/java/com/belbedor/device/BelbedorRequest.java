/*
 * Represents one queued notification, either a QQ message, an SMS or an incoming call, and on
 * dispatch forwards it to the connected band. dispatch maps the MessageType through a lazily built
 * table to a case number. It then checks BelbedorApplication.currentDevice and stored preferences,
 * marks the action and calls GattDeviceController or BleSyncDevice to write the text. Requests
 * carry content and optionally extra, and MessageQueueManager keeps them in its request queue.
 */
package com.belbedor.device;

import android.text.TextUtils;

import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;

/**
 * 请求队列元素定义
 */
public final class BelbedorRequest {

    private MessageType messageType;

    /**
     * Shared cache that maps each MessageType ordinal to a dispatch case: QQ to 1, SMS to 2, CALL
     * to 3.
     */
    private static int[] messageTypeOrdinals;

    private String extra;

    private String content;

    public BelbedorRequest(final String content, final MessageType messageType) {
        this.content = content;
        this.messageType = messageType;
    }

    public BelbedorRequest(final String content, String extra, final MessageType messageType) {
        this.content = content;
        this.extra = extra;
        this.messageType = messageType;
    }

    /**
     * Builds the table on first use and caches it; each entry is set in its own try, so a failure
     * for one constant leaves only that entry at 0.
     */
    private static int[] getMessageTypeOrdinals() {
        int[] ordinals = messageTypeOrdinals;
        if (messageTypeOrdinals == null) {
            int[] table = new int[MessageType.values().length];

            try {
                // With QQ, SMS, CALL declared in that order, CALL.ordinal() is 2, so table[2]
                // becomes 3 and calls take case 3.
                table[MessageType.CALL.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                table[MessageType.QQ.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                table[MessageType.SMS.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }

            messageTypeOrdinals = table;
            ordinals = table;
        }

        return ordinals;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void dispatch() {
        // An entry still at 0 matches no case, so a request of that type is dropped silently.
        switch (getMessageTypeOrdinals()[this.messageType.ordinal()]) {

            // QQ goes out only when the current device's model or name is B2; unlike SMS and
            // calls, no preference is checked.
            case 1:
                BelbedorApplication application = BelbedorApplication.getInstance();
                GattDeviceController qqController;
                if (BelbedorApplication.currentDevice != null && (BelbedorApplication.currentDevice.getDeviceModel()
                        .equals("B2") || "B2".equals(BelbedorApplication.currentDevice.getDeviceName()))) {
                    BelbedorApplication.currentDevice.setAction(BelbedorDevice.Action.QQMSG);
                    // The QQ content goes only into the device's deviceVersion; sendShortText
                    // below sends the fixed text QQ, not the message.
                    BelbedorApplication.currentDevice.setDeviceVersion(this.content);
                    qqController = GattDeviceController.getInstance(application);
                    qqController.sendShortText("QQ");
                }
                break;
            // SMS is forwarded only if the smsset preference is null or empty, a device ID and
            // type are stored, and the current device is a B2 by model or name.
            case 2:
                application = BelbedorApplication.getInstance();
                String smsText = this.content;
                String smsExtra = this.extra;
                BelbedorApplication smsContext = application;
                String deviceId = PreferenceHelper.getPreference(smsContext, "current_device_ID");
                smsContext = application;
                String deviceType = PreferenceHelper.getPreference(smsContext, "current_divice_type");
                smsContext = application;
                if (TextUtils
                        .isEmpty(PreferenceHelper.getPreference(smsContext, "smsset")) &&
                        deviceId != null &&
                        deviceType != null &&
                        BelbedorApplication.currentDevice != null &&
                        (
                                BelbedorApplication.currentDevice.getDeviceModel()
                                        .equals("B2") ||
                                        "B2".equals(BelbedorApplication.currentDevice.getDeviceName())
                        )) {
                    BelbedorApplication.currentDevice.setAction(BelbedorDevice.Action.SmsIn);
                    // The extra travels on the device as deviceVersion, while the body goes out
                    // through sendMessageText.
                    BelbedorApplication.currentDevice.setDeviceVersion(smsExtra);
                    GattDeviceController smsController = GattDeviceController.getInstance(application);
                    smsController.sendMessageText(smsText);
                }
                break;
            
            // Calls need incomingset to be null or empty, a stored device ID and type, and a
            // current device; the model or name then picks the sending path.
            case 3:
                application = BelbedorApplication.getInstance();
                String caller = this.content;
                BelbedorApplication callContext = application;
                String callDeviceId = PreferenceHelper.getPreference(callContext, "current_device_ID");
                callContext = application;
                String callDeviceType = PreferenceHelper.getPreference(callContext, "current_divice_type");
                callContext = application;
                if (TextUtils.isEmpty(PreferenceHelper
                        .getPreference(callContext, "incomingset")) &&
                        callDeviceId != null &&
                        callDeviceType != null &&
                        BelbedorApplication.currentDevice != null) {
                    if (BelbedorApplication.currentDevice.getDeviceModel().equals("B2") ||
                            "B2".equals(BelbedorApplication.currentDevice.getDeviceName())) {
                        GattDeviceController callController = GattDeviceController.getInstance(application);
                        // Unlike the QQ and SMS cases, the action is set through the controller
                        // rather than on currentDevice.
                        callController.setAction(BelbedorDevice.Action.Incall);
                        callController = GattDeviceController.getInstance(application);
                        callController.sendCallerText(caller);
                    } else if (BelbedorApplication.currentDevice.getDeviceModel().equals("Belbedor") ||
                            "Belbedor".equals(BelbedorApplication.currentDevice.getDeviceName())) {
                        // An Belbedor device gets only a reminder, not the caller name.
                        BleSyncDevice bleDevice = BleSyncDevice.getInstance(application);
                        bleDevice.setAction(BelbedorDevice.Action.Incall);
                        BleSyncDevice.getInstance(application);
                        BleSyncDevice.writeIncallReminder();
                    }
                }
        }
    }

    /**
     * Declaration order fixes the ordinals that index the dispatch table; reordering changes which
     * table slot each constant uses.
     */
    public enum MessageType {
        QQ, SMS, CALL
    }
}

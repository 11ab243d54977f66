/*
 * One shared OtaManager is both the upgrade controller and the GATT callback, so public calls and
 * connection events share state, sent, paused and the cached characteristics. The order is
 * connect, service discovery, version read, then notification setup on the control characteristic,
 * after which startFirmwareUpdate asks the caller to loadFirmware and start. From there the band's
 * replies and the write callbacks drive sendNext one chunk at a time. Once the band accepts the
 * image, the disconnect that follows triggers a reconnect, and that connection's version read
 * reports onReset.
 */
package com.belbedor.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.belbedor.context.AppLog;
import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.PreferenceHelper;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Firmware upgrade over the band's upgrade service. Each connection first reads the firmware
 * version (0x2a26) into "hardware_version". The control characteristic takes 01 + 4-byte size
 * (start), 02 (end) and 03 (cancel) and notifies 01 00 on start and 02 + status on end; the image
 * goes in 20-byte writes to the data characteristic. An accepted image restarts the band, and the
 * version is then read again from a new connection. A missing service posts DeviceEvent 24.
 */
public final class OtaManager extends BluetoothGattCallback {
    static final UUID SERVICE = UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb");
    static final UUID CONTROL = UUID.fromString("0000ffc1-0000-1000-8000-00805f9b34fb");
    static final UUID DATA = UUID.fromString("0000ffc2-0000-1000-8000-00805f9b34fb");
    static final UUID INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID VERSION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /**
     * The standard client configuration descriptor, written to turn on control notifications.
     */
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static String logTag = "ota_log";

    /**
     * A single instance, so every caller drives the same connection and transfer.
     */
    private static OtaManager instance;
    private OtaCallback callback;
    private Context context;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * Looked up again in onVersionRead on each connection; while null, write does nothing.
     */
    private BluetoothGattCharacteristic control, data;
    private byte[] image;
    /**
     * Bytes of image already handed to the band, which is also the offset of the next chunk.
     */
    private int sent;
    /** 0 idle, 1 sending, 2 band checking the image, 3 image accepted */
    private int state;
    /**
     * Set by pause, this stops sendNext from chaining further writes until confirm.
     */
    private boolean paused;

    public static synchronized OtaManager getInstance() {
        if (instance == null) {
            instance = new OtaManager();
        }
        return instance;
    }

    public void setCallback(OtaCallback callback) {
        this.callback = callback;
    }

    public void connect(Context context, BluetoothDevice device) {
        // The application context is kept for check and for the reconnect after the band restarts.
        this.context = context.getApplicationContext();
        this.device = device;
        gatt = device.connectGatt(context, false, this);
    }

    /** Connects again to the last band when the link is down. */
    public void check() {
        // gatt is null after any disconnect, because onConnectionStateChange closes and clears it;
        // before the first connect device is null, so this does nothing.
        if (gatt == null && device != null) {
            connect(context, device);
        }
    }

    public void loadFirmware(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            AppLog.logException(logTag, e.getLocalizedMessage(), e);
            // A failed read leaves image null, so start reports an error instead of sending a
            // partial image.
            image = null;
            return;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                AppLog.logException(logTag, e.getLocalizedMessage(), e);
            }
        }
        image = out.toByteArray();
    }

    public long getTotalSize() {
        // 0 before loadFirmware and after clear.
        return image == null ? 0 : image.length;
    }

    public void start() {
        if (image == null) {
            callback.onError("firmware_error", "firmware not loaded");
            return;
        }
        sent = 0;
        // state must be 1 before the start command, or the band's 01 reply is ignored in
        // onCharacteristicChanged.
        state = 1;
        paused = false;
        int size = image.length;
        // The size goes big-endian. Example: 70000 is 0x00011170, so the frame is 01 00 01 11 70.
        write(control, new byte[]{1, (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size});
    }

    public void pause() {
        // A write already in flight still completes; its callback reports progress, but sendNext
        // then returns.
        paused = true;
    }

    /** Resumes a paused transfer. */
    public void confirm() {
        // Does nothing unless paused, so confirm cannot start a second write chain.
        if (paused) {
            paused = false;
            sendNext();
        }
    }

    public void cancel() {
        if (state == 1 || state == 2) {
            // With state 0, sendNext stops and a later disconnect is not reported as an abort.
            state = 0;
            write(control, new byte[]{3});
        }
    }

    public void disconnect() {
        if (gatt != null) {
            // The resulting onConnectionStateChange closes the link and clears gatt.
            gatt.disconnect();
        }
    }

    public void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public void clear() {
        image = null;
        sent = 0;
        state = 0;
        paused = false;
    }

    public void release() {
        callback = null;
    }

    private void write(BluetoothGattCharacteristic characteristic, byte[] value) {
        // Before the characteristics are found, or after the link is closed, nothing is written,
        // so no write callback continues the chain.
        if (gatt != null && characteristic != null) {
            characteristic.setValue(value);
            gatt.writeCharacteristic(characteristic);
        }
    }

    private void sendNext() {
        // Each call writes one chunk, and the next comes from onCharacteristicWrite for data, so
        // only one write is outstanding at a time.
        if (paused || state != 1) {
            return;
        }
        // end is clamped to the image length, so sent lands exactly on it.
        if (sent == image.length) {
            state = 2;
            callback.onOtaStateTwo();
            write(control, new byte[]{2});
        } else {
            // Example: a 45-byte image goes as bytes 0-20, 20-40 and 40-45, and the fourth call
            // sends the end command.
            int end = Math.min(sent + 20, image.length);
            byte[] chunk = Arrays.copyOfRange(image, sent, end);
            sent = end;
            write(data, chunk);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        AppLog.logDebug(logTag, "onConnectionStateChange status:" + status + " newState:" + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            this.gatt = gatt;
            gatt.discoverServices();
            return;
        }
        // Any state other than connected counts as the link being gone, so the connection is
        // released here.
        gatt.close();
        this.gatt = null;
        if (callback == null) {
            return;
        }
        // The band accepted the image; reconnecting lets the new version be read.
        if (state == 3) {
            // The band restarts with the new firmware.
            callback.onOtaFinished();
            connect(context, device);
        } else if (state != 0) {
            // A transfer cut off while sending or checking is reported as aborted, then finished,
            // then disconnected.
            state = 0;
            callback.onOtaAborted();
            callback.onOtaFinished();
            callback.onDisconnected();
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            callback.onError("BluetoothGatt_error", "status " + status);
        } else {
            callback.onDisconnected();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService info = gatt.getService(INFO);
        BluetoothGattCharacteristic version = info == null ? null : info.getCharacteristic(VERSION);
        // If there is no version characteristic, or the read cannot start, setup goes straight on;
        // otherwise onCharacteristicRead continues it.
        if (version == null || !gatt.readCharacteristic(version)) {
            onVersionRead(gatt);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null) {
            // The bytes are decoded with the platform default charset.
            PreferenceHelper.putPreference(context, "hardware_version", new String(characteristic.getValue()));
        }
        // Setup continues even when the read failed.
        onVersionRead(gatt);
    }

    /** After a restart the version read ends the upgrade; otherwise the upgrade service is opened. */
    private void onVersionRead(BluetoothGatt gatt) {
        // state is still 3 only on the connection made after the restart, so this read completes
        // the upgrade.
        if (state == 3) {
            state = 0;
            if (callback != null) {
                callback.onReset();
            }
            return;
        }
        BluetoothGattService service = gatt.getService(SERVICE);
        control = service == null ? null : service.getCharacteristic(CONTROL);
        data = service == null ? null : service.getCharacteristic(DATA);
        BluetoothGattDescriptor descriptor = control == null ? null : control.getDescriptor(CONFIG);
        // The image needs the data characteristic, and control replies need the descriptor to
        // enable notifications.
        if (data == null || descriptor == null) {
            DeviceEvent event = new DeviceEvent();
            event.setType(24);
            EventBus.getDefault().post(event);
            return;
        }
        gatt.setCharacteristicNotification(control, true);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The only descriptor written here is the control one, and the start request is made
        // whatever the status.
        if (callback != null) {
            callback.startFirmwareUpdate();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (callback == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // sendNext is not called, so the transfer stops here.
            callback.onOtaStalled();
        } else if (characteristic == data) {
            callback.onOtaProgress(sent);
            sendNext();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        AppLog.logDebug(logTag, "control:" + Arrays.toString(value));
        // Every reply used below needs both the command byte and the status byte.
        if (callback == null || value == null || value.length < 2) {
            return;
        }
        if (value[0] == 1 && state == 1) {
            callback.onOtaStateOne();
            sendNext();
        } else if (value[0] == 2 && value[1] == 0) {
            // The band is expected to restart, and the disconnect branch for state 3 then
            // reconnects.
            state = 3;
            callback.onOtaSuccessFlag();
        } else if (value[0] == 2) {
            state = 0;
            callback.onOtaAborted();
            // The status byte is passed as a signed value: 0x81 arrives as -127.
            callback.onUpgradeError(device.getAddress(), value[1]);
        }
    }
}

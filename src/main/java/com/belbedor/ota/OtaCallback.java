package com.belbedor.ota;

import com.belbedor.device.ConnectCallback;

/**
 * Events of a firmware upgrade run by OtaManager. The link events come through ConnectCallback:
 * onError when the upgrade link fails, onDisconnected when the band drops it, onReset when the
 * band is back after restarting with the new firmware.
 */
public interface OtaCallback extends ConnectCallback {
    /** The band's upgrade service is ready; load the image and call start. */
    void startFirmwareUpdate();

    /** The band accepted the start; the image is being sent. */
    void onOtaStateOne();

    void onOtaProgress(long sent);

    /** A write to the band failed. */
    void onOtaStalled();

    /** The whole image is sent and the band is checking it. */
    void onOtaStateTwo();

    /** The band accepted the image. */
    void onOtaSuccessFlag();

    /** The transfer stopped before the band accepted the image. */
    void onOtaAborted();

    void onUpgradeError(String address, int code);

    /** The link closed after a transfer. */
    void onOtaFinished();
}

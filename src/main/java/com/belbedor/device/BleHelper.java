/*
 * Static helpers that wrap single GATT steps on a BluetoothGatt the caller already holds.
 * enableNotification and enableIndication differ only in the value they pass to enable, which
 * turns on local change callbacks and then writes that value to the characteristic's client
 * configuration descriptor.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * GATT steps shared by the device classes. Enabling notification or indication writes the 0x2902
 * descriptor, so each one ends in onDescriptorWrite.
 */
final class BleHelper {

    static void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The value arrives later in the connection's onCharacteristicRead callback.
        gatt.readCharacteristic(characteristic);
    }

    static void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        enable(gatt, characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    static void enableIndication(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        enable(gatt, characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    /**
     * Writes go out without waiting for a response.
     */
    static void setWriteType(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only later writeCharacteristic calls on this characteristic object use the new type.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    private static void enable(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Local delivery of changes is switched on before the peripheral is told through the
        // descriptor.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        // Without the descriptor only the local flag is set, so no onDescriptorWrite follows.
        if (descriptor != null) {
            descriptor.setValue(value);
            gatt.writeDescriptor(descriptor);
        }
    }
}

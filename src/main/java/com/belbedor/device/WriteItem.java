/*
 * Holds one pending write: the bytes to send, the characteristic to write them to, and a type
 * number that WriteThread passes to setSendType before writing. The two-argument constructor
 * leaves the type at 0.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGattCharacteristic;

public final class WriteItem {
	private BluetoothGattCharacteristic characteristic;
	private byte[] data;
	private int type;

	public WriteItem(int type, byte[] data, BluetoothGattCharacteristic characteristic) {
		this.type = type;
		this.data = data;
		this.characteristic = characteristic;
	}

	public WriteItem(byte[] data, BluetoothGattCharacteristic characteristic) {
		this.data = data;
		this.characteristic = characteristic;
	}

	public final BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}

	public final byte[] getData() {
		return data;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}
}

/*
 * Caches the name, address and signal views of one device row; the byte-taking constructor
 * delegates to the private one and ignores its argument.
 */
package com.belbedor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DeviceViewHolder {
	final DeviceListAdapter adapter;
	TextView nameText;
	TextView addressText;
	ImageView rssiImage;
	TextView rssiText;

	private DeviceViewHolder(DeviceListAdapter paramDeviceListAdapter) {
		this.adapter = paramDeviceListAdapter;
	}

	DeviceViewHolder(DeviceListAdapter paramDeviceListAdapter, byte paramByte) {
		this(paramDeviceListAdapter);
	}
}

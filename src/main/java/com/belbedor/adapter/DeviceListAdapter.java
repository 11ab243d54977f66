/*
 * Builds a sectioned list of Bluetooth devices: a title row and the bonded devices, then a title
 * row and the scanned devices, or an empty placeholder when none were scanned. The bonded section
 * is left out entirely while no device is bonded. getCount, getItem and getItemViewType each
 * derive row positions from the two list sizes, so they must stay consistent with one another;
 * only device rows are enabled.
 */
package com.belbedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbedor.context.AppLog;
import com.belbedor.device.DeviceIdentity;
import com.belbedor.device.BelbedorDevice;
import com.belbedor.zfitapp.R;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	public static final String TAG = DeviceListAdapter.class.getSimpleName();
	private final Context context;
	private final ArrayList<BelbedorDevice> bondedDevices = new ArrayList<BelbedorDevice>();
	/**
	 * Reusable probe whose address is overwritten for each bonded-device lookup.
	 */
	private final DeviceIdentity lookupDevice = new DeviceIdentity();
	private final ArrayList<BelbedorDevice> scannedDevices = new ArrayList<BelbedorDevice>();

	public DeviceListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the live list; callers that change it must call notifyDataSetChanged themselves.
	 */
	public final ArrayList<BelbedorDevice> getBondedDevices() {
		return this.bondedDevices;
	}

	public final ArrayList<BelbedorDevice> getScannedDevices() {
		return this.scannedDevices;
	}

	public final void addScannedDevice(BelbedorDevice device) {
		this.scannedDevices.add(device);
		notifyDataSetChanged();
	}

	public final void updateScannedDevice(BelbedorDevice device) {
		AppLog.logVerbose(TAG, "=============updateScannDevice");
		// Devices already in the bonded list are ignored; otherwise only a scanned entry found by
		// indexOf has its retry count replaced.
		if (!this.bondedDevices.contains(device)) {
			int index = this.scannedDevices.indexOf(device);
			if (index > -1) {
				this.scannedDevices.get(index).setRetryCount(
						device.getRetryCount());
				notifyDataSetChanged();
			}
		}
	}

	public final void updateRssiOfBondedDevice(String address, int rssi) {
		AppLog.logVerbose(TAG, "=============updateRssiOfBondedDevice");
		this.lookupDevice.address = address;
		// indexOf compares using the probe's own equals, with only its address set here; the
		// matched device's retry count takes the rssi value.
		int index = this.bondedDevices.indexOf(this.lookupDevice);
		if (index > -1) {
			this.bondedDevices.get(index).setRetryCount(rssi);
			notifyDataSetChanged();
		}
	}

	public final boolean hasScannedDevice(BelbedorDevice device) {
		return this.scannedDevices.contains(device);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		// Example: none bonded and none scanned gives 1 and 2, so the count is 2 (title and
		// placeholder); 2 bonded and 3 scanned gives 3 + 4 = 7.
		int bondedDeviceSize = this.bondedDevices.size() + 1;
		int scannedDeviceSize = this.scannedDevices.isEmpty() ? 2
				: 1 + this.scannedDevices.size();
		return bondedDeviceSize == 1 ? scannedDeviceSize : bondedDeviceSize
				+ scannedDeviceSize;
	}

	@Override
	public Object getItem(int paramInt) {
		// i is the position of the second title when devices are bonded. With 2 bonded: 0 is the
		// title, 1-2 are bonded devices, 3 is the not-bonded title, and scanned devices start at 4
		// with index position-4.
		int i = 1 + this.bondedDevices.size();

		if (this.bondedDevices.isEmpty()) {
			if (paramInt == 0) {
				// Title rows return a string resource id, which getView turns into text.
				return Integer.valueOf(R.string.scanner_subtitle__not_bonded);
			}

			// Position 1 onward maps to scanned index position-1; getView never requests the
			// placeholder's item.
			return this.scannedDevices.get(paramInt - 1);
		}

		if (paramInt == 0) {
			return Integer.valueOf(R.string.scanner_subtitle_bonded);
		}
		if (paramInt < i) {

			return this.bondedDevices.get(paramInt - 1);
		}
		if (paramInt == i) {
			return Integer.valueOf(R.string.scanner_subtitle__not_bonded);
		}

		return this.scannedDevices.get(paramInt - i - 1);

	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	// 0: section title, 1: device row, 2: empty placeholder
	@Override
	public int getItemViewType(int paramInt) {
		int type;
		if (paramInt == 0) {
			type = 0;
		} else if ((!this.bondedDevices.isEmpty())
				&& (paramInt == 1 + this.bondedDevices.size())) {
			type = 0;
		} else if ((paramInt == -1 + getCount())
				&& (this.scannedDevices.isEmpty())) {
			type = 2;
		} else {
			type = 1;
		}

		return type;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		switch (getItemViewType(paramInt)) {
		case 0:
			if (paramView == null) {
				paramView = inflater.inflate(R.layout.device_list_title,
						paramViewGroup, false);
			}
			((TextView) paramView).setText(((Integer) getItem(paramInt))
					.intValue());
			break;
		case 1:
			if (paramView == null) {

				paramView = inflater.inflate(R.layout.device_list_row,
						paramViewGroup, false);
				DeviceViewHolder holder = new DeviceViewHolder(this,
						(byte) 0);
				holder.nameText = ((TextView) paramView
						.findViewById(R.id.bledevicenametxt));
				holder.addressText = ((TextView) paramView
						.findViewById(R.id.bledeviceaddresstxt));
				holder.rssiImage = ((ImageView) paramView
						.findViewById(R.id.bledevicerssiimg));
				holder.rssiText = ((TextView) paramView
						.findViewById(R.id.bledevicerssitxt));

				paramView.setTag(holder);
			}
			BelbedorDevice belbedorDevice = (BelbedorDevice) getItem(paramInt);
			DeviceViewHolder deviceViewHolder = (DeviceViewHolder) paramView
					.getTag();

			deviceViewHolder.nameText.setText(belbedorDevice.getDeviceName());
			deviceViewHolder.addressText.setText("("
					+ belbedorDevice.getBluetoothDevice().getAddress() + ")");
			if ((belbedorDevice.isConnected())
					&& (belbedorDevice.getRetryCount() == -1000)) {
				deviceViewHolder.rssiImage.setVisibility(View.GONE);
				deviceViewHolder.rssiText.setVisibility(View.GONE);
			} else {
				// Example: a retry count of -60 gives (127-60)*100/147 = 45.5, truncated to image
				// level 45.
				int rssiLevel = (int) (100.0F * (127.0F + belbedorDevice
						.getRetryCount()) / 147.0F);

				deviceViewHolder.rssiImage.setImageLevel(rssiLevel);
				deviceViewHolder.rssiText.setText(belbedorDevice.getRetryCount()
						+ "");
				deviceViewHolder.rssiImage.setVisibility(View.VISIBLE);
				deviceViewHolder.rssiText.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (paramView == null) {
				paramView = inflater.inflate(R.layout.device_list_empty,
						paramViewGroup, false);
			}
			break;
		}

		return paramView;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values getItemViewType returns, so recycled views are reused only
		// within one kind.
		return 3;
	}

	@Override
	public boolean isEnabled(int paramInt) {
		// Title and placeholder rows cannot be clicked or selected; with areAllItemsEnabled false,
		// the list asks this for each row.
		return getItemViewType(paramInt) == 1;
	}
}

package com.belbedor.device;

public final class DeviceIdentity {
	public String address;
	@Override
	public final boolean equals(Object o) {
		boolean equal=false;
		// Matches an BelbedorDevice by exact address string. Otherwise uses identity equality.
		if(o instanceof BelbedorDevice){
			BelbedorDevice device = (BelbedorDevice) o;
			equal=this.address.equals(device.getBluetoothDevice().getAddress());
		}
		else{
			equal= super.equals(o);
		}
		return equal;
	}

	@Override
	public final int hashCode() {
		return address == null ? 0 : address.hashCode();
	}
}

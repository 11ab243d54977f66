package com.belbedor.device;

public final class DeviceIdentity {
	public String address;
	@Override
	public final boolean equals(Object o) {
		boolean bool=false;
		// Matches an BelbedorDevice by exact address string. Otherwise uses identity equality.
		if(o instanceof BelbedorDevice){
			BelbedorDevice device5 = (BelbedorDevice) o;
			bool=this.address.equals(device5.getBluetoothDevice().getAddress());
		}
		else{
			bool= super.equals(o);
		}
		return bool;
	}

	@Override
	public final int hashCode() {
		return address == null ? 0 : address.hashCode();
	}
}

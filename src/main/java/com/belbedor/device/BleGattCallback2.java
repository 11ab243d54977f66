/*
 * Handles the Android GATT events for FiibandManager's connection. After a connect it starts
 * service discovery. When discovery ends it looks up one service and two characteristics, stores
 * the write and notify characteristics where FiibandManager's static and instance fields hold
 * them, and enables notifications by writing a descriptor. When that descriptor write completes it
 * reads the notify characteristic once. Notifications and successful reads are passed to
 * owner.readDeviceData. A disconnect closes the connection through onInit, clears the static
 * device and tells the app.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.belbedor.context.AppLog;
import com.belbedor.utils.FileLogger;
import com.belbedor.zfitapp.BelbedorApplication;

import java.util.UUID;

final class BleGattCallback2 extends BluetoothGattCallback {
	/**
	 * Manager whose parser, characteristics, sequence counter and callback this class drives; the
	 * GATT handle itself is taken from the static FiibandManager.gatt, not from the callback
	 * parameters.
	 */
	final FiibandManager owner;
	BleGattCallback2(FiibandManager owner){
		this.owner=owner;
	}
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
        // Notifications pushed by the band go through the same parser as explicit reads.
        owner.readDeviceData(characteristic);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed read is dropped without any callback or retry.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            owner.readDeviceData(characteristic);
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(FiibandManager.logTag,"onCharacteristicWrite,status:"+status);
    	super.onCharacteristicWrite(bluetoothGatt, characteristic, status);
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
        super.onConnectionStateChange(bluetoothGatt, status, newState);
        Log.d(FiibandManager.logTag,"onConnectionStateChange : status=" + status + ",  newState=" + newState);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                	Log.d(FiibandManager.logTag, "Connected to GATT server.");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	                // discoverServices only starts discovery; its boolean result is just logged,
	                // and the outcome arrives later in onServicesDiscovered.
	                Log.d(FiibandManager.logTag, "Attempting to start service discovery:"
	                        +FiibandManager.gatt.discoverServices());
	
	                if (owner.getCallback() != null) {
	                	owner.getCallback();
	                }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            AppLog.logWarn("jason_log", "state_disconnected>>>>");
            // onInit closes the shared connection; clearing the static device afterwards means
            // setDevice must be called again before the next init.
            owner.onInit();
            FiibandManager.device = null;
            BelbedorApplication.currentDevice = null;
            if (owner.getCallback() != null) {
            	owner.getCallback().onDisconnected();
            }
        }
        
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
    	    	super.onDescriptorRead(bluetoothGatt, bluetoothGattDescriptor, status);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
    	super.onDescriptorWrite(bluetoothGatt, bluetoothGattDescriptor, status);
    	// Reference comparison: only a completed write on a descriptor of the stored notify
    	// characteristic triggers the first read, and the status is not checked, so a failed
    	// descriptor write still leads to the read.
    	if (FiibandManager.notifyCharacteristic != null && bluetoothGattDescriptor.getCharacteristic() == FiibandManager.notifyCharacteristic) {
    		bluetoothGatt.readCharacteristic(FiibandManager.notifyCharacteristic);
    	}
    }

	
    @Override
    public final void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {
    	    	    	super.onReadRemoteRssi(bluetoothGatt, rssi, status);
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt bluetoothGatt, int status) {
    	    	    	super.onReliableWriteCompleted(bluetoothGatt, status);
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Log.d(FiibandManager.logTag,"onServicesDiscovered :  status=" + status);
        FileLogger.writeLog("onServicesDiscovered.");
        // Only the logged listing of services depends on success; the lookup below runs for any
        // status and uses the static gatt.
        if (status == BluetoothGatt.GATT_SUCCESS ) {
            if(gatt.getServices() == null){
            	return;
            }
            
        	for(BluetoothGattService s : gatt.getServices() ){
        		Log.d(FiibandManager.logTag,"found service:"+s.getUuid());
        		if(s.getCharacteristics()!=null){
        			for(BluetoothGattCharacteristic c : s.getCharacteristics() ){
        				Log.d(FiibandManager.logTag,"characteristic:"+c.getUuid());
        			}
        		}
        	}
        }
       

                // Each missing piece reports onError with a code and ends the chain in the order
                // service, write characteristic, notify characteristic, so writeCharacteristic can
                // already be set when a later step fails.
                BluetoothGattService read = FiibandManager.gatt.getService(UUID.fromString("0000fc00-0000-1000-8000-00805f9b34fb"));
                if (read == null) {
                    if (owner.getCallback() != null) {
                    	owner.getCallback().onError("SERVICE_NOT_FOUND", "0000fc00-0000-1000-8000-00805f9b34fb"+" service not found.");
                     }
                } else {
                	owner.writeCharacteristic = read.getCharacteristic(UUID.fromString("0000fc21-0000-1000-8000-00805f9b34fb"));
                    if (owner.writeCharacteristic == null) {
                        if (owner.getCallback() != null) {
                        	owner.getCallback().onError("CHARACTERISTIC_NOT_FOUND", "0000fc21-0000-1000-8000-00805f9b34fb"+" characteristic not found.");
                         }
                    } else {
                    	FiibandManager.notifyCharacteristic = read.getCharacteristic(UUID.fromString("0000fc20-0000-1000-8000-00805f9b34fb"));
                        if (FiibandManager.notifyCharacteristic == null) {
                            if (owner.getCallback() != null) {
                            	owner.getCallback().onError("CHARACTERISTIC_NOT_FOUND", "0000fc20-0000-1000-8000-00805f9b34fb" + " characteristic not found.");
                            }
                        } else {
                        	// Restarting the expected sequence at 0 means the first data frame
                        	// from the band must carry sequence 0 in the high nibble of its first
                        	// byte to be accepted by readDeviceData.
                        	owner.sequenceNumber = 0;
                        	// This only enables local delivery of notifications; writing the
                        	// enable value to the descriptor below asks the band to send them.
                        	FiibandManager.gatt.setCharacteristicNotification(FiibandManager.notifyCharacteristic, true);
                            BluetoothGattDescriptor localBluetoothGattDescriptor = FiibandManager.notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                            if (localBluetoothGattDescriptor != null) {
                                localBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                if (FiibandManager.gatt.writeDescriptor(localBluetoothGattDescriptor)) {
                                    // The read is issued from onDescriptorWrite once this write completes.
                                    return;
                                }
                            }
                            // Reached when the descriptor is absent or its write could not be
                            // started: reads directly, without notifications enabled on the band.
                            FiibandManager.gatt.readCharacteristic(FiibandManager.notifyCharacteristic);
                        }
                    }
                }
            }
}

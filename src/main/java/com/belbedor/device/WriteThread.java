/*
 * Writes queued WriteItems to the device one at a time while MessageQueueManager reports running.
 * For the head item it sets the send type, writes the data to its characteristic through the BLE
 * connection singleton, then waits on the queue with the lock released until another thread
 * notifies it. The item is only peeked, so the notifier must remove it or it is written again.
 */
package com.belbedor.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belbedor.context.AppLog;
import com.belbedor.zfitapp.BelbedorApplication;

import java.util.Queue;

public final class WriteThread extends Thread {
	private Context context;
	private Queue<WriteItem> queue;

	public WriteThread(Context context, Queue queue) {
		this.context = context;
		this.queue = queue;
	}

	public final void run() {
		while (MessageQueueManager.getInstance().isRunning()) {
			WriteItem item = null;
			synchronized (queue) {
				try {
					if (queue.size() > 0)
						item = (WriteItem)queue.peek();
					if (item != null) {
						byte[] data = item.getData();
						BluetoothGattCharacteristic characteristic = item.getCharacteristic();
						BelbedorApplication.setSendType(item.getType());
						BelbedorBleConnection.getInstance(context).writeDataToDevice(data, characteristic);
						AppLog.logWarn("debug_log", "wait");
						queue.wait();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// After a wake-up, a non-empty queue is served at once; an empty one is checked again
			// every two seconds.
			if (!queue.isEmpty())
				continue;
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Dispatches queued requests one at a time while MessageQueueManager reports running. For the head
 * request it calls dispatch, then waits on the queue, which releases the lock, until another
 * thread notifies it. The request is only peeked, so the notifier must poll it off or it is
 * dispatched again.
 */
package com.belbedor.device;

import com.belbedor.context.AppLog;

import java.util.Queue;

public final class RequestThread extends Thread {
	private Queue<BelbedorRequest> queue;

	public RequestThread(Queue queue) {
		this.queue = queue;
	}

	public final void run() {
		while (MessageQueueManager.getInstance().isRunning()) {
			BelbedorRequest request = null;
			synchronized (queue) {
				try {
					if (queue.size() > 0)
						request = queue.peek();
					if (request != null) {
						request.dispatch();
						AppLog.logInfo("debug_log", "wait");
						queue.wait();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// After a wake-up, a non-empty queue is handled at once; only an empty queue leads to
			// the two-second sleep.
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

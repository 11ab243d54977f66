/*
 * Process-wide singleton holding two FIFO queues, one of notification requests and one of BLE
 * write chunks. enqueueData cuts each WriteItem into pieces of at most 20 bytes before queueing
 * them. start launches a RequestThread and a WriteThread over these queues, and shutdown clears
 * both queues and wakes any thread waiting on them. Each queue is guarded by synchronizing on the
 * queue object itself, which is also the monitor shutdown notifies.
 */
package com.belbedor.device;

import com.belbedor.context.AppLog;
import com.belbedor.zfitapp.BelbedorApplication;

import java.util.LinkedList;
import java.util.Queue;

public class MessageQueueManager {

  private static MessageQueueManager instance;

  public static MessageQueueManager getInstance(){
    if(null == instance){
      synchronized (MessageQueueManager.class){
        if(null == instance)
          instance = new MessageQueueManager();
      }
    }
    return instance;
  }

  private MessageQueueManager(){}

  Queue<BelbedorRequest> requestQueue = new LinkedList<>();
  Queue<WriteItem> dataQueue = new LinkedList<>();

  public final Queue<BelbedorRequest> getRequestQueue() {
    return requestQueue;
  }

  public final void addRequest(final BelbedorRequest request){
    synchronized (requestQueue){
      AppLog.logWarn("jason_log", "add :" + requestQueue.offer(request));
    }
  }

  /** Splits the item's data into 20-byte chunks and queues them, followed by the remainder. */
  public final void enqueueData(final WriteItem writeItem){
    synchronized (dataQueue){
      final byte[] data = writeItem.getData();
      final int len = data.length;
      // Example: 45 bytes give idx 2, so bytes 0-19 and 20-39 are queued, then a 5-byte item.
      // Exactly 40 bytes leave a final 0-byte item.
      int idx = len / 20;
      if(idx > 0){
        for(int i=0; i<idx; i++){
          final byte[] tmpData = new byte[20];
          System.arraycopy(data, i * 20, tmpData, 0, 20);
          final WriteItem tmpItem = new WriteItem(writeItem.getType(), tmpData,
                                                    writeItem.getCharacteristic());
          dataQueue.offer(tmpItem);
        }
        final byte[] tmpData = new byte[len - (idx * 20)];
        System.arraycopy(data, idx * 20, tmpData, 0, tmpData.length);
        final WriteItem tmpItem = new WriteItem(writeItem.getType(), tmpData,
                                                writeItem.getCharacteristic());
        dataQueue.offer(tmpItem);
      }else{
        final byte[] tmpData = new byte[len - (idx * 20)];
        System.arraycopy(data, idx * 20, tmpData, 0, tmpData.length);
        final WriteItem tmpItem = new WriteItem(writeItem.getType(), tmpData,
                                                writeItem.getCharacteristic());
        dataQueue.offer(tmpItem);
      }
    }
  }

  /**
   * Starts true and is set false by shutdown; this class only exposes it, never reads it.
   */
  private boolean running = true;

  public final void setRunning(final boolean running) {
    this.running = running;
  }

  public final boolean isRunning() {
    return running;
  }

  /**
   * Each call creates a new pair of threads over the same two queues.
   */
  public final void start() {
    RequestThread requestThread = new RequestThread(requestQueue);
    WriteThread writeThread = new WriteThread(BelbedorApplication.getInstance(), dataQueue);
    requestThread.start();
    writeThread.start();
  }

  public final void shutdown() {
    AppLog.logInfo("jason_log", "shutdown");
    running = false;

    // Clears and calls notifyAll while holding each queue's own lock, so threads waiting on that
    // queue wake up.
    synchronized (requestQueue){
      requestQueue.clear();
      requestQueue.notifyAll();
    }

    synchronized (dataQueue){
      dataQueue.clear();
      dataQueue.notifyAll();
    }
  }

  static int sendCount;
}

/*
 * Turns the owning scanner's canReport back on when message 0 arrives, ending the pause that
 * ScanCallback starts; it ignores any other message.
 */
package com.belbedor.device;

import android.os.Handler;
import android.os.Message;

final class ScanHandler extends Handler
{
  final BleScanner owner;

  ScanHandler(BleScanner owner)
  {
    this.owner = owner;
  }

  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      if (!this.owner.canReport)
        this.owner.canReport = true;
      break;
    default:
      break;
    }
  }
}

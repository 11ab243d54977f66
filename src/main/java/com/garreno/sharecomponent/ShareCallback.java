package com.garreno.sharecomponent;

/**
 * Told by ShareSender when a share cannot be sent.
 */
public interface ShareCallback
{
  void onError(ShareException error);
}

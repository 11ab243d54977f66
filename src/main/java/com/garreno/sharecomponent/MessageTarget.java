package com.garreno.sharecomponent;

/**
 * Where ShareSender sends a message; its name goes out as "sendType".
 */
public enum MessageTarget
{
  TO_RENREN
}

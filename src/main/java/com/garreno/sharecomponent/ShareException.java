package com.garreno.sharecomponent;

/**
 * Why a share was refused: an error code (1000 no client, 1001 no appId, 1010-1032 bad message)
 * and its text.
 */
public class ShareException extends Exception
{
  public ShareException(int code, String message)
  {
    super(code + ": " + message);
  }
}

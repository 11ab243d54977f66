package com.garreno.sharecomponent.message;

/**
 * A message for ShareSender. The key, by default the time it was made, matches the reply to the
 * sender; every message has a title.
 */
public abstract class BaseMessage
{
  private String messageKey = String.valueOf(System.currentTimeMillis());
  private String title;

  public final String getMessageKey()
  {
    return this.messageKey;
  }

  public final void setMessageKey(String messageKey)
  {
    this.messageKey = messageKey;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }
}

/*
 * A plain holder: text and url are set separately and start as null, beside the title and key kept
 * by BaseMessage.
 */
package com.garreno.sharecomponent.message;

/**
 * A text with an optional link.
 */
public class TextMessage extends BaseMessage
{
  private String text;
  private String url;

  public final String getText()
  {
    return this.text;
  }

  public final void setText(String text)
  {
    this.text = text;
  }

  public final String getUrl()
  {
    return this.url;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }
}

/*
 * Link and description are filled one at a time after construction and stay null until set; the
 * title and key come from BaseMessage.
 */
package com.garreno.sharecomponent.message;

import android.graphics.Bitmap;

/**
 * A video: its link, a description and a thumbnail.
 */
public class VideoMessage extends BaseMessage
{
  private String url;
  private String des;
  private Bitmap thumb;

  public final String getUrl()
  {
    return this.url;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  public final String getDes()
  {
    return this.des;
  }

  public final void setDes(String des)
  {
    this.des = des;
  }

  public final Bitmap getThumb()
  {
    return this.thumb;
  }
}

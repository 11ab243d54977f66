package com.garreno.sharecomponent.message;

import android.graphics.Bitmap;

/**
 * An image given by a local file and/or a remote URL, with a thumbnail bitmap.
 */
public class ImageMessage extends BaseMessage
{
  private String imageUrl;
  private final String localPath;
  private final Bitmap thumb;

  public ImageMessage(String title, String imageUrl, String localPath, Bitmap thumb)
  {
    setTitle(title);
    this.imageUrl = imageUrl;
    this.localPath = localPath;
    this.thumb = thumb;
  }

  public final String getImageUrl()
  {
    return this.imageUrl;
  }

  public final void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }

  public final String getLocalPath()
  {
    return this.localPath;
  }

  public final Bitmap getThumb()
  {
    return this.thumb;
  }
}

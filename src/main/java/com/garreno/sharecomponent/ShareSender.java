/*
 * Validates a share message, shrinks its thumbnail to a bounded PNG byte array, and hands
 * everything to another app through an activity intent. A caller configures an instance with the
 * chained setters, then calls shareToApp or shareToNewsFeed. Each of these sets urlRequired, runs
 * validate, and calls launchShare only when validate returns false. validate truncates message
 * fields in place and fills thumbData through createThumbnail and compressThumbnail; launchShare
 * then copies those bytes into the intent bundle. Validation and launch failures go to the
 * callback's onError with a numeric code instead of being thrown, and launched senders are
 * registered in a static map under their message key.
 */
package com.garreno.sharecomponent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.garreno.sharecomponent.message.BaseMessage;
import com.garreno.sharecomponent.message.ImageMessage;
import com.garreno.sharecomponent.message.MusicMessage;
import com.garreno.sharecomponent.message.TextMessage;
import com.garreno.sharecomponent.message.VideoMessage;
import com.garreno.sharecomponent.message.WebpageMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public final class ShareSender
{
  /**
   * Static map shared by all instances, from a message key to the sender that launched it.
   * launchShare adds the entry before starting the activity and removes it only if the start
   * fails; a second send with the same key replaces the earlier sender.
   */
  public static HashMap<String, ShareSender> pendingRequests = new HashMap();
  private String appId;
  private String apiKey;
  private ShareCallback callback;
  private Context context;
  private BaseMessage message;
  private MessageTarget target;
  /**
   * PNG bytes of the last compressed thumbnail, written by compressThumbnail during validate and
   * read by launchShare.
   */
  private byte[] thumbData = null;
  /**
   * Set by the two public share methods just before validate; true on the news-feed path, where
   * text messages need a url and music, video and webpage messages need a thumbnail.
   */
  private boolean urlRequired = false;

  public ShareSender(Context context)
  {
    this.context = context;
  }

  // Scales and center-crops the bitmap to a 260x260 thumbnail; returns null on failure
  private static Bitmap createThumbnail(Bitmap bitmap)
  {
    // Barring an exception the result is 260x260. Ratios within 5:3 either way are scaled straight
    // to 260x260; more extreme shapes keep their ratio with the short side at 260 and are
    // center-cropped. Example 400x200: the ratio 2 exceeds 1.667, so the target is 520x260 and the
    // crop starts at x = (520-260)/2 = 130.
    float targetHeight = 260.0F;
    float width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Bitmap result;
    try
    {
      float floatHeight = height;
      float targetWidth;
      // Neither side exceeds 5/3 of the other; for example 300x200 gives 1.5, so both targets stay
      // 260.
      if (!(width / floatHeight > 1.6666666666666667D) && !(floatHeight / width > 1.6666666666666667D))
      {
        targetWidth = 260.0F;
      }
      else if (width < floatHeight)
      {
        targetWidth = 260.0F;
        // Tall image: 200x500 becomes 260x650.
        targetHeight = floatHeight * 260.0F / width;
      }
      else
      {
        targetWidth = width * 260.0F / floatHeight;
      }
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)targetWidth, (int)targetHeight, true);
      if (targetWidth > targetHeight)
      {
        // The intermediate scaled bitmap is recycled because only the crop is returned.
        result = Bitmap.createBitmap(scaled, (int)(targetWidth - targetHeight) / 2, 0, 260, 260);
        scaled.recycle();
      }
      else if (targetWidth < targetHeight)
      {
        // For the 260x650 case the crop's top offset is (650-260)/2 = 195.
        result = Bitmap.createBitmap(scaled, 0, (int)(targetHeight - targetWidth) / 2, 260, 260);
        scaled.recycle();
      }
      else
      {
        // Square target: the scaled bitmap is itself the result, so it must not be recycled.
        result = scaled;
      }
    }
    catch (Exception exception)
    {
      // Any failure yields null, and validate then compresses the original thumb instead.
      exception.printStackTrace();
      result = null;
    }
    return result;
  }

  /**
   * Cuts text longer than maxLength to its first maxLength characters and appends three dots, so
   * results can be maxLength + 3 long; truncate("abcdef", 3) gives "abc...". Null or empty text,
   * or a maxLength of zero or less, comes back unchanged.
   */
  private static String truncate(String text, int maxLength)
  {
    if ((!TextUtils.isEmpty(text)) && (maxLength > 0) && (text.length() > maxLength))
      return text.substring(0, maxLength) + "...";
    return text;
  }

  // Encodes the bitmap as PNG into thumbData, lowering the quality step by step while the result is too large
  private void compressThumbnail(Bitmap bitmap, boolean recycleSource, int quality)
  {
    // Each pass encodes at the current quality and returns once the bytes fit in 474995. Otherwise
    // it recurses 25 lower: starting at 100 the passes run 100, 75, 50, 25, then one last pass at
    // 1. After that it returns even if the data is still too large, leaving validate to report
    // error 1032.
    while (true)
    {
      try
      {
        Bitmap scaled;
        // Below quality 100 the image is redrawn at 260x260 before encoding; at 100 the input is
        // encoded as given.
        if (quality != 100)
          scaled = Bitmap.createScaledBitmap(bitmap, 260, 260, true);
        else
          scaled = bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Every caller in this class passes false here.
        if (recycleSource)
          bitmap.recycle();
        scaled.compress(Bitmap.CompressFormat.PNG, quality, stream);
        this.thumbData = stream.toByteArray();
        // Only the temporary 260x260 copy is recycled; the caller's bitmap is left alone.
        if (scaled != bitmap)
          scaled.recycle();
        stream.close();
      }
      catch (Exception exception)
      {
        // An exception leaves thumbData as it was, possibly null, and the size check below then
        // decides whether to retry.
        exception.printStackTrace();
      }
      if ((this.thumbData != null) && (this.thumbData.length <= 474995))
        return;
      if (quality - 25 > 0)
        break;
      if (quality == 1)
        return;
      // below the last step, retry at the minimum quality
      quality = 1;
    }
    compressThumbnail(bitmap, recycleSource, quality - 25);
  }

  /**
   * Builds one bundle under the extra "args". It holds sendType, sdkVersion and appId, a
   * messageType code with that message's fields, the optional app name and icon from AppMetadata,
   * and the messageKey. Assumes validate has passed and that target, message and callback are set;
   * a null target fails at toString.
   */
  private void launchShare(String action)
  {
    Intent intent = new Intent(action);
    Bundle bundle = new Bundle();
    bundle.putString("sendType", this.target.toString());
    bundle.putString("sdkVersion", "1.0");
    bundle.putString("appId", this.appId);
    // Type codes: text 1, image 2, music 3, webpage 7, video 8. Any other BaseMessage subtype
    // sends only the common keys.
    if ((this.message instanceof TextMessage))
    {
      TextMessage textMessage = (TextMessage)this.message;
      bundle.putString("messageType", "1");
      bundle.putString("des", textMessage.getText());
      bundle.putString("title", textMessage.getTitle());
      bundle.putString("url", textMessage.getUrl());
    }
    else if ((this.message instanceof ImageMessage))
    {
      ImageMessage imageMessage = (ImageMessage)this.message;
      bundle.putString("messageType", "2");
      bundle.putString("imageUrl", imageMessage.getImageUrl());
      bundle.putString("reshighurl", imageMessage.getLocalPath());
      bundle.putString("title", imageMessage.getTitle());
      bundle.putByteArray("thumbData", this.thumbData);
    }
    else if ((this.message instanceof MusicMessage))
    {
      MusicMessage musicMessage = (MusicMessage)this.message;
      bundle.putString("messageType", "3");
      bundle.putString("title", musicMessage.getTitle());
      bundle.putString("des", musicMessage.getDes());
      bundle.putString("url", musicMessage.getUrl());
      bundle.putByteArray("thumbData", this.thumbData);
    }
    else if ((this.message instanceof VideoMessage))
    {
      VideoMessage videoMessage = (VideoMessage)this.message;
      bundle.putString("messageType", "8");
      bundle.putString("title", videoMessage.getTitle());
      bundle.putString("des", videoMessage.getDes());
      bundle.putString("url", videoMessage.getUrl());
      bundle.putByteArray("thumbData", this.thumbData);
    }
    else if ((this.message instanceof WebpageMessage))
    {
      WebpageMessage webpageMessage = (WebpageMessage)this.message;
      bundle.putString("messageType", "7");
      bundle.putString("title", webpageMessage.getTitle());
      bundle.putString("des", webpageMessage.getDes());
      bundle.putString("url", webpageMessage.getUrl());
      bundle.putByteArray("thumbData", this.thumbData);
    }
    AppMetadata appMetadata = AppMetadata.getInstance(this.context);
    String appName = appMetadata.getValue("appname");
    // Metadata keys are added only when non-empty.
    if (!TextUtils.isEmpty(appName))
      bundle.putString("appname", appName);
    String appIcon = appMetadata.getValue("appicon");
    if (!TextUtils.isEmpty(appIcon))
      bundle.putString("appicon", appIcon);
    String messageKey = this.message.getMessageKey();
    // Registration happens before startActivity, so the entry already exists when the other
    // activity starts.
    pendingRequests.put(messageKey, this);
    bundle.putString("messageKey", messageKey);
    intent.putExtra("args", bundle);
    intent.addFlags(134217728);
    intent.addFlags(268435456);
    try
    {
      this.context.startActivity(intent);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      // If starting the activity throws, the registration is undone and error 1000 goes to the
      // callback instead of an exception reaching the caller.
      pendingRequests.remove(messageKey);
      ShareException error = new ShareException(1000, "人人客户端不存在或现有版本不支持，请下载最新的人人客户端");
      this.callback.onError(error);
    }
  }

  // Checks and truncates the message fields; returns true (after reporting the error) when sharing must stop
  private boolean validate()
  {
    // The message key is capped at 2000 characters before any check, so it is truncated even when
    // validation fails, and launchShare sends this truncated key.
    String messageKey = truncate(this.message.getMessageKey(), 2000);
    this.message.setMessageKey(messageKey);
    // Checks run in a fixed order and the first failure wins: one onError call, then true.
    if (TextUtils.isEmpty(this.appId))
    {
      ShareException error = new ShareException(1001, "rennShareComponent实例没有初始化appId,apiKey,secretKey");
      this.callback.onError(error);
      return true;
    }
    if ((this.message instanceof TextMessage))
    {
      TextMessage textMessage = (TextMessage)this.message;
      if (TextUtils.isEmpty(textMessage.getText()))
      {
        ShareException error = new ShareException(1010, "消息的text字段不能空");
        this.callback.onError(error);
        return true;
      }
      // Text needs a url only on the news-feed path. The limits below are 2000 characters for text
      // and url and 50 for the title.
      if ((this.urlRequired) && (TextUtils.isEmpty(textMessage.getUrl())))
      {
        ShareException error = new ShareException(1031, "消息的url字段不能为空");
        this.callback.onError(error);
        return true;
      }
      textMessage.setText(truncate(textMessage.getText(), 2000));
      textMessage.setTitle(truncate(textMessage.getTitle(), 50));
      textMessage.setUrl(truncate(textMessage.getUrl(), 2000));
      return false;
    }
    if ((this.message instanceof ImageMessage))
    {
      ImageMessage imageMessage = (ImageMessage)this.message;
      if (imageMessage.getThumb() != null)
      {
        // A successfully cropped thumbnail is a new bitmap owned here and recycled after
        // compression. If cropping failed, the caller's own thumb is compressed and kept.
        Bitmap thumbnail = createThumbnail(imageMessage.getThumb());
        boolean recycleThumbnail;
        if (thumbnail == null)
        {
          thumbnail = imageMessage.getThumb();
          recycleThumbnail = false;
        }
        else
        {
          recycleThumbnail = true;
        }
        compressThumbnail(thumbnail, false, 100);
        if (recycleThumbnail)
          thumbnail.recycle();
      }
      // Size is checked after compression, since compressThumbnail can finish above 474995 bytes.
      if ((this.thumbData != null) && (this.thumbData.length > 474995))
      {
        ShareException error = new ShareException(1032, "缩略图大小超界");
        this.callback.onError(error);
        return true;
      }
      // Images always need a thumbnail, whichever share method was called.
      if ((imageMessage.getThumb() == null) || (this.thumbData == null))
      {
        ShareException error = new ShareException(1020, "消息的thumbData字段不能为空");
        this.callback.onError(error);
        return true;
      }
      if ((TextUtils.isEmpty(imageMessage.getLocalPath())) && (TextUtils.isEmpty(imageMessage.getImageUrl())))
      {
        ShareException error = new ShareException(1021, "消息的localPath字段与imageUrl字段不能全为空");
        this.callback.onError(error);
        return true;
      }
      String localPath = imageMessage.getLocalPath();
      // localPath is optional when imageUrl is given, but if set it must name an existing file.
      if ((!TextUtils.isEmpty(localPath)) && (!new File(localPath).exists()))
      {
        ShareException error = new ShareException(1022, "消息的localPath字段的文件不存在");
        this.callback.onError(error);
        return true;
      }
      imageMessage.setTitle(truncate(imageMessage.getTitle(), 50));
      imageMessage.setImageUrl(truncate(imageMessage.getImageUrl(), 2000));
      return false;
    }
    if ((this.message instanceof MusicMessage))
    {
      MusicMessage musicMessage = (MusicMessage)this.message;
      // Music, video and webpage messages follow one pattern: a url is always required, and a
      // thumbnail only when urlRequired. Otherwise at least one of thumbnail, description or title
      // must be present.
      if (TextUtils.isEmpty(musicMessage.getUrl()))
      {
        ShareException error = new ShareException(1031, "消息的url字段不能为空");
        this.callback.onError(error);
        return true;
      }
      if (musicMessage.getThumb() != null)
      {
        Bitmap thumbnail = createThumbnail(musicMessage.getThumb());
        boolean recycleThumbnail;
        if (thumbnail == null)
        {
          thumbnail = musicMessage.getThumb();
          recycleThumbnail = false;
        }
        else
        {
          recycleThumbnail = true;
        }
        compressThumbnail(thumbnail, false, 100);
        if (recycleThumbnail)
          thumbnail.recycle();
      }
      if ((thumbData != null) && (thumbData.length > 474995))
      {
        ShareException error = new ShareException(1032, "缩略图大小超界");
        this.callback.onError(error);
        return true;
      }
      if ((urlRequired) && ((musicMessage.getThumb() == null) || (thumbData == null)))
      {
        ShareException error = new ShareException(1020, "消息的thumbData字段不能为空");
        this.callback.onError(error);
        return true;
      }
      // For example, a message with no thumb and empty des and title fails here with 1030, while a
      // title alone is enough.
      if (((musicMessage.getThumb() == null) || (thumbData == null)) && (TextUtils.isEmpty(musicMessage.getDes())) && (TextUtils.isEmpty(musicMessage.getTitle())))
      {
        ShareException error = new ShareException(1030, "消息的thumbData,text,title字段不能全为空");
        this.callback.onError(error);
        return true;
      }
      musicMessage.setDes(truncate(musicMessage.getDes(), 2000));
      musicMessage.setTitle(truncate(musicMessage.getTitle(), 50));
      musicMessage.setUrl(truncate(musicMessage.getUrl(), 2000));
      return false;
    }
    if ((this.message instanceof VideoMessage))
    {
      // Same checks, limits and error codes as the music branch.
      VideoMessage videoMessage = (VideoMessage)this.message;
      if (TextUtils.isEmpty(videoMessage.getUrl()))
      {
        ShareException error = new ShareException(1031, "消息的url字段不能为空");
        this.callback.onError(error);
        return true;
      }
      if (videoMessage.getThumb() != null)
      {
        Bitmap thumbnail = createThumbnail(videoMessage.getThumb());
        boolean recycleThumbnail;
        if (thumbnail == null)
        {
          thumbnail = videoMessage.getThumb();
          recycleThumbnail = false;
        }
        else
        {
          recycleThumbnail = true;
        }
        compressThumbnail(thumbnail, false, 100);
        if (recycleThumbnail)
          thumbnail.recycle();
      }
      if ((thumbData != null) && (thumbData.length > 474995))
      {
        ShareException error = new ShareException(1032, "缩略图大小超界");
        this.callback.onError(error);
        return true;
      }
      if ((urlRequired) && ((videoMessage.getThumb() == null) || (thumbData == null)))
      {
        ShareException error = new ShareException(1020, "消息的thumbData字段不能为空");
        this.callback.onError(error);
        return true;
      }
      if (((videoMessage.getThumb() == null) || (thumbData == null)) && (TextUtils.isEmpty(videoMessage.getDes())) && (TextUtils.isEmpty(videoMessage.getTitle())))
      {
        ShareException error = new ShareException(1030, "消息的thumbData,text,title字段不能全为空");
        this.callback.onError(error);
        return true;
      }
      videoMessage.setDes(truncate(videoMessage.getDes(), 2000));
      videoMessage.setTitle(truncate(videoMessage.getTitle(), 50));
      videoMessage.setUrl(truncate(videoMessage.getUrl(), 2000));
      return false;
    }
    if ((this.message instanceof WebpageMessage))
    {
      // Same checks, limits and error codes as the music branch.
      WebpageMessage webpageMessage = (WebpageMessage)this.message;
      if (TextUtils.isEmpty(webpageMessage.getUrl()))
      {
        ShareException error = new ShareException(1031, "消息的url字段不能为空");
        this.callback.onError(error);
        return true;
      }
      if (webpageMessage.getThumb() != null)
      {
        Bitmap thumbnail = createThumbnail(webpageMessage.getThumb());
        boolean recycleThumbnail;
        if (thumbnail == null)
        {
          thumbnail = webpageMessage.getThumb();
          recycleThumbnail = false;
        }
        else
        {
          recycleThumbnail = true;
        }
        compressThumbnail(thumbnail, false, 100);
        if (recycleThumbnail)
          thumbnail.recycle();
      }
      if ((thumbData != null) && (thumbData.length > 474995))
      {
        ShareException error = new ShareException(1032, "缩略图大小超界");
        this.callback.onError(error);
        return true;
      }
      if ((urlRequired) && ((webpageMessage.getThumb() == null) || (thumbData == null)))
      {
        ShareException error = new ShareException(1020, "消息的thumbData字段不能为空");
        this.callback.onError(error);
        return true;
      }
      if (((webpageMessage.getThumb() == null) || (thumbData == null)) && (TextUtils.isEmpty(webpageMessage.getDes())) && (TextUtils.isEmpty(webpageMessage.getTitle())))
      {
        ShareException error = new ShareException(1030, "消息的thumbData,text,title字段不能全为空");
        this.callback.onError(error);
        return true;
      }
      webpageMessage.setDes(truncate(webpageMessage.getDes(), 2000));
      webpageMessage.setTitle(truncate(webpageMessage.getTitle(), 50));
      webpageMessage.setUrl(truncate(webpageMessage.getUrl(), 2000));
      return false;
    }
    // A message type matched by none of the branches passes unchecked.
    return false;
  }

  public final ShareCallback getCallback()
  {
    return this.callback;
  }

  public final BaseMessage getMessage()
  {
    return this.message;
  }

  /**
   * Setters return this so calls chain; appId must be non-empty before sharing, or validate
   * reports error 1001.
   */
  public final ShareSender setAppId(String appId)
  {
    this.appId = appId;
    return this;
  }

  public final ShareSender setApiKey(String apiKey)
  {
    this.apiKey = apiKey;
    return this;
  }

  /**
   * The callback receives every validation and launch error, so it must be set before sharing.
   */
  public final ShareSender setCallback(ShareCallback callback)
  {
    this.callback = callback;
    return this;
  }

  /**
   * validate modifies this message in place, truncating its fields and key.
   */
  public final ShareSender setMessage(BaseMessage message)
  {
    this.message = message;
    return this;
  }

  public final ShareSender setTarget(MessageTarget target)
  {
    this.target = target;
    return this;
  }

  public final void shareToApp()
  {
    // Sends through the app-share action with urlRequired cleared.
    this.urlRequired = false;
    if (!validate())
      launchShare("com.renren.android.action.SHARE");
  }

  public final void shareToNewsFeed()
  {
    // News-feed path: urlRequired set, so urls and thumbnails become mandatory as described in
    // validate.
    this.urlRequired = true;
    if (!validate())
      launchShare("third_app_share_to_news_feed");
  }
}

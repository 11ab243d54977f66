/*
 * Scales a bitmap down to a maximum width and encodes it as JPEG bytes, re-encoding at lower
 * quality when the first result is too large.
 */
package com.belbedor.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 * 
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public final class BitmapCompressor {
  public static byte[] compressBitmap(Bitmap bitmap, int newWidth, int higthLimit) {
    Bitmap bitmapCompressed = bitmap;
    if (bitmap.getWidth() > newWidth) {
      // The integer percent keeps the aspect ratio; for example, 1000x750 to width 600 gives 60
      // and a height of 450. Narrower bitmaps are kept as they are.
      int percent = newWidth * 100 / bitmap.getWidth();
      bitmapCompressed = Bitmap.createScaledBitmap(bitmap, newWidth, bitmap.getHeight() * percent
          / 100, false);
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bitmapCompressed.compress(Bitmap.CompressFormat.JPEG, 75, bos);

    try {
      // Because of integer division, output of 151 KiB or more triggers one re-encode at quality
      // 50, with no further size check. The method returns null only if that second encode runs
      // out of memory.
      if (bos.toByteArray().length / 1024 > 150) { // 判断压缩后图片是否大于150kb,大于则以更低质量重新压缩
        bos.reset(); // 重置baos即清空baos
        int options = 50;
        // 这里压缩options%，把压缩后的数据存放到baos中
        bitmapCompressed.compress(Bitmap.CompressFormat.JPEG, options, bos);
      }
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      return null;
    }

    byte[] b = bos.toByteArray();

    return b;
  }
}

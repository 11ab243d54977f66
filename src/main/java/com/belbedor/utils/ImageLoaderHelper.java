/*
 * Wraps the Universal Image Loader singleton. initImageLoader must run once before any display
 * call; it sets the thread pool, memory and disk caches and the blank placeholder defaults. The
 * display calls turn bare local paths into file URIs and attach one shared fade-in listener, and
 * clearCachedImage evicts a URI from both caches.
 */
package com.belbedor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.belbedor.adapter.FadeInDisplayListener;
import com.belbedor.context.AppLog;
import com.belbedor.zfitapp.R;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载
 *
 */
public final class ImageLoaderHelper {
  private static final ImageLoader imageLoader = ImageLoader.getInstance();

  /**
   * 配置image loader
   */
  public static void initImageLoader(Context context) {
    File cacheDir = StorageUtils.getOwnCacheDirectory(context, "belbedor/imageloader");
    // Uses five loader threads at priority 1, the lowest thread priority, and keeps only one size
    // of each image in a 3 MB LRU memory cache.
    ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5).threadPriority(1).denyCacheImageMultipleSizesInMemory().memoryCache(
        new LruMemoryCache(3 * 1024 * 1024));
    builder.defaultDisplayImageOptions(createBlankOptions());
    try {
      // Sets a 50 MB LRU disk cache under the app's own cache directory in "belbedor/imageloader",
      // with file names taken from URI hash codes.
      builder.diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024));
    } catch (IOException e) {
      // If that cache cannot be opened, the library's default disk cache is used with the same 50
      // MB limit.
      builder.diskCacheSize(50 * 1024 * 1024);
    }
    ImageLoaderConfiguration config = builder.build();
    imageLoader.init(config);
  }

  /**
   * 清除使用该URL对应的缓存图片
   * 
   * @param url
   */
  public static void clearCachedImage(String url) {
    if (!TextUtils.isEmpty(url)) {
      MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
      DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }
  }

  /**
   * 使用默认参数，加载指定URL的图片, 并显示到控件上
   * 
   * @param url
   *          可以是服务器上的url或本地路径；
   * @param imageView
   */
  public static void displayImage(String url, ImageView imageView) {
    // Null or empty URLs pass through unchanged, so the loader shows the empty-URI image from the
    // active options.
    String imageUri = toFileUri(url);
    AppLog.logInfo("BelbedorImageLoader", imageUri == null ? "---null----" : imageUri);
    imageLoader.displayImage(imageUri, imageView, getImageListener());
  }

  /**
   * 使用指定的图像参数，加载指定URL的图片, 并显示到控件上
   * 
   * @param url
   * @param imageView
   * @param imgLoadOptions
   */
  public static void displayImageWithOptions(String url, ImageView imageView,
      DisplayImageOptions imgLoadOptions) {
    String imageUri = toFileUri(url);
    AppLog.logInfo("BelbedorImageLoader", imageUri == null ? "---null----" : imageUri);
    imageLoader.displayImage(imageUri, imageView, imgLoadOptions, getImageListener());
  }

  /**
   * 照片加载时的配置参数, 各种状态下均使用空白图片
   * 
   * @return
   */
  public static DisplayImageOptions createBlankOptions() {
    // Memory and disk caching are on, and the same blank drawable covers loading, empty URI and
    // failure.
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.blank).showImageForEmptyUri(R.drawable.blank).showImageOnFail(
        R.drawable.blank).cacheInMemory(true).cacheOnDisk(true).build();
    return options;
  }

  /**
   * 默认头像的图片加载配置参数
   * 
   * @return
   */
  public static DisplayImageOptions createDefaultPhotoOptions() {
    // The same settings as the blank options, but with the default avatar drawable.
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultphotoicon).showImageForEmptyUri(
        R.drawable.defaultphotoicon).showImageOnFail(R.drawable.defaultphotoicon).cacheInMemory(true).cacheOnDisk(true).build();
    return options;
  }

  /**
   * 将路径转化成file://格式
   * 
   * @param url
   * @return
   */
  private static String toFileUri(String url) {
    if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")
        && !url.startsWith("file:///"))
      return "file:///" + url;
    return url;
  }

  /**
   * Created on the first display call and reused for every later one.
   */
  private static FadeInDisplayListener sharedListener;
  
  private static ImageLoadingListener getImageListener() {
    if (sharedListener == null)
      sharedListener = new FadeInDisplayListener();
    return sharedListener;
  }

}

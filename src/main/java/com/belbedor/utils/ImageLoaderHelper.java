package com.belbedor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.e_2;
import com.nostra13.universalimageloader.core.h;
import com.belbedor.adapter.FadeInDisplayListener;
import com.belbedor.context.AppLog;
import com.belbedor.zfitapp.R;

import java.io.File;

/**
 * 图片加载
 *
 */
public final class ImageLoaderHelper {
  private static final ImageLoader imageLoader = ImageLoader.a();

  /**
   * 配置image loader
   */
  public static void initImageLoader(Context context) {
    File cacheDir = com.nostra13.universalimageloader.b.h.a(context, "belbedor/imageloader");
    h builder = new h(context).a(new com.nostra13.universalimageloader.a.a.a.b(cacheDir)).a(5).b(1).a().a(
        new com.nostra13.universalimageloader.a.b.a.b(3 * 1024 * 1024));
    builder.a(createBlankOptions());
    builder.c(50 * 1024 * 1024);
    ImageLoaderConfiguration config = builder.b();
    imageLoader.a(config);
  }

  /**
   * 清除使用该URL对应的缓存图片
   * 
   * @param url
   */
  public static void clearCachedImage(String url) {
    if (!TextUtils.isEmpty(url)) {
      com.nostra13.universalimageloader.b.f.a(url, ImageLoader.a().b());
      com.nostra13.universalimageloader.b.a.a(url, ImageLoader.a().c());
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
    String imageUri = toFileUri(url);
    AppLog.logInfo("BelbedorImageLoader", imageUri == null ? "---null----" : imageUri);
    imageLoader.a(imageUri, imageView, getImageListener());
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
    imageLoader.a(imageUri, imageView, imgLoadOptions, getImageListener());
  }

  /**
   * 照片加载时的配置参数, 各种状态下均使用空白图片
   * 
   * @return
   */
  public static DisplayImageOptions createBlankOptions() {
    DisplayImageOptions options = new e_2().a(R.drawable.blank).b(R.drawable.blank).c(
        R.drawable.blank).a(true).b(true).a();
    return options;
  }

  /**
   * 默认头像的图片加载配置参数
   * 
   * @return
   */
  public static DisplayImageOptions createDefaultPhotoOptions() {
    DisplayImageOptions options = new e_2().a(R.drawable.defaultphotoicon).b(
        R.drawable.defaultphotoicon).c(R.drawable.defaultphotoicon).a(true).b(true).a();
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

  private static FadeInDisplayListener sharedListener;
  
  private static com.nostra13.universalimageloader.core.d.a getImageListener() {
    if (sharedListener == null)
      sharedListener = new FadeInDisplayListener();
    return sharedListener;
  }

}

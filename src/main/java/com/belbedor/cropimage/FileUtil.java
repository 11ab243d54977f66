/*
 * Static helpers for bitmaps and external storage. decodeFile downsamples a file to a requested
 * size through ImageDecoder, decodeResource reads a bitmap from a classpath resource, and
 * getImageCachePath creates and returns the image cache directory under the storage root. Failures
 * are caught and turned into a null result instead of being thrown.
 */
package com.belbedor.cropimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.belbedor.files.ImageDecoder;

import java.io.File;
import java.io.InputStream;

/**
 * 文件操作工具类
 */
public class FileUtil {
	private static String TAG = "AbFileUtil";

	//系统下载缓存根目录
	private static String downloadDir = File.separator+"download"+File.separator;
	//图片文件的下载缓存目录
	private static String cacheImagesDir = downloadDir+"cache_images"+File.separator;
	//文件的下载缓存目录
	private static String cacheFilesDir = downloadDir+"cache_files"+File.separator;
	
	//1M字节
	private static int oneMegabyte = 1024*1024;
	
	//图片缓存大小限制100M
	private static int imageCacheLimit = 100*oneMegabyte;
	//缓存大小限制
	@SuppressWarnings("unused")
	private static int fileCacheLimit = 200*oneMegabyte;
	
	private static int unsetValue = -1;
	
	private static int counter = 0;
	
	/**
	 * 解码返回Bitmap实例
	 * 
	 * @param file
	 * @param desiredWidth
	 * @param desiredHeight
	 * @return
	 */
	public static Bitmap decodeFile(File file, final int desiredWidth,
			final int desiredHeight, int showType) {
		// Null when storage is not mounted, the file does not exist or decoding throws.
		Bitmap bmp = null;
		try {
			if (isExternalStorageMounted()) {
				if (file.exists()) {
					bmp = ImageDecoder.decodeSampledBitmap(file, 1, desiredWidth, desiredHeight);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return bmp;  
		
	}
	
	/**
	 * 解码资源文件 返回Bitmap实例
	 * 
	 * @param filepath
	 * @return
	 */
	public static Bitmap decodeResource(String filepath) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = FileUtil.class.getResourceAsStream(filepath);
			// A missing resource or a decode failure leaves bitmap null; the stream is closed in
			// every case.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {}
			}
		}
		return bitmap;
	}
	
	/*
	 * 获取图片缓存路径
	 */
	public static String getImageCachePath(){
		// Null when storage is not mounted or any step throws. Otherwise the directory is created
		// if absent and its path is returned.
		String path = null;
		try {
			if (!isExternalStorageMounted())
				return path;
			File dir = Environment.getExternalStorageDirectory();
			File f = new File(dir.getAbsolutePath() + cacheImagesDir);
			if (!f.exists()) {
				f.mkdirs();
			}
			path = f.getPath();
		} catch (Exception e) {}
		return path;
	}
	
	/**
	 * 判断外部存储是否可用
	 * 
	 * @return
	 */
	private static boolean isExternalStorageMounted() {
		// Any exception from the state query counts as not mounted.
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

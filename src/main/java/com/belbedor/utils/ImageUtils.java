/*
 * Builds image URLs on the app's base URL and picks preview edges from the display width. It also
 * uploads files through HttpUtils to the alternative base URL and reads streams into byte arrays.
 * Food URLs take their edge from getIconSize, while head URLs use a fixed edge.
 */
package com.belbedor.utils;

import android.app.Activity;
import com.belbedor.network.NetAccessException;

import com.belbedor.context.AppContext;
import com.belbedor.network.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ImageUtils {

	/**
	 * Returns a square edge in pixels chosen by display width (below 720 or not) and type 0 to 3,
	 * with any other type taking the default. E.g. width 1080 with type 2 gives 720, and width 480
	 * with type 7 gives 110.
	 */
	public static int getIconSize(Activity activity, int type)
	{
		int i = activity.getWindowManager().getDefaultDisplay().getWidth();
		if (i < 720)
		{
			switch (type) {
				case 0:
					return 150;
				case 1:
					return 120;
				case 2:
					return 480;
				case 3:
					return 350;
				default:
					return 110;
			}
		} else if (i >= 720)
		{
			switch (type) {
				case 0:
					return 200;
				case 1:
					return 120;
				case 2:
					return 720;
				case 3:
					return 600;
				default:
					return 130;
			}
		}
		return 0;
	}

	public static String buildFoodImageUrl(Activity activity, String user_id, String filename, int previewSize) {
		String baseUrl = AppContext.getInstance().getBaseUrl();
		int size = getIconSize(activity, previewSize);
		String url;
		// previewSize -1 selects the unscaled original folder. Otherwise the edge forms a WxH
		// folder, e.g. user 42 on a 1080-wide display with type 0 gives
		// ".../userfiles/42/food/200x200/<name>.jpg".
		if (previewSize == -1) {
			url = baseUrl+"userfiles/"+user_id+"/food/original";
		} else {
			url = baseUrl+"userfiles/"+user_id+"/food/"+size+"x"+size;
		}

		try {
			// URLEncoder applies form encoding, so a space becomes "+" and "/" becomes "%2F".
			// ".jpg" is appended after the encoded name, so filename must come without its
			// extension.
			filename = URLEncoder.encode(filename, "UTF-8");
			url += "/"+filename;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url += ".jpg";
		return url;
	}

	public static String buildHeadImageUrl(Activity activity, String user_id, String filename, int previewSize) {
		String baseUrl = AppContext.getInstance().getBaseUrl();
		// head images always use the 80x80 size, whatever previewSize is
		final int headType = 0;
		int size = 80;
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		if (width < 720) {
			switch (headType) {
				case 0:
					break;
				case 1:
					size = 120;
					break;
				case 2:
					size = 480;
					break;
				case 3:
					size = 350;
					break;
				default:
					size = 110;
					break;
			}
		} else if (width >= 720) {
			switch (headType) {
				case 0:
					break;
				case 1:
					size = 120;
					break;
				case 2:
					size = 720;
					break;
				case 3:
					size = 600;
					break;
				default:
					size = 130;
					break;
			}
		} else {
			size = 0;
		}
		// E.g. ".../userfiles/42/head/80x80/<encoded name>.jpg".
		String url = baseUrl+"userfiles/"+user_id+"/head/"+size+"x"+size;
		try {
			filename = URLEncoder.encode(filename, "UTF-8");
			url += "/"+filename;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url += ".jpg";
		return url;
	}

	public static String uploadFile(File file, String method, String userCode, String fileName) throws NetAccessException
	{
		String baseUrl = String.valueOf(AppContext.getInstance().getAltBaseUrl());
		// NetAccessException from HttpUtils.postFile propagates to the caller unchanged.
		return HttpUtils.postFile(baseUrl+"upload_uploadFile.do", file, method
				, userCode, fileName);
	}

	/**
	 * Reads 1024-byte chunks until end of stream and returns them joined; the stream is left open
	 * for the caller to close.
	 */
	public static byte[] readStream(InputStream in)
			throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (true)
		{
			int i = in.read(buffer, 0, 1024);
			if (i == -1)
				break;
			out.write(buffer, 0, i);
			out.flush();
		}
		return out.toByteArray();
	}

}

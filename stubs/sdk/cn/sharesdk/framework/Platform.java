package cn.sharesdk.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform. share posts the params when the device has a connected network
 * and the image file (if one is given) exists; the post is logged under "ShareSDK" and the
 * listener hears onComplete, or onError when it could not be posted, on the main thread.
 */
public class Platform {
	/** What is shared: text, link and a local image file. */
	public static class ShareParams {
		String title, text, url, imagePath;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean posted = network != null && network.isConnected() && (params.imagePath == null || new File(params.imagePath).isFile());
		Log.i("ShareSDK", name + (posted ? " posted: " : " not posted: ") + params.title + " | " + params.text + " | " + params.url + " | " + params.imagePath);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (posted) {
				listener.onComplete(this, 9, new HashMap<String, Object>());
			} else {
				listener.onError(this, 9, new IOException(name + ": no network or no image"));
			}
		});
	}
}

package com.belbedor.net.diet;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.belbedor.bean.share.ShareFacebookBean;
import com.belbedor.bean.share.ShareQQZoneBean;
import com.belbedor.bean.share.ShareRenrenBean;
import com.belbedor.bean.share.ShareTwitterBean;
import com.belbedor.bean.share.ShareWechantBean;
import com.belbedor.bean.share.ShareWeiBoBean;
import com.belbedor.utils.ToastUtils;
import com.belbedor.zfitapp.R;
import com.garreno.sharecomponent.MessageTarget;
import com.garreno.sharecomponent.ShareCallback;
import com.garreno.sharecomponent.ShareException;
import com.garreno.sharecomponent.ShareSender;
import com.garreno.sharecomponent.message.ImageMessage;

import java.util.HashMap;

/**
 * Shares a title, text, link and local image. Renren goes through ShareSender, every other channel
 * through its ShareSDK platform. A null listener means this class reports the result itself: the
 * shared toast, or the error toast.
 */
public final class ShareManager implements PlatformActionListener, ShareCallback {
	private final Context context;

	public ShareManager(Context context) {
		this.context = context;
	}

	/** moments picks WeChat Moments instead of a WeChat chat. */
	public final void shareWechat(ShareWechantBean bean, PlatformActionListener listener, boolean moments) {
		share(ShareSDK.getPlatform(moments ? "WechatMoments" : "Wechat"), bean.title, bean.text, bean.webUrl, bean.imageUrl, listener);
	}

	public final void shareWeibo(ShareWeiBoBean bean, PlatformActionListener listener) {
		share(ShareSDK.getPlatform("SinaWeibo"), bean.title, bean.text, bean.webUrl, bean.imageUrl, listener);
	}

	public final void shareQQ(ShareQQZoneBean bean, PlatformActionListener listener) {
		share(ShareSDK.getPlatform("QQ"), bean.title, bean.text, bean.webUrl, bean.imageUrls.get(0), listener);
	}

	public final void shareQzone(ShareQQZoneBean bean, PlatformActionListener listener) {
		share(ShareSDK.getPlatform("QZone"), bean.title, bean.text, bean.webUrl, bean.imageUrls.get(0), listener);
	}

	public final void shareTencentWeibo(ShareQQZoneBean bean) {
		share(ShareSDK.getPlatform("TencentWeibo"), bean.title, bean.text, bean.webUrl, bean.imageUrls.get(0), null);
	}

	/** withImage attaches the image file; platformName names the ShareSDK platform. */
	public final void shareFacebook(ShareFacebookBean bean, boolean withImage, String platformName) {
		share(ShareSDK.getPlatform(platformName), bean.title, bean.text, bean.webUrl, withImage ? bean.imageUrl : null, null);
	}

	/** As shareFacebook, on the given platform; withText also sends the title and text. */
	public final void shareTwitter(Twitter twitter, ShareTwitterBean bean, boolean withImage, String platformName, boolean withText) {
		share(twitter, withText ? bean.title : null, withText ? bean.text : null, bean.webUrl, withImage ? bean.imageUrl : null, null);
	}

	/** The Renren client gets an image message of the local file, titled with the text. */
	public final void shareRenren(ShareRenrenBean bean) {
		ImageMessage message = new ImageMessage(bean.text, bean.webUrl, bean.imageUrl, BitmapFactory.decodeFile(bean.imageUrl));
		new ShareSender(context).setAppId("YOUR_RENREN_APP_ID").setApiKey("YOUR_RENREN_API_KEY")
				.setTarget(MessageTarget.TO_RENREN).setMessage(message).setCallback(this).shareToApp();
	}

	private void share(Platform platform, String title, String text, String url, String imagePath, PlatformActionListener listener) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		params.setImagePath(imagePath);
		platform.setPlatformActionListener(listener == null ? this : listener);
		platform.share(params);
	}

	@Override
	public final void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		ToastUtils.showCenterText(context.getResources().getString(R.string.sharesuccesstxt));
	}

	@Override
	public final void onError(Platform platform, int action, Throwable error) {
		ToastUtils.showCenterResource(R.string.error);
	}

	@Override
	public final void onError(ShareException error) {
		ToastUtils.showCenterResource(R.string.error);
	}
}

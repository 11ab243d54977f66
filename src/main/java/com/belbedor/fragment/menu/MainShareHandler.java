/*
 * Receives the result of the share-image upload and sends the share to the channel stored earlier
 * in mainFragment.shareChannel. Message 2 carries a ShareHandlerMessage with the local file path
 * and the uploaded file name. From these the handler builds a public image URL and the share text,
 * then calls the matching beatLoader method. Message 3, or any exception, shows a server-busy
 * toast instead.
 */
package com.belbedor.fragment.menu;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.belbedor.bean.share.ShareBean;
import com.belbedor.bean.share.ShareFacebookBean;
import com.belbedor.bean.share.ShareHandlerMessage;
import com.belbedor.bean.share.ShareQQZoneBean;
import com.belbedor.bean.share.ShareRenrenBean;
import com.belbedor.bean.share.ShareTwitterBean;
import com.belbedor.bean.share.ShareWechantBean;
import com.belbedor.bean.share.ShareWeiBoBean;
import com.belbedor.context.AppContext;
import com.belbedor.utils.ToastUtils;
import com.belbedor.zfitapp.R;

import java.util.ArrayList;

/**
 * 分享
 */
final class MainShareHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {
		// The dialog is closed before the switch, so it closes for every message code, including
		// unknown codes and failures.
		mainFragment.dismissProgressDialog();
		try {
			switch (message.what) {
			default:
				break;
			case 2: // '\002'
				ShareHandlerMessage shareHandlerMessage = (ShareHandlerMessage) message.obj;
				String filePath = shareHandlerMessage.getFilePath();
				String fileName = shareHandlerMessage.getFileName();
				AppContext appcontext = AppContext.getInstance();
				// The URL is altBaseUrl followed by "userfiles/", the user id, "/share/original/",
				// the trimmed file name and ".jpg". For example, user 42 and name " abc " give the
				// base followed by "userfiles/42/share/original/abc.jpg".
				String shareImgUrl = (new StringBuilder(String.valueOf(appcontext.getAltBaseUrl()))).append("userfiles/")
						.append(mainFragment.currentUserId).append("/share").append("/original").append("/")
						.append(fileName.trim()).append(".jpg").toString();
				String shareText = mainFragment.getResources().getString(R.string.healthynewlifetxt);
				ArrayList<String> filePaths = new ArrayList<String>();
				filePaths.add(filePath);
				// The bean gets an empty title, the share text and the remote URL. It also gets
				// the local path both on its own and as a one-element list, and a final argument
				// of 0.
				ShareBean shareBean = new ShareBean("", shareText, shareImgUrl, filePath, filePaths, 0);
				// Channel numbers are those set in MainShareMenuCallback. Channels 1 and 2 both
				// call shareWechat and differ only in the boolean, which is true for 1. Channels 3
				// to 9 go to Weibo, QQ, Qzone, Tencent Weibo, Renren, Facebook and Twitter in that
				// order, and any other value shares nothing.
				switch (mainFragment.shareChannel) {
				default:
					break;

				case 2: // '\002'
					ShareWechantBean mShareWechantBean14 = new ShareWechantBean(shareBean.title, shareBean.text,
							shareBean.webUrl, shareBean.imageUrl);
					mainFragment.beatLoader.shareWechat(mShareWechantBean14, null, false);
					break;

				case 3: // '\003'
					ShareWeiBoBean mShareWeiBoBean1 = new ShareWeiBoBean(shareBean.title, shareBean.text,
							shareBean.webUrl, shareBean.imageUrl);
					mainFragment.beatLoader.shareWeibo(mShareWeiBoBean1, null);
					break;

				case 1: // '\001'
					ShareWechantBean mShareWechantBean15 = new ShareWechantBean(shareBean.title, shareBean.text,
							shareBean.webUrl, shareBean.imageUrl);
					mainFragment.beatLoader.shareWechat(mShareWechantBean15, null, true);
					break;

				case 4: // '\004'
					ShareQQZoneBean shareQQZoneBean4 = new ShareQQZoneBean(shareBean.title, shareBean.text,
							shareBean.webUrl, shareBean.imageUrls, shareBean.shareType);
					mainFragment.beatLoader.shareQQ(shareQQZoneBean4, null);
					break;

				case 5: // '\005'
					ShareQQZoneBean shareQQZoneBean = new ShareQQZoneBean(shareBean.title, shareBean.text,
							shareBean.webUrl, shareBean.imageUrls, shareBean.shareType);
					mainFragment.beatLoader.shareQzone(shareQQZoneBean, null);
					break;

				case 6: // '\006'
					ShareQQZoneBean shareQQZoneBean1 = new ShareQQZoneBean(shareBean.title, shareBean.text,
							shareBean.webUrl, shareBean.imageUrls, shareBean.shareType);
					mainFragment.beatLoader.shareTencentWeibo(shareQQZoneBean1);
					break;

				case 7: // '\007'
					ShareRenrenBean mShareRenrenBean1 = new ShareRenrenBean(shareBean.title, shareBean.text,
							shareBean.webUrl, shareBean.imageUrl);
					mainFragment.beatLoader.shareRenren(mShareRenrenBean1);
					break;

				case 8: // '\b'
					// The Facebook and Twitter branches are the only ones here that call
					// ShareSDK.initSDK, and they call it before building their bean.
					ShareSDK.initSDK(mainFragment.context);
					// The Facebook and Twitter beans get an empty title and empty text, so only
					// the two URLs are passed on.
					ShareFacebookBean shareFacebookBean1 = new ShareFacebookBean("", "", shareBean.webUrl,
							shareBean.imageUrl);
					mainFragment.beatLoader.shareFacebook(shareFacebookBean1, true, "Facebook");
					break;

				case 9: // '\t'
					ShareSDK.initSDK(mainFragment.context);
					ShareTwitterBean shareTwitterBean = new ShareTwitterBean("", "", shareBean.webUrl,
							shareBean.imageUrl);
					// Twitter also needs a platform object built from the fragment's context,
					// which is passed along with the bean.
					Twitter mTwitter = new Twitter(mainFragment.context);
					mainFragment.beatLoader.shareTwitter(mTwitter, shareTwitterBean, true, "Twitter", false);
					break;
				}
				break;
			case 3: // '\003'
				ToastUtils.showCenterResource(R.string.serverisbusytxt);
				break;
			}
		} catch (Exception exception) {
			ToastUtils.showCenterResource(R.string.serverisbusytxt);
		}
	}

	MainShareHandler(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}

	final MainFragment mainFragment;
}

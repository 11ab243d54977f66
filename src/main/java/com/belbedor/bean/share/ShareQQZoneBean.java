/*
 * Carrier for one share; the constructor fills every public field.
 */
package com.belbedor.bean.share;

import java.util.ArrayList;

public class ShareQQZoneBean {

	public String title;

	public String text;
	public String webUrl;

	public ArrayList<String> imageUrls = new ArrayList<String>();
	public int shareType;
	/**
	 * 分享到QQ空间
	 * @param webUrl 点击网页跳转的链接
	 * @param imageUrls 缩略图
	 */
	public ShareQQZoneBean(String title, String text, String webUrl,
			ArrayList<String> imageUrls, int shareType) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		// Stores the caller's list itself in place of the default empty one, so a null argument
		// leaves this field null.
		this.imageUrls = imageUrls;
		this.shareType = shareType;
	}
}

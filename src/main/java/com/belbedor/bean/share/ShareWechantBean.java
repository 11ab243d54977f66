/*
 * Carrier for one share with public title, text, link and image URL fields. The constructor
 * assigns them without any checks or defaults.
 */
package com.belbedor.bean.share;

public class ShareWechantBean {

	public String title;
	public String text;
	public String webUrl;
	public String imageUrl;

	/**
	 * 微信分享
	 * 
	 * @param webUrl
	 *            点击网页跳转的链接
	 * @param imageUrl
	 *            需要分享的图片地址
	 */
	public ShareWechantBean(String title, String text, String webUrl,
			String imageUrl) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
	}

}

/*
 * Plain carrier for one share. The constructor copies its four arguments into public fields, which
 * callers can still change later.
 */
package com.belbedor.bean.share;

public class ShareFacebookBean {
    public String title;
    public String text;
    public String webUrl;
    public String imageUrl;
	/**
	 * facebook分享
	 * @param webUrl 点击网页的地址
	 * @param imageUrl 需要分享的图片地址
	 */
	public ShareFacebookBean(String title, String text, String webUrl,
			String imageUrl) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
	}
}

/*
 * Carrier for one share. The constructor stores title, text, link and image URL in public fields
 * without checks, so nulls pass through.
 */
package com.belbedor.bean.share;

public class ShareTwitterBean {
    public String title;
    public String text;
    public String webUrl;
    public String imageUrl;
	/**
	 * twitter分享
	 * @param webUrl 点击网页的地址
	 * @param imageUrl 需要分享的图片地址
	 */
	public ShareTwitterBean(String title, String text, String webUrl,
			String imageUrl) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
	}
}

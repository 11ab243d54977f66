/*
 * Holds the title, text, link and image URL for one share in public fields. The constructor
 * assigns each argument as given, so nulls pass through unchanged.
 */
package com.belbedor.bean.share;

public class ShareWeiBoBean {
    public String title;
    public String text;
    public String webUrl;
    public String imageUrl;

	/**
	 * 微博分享
	 * 
	 * @param webUrl
	 *            点击网页跳转的链接
	 * @param imageUrl
	 *            需要分享的图片地址
	 */
	public ShareWeiBoBean(String title,String text, String webUrl,
			String imageUrl) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
	}
}

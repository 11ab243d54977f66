/*
 * Public-field carrier for one share, filled by the constructor with title, text, link and image
 * URL.
 */
package com.belbedor.bean.share;

public class ShareRenrenBean {
	public String title;

	public String text;
	public String webUrl;

	public String imageUrl;

	public ShareRenrenBean(String title, String text, String webUrl,
			String imageUrl) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
	}

}

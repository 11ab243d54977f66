package com.belbedor.bean.share;

import java.util.ArrayList;

public class ShareBean {
	//分享到哪里的类型
	public int shareType;
	
	public String title;
	public String text;
	public String webUrl;
	public String imageUrl;
	public ArrayList<String> imageUrls = new ArrayList<String>();

	/**
	 * @param webUrl 点击网页的地址
	 * @param imageUrl 分享网页的时候显示的缩略图
	 * @param imageUrls QQ空间的截图
	 * @param shareType 分享到什么地方
	 */
	public ShareBean(String title, String text, String webUrl,
			String imageUrl, ArrayList<String> imageUrls, int shareType) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
		// Stores the caller's list itself, not a copy, so later changes to it show here. Passing
		// null replaces the empty default list with null.
		this.imageUrls = imageUrls;
		this.shareType = shareType;
	}
}

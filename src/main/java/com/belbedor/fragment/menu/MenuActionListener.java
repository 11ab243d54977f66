package com.belbedor.fragment.menu;

/**
 * The channels of the share dialog, one method each.
 */
public interface MenuActionListener {
	void onFacebook();

	void onWechatMoments();

	void onQQ();

	void onTencentWeibo();

	void onQzone();

	void onRenren();

	void onTwitter();

	void onWeibo();

	void onWechat();
}

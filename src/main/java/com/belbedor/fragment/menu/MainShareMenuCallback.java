/*
 * Maps each share menu choice to a channel number on the main fragment, after calling
 * syncFromServer with the tag given at construction. MainShareHandler later reads shareChannel to
 * pick the platform.
 */
package com.belbedor.fragment.menu;

/**
 * 分享
 */
final class MainShareMenuCallback implements MenuActionListener {
	@Override
	public final void onFacebook() {
		// shareChannel is assigned only after syncFromServer returns, while MainShareHandler reads
		// it only when its message is handled.
		mainFragment.syncFromServer(shareTag);
		mainFragment.shareChannel = 8;
	}

	@Override
	public final void onWechatMoments() {
		mainFragment.syncFromServer(shareTag);
		mainFragment.shareChannel = 1;
	}

	@Override
	public final void onQQ() {
		mainFragment.syncFromServer(shareTag);
		mainFragment.shareChannel = 4;
	}

	@Override
	public final void onTencentWeibo() {
		mainFragment.syncFromServer(shareTag);
		mainFragment.shareChannel = 6;
	}

	@Override
	public final void onQzone() {
		mainFragment.syncFromServer(shareTag);
		mainFragment.shareChannel = 5;
	}

	@Override
	public final void onRenren() {
		mainFragment.syncFromServer(shareTag);
		mainFragment.shareChannel = 7;
	}

	@Override
	public final void onTwitter() {
		mainFragment.syncFromServer(shareTag);
		mainFragment.shareChannel = 9;
	}

	@Override
	public final void onWeibo() {
		mainFragment.syncFromServer(shareTag);
		mainFragment.shareChannel = 3;
	}

	@Override
	public final void onWechat() {
		mainFragment.syncFromServer(shareTag);
		// Plain WeChat uses channel 2 and Moments uses 1; MainShareHandler passes false and true
		// respectively to shareWechat.
		mainFragment.shareChannel = 2;
	}

	MainShareMenuCallback(MainFragment mainfragment, String stag) {
		mainFragment = mainfragment;
		shareTag = stag;
	}

	final MainFragment mainFragment;
	private final String shareTag;
}

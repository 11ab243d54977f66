package com.belbedor.widget.sortlistview;

/**
 * Told which letter of the SideBar is touched.
 */
public interface SideBarListener {
	void onLetterChanged(String section);
}

/*
 * Scrolls the country list to the first entry for the letter picked on the side bar; a position of
 * -1 means no entry and leaves the list where it is.
 */
package com.belbedor.zfitapp;

import com.belbedor.widget.sortlistview.SideBarListener;

final class SectionSelectListener implements SideBarListener {
    SectionSelectListener(AZlistviewActivity activity) { this.activity = activity; }
    final AZlistviewActivity activity;

    @Override
    public final void onLetterChanged(String section) {
	int position = activity.adapter.getPositionForSection(section.charAt(0));
	if (position != -1) {
	    activity.countryList.setSelection(position);
	}
    }
}

package com.belbedor.adapter;

/**
 * Listener of the guide pages set on a GuideAdapter.
 */
public interface OnGuidePageListener {
}

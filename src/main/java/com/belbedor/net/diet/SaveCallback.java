package com.belbedor.net.diet;

/**
 * Receives the path of the PNG a ScreenshotSaver wrote.
 */
public interface SaveCallback {
	void onImageSaved(String filePath);
}

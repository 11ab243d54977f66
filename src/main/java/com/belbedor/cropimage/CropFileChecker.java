package com.belbedor.cropimage;

import java.io.File;

/**
 * Checks a picked picture before it is sent to cropping.
 */
public final class CropFileChecker {
	/**
	 * True when the path is null or names no existing file.
	 */
	public static boolean isFileMissing(String path) {
		return path == null || !new File(path).exists();
	}
}

/*
 * Mutable global flags and a timestamp, starting enabled, non-debug and at 0.
 */
package com.belbedor.files;

public final class RuntimeFlags {
	public static boolean enabledFlag = true;
	public static boolean debugFlag = false;
	public static long lastTimestamp = 0L;
}

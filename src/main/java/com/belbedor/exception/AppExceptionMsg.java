/*
 * Provides the app's shared result codes as public static strings on a checked exception type: one
 * success code with its message and thirty-seven failure codes.
 */
package com.belbedor.exception;

public class AppExceptionMsg extends Exception {

	/**
	 * Throwable is Serializable, so a fixed id keeps serialized instances readable across changes
	 * to the class.
	 */
	private static final long serialVersionUID = -1865445569049870677L;

	/**
	 * The success code does not use the F prefix, so a success check compares against this value
	 * rather than a pattern.
	 */
	public static String OK_CODE = "0x0000";

	public static String OK_MESSAGE = "ok";

	/**
	 * Each ERROR_CODE_n holds "F" plus n padded to four digits, so ERROR_CODE_7 is "F0007". The
	 * fields are static but not final, so an assignment anywhere changes the value for every
	 * caller.
	 */
	public static String ERROR_CODE_1 = "F0001";

	public static String ERROR_CODE_2 = "F0002";

	public static String ERROR_CODE_3 = "F0003";

	public static String ERROR_CODE_4 = "F0004";

	public static String ERROR_CODE_5 = "F0005";

	public static String ERROR_CODE_6 = "F0006";

	public static String ERROR_CODE_7 = "F0007";

	public static String ERROR_CODE_8 = "F0008";

	public static String ERROR_CODE_9 = "F0009";

	public static String ERROR_CODE_10 = "F0010";

	public static String ERROR_CODE_11 = "F0011";

	public static String ERROR_CODE_12 = "F0012";

	public static String ERROR_CODE_13 = "F0013";

	public static String ERROR_CODE_14 = "F0014";

	public static String ERROR_CODE_15 = "F0015";

	public static String ERROR_CODE_16 = "F0016";

	public static String ERROR_CODE_17 = "F0017";

	public static String ERROR_CODE_18 = "F0018";

	public static String ERROR_CODE_19 = "F0019";

	public static String ERROR_CODE_20 = "F0020";

	public static String ERROR_CODE_21 = "F0021";

	public static String ERROR_CODE_22 = "F0022";

	public static String ERROR_CODE_23 = "F0023";

	public static String ERROR_CODE_24 = "F0024";

	public static String ERROR_CODE_25 = "F0025";

	public static String ERROR_CODE_26 = "F0026";

	public static String ERROR_CODE_27 = "F0027";

	public static String ERROR_CODE_28 = "F0028";

	public static String ERROR_CODE_29 = "F0029";

	public static String ERROR_CODE_30 = "F0030";

	public static String ERROR_CODE_31 = "F0031";

	public static String ERROR_CODE_32 = "F0032";

	public static String ERROR_CODE_33 = "F0033";

	public static String ERROR_CODE_34 = "F0034";

	public static String ERROR_CODE_35 = "F0035";

	public static String ERROR_CODE_36 = "F0036";

	public static String ERROR_CODE_37 = "F0037";

	private int code;

	private byte type;

}

package com.milatro.utils;

/**
 * 
 * <b>Class Name</b> : ZBarConstants <br/>
 * <b>Description</b> : This Class provides ZBARCode related constants. <br/>
 *
 */
public interface ZBarConstants {
	/**
	 * These values are the literal key strings, so editing one changes the key itself.
	 */
	public static final String SCAN_MODES = "SCAN_MODES";

	public static final String SCAN_RESULT = "SCAN_RESULT";
	public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
}

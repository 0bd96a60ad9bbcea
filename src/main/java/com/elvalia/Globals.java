/*
 * Process-wide static settings: the Android context used to find cache directories, plus several
 * flags.
 */
package com.elvalia;

import android.content.Context;

public class Globals {
	
	public static Context context;
	public static boolean isTest = true;
	public static boolean isConnectionTest = false;
	public static boolean isGZIP = false;
	public static String applicationFolder = "genericApFolder";
}

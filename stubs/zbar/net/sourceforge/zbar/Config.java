/*
 * Stand-in for the ZBar library's Config (the native library is not available): the settings
 * VINScannerActivity passes to ImageScanner.setConfig, with ZBar's values.
 */
package net.sourceforge.zbar;

public class Config {
	public static final int ENABLE = 0;
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}

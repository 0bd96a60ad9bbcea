/*
 * Stand-in for the ZBar library's Symbol (the native library is not available): one decoded
 * barcode, its text and its ZBar symbol type. Also maps ZBar's type numbers to ZXing's formats.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;

public class Symbol {
	public static final int NONE = 0;

	// ZBar's symbol type numbers and the ZXing format each one is decoded with.
	private static final int[] TYPES = { 8, 9, 12, 13, 25, 34, 35, 38, 39, 57, 64, 93, 128 };
	private static final BarcodeFormat[] FORMATS = { BarcodeFormat.EAN_8, BarcodeFormat.UPC_E,
			BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.RSS_14,
			BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
			BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128 };

	private final String data;
	private final int type;

	Symbol(String data, int type) {
		this.data = data;
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public int getType() {
		return type;
	}

	static int[] types() {
		return TYPES.clone();
	}

	/**
	 * The ZXing format for a ZBar type, or null for a type this stand-in does not decode.
	 */
	static BarcodeFormat formatOf(int type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type) {
				return FORMATS[i];
			}
		}
		return null;
	}

	static int typeOf(BarcodeFormat format) {
		for (int i = 0; i < FORMATS.length; i++) {
			if (FORMATS[i] == format) {
				return TYPES[i];
			}
		}
		return NONE;
	}
}

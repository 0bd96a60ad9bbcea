/*
 * Stand-in for the ZBar library's Image (the native library is not available): a camera frame for
 * ImageScanner. The data is read as Y800, one greyscale byte per pixel; an NV21 preview frame
 * starts with exactly that plane, so the format given is not looked at.
 */
package net.sourceforge.zbar;

public class Image {
	private final int width;
	private final int height;
	private byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	byte[] getData() {
		return data;
	}
}

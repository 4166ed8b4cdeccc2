package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Java binding (net.sourceforge.zbar.Image): one camera frame to scan. The
 * "Y800" format is 8-bit greyscale, one byte a pixel, row by row; a camera's NV21 frame starts
 * with such a plane, so it can be handed in as it is.
 */
public class Image {
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}

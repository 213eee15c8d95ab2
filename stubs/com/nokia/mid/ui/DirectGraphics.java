/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: draws ARGB pixel
 * arrays on a MIDP Graphics, flipped when asked. Only what the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {
	public static final int FLIP_HORIZONTAL = 8192;
	public static final int TYPE_INT_8888_ARGB = 8888;

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength,
			int x, int y, int width, int height, int manipulation, int format) {
		if (format != TYPE_INT_8888_ARGB) {
			throw new IllegalArgumentException("format " + format);
		}
		int[] rows = new int[width * height];
		boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int c = pixels[offset + j * scanlength + (flip ? width - 1 - i : i)];
				rows[j * width + i] = transparency ? c : (c | 0xFF000000);
			}
		}
		// Like the phone, draw only what lies inside the clip.
		int left = Math.max(x, g.getClipX()), top = Math.max(y, g.getClipY());
		int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
		int bottom = Math.min(y + height, g.getClipY() + g.getClipHeight());
		if (right > left && bottom > top) {
			g.drawRGB(rows, (top - y) * width + (left - x), width, left, top, right - left, bottom - top, true);
		}
	}
}

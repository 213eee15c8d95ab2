/*
 * Tracks how many of five life icons are filled and draws them as a centered row, filled icons
 * first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LifeBar {
	public String label;

	public int filledCount;
	public int capacity;
	public LifeBar() {
		filledCount = 0;
	}
	public final boolean isFull() {
		if (filledCount >= 5)
			return true;
		else
			return false;
	}

	public final void drawIcons(Graphics graphics, Image lifeFullImg, Image lifeEmptyImg, int startX, int startY, int anchor) {
		// Centers the five icons on startX, using the icon width plus a 2-pixel gap: a 10-pixel
		// icon gives a row 60 wide, so drawing starts at startX - 30.
		int x = startX - (((lifeFullImg.getWidth() + 2) * 5) >> 1);

		int imgW = lifeFullImg.getWidth();

		for (int i = 0; i < 5; i++) {
			if (i < filledCount)
				graphics.drawImage(lifeFullImg, x + (imgW + 2) * i, startY, anchor);
			else
				graphics.drawImage(lifeEmptyImg, x + (lifeEmptyImg.getWidth() + 2) * i, startY, anchor);
		}
	}
}

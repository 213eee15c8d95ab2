/*
 * Draws a one-line label inside a box of fixed width, estimating text width at 12 pixels per
 * character. Text that fits is drawn in place. Longer text scrolls left 2 pixels per paint call
 * inside a clip, and starts again from the box centre after it leaves the left edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollingLabel {
    private int originX;
    private int originY;
    private int width;
    private String text;
    private int scrollX;

    public ScrollingLabel(int x, int y, int width, String text) {
        this.originX = x;
        this.originY = y;
        this.width = width;
        this.text = text;
        this.scrollX = x + (width >> 1);
    }

    public final void paint(Graphics graphics, int anchor) {
        int textWidth;
        // Anchors 33 and 17 (horizontally centred at the bottom or top) are placed at the box
        // centre; any other anchor is placed at originX.
        if ((textWidth = this.text.length() * 12) <= this.width) {
            if (anchor == 33) {
                AssetManager.getInstance().drawAlignedText(graphics, this.text, this.originX + (this.width >> 1), this.originY, anchor);
                return;
            }

            if (anchor == 17) {
                AssetManager.getInstance().drawAlignedText(graphics, this.text, this.originX + (this.width >> 1), this.originY, anchor);
                return;
            }

            AssetManager.getInstance().drawAlignedText(graphics, this.text, this.originX, this.originY, anchor);
            return;
        }

        // text too wide: scroll it to the left and wrap around
        this.scrollX -= 2;
        // For example, 10 characters give 120 pixels, so with originX 0 the text restarts once
        // scrollX drops below -120.
        if (this.scrollX < this.originX - textWidth) {
            this.scrollX = this.originX + (this.width >> 1);
        }

        graphics.setClip(this.originX, this.originY, this.width, 320);
        AssetManager.getInstance().drawAlignedText(graphics, this.text, this.scrollX, this.originY, 20);
        graphics.setClip(0, 0, 240, 320);
    }
}

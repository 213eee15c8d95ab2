/*
 * Draws a border borderWidth pixels thick, one nested rectangle per pixel, then top and bottom
 * Marquee strips, each built half the frame's width and given the same origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Frame {

    public int width;
    public int height;
    public int borderWidth;
    private int borderColor;
    public int fillColor;

    private Marquee topLine;
    private Marquee bottomLine;

    public Frame(int w, int h, int level, int borderColor, int fillColor) {
        width = w;
        height = h;
        borderWidth = 2;
        this.borderColor = borderColor;
        this.fillColor = fillColor;

        this.topLine = new Marquee(this, w >> 1, 8, 0);

        this.bottomLine = new Marquee(this, w >> 1, 8, 1);
    }

    public final void paint(Graphics g, int x, int y) {

        g.setColor(borderColor);

        // Each pass steps in one pixel and shrinks by two; e.g. width 100 draws 100, then 98.
        for (int i = 0; i < borderWidth; i++) {
            g.drawRect(x + i, y + i, width - (i << 1), height - (i << 1));
        }

        g.setColor(fillColor);

        topLine.draw(g, x, y);
        bottomLine.draw(g, x, y);
    }

}

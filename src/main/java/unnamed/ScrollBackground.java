/*
 * Lazily created singleton that loads three images and prerenders a 208-pixel-wide strip, as tall
 * as the tile, by repeating the tile across buffer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBackground {
    public Image buffer, starImage, titleImage;
    private Image tile;
    public SpriteRow effects = new SpriteRow();
    private static ScrollBackground instance;
    public int scrollOffset;
    public boolean scrolling;
    public static ScrollBackground getInstance() {
        if (instance == null)
            instance = new ScrollBackground();
        return instance;
    }

    private ScrollBackground() {
        tile = AssetManager.getInstance().loadImage("/image/otherBack.png");
        starImage = AssetManager.getInstance().loadImage("/image/starBlue.png");
        titleImage = AssetManager.getInstance().loadImage("/image/t.png");
        buffer = Image.createImage(208, tile.getHeight());
				tileBackground();
    }
    private void tileBackground() {
        // Integer division leaves a right edge unpainted when the width does not divide 208; tile
        // width 50 gives 4 copies covering 200 pixels.
        int tiles = buffer.getWidth() / tile.getWidth();
        Graphics g = buffer.getGraphics();
        for (int i = 0; i < tiles; i++)
            g.drawImage(tile, i * tile.getWidth(), 0, 0);
        // The tile is dropped after drawing, so tiling can run only once, from the constructor.
        tile = null;
    }
}

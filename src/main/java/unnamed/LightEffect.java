/*
 * Animates a stage light by palette cycling. The light image's pixels are read once, and each
 * pixel is mapped to its color's slot in the first palette of its configuration. nextFrame then
 * rewrites every mapped pixel from the next palette in turn. draw blits the current buffer at the
 * light's stored position and, for every configuration except the last, a mirrored copy. Until the
 * first nextFrame the image shows its own colors; that call moves to palette 1.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LightEffect
{
    public int[] pixels;
    private byte[] paletteIndex;
    public int width;
    public int height;
    private int frame;
    public int lightIndex; // 灯光配置项索引
    private int[][] palettes = null;
    public int frameDelay = 10;
    
    public LightEffect(int index)
    {
        this.lightIndex = index; 
        
        palettes = GameUtil.lightPalettes[this.lightIndex];

        Image lightImage = AssetManager.getInstance().loadImage("/image/dance/light/light" + index + ".png");
        width = lightImage.getWidth();
      height = lightImage.getHeight();
      System.out.println("width=" + width);
      System.out.println("height=" + height);
        pixels = new int[width * height];
       
        // The scan length equals width, so pixels is packed row by row with no gaps.
        lightImage.getRGB(pixels, 0, lightImage.getWidth(), 0, 0, width, height);
        paletteIndex = new byte[pixels.length];
        buildPaletteIndex();
    }
    
    private void buildPaletteIndex()
    {
        for (int i = 0; i < pixels.length; i++)
        {
            // Alpha is masked off before matching, so a color is found whatever its transparency.
            // Colors not in the palette get -1.
            paletteIndex[i] = ((byte)indexOf(pixels[i] & 0xFFFFFF, palettes[0]));
        }
    }
    
    // 在调色板中查找颜色的位置，找不到返回 -1
    private static int indexOf(int color, int[] palette)
    {
        for (int i = 0; i < palette.length; i++)
        {
            if (palette[i] == color)
            {
                return i;
            }
        }
        return -1;
    }
    
    public final void nextFrame()
    {
        frame++;
        // Wraps after the last palette: with 3 palettes, frame runs 1, 2, 0, 1.
        if (frame >= palettes.length)
        {
            frame = 0;
        }
        for (int i = 0; i < paletteIndex.length; i++)
        {
            // Pixels marked -1 keep their loaded color on every frame. Every palette must be at
            // least as long as the first one.
            if (paletteIndex[i] >= 0)
            {
                pixels[i] = palettes[frame][paletteIndex[i]];
            }
        }
    }
    
    public final void draw(Graphics g)
    {
        int posX = DanceScreen.lightPositions[lightIndex][0];
        int posY = DanceScreen.lightPositions[lightIndex][1];
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // processAlpha is false here, so this copy ignores alpha, while the mirror below is drawn
        // as ARGB.
        g.drawRGB(pixels, 0, width, posX, posY, width, height, false);
        
        // 除最后一个灯光外，在对称位置再绘制一份水平翻转的镜像
        if (lightIndex != GameUtil.lightPalettes.length - 1)
        {
            // The copy is placed at x = 120 - posX.
            dg.drawPixels(pixels, false, 0, width, 120 - posX, posY, width, height, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_INT_8888_ARGB);
        }
    }
    
    
}

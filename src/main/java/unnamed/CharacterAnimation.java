/*
 * Plays a short slide-in of up to three result images over the playing dance screen. Each update
 * clears the screen to black, redraws the playing view, places the images for the current step and
 * then advances step. isReady tells the caller when the sequence has run its course. The param
 * string gives the index of the first image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Moves result images in over ten update calls. resultImages needs entries up to index + 2.
 */
public final class CharacterAnimation extends BlackScene2
{
    private DanceScreen screen;
    private int index;
    private Graphics screenGraphics; // 屏幕图形上下文
    private int step;
    private int[] firstXs = new int[] { 217, 159, 53, 53, 53, 53 };
    private int[] secondXs = new int[] { 206, 119 };
    private int[] thirdXs = new int[] { 234, 200 };
    
    public CharacterAnimation(DanceScreen screen, String param)
    {
        super(screen, param);
        this.screen = screen;
        // param must be a decimal integer, or parseInt throws NumberFormatException.
        index = Integer.parseInt(param);
        screenGraphics = this.screen.graphics;
    }
    
    public final boolean isReady()
    {
        // step starts at 0 and rises once per update, so this turns true after the tenth update;
        // steps 6 to 9 redraw the final layout.
        return step >= 10;
    }
    
    public final void update()
    {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, 240, 320);
        screen.drawPlaying();
        // The main image moves through firstXs, then stays at the last position from step 6 on.
        if (step < firstXs.length)
        {
            screenGraphics.drawImage(screen.resultImages[index], firstXs[step], 97, 0);
        }
        else
        {
            screenGraphics.drawImage(screen.resultImages[index], firstXs[(firstXs.length - 1)], 97, 0);
        }
        // The second image sits at x 206 only on step 2 and at 119 from step 3 on. The third image
        // does the same two steps later, at 234 on step 4 and then 200.
        if (step == 2)
        {
            screenGraphics.drawImage(screen.resultImages[(index + 1)], secondXs[0], 97, 0);
        }
        if (step >= 3)
        {
            screenGraphics.drawImage(screen.resultImages[(index + 1)], secondXs[1], 97, 0);
        }
        if (step == 4)
        {
            screenGraphics.drawImage(screen.resultImages[(index + 2)], thirdXs[0], 97, 0);
        }
        if (step >= 5)
        {
            screenGraphics.drawImage(screen.resultImages[(index + 2)], thirdXs[1], 97, 0);
        }
        step++;
    }
}

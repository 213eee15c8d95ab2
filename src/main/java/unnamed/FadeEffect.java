package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fade step that keeps the playing screen drawn for a set number of isReady calls.
 */
public final class FadeEffect extends Behavior
{
    private int duration;
    private int elapsed;
    private DanceScreen screen;
    private int frames;
    private Graphics graphics;
    
    public FadeEffect(DanceScreen screen, String count)
    {
        duration = Integer.parseInt(count);
        this.screen = screen;
        this.screen.track.combo = 0;
        graphics = this.screen.graphics;
        elapsed = 0;
    }
    
    /**
     * Returns true on the duration-th call; for example, "3" finishes on the third call. It also
     * clears the track ticks and showResult before finishing.
     */
    public final boolean isReady()
    {
        elapsed++;
        if (elapsed >= duration)
        {
            screen.track.combo = 0;
            screen.showResult = false;
            return true;
        }
        screen.background.nextFrame();
        
        frames++;
        return false;
    }
    
    public final void update()
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // Set on every frame before drawing, so the map layer draws in result mode.
        screen.showResult = true;
        screen.drawMapLayer();
        screen.drawPlaying();
    }
}

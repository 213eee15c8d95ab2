/*
 * Dialog scene that blanks the screen under the host's playing view and blinks the host's
 * animating flag until the base scene is ready.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FlashScene extends DialogScene
{
    private DanceScreen host;
    private Graphics graphics;
    private int frameCount;
    
    public FlashScene(final DanceScreen host, final String line)
    {
        super(host, line);
        this.host = host;
        this.graphics = host.graphics;
    }
    
    public final void update()
	{
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 240, 320);
        this.host.drawPlaying();
		super.update();
	}
	/**
	 * Odd calls leave host.animating true and even calls leave it false; once the base scene is
	 * ready, the flag ends true.
	 */
	public final boolean isReady() {
        ++this.frameCount;
        this.host.animating = true;
        if (this.frameCount % 2 == 0) {
            this.host.animating = false;
        }
        if (super.isReady()) {
            this.host.animating = true;
            return true;
        }
        return false;
    }
}

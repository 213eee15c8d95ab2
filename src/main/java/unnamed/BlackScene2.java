/*
 * Dialog scene that clears the 240x320 screen to black and lets the host DanceScreen draw its
 * playing view. Only after both does it run the base dialog update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BlackScene2 extends DialogScene {
    private DanceScreen host;
    private Graphics graphics;
    
    public BlackScene2(final DanceScreen host, final String line) {
        super(host, line);
        this.host = host;
        this.graphics = host.graphics;
    }
    
    public void update() {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 240, 320);
        this.host.drawPlaying();
		super.update();
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

public class BlackScene2 extends DialogScene {
    private DanceScreen host;
    private Graphics graphics5;
    
    public BlackScene2(final DanceScreen host, final String s) {
        super(host, s);
        this.host = host;
        this.graphics5 = host.graphics;
    }
    
    public void update() {
        // Clears to black first so the host's tick and the dialog draw over a blank screen.
        this.graphics5.setColor(0);
        this.graphics5.fillRect(0, 0, 240, 320);
        this.host.drawPlaying();
		super.update();
	}
}

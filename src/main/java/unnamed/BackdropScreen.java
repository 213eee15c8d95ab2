/*
 * Shows a dialog over the play view. Each update clears the 240x320 screen to black, redraws the
 * play view and then the dialog. Until the dialog is ready, isReady blinks the view's counter on
 * every other frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BackdropScreen extends DialogScene {
	private int frameCount;
	
	private DanceScreen view;
	
	private Graphics graphics;
	
	public BackdropScreen(DanceScreen screen, String line) {
		super(screen, line);
		
		view = screen;

		graphics = view.graphics;
	}
	
	public final boolean isReady() {
		frameCount++;

		view.showCounter = true;

		if (frameCount % 2 == 0)
			view.showCounter = false;

		boolean ready = super.isReady();

		if (ready) {
			GameCanvas.keyCode = 0;
			view.showCounter = true;
		}

		return ready;
	}

	public final void update() {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);

		view.drawPlaying();

		super.update();
	}
	
}

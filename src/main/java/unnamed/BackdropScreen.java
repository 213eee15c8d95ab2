package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BackdropScreen extends DialogScene {
	private int frameCount;
	
	private DanceScreen view;
	
	private Graphics graphics8;
	
	public BackdropScreen(DanceScreen m_view, String m_text) {
		super(m_view, m_text);
		
		view = m_view;

		graphics8 = view.graphics;
	}
	
	/**
	 * showCounter is hidden on every even call, so it blinks. It is forced visible once ready.
	 */
	public final boolean isReady() {
		frameCount++;

		view.showCounter = true;

		if (frameCount % 2 == 0)
			view.showCounter = false;

		boolean ready = super.isReady();

		if (ready) {
			// Clears the key that closed the dialog so the next screen does not see it.
			GameCanvas.keyCode = 0;
			view.showCounter = true;
		}

		return ready;
	}

	public final void update() {
		// Clears the full 240x320 screen before drawing the play view underneath.
		graphics8.setColor(0);
		graphics8.fillRect(0, 0, 240, 320);

		view.drawPlaying();

		super.update();
	}
	
}

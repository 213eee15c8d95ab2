package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen driven by update and render each frame, with start, stop, release, pause and resume
 * hooks.
 */
public interface Screen2 {
	void start();
	void stop();
	void update();
	void render(Graphics g);
	void release();
	void pause();
	void resume();
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen driven by update and render each frame: handlePointer turns taps into keys, handleKey
 * acts on the key, pause runs when the pause screen shows, resume when play comes back, and
 * release when another scene takes over.
 */
public interface Screen2 {
	void handleKey();
	void handlePointer();
	void update();
	void render(Graphics g);
	void release();
	void resume();
	void pause();
}

/*
 * Contract for a scene: reset, paint, per-frame update, and active and done flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 场景接口。
 */
public interface Scene extends Listener {
	void reset();

	void render(Graphics g);

	void update();

	boolean isActive();

	boolean isDone();
}

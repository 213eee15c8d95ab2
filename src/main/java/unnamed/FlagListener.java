package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FlagListener implements Scene {
	public FlagListener(GameProgress gp) {
		game = gp;
	}

	private GameProgress game;

	/**
	 * The first call sets paused and reports not done. After that it is done once dirty is set,
	 * and both flags are then cleared.
	 */
	public final boolean isDone() {
		if (!game.paused) {
			game.paused = true;
			return false;
		}
		if (!game.dirty)
			return false;
		game.paused = false;
		game.dirty = false;
		return true;
	}

	public final void update() {
		game.paused = false;
	}

	public final void render(Graphics g) {
	}

	public final void reset() {
	}

	public final boolean isActive() {
		return false;
	}
	
	public final void read(DataReader buf) {
		// Skips two two-byte little-endian values.
		buf.readLittleEndian(2);
		buf.readLittleEndian(2);
	}
}

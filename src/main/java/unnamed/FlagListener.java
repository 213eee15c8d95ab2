/*
 * A Scene that acts as a handshake through the shared GameProgress flags. The first isDone call
 * sets paused and returns false. It keeps returning false until dirty is set, then clears both
 * flags and returns true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FlagListener implements Scene {
	public FlagListener(GameProgress progress) {
		this.progress = progress;
	}

	private GameProgress progress;

	public final boolean isDone() {
		if (!progress.paused) {
			progress.paused = true;
			return false;
		}
		if (!progress.dirty)
			return false;
		progress.paused = false;
		progress.dirty = false;
		return true;
	}

	public final void update() {
		progress.paused = false;
	}

	public final void render(Graphics g) {
	}

	public final void reset() {
	}

	public final boolean isActive() {
		return false;
	}
	
	/**
	 * Skips two 2-byte values.
	 */
	public final void read(DataReader reader) {
		reader.readLittleEndian(2);
		reader.readLittleEndian(2);
	}
}

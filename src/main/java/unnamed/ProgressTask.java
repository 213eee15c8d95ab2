/*
 * Shows a dialog over the live playfield while moving arena.track.combo to a set percentage of the
 * level's step ticks. The dialog text must begin with that percentage as three digits. isReady
 * advances combo one step per call while the background scrolls, and reports ready only once combo
 * has arrived and the base dialog is ready. update repaints the play screen under the dialog on
 * every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressTask extends DialogScene {
	private int percent;
	
	private DanceScreen arena;
	private Graphics graphics;
	
	public ProgressTask(DanceScreen parent, String text) {
		// The first three characters must be digits such as "075", or parseInt below throws
		// NumberFormatException; the remainder becomes the dialog text.
		super(parent, text.substring(3));
		
		arena = parent;
		graphics = arena.graphics;
		percent = Integer.parseInt(text.substring(0, 3));
	}
	
	public final boolean isReady() {
		if (!ScrollBackground.getInstance().scrolling) {
			return false;
		}
		
		// track.combo moves one step per call toward this share of the level's step ticks, and
		// only while the background scrolls.
		final int target = Stage.STEP_TICKS[arena.track.level] * percent / 100;
		
		// For example, STEP_TICKS of 200 at percent 50 gives a target of 100, so combo 97 arrives
		// after three calls.
		if (arena.track.combo < target) {
			arena.track.combo++;
			
			if (arena.track.combo >= target) {
				arena.track.combo = target;
			}
		} else if (arena.track.combo > target) {
			arena.track.combo--;
			
			if (arena.track.combo <= target) {
				arena.track.combo = target;
			}
		}
		
		if ((arena.track.combo == target) && super.isReady()) {
			GameCanvas.keyCode = 0;
			return true;
		} else {
			return false;
		}
	}
	
	public final void update() {
		graphics.setColor(0);
		// Clears the full 240x320 screen so drawPlaying repaints from blank before the dialog
		// draws on top.
		graphics.fillRect(0, 0, 240, 320);
		
		arena.drawPlaying();
		
		super.update();
	}
}

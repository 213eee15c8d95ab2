/*
 * Finishes at once: each isReady sets progress stage 3 with target 0 and clears the key.
 */
package unnamed;

public final class ResetStep extends Behavior {
	private DanceScreen screen;
	public ResetStep(DanceScreen screen) { this.screen = screen; }
	public final boolean isReady() {
		screen.progress.setStageWithTarget(3, 0);
		GameCanvas.keyCode = 0;
		return true;
	}
	public final void update() {}
}

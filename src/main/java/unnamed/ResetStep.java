package unnamed;

public final class ResetStep extends Behavior {
	private DanceScreen stage;
	public ResetStep(DanceScreen stage) { this.stage = stage; }
	/**
	 * Completes on the first poll after setting the actor and clearing the key.
	 */
	public final boolean isReady() {
		stage.actor.setStageWithTarget(3, 0);
		GameCanvas.keyCode = 0;
		return true;
	}
	public final void update() {}
}

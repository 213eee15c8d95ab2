package unnamed;

public final class FighterStep extends Behavior {
	private DanceScreen screen;
	private int lane;
	private int imageIndex;
	private BaseSprite note;
	private Animation laneEffect = new Animation();
	public FighterStep(DanceScreen screen, String spec) {
		this.screen = screen;
		// The first character is a 1-based lane number and the second a 1-based lane image index:
		// "23" gives lane 2 and laneImages[2].
		lane = Integer.parseInt(spec.substring(0, 1));
		imageIndex = Integer.parseInt(spec.substring(1, 2));
		note = new TapNote(lane, 0, 0, 0);
		note.position = new IntPair(GameUtil.positions[lane - 1][0], GameUtil.positions[lane - 1][1]);
		laneEffect.setData(
			DanceScreen.laneImages[imageIndex - 1], screen.lightActionData, screen.lightFrameData,
			screen.lightImageData
		);
		screen.effectSprite.setSequence(2);
		// imageIndex is then replaced by everything after the first character, so "214" uses
		// laneImages[0] but keeps imageIndex 14.
		imageIndex = Integer.parseInt(spec.substring(1));
	}
	public final boolean isReady() {
		// Each poll clears the key. The step finishes once both animations reach their last frame.
		GameCanvas.keyCode = 0;
		return laneEffect.isLastFrame() && screen.effectSprite.isLastFrame();
	}
	public final void update() {
		screen.effectSprite.playAnimation(
			screen.graphics, note.position.x, note.position.y, false
		);
		laneEffect.playAnimation(screen.graphics, note.position.x, note.position.y, false);
	}
}

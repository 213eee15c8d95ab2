package unnamed;

public final class FighterStep extends Behavior {
	private DanceScreen stage;
	private int fighterId;
	private int level;
	private BaseSprite fighter;
	private Animation sprite = new Animation();
	public FighterStep(DanceScreen stage, String step) {
		this.stage = stage;
		// The first character is a 1-based fighter id and the second a 1-based lane image index:
		// "23" gives fighter 2 and laneImages[2].
		fighterId = Integer.parseInt(step.substring(0, 1));
		level = Integer.parseInt(step.substring(1, 2));
		fighter = new TapNote(fighterId, 0, 0, 0);
		fighter.position = new IntPair(GameUtil.positions[fighterId - 1][0], GameUtil.positions[fighterId - 1][1]);
		sprite.setData(
			DanceScreen.laneImages[level - 1], stage.lightActionData, stage.lightFrameData,
			stage.lightImageData
		);
		stage.lightSprite.setSequence(2);
		// level is then replaced by everything after the first character, so "214" uses
		// laneImages[0] but keeps level 14.
		level = Integer.parseInt(step.substring(1));
	}
	public final boolean isReady() {
		// Each poll clears the key. The step finishes once both animations reach their last frame.
		GameCanvas.keyCode = 0;
		return sprite.isLastFrame() && stage.lightSprite.isLastFrame();
	}
	public final void update() {
		stage.lightSprite.playAnimation(
			stage.graphics, fighter.position.x, fighter.position.y, false
		);
		sprite.playAnimation(stage.graphics, fighter.position.x, fighter.position.y, false);
	}
}

package unnamed;

public final class TestTrigger extends DialogScene {
	private int kind;
	private boolean pending;
	private DanceScreen game5;

	/**
	 * param starts with a one-digit kind that chooses the note table. Text after the first '|'
	 * goes to the dialog; with no '|', indexOf gives -1 and the whole param is passed.
	 */
	public TestTrigger(DanceScreen scn, String param) {
		super(scn, param.substring(param.indexOf("|") + 1));
		kind = Integer.parseInt(param.substring(0, 1));
		game5 = scn;
		buildSprites();
		game5.scrolling = true;
	}

	/**
	 * Rebuilds the track from the kind's note table. Each row holds lane, hit time, then two
	 * timing values; lanes are 1-based into positions and lane images. Kind 0 gives tap notes, 1
	 * pieces, anything else bubbles.
	 */
	private void buildSprites() {
		game5.track = new Stage();
		game5.track.nodes = new BaseSprite[GameUtil.stageNotes[kind].length];
		game5.track.events = new TimedEvent[GameUtil.stageNotes[kind].length];
		for (int i = 0; i < GameUtil.stageNotes[kind].length; i++) {
			if (kind == 0) {
				game5.track.nodes[i] = new TapNote(
						GameUtil.stageNotes[kind][i][0],
						GameUtil.stageNotes[kind][i][1],
						GameUtil.stageNotes[kind][i][2],
						GameUtil.stageNotes[kind][i][3]);
			} else if (kind == 1) {
				game5.track.nodes[i] = new Piece(
						GameUtil.stageNotes[kind][i][0],
						GameUtil.stageNotes[kind][i][1],
						GameUtil.stageNotes[kind][i][2],
						GameUtil.stageNotes[kind][i][3]);
			} else {
				game5.track.nodes[i] = new BubbleStage(
						GameUtil.stageNotes[kind][i][0],
						GameUtil.stageNotes[kind][i][1],
						GameUtil.stageNotes[kind][i][2],
						GameUtil.stageNotes[kind][i][3]);
			}
			game5.track.nodes[i].position = new IntPair(
					GameUtil.positions[GameUtil.stageNotes[kind][i][0] - 1][0],
					GameUtil.positions[GameUtil.stageNotes[kind][i][0] - 1][1]);
			game5.track.nodes[i].group = game5.track;
			int k = game5.track.nodes[i].kind;
			game5.track.events[i] = new TimedEvent();
			game5.track.nodes[i].effect = new Animation();
			game5.track.nodes[i].effect
					.setData(DanceScreen.laneImages[k - 1],
							game5.lightActionData, game5.lightFrameData,
							game5.lightImageData);
			game5.track.nodes[i].secondaryEffect = game5.lightSprite;
		}
		// A startTime of 0 means the run has not begun, and isReady judges nothing until it is
		// set.
		game5.startTime = 0;
		game5.track.init();
	}

	private int totalScore() {
		int j = 0;
		for (int k = 0; k <= 2; k++)
			j += game5.track.hitCounts[k];
		return j;
	}

	// After the last note has passed, the test is retried unless at least 70% of the notes were hit.
	public final boolean isReady() {
		if (!game5.scrolling) {
			// While stopped after a failed attempt, scrolling resumes only once the dialog reports
			// ready.
			if (pending && super.isReady()) {
				pending = false;
				game5.scrolling = true;
			}
			return false;
		}
		// The end is the last note's hit time plus its column-3 value plus 1000 ms.
		if (game5.startTime != 0
				&& game5.elapsedTime >= GameUtil.stageNotes[kind][GameUtil.stageNotes[kind].length - 1][1]
						+ GameUtil.stageNotes[kind][GameUtil.stageNotes[kind].length - 1][3]
						+ 1000
				&& totalScore() < (game5.track.count * 70) / 100) {
			game5.scrolling = false;
			pending = true;
			game5.track.init();
			game5.startTime = 0;
			buildSprites();
			return false;
		}
		if (game5.startTime != 0
				&& game5.elapsedTime >= GameUtil.stageNotes[kind][GameUtil.stageNotes[kind].length - 1][1]
						+ GameUtil.stageNotes[kind][GameUtil.stageNotes[kind].length - 1][3]
						+ 1000
				&& totalScore() >= (game5.track.count * 70) / 100) {
			game5.scrolling = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The dialog only advances while a retry is pending.
	 */
	public final void update() {
		if (pending)
			super.update();
	}
}

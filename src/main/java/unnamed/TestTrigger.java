/*
 * A scripted note test. The parameter's first digit picks a note table in GameUtil.stageNotes, and
 * the text after the first "|" goes to DialogScene. It builds a fresh Stage on the shared
 * DanceScreen with one note per table row and turns scrolling on. Once the last note has passed,
 * isReady either finishes or stops scrolling, rebuilds the track and shows the dialog until it is
 * done, then scrolls again.
 */
package unnamed;

public final class TestTrigger extends DialogScene {
	private int kind;
	private boolean pending;
	private DanceScreen screen;

	public TestTrigger(DanceScreen scn, String param) {
		super(scn, param.substring(param.indexOf("|") + 1));
		kind = Integer.parseInt(param.substring(0, 1));
		screen = scn;
		buildSprites();
		screen.scrolling = true;
	}

	private void buildSprites() {
		screen.track = new Stage();
		// Each table row holds note kind, hit time, offset and limit. Table 0 makes TapNotes,
		// table 1 Pieces, and any other table BubbleStages.
		screen.track.nodes = new BaseSprite[GameUtil.stageNotes[kind].length];
		screen.track.events = new TimedEvent[GameUtil.stageNotes[kind].length];
		for (int i = 0; i < GameUtil.stageNotes[kind].length; i++) {
			if (kind == 0) {
				screen.track.nodes[i] = new TapNote(
						GameUtil.stageNotes[kind][i][0],
						GameUtil.stageNotes[kind][i][1],
						GameUtil.stageNotes[kind][i][2],
						GameUtil.stageNotes[kind][i][3]);
			} else if (kind == 1) {
				screen.track.nodes[i] = new Piece(
						GameUtil.stageNotes[kind][i][0],
						GameUtil.stageNotes[kind][i][1],
						GameUtil.stageNotes[kind][i][2],
						GameUtil.stageNotes[kind][i][3]);
			} else {
				screen.track.nodes[i] = new BubbleStage(
						GameUtil.stageNotes[kind][i][0],
						GameUtil.stageNotes[kind][i][1],
						GameUtil.stageNotes[kind][i][2],
						GameUtil.stageNotes[kind][i][3]);
			}
			// A note's position comes from its own kind, so row kinds must be 1 or more.
			screen.track.nodes[i].position = new IntPair(
					GameUtil.positions[GameUtil.stageNotes[kind][i][0] - 1][0],
					GameUtil.positions[GameUtil.stageNotes[kind][i][0] - 1][1]);
			screen.track.nodes[i].group = screen.track;
			int k = screen.track.nodes[i].kind;
			screen.track.events[i] = new TimedEvent();
			// Each note gets its own main effect, while all of them share screen.effectSprite as
			// the secondary one.
			screen.track.nodes[i].effect = new Animation();
			screen.track.nodes[i].effect
					.setData(DanceScreen.laneImages[k - 1],
							screen.lightActionData, screen.lightFrameData,
							screen.lightImageData);
			screen.track.nodes[i].secondaryEffect = screen.effectSprite;
		}
		screen.startTime = 0;
		screen.track.init();
	}

	private int totalHits() {
		int j = 0;
		// Only the three rated hit slots count; the slot filled by state 6 is left out.
		for (int k = 0; k <= 2; k++)
			j += screen.track.hitCounts[k];
		return j;
	}

	// After the last note has passed, the test is retried unless at least 70% of the notes were hit.
	public final boolean isReady() {
		// While scrolling is off the method always returns false. It waits for the retry dialog to
		// finish, then restarts scrolling.
		if (!screen.scrolling) {
			if (pending && super.isReady()) {
				pending = false;
				screen.scrolling = true;
			}
			return false;
		}
		// The end point is the last row's hit time plus its limit plus 1000. The 70% bound uses
		// integer division, so with 9 notes 6 hits are enough.
		if (screen.startTime != 0
				&& screen.elapsedTime >= GameUtil.stageNotes[kind][GameUtil.stageNotes[kind].length - 1][1]
						+ GameUtil.stageNotes[kind][GameUtil.stageNotes[kind].length - 1][3]
						+ 1000
				&& totalHits() < (screen.track.count * 70) / 100) {
			screen.scrolling = false;
			pending = true;
			// The track is rebuilt from the table, so the retry starts with no hits and with
			// startTime 0.
			screen.track.init();
			screen.startTime = 0;
			buildSprites();
			return false;
		}
		if (screen.startTime != 0
				&& screen.elapsedTime >= GameUtil.stageNotes[kind][GameUtil.stageNotes[kind].length - 1][1]
						+ GameUtil.stageNotes[kind][GameUtil.stageNotes[kind].length - 1][3]
						+ 1000
				&& totalHits() >= (screen.track.count * 70) / 100) {
			screen.scrolling = false;
			return true;
		} else {
			return false;
		}
	}

	public final void update() {
		// The dialog only advances while a retry is pending.
		if (pending)
			super.update();
	}
}

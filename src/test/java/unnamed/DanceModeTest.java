package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Dance mode: song selection, a round played by a simple player, the results and the best score. */
public class DanceModeTest {
	static org.microemu.DisplayAccess display() {
		return org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Presses each tap note's key when its ring closes, holds a hold note until it ends and taps a
	 * bubble while it is open, as a player watching the screen would.
	 */
	static Thread player(final DanceScreen round) {
		Thread t = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					try {
						Stage track = round.track;
						if (track != null && track.nodes != null) {
							for (int i = 0; i < track.nodes.length; i++) {
								BaseSprite n = track.nodes[i];
								int now = round.elapsedTime;
								if (n instanceof TapNote && n.state == 1 && Math.abs(now - n.hitTime) < 60) {
									display().keyPressed(48 + n.kind);
									Thread.sleep(120);
									display().keyReleased(48 + n.kind);
								} else if (n instanceof Piece && n.state == 1 && Math.abs(now - n.hitTime) < 60) {
									display().keyPressed(48 + n.kind);
									while (round.elapsedTime < n.hitTime + n.limit + 330 && !isInterrupted()) {
										Thread.sleep(10);
									}
									display().keyReleased(48 + n.kind);
								} else if (n instanceof BubbleStage && n.state == -2 && now >= n.hitTime && now <= n.hitTime + n.limit) {
									display().keyPressed(48 + n.kind);
									Thread.sleep(110);
									display().keyReleased(48 + n.kind);
								}
							}
						}
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Song selection, once it has loaded and takes keys. */
	static GameMenuScreen waitSongs() throws Exception {
		Host.waitScene(GameMenuScreen.class, 3000);
		final GameMenuScreen select = (GameMenuScreen) Host.scene();
		Host.waitState("state", 1, 10000);
		Host.waitFor("the fighter image", new Host.Check() {
			public boolean ok() {
				return select.active;
			}
		}, 5000);
		return select;
	}

	@Test
	public void playsARoundToItsResultsAndKeepsTheBestScore() throws Exception {
		IntroMenuTest.toMenu();
		GameProgress progress = (GameProgress) Host.get(Host.canvas, "sharedState");
		progress.tutorialDone = true;
		GameProgress.playerName = "J";
		Host.press(49);
		Host.press(-5);
		waitSongs();
		Host.press(-2);
		assertEquals(1, GameMenuScreen.selectedSong);
		Host.press(-5);
		Host.waitScene(DanceScreen.class, 3000);
		DanceScreen round = Host.canvas.danceScene;
		assertEquals(GameUtil.songIds[1], round.songId);
		Thread bot = player(round);
		Host.waitScene(GameScene.class, 240000);
		bot.interrupt();
		int[] hits = round.track.hitCounts;
		assertTrue("perfect hits " + hits[0], hits[0] > 0);
		final int score = round.track.score;
		// the counts are revealed one by one; a key skips to the end and shows them all, -7 leaves
		Host.waitState("state", 2, 5000);
		Host.press(-5);
		Host.waitState("state", 4, 20000);
		assertArrayEquals(hits, (int[]) Host.get(Host.scene(), "slotScores"));
		Host.press(-7);
		Host.waitScene(GameMenuScreen.class, 3000);
		assertEquals(score, GameMenuScreen.songList[1].bestScore);
		assertTrue(Host.failures.isEmpty());
	}
}

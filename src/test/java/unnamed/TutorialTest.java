package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.DisplayAccess;

/**
 * The tutorial round as a new player meets it: the teaching text, the script played to its end,
 * the round and its results; then later rounds without it, and the tutorial again from settings,
 * skipped with -7.
 */
public class TutorialTest {
	static DisplayAccess display() throws Exception {
		Field f = Host.class.getDeclaredField("display");
		f.setAccessible(true);
		return (DisplayAccess) f.get(null);
	}

	static int state(DanceScreen round) throws Exception {
		return Host.getInt(round, "state");
	}

	/**
	 * Plays the script as a player would: confirms dialogs, presses the asked keys, hits the notes.
	 * Returns the script once the round has started.
	 */
	static ScriptReader playScript(DanceScreen round) throws Exception {
		ScriptReader script = null;
		long end = System.currentTimeMillis() + 180000;
		while (state(round) == 5) {
			assertTrue("the script ends", System.currentTimeMillis() < end);
			script = (ScriptReader) Host.get(round, "songSequence");
			Behavior action = script.currentAction;
			if (action instanceof TestTrigger && round.scrolling) {
				hitNotes(round);
			} else if (action instanceof PointMarker) {
				Host.press(48 + Host.getInt(action, "kind"));
			} else if (action instanceof DialogScene && !(action instanceof CharacterAnimation)
					&& ScrollBackground.getInstance().scrolling) {
				Host.press(-5);
			} else {
				Thread.sleep(20);
			}
		}
		return script;
	}

	/** One look at the notes of a test: taps on time, holds to the end, bubbles tapped fast. */
	static void hitNotes(DanceScreen round) throws Exception {
		BaseSprite[] nodes = round.track.nodes;
		int now = round.elapsedTime;
		for (int i = 0; i < nodes.length; i++) {
			BaseSprite n = nodes[i];
			if (n instanceof TapNote && n.state == 1 && now >= n.hitTime - 50) {
				Host.press(48 + n.kind);
			} else if (n instanceof Piece && n.state == 1 && now >= n.hitTime - 50) {
				display().keyPressed(48 + n.kind);
				while (round.elapsedTime < n.hitTime + n.limit + 50 && state(round) == 5) {
					Thread.sleep(20);
				}
				display().keyReleased(48 + n.kind);
			} else if (n instanceof BubbleStage && n.state == -2 && now >= n.hitTime
					&& now <= n.hitTime + n.limit) {
				display().keyPressed(48 + n.kind);
				Thread.sleep(120);
				display().keyReleased(48 + n.kind);
				Thread.sleep(30);
			}
		}
		Thread.sleep(10);
	}

	static void toStoryKeys() throws Exception {
		Host.waitScene(MenuScreen.class, 5000);
		Host.waitState("state", IntroMenuTest.MENU, 10000);
		Host.press(-5);
		Host.waitState("state", IntroMenuTest.STORY, 3000);
		IntroMenuTest.waitKeys();
	}

	@Test
	public void tutorialTeachesThenOpensStoryMode() throws Exception {
		IntroMenuTest.toMenu();
		GameProgress progress = (GameProgress) Host.get(Host.canvas, "sharedState");
		// a new player in dance mode enters a name and is sent to the tutorial
		Host.press(49);
		Host.press(-5);
		Host.press(53);
		Host.press(-5);
		Host.waitScene(DanceScreen.class, 3000);
		DanceScreen round = Host.canvas.danceScene;

		// the teaching text: fire reveals and advances it, then the script runs
		Host.waitState("state", 6, 15000);
		for (int i = 0; i < 60 && state(round) == 6; i++) {
			Host.press(-5);
		}
		assertEquals(5, state(round));
		ScriptReader script = playScript(round);
		// every line ran; the script's end starts the round and marks the tutorial done
		assertEquals(GameUtil.songScript.length, script.index);
		assertEquals(1, state(round));
		assertTrue(progress.tutorialDone);

		// the results tell that story mode is open, then return to song selection
		Host.waitScene(GameScene.class, 150000);
		Host.press(-5);
		Host.waitState("state", 4, 20000);
		DialogBox box = DialogBox.getInstance();
		assertTrue(((Boolean) Host.get(box, "visible")).booleanValue());
		String[] lines = (String[]) Host.get(box, "lines");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			text.append(lines[i]);
		}
		assertTrue(text.toString(), text.toString().indexOf("剧情模式") >= 0);
		Host.press(-7);
		Host.press(-7);

		// a later round starts without the tutorial; leave it from the pause menu
		DanceModeTest.waitSongs();
		Host.press(-5);
		Host.waitScene(DanceScreen.class, 3000);
		Host.waitFor("the round to load", new Host.Check() {
			public boolean ok() throws Exception {
				return Host.getInt(Host.scene(), "state") != 0;
			}
		}, 15000);
		assertTrue(state(round) == 3 || state(round) == 1);
		Host.waitState("state", 1, 5000);
		Host.press(-6);
		Host.waitState("state", 7, 2000);
		Host.press(-2);
		Host.press(-2);
		Host.press(-2);
		Host.press(-5);
		DanceModeTest.waitSongs();
		Host.press(-7);

		// the tutorial again from settings, skipped with -7 twice: the round plays, the pause menu
		// returns to the main menu, and story mode opens
		toStoryKeys();
		Host.press(51);
		Host.press(-5);
		Host.waitState("state", IntroMenuTest.OPTIONS, 2000);
		Host.press(-2);
		Host.press(-2);
		Host.press(-2);
		Host.press(-5);
		Host.waitScene(DanceScreen.class, 3000);
		assertFalse(progress.tutorialDone);
		Host.waitState("state", 6, 15000);
		Host.press(-7);
		Host.waitState("state", 5, 2000);
		Host.press(-7);
		Host.waitState("state", 1, 2000);
		assertTrue(progress.tutorialDone);
		Host.press(-6);
		Host.waitState("state", 7, 2000);
		Host.press(-2);
		Host.press(-2);
		Host.press(-2);
		Host.press(-5);
		toStoryKeys();
		Host.press(50);
		Host.press(-5);
		Host.waitScene(MapScene.class, 3000);
		assertTrue(Host.failures.isEmpty());
	}
}

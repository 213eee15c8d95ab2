package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Dance mode's options (-6) and the pause menu of a round. */
public class DanceOptionsTest {
	/** The message box shows the text; fire closes it. */
	static void say(String text) throws Exception {
		assertTrue(DialogBox.getInstance().visible);
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < DialogBox.getInstance().lines.length; i++) {
			shown.append(DialogBox.getInstance().lines[i]);
		}
		assertEquals(text, shown.toString());
		Host.press(-5);
	}

	@Test
	public void optionsThenThePauseMenu() throws Exception {
		IntroMenuTest.toMenu();
		GameProgress progress = (GameProgress) Host.get(Host.canvas, "sharedState");
		progress.tutorialDone = true;
		progress.ownedTones = 5; // tones 0 and 2 owned
		GameProgress.playerName = "J";
		Host.press(49);
		Host.press(-5);
		Host.waitScene(GameMenuScreen.class, 3000);
		Host.waitState("state", 1, 10000);
		Host.press(-6);
		assertEquals(2, Host.getInt(Host.scene(), "state"));

		// game background: the second one, saved
		Host.press(-5);
		Host.press(-4);
		Host.press(-5);
		say("更换成功！");
		assertEquals(1, progress.backgroundIndex);
		Host.press(-7);

		// light background: a locked one is refused, the open one is kept
		Host.press(-2);
		Host.press(-5);
		assertEquals(4, Host.getInt(Host.scene(), "state"));
		Host.press(-4);
		Host.press(-5);
		say("没有开启！");
		assertEquals(4, progress.lightIndex);
		Host.press(-7);

		// tone: one not owned is refused, an owned one is asked for and then used
		Host.press(-2);
		Host.press(-5);
		Host.press(-4);
		Host.press(-5);
		say("您没有这个音色");
		Host.press(-4);
		Host.press(-5);
		assertTrue(ConfirmDialog.getInstance().visible);
		Host.press(-6);
		Host.waitFor("the tone", new Host.Check() {
			public boolean ok() {
				return SoundManager.getInstance().soundIndex == 2;
			}
		}, 2000);
		say("音色更换成功");
		Host.press(-7);

		// settings: vibration off; help scrolls and returns
		Host.press(-2);
		Host.press(-5);
		Host.press(-2);
		Host.press(-4);
		assertTrue(!GameCanvas.vibrationEnabled);
		Host.press(-7);
		Host.press(-2);
		Host.press(-5);
		assertEquals(7, Host.getInt(Host.scene(), "state"));
		Host.press(-7);
		Host.press(-7);
		assertEquals(1, Host.getInt(Host.scene(), "state"));

		// the round takes the chosen background and light
		Host.press(-5);
		Host.waitScene(DanceScreen.class, 3000);
		final DanceScreen round = Host.canvas.danceScene;
		assertEquals(1, round.backgroundIndex);
		assertEquals(4, round.lightIndex);
		Host.waitState("state", 1, 20000);
		Host.waitFor("the clock", new Host.Check() {
			public boolean ok() {
				return round.elapsedTime > 2000;
			}
		}, 10000);

		// pause menu: the clock stops, and continues where it stopped
		Host.press(-6);
		assertEquals(7, Host.getInt(round, "state"));
		int stopped = round.elapsedTime;
		Thread.sleep(1500);
		Host.press(-5);
		assertEquals(1, Host.getInt(round, "state"));
		assertTrue(round.elapsedTime - stopped < 1000);

		// settings and help open from the pause menu and come back to it
		Host.press(-6);
		Host.press(-2);
		Host.press(-5);
		assertEquals(8, Host.getInt(round, "state"));
		Host.press(-7);
		assertEquals(7, Host.getInt(round, "state"));
		Host.press(-2);
		Host.press(-2);
		Host.press(-5);
		assertEquals(9, Host.getInt(round, "state"));
		Host.press(-7);
		// exit returns to song selection
		Host.press(-2);
		Host.press(-2);
		Host.press(-2);
		Host.press(-5);
		Host.waitScene(GameMenuScreen.class, 3000);
		assertTrue(Host.failures.isEmpty());
	}
}

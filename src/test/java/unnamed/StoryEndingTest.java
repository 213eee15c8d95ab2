package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The last day: a girl's ending leads to its unlock message and the dance show and opens her
 * difficulty and light in dance mode; with nobody the game is over; with all three endings seen
 * and the cash, the combined ending's final dance starts.
 */
public class StoryEndingTest {
	static void backToMenu() throws Exception {
		Host.waitScene(MenuScreen.class, 3000);
		Host.waitState("state", IntroMenuTest.MENU, 10000);
		Host.press(-5);
		Host.waitState("state", IntroMenuTest.STORY, 3000);
	}

	/** Dance mode at difficulty 2; whether it is open, and whether light 2 is. */
	static boolean[] danceModeDifficulty2() throws Exception {
		IntroMenuTest.waitKeys();
		Host.press(49);
		Host.press(-5);
		Host.waitScene(GameMenuScreen.class, 3000);
		final GameMenuScreen select = (GameMenuScreen) Host.scene();
		Host.waitState("state", 1, 10000);
		Host.Check loaded = new Host.Check() {
			public boolean ok() {
				return select.active;
			}
		};
		Host.waitFor("the fighter image", loaded, 5000);
		for (int i = 0; i < 5 && select.difficultyIndex != 2; i++) {
			Host.press(-4);
			Host.waitFor("the fighter image", loaded, 5000);
		}
		assertEquals(2, select.difficultyIndex);
		Method light = GameMenuScreen.class.getDeclaredMethod("isLightUnlocked", new Class[] { int.class });
		light.setAccessible(true);
		boolean[] open = { select.hardMode, ((Boolean) light.invoke(select, new Object[] { new Integer(2) })).booleanValue() };
		Host.press(-7);
		backToMenu();
		return open;
	}

	/** Fire through the last day's text. */
	static void readLastDay() throws Exception {
		for (int i = 0; i < 20 && Host.scene() instanceof MapScene && Host.getInt(Host.scene(), "state") == 1; i++) {
			Host.press(-5);
		}
	}

	@Test
	public void endingsUnlockMessageDanceShowAndGameOver() throws Exception {
		GameProgress p = StoryModeTest.newStoryPlayer();
		boolean[] open = danceModeDifficulty2();
		assertFalse(open[0] || open[1]);

		// 萱儿's ending (setup: the last day, her counter full)
		p.day = 6;
		p.cash = 5000;
		p.affection.counters[0].filledCount = 5;
		MapScene day = StoryModeTest.enterStory();
		DialogText text = (DialogText) Host.get(day, "textBox");
		assertEquals(GameUtil.stageTexts[6].length, text.lines.size);
		// -7 skips the day's text to her ending text, which stays to be read
		Host.press(-7);
		assertTrue(Host.scene() instanceof MapScene);
		assertEquals(1, Host.getInt(day, "state"));
		assertTrue(GameUtil.choiceTexts[0][0].endsWith(StoryModeTest.line(text).text));
		readLastDay();
		Host.waitScene(DanceStageScreen.class, 3000);
		DanceStageScreen end = (DanceStageScreen) Host.scene();
		Host.waitState("mode", 2, 10000);
		assertEquals(0, end.variant);
		String message = ((String[]) Host.get(end, "textLines"))[0];
		assertTrue(message, message.startsWith("恭喜您追求到萱儿"));
		// the story starts over, the unlock is kept and saved
		assertEquals(0, p.day);
		assertEquals(0, p.cash);
		assertEquals(1, p.unlockFlags);
		GameProgress saved = new GameProgress();
		AssetManager.loadStory(saved);
		assertEquals(1, saved.unlockFlags);
		Thread.sleep(800);
		Host.press(-5);
		Host.waitState("mode", 1, 3000);
		Thread.sleep(1500);
		assertTrue(Host.failures.isEmpty());
		Host.press(-7);
		backToMenu();
		open = danceModeDifficulty2();
		assertTrue(open[0] && open[1]);

		// nobody: the fade and the game-over art; -7 waits for the fade, then starts over
		p.day = 6;
		StoryModeTest.step(0).hidden = true;
		StoryModeTest.enterStory();
		readLastDay();
		assertEquals(3, Host.getInt(Host.scene(), "state"));
		Host.press(-7);
		assertTrue(Host.scene() instanceof MapScene);
		Host.waitFor("the fade", new Host.Check() {
			public boolean ok() throws Exception {
				return Host.getInt(Host.scene(), "frame") > 52;
			}
		}, 10000);
		Host.press(-7);
		backToMenu();
		assertEquals(0, p.day);
		assertFalse(StoryModeTest.step(0).hidden);
		assertEquals(1, p.unlockFlags);

		// all three endings seen and the cash: the final dance (scene 1, results to nextState 6)
		p.day = 6;
		p.unlockFlags = 7;
		p.cash = 1000000;
		day = StoryModeTest.enterStory();
		text = (DialogText) Host.get(day, "textBox");
		assertEquals(GameUtil.stageTexts[6].length + GameUtil.choiceTexts[3].length, text.lines.size);
		readLastDay();
		Host.waitScene(DanceScreen.class, 3000);
		DanceScreen round = Host.canvas.danceScene;
		assertEquals(6, Host.canvas.gameScene.nextState);
		assertEquals(1, round.songId);
		assertEquals(3, round.difficulty);
		assertEquals(GameUtil.finalSongNames[0], round.songTitle);
		Host.waitState("state", 1, 15000);
		assertTrue(Host.failures.isEmpty());
	}
}

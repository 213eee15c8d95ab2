package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A lost story dance: no day, no cash; leaving to the main menu abandons the scene and keeps what
 * the day's other scenes gave. (Leaving a round from its pause menu: StoryModeTest.)
 */
public class StoryLossTest {
	@Test
	public void aLostStoryDanceThenLeavingKeepsTheDay() throws Exception {
		final GameProgress p = StoryModeTest.newStoryPlayer();
		p.day = 1;
		StoryModeTest.enterStory();
		Host.press(-7);
		StoryModeTest.waitMap();
		MissionPlayer m = p.mission;
		// the day's first scene, skipped to its choice: "帮萱儿"
		Host.press(-5);
		Host.press(-6);
		assertEquals("初到学院", m.current.title);
		Host.press(-7);
		StoryModeTest.playScene(-6);
		assertEquals(1, p.affection.counters[0].filledCount);
		assertEquals("天台的音乐,第一堂舞蹈课,", StoryModeTest.titles(m));

		// the dance: -7 skips its talk; the player then presses nothing
		Host.press(-4);
		Host.press(-5);
		Host.press(-6);
		Host.press(-7);
		Host.waitScene(DanceScreen.class, 3000);
		DanceScreen round = Host.canvas.danceScene;
		assertTrue(round.storyMode);
		Host.waitScene(GameScene.class, 150000);
		assertTrue(round.track.score < round.track.maxScore * 60 / 100);
		Host.press(-5);
		Host.waitState("state", 5, 20000);
		assertEquals(1, p.day);
		assertEquals(0, p.cash);

		// leave to the main menu (which reloads the save): the day's scene and its reward stay
		Host.press(-7);
		StoryEndingTest.backToMenu();
		assertEquals(1, p.affection.counters[0].filledCount);
		assertTrue(StoryModeTest.step(0).hidden && StoryModeTest.step(1).hidden);
		assertFalse(StoryModeTest.step(5).hidden);
		assertFalse(p.paused);
		assertTrue(Host.failures.isEmpty());
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A won story dance: the day's dance scene starts a round with the scene's background and
 * difficulty, the results add the score to cash and a day, the scene goes on after the round and
 * its reward comes in, and the next day begins.
 */
public class StoryDanceTest {
	/** Setup: day 1 with its first scene played; then the map, cursor on the day's dance. */
	static MissionPlayer toDance(GameProgress p) throws Exception {
		p.day = 1;
		StoryModeTest.step(0).hidden = true;
		StoryModeTest.enterStory();
		Host.press(-7);
		StoryModeTest.waitMap();
		MissionPlayer m = p.mission;
		Host.press(-4);
		assertEquals("第一堂舞蹈课", ((SceneNode) m.availableNodes.get(1)).title);
		Host.press(-5);
		Host.press(-6);
		assertEquals("第一堂舞蹈课", m.current.title);
		return m;
	}

	@Test
	public void aWonStoryDanceAddsCashAndADay() throws Exception {
		GameProgress p = StoryModeTest.newStoryPlayer();
		MissionPlayer m = toDance(p);
		for (int i = 0; i < 20 && Host.scene() instanceof MainGameScreen; i++) {
			Host.press(-5);
		}
		Host.waitScene(DanceScreen.class, 3000);
		DanceScreen round = Host.canvas.danceScene;
		assertTrue(round.storyMode);
		assertEquals(1, round.songId);
		assertEquals(0, round.difficulty);
		assertEquals(0, round.backgroundIndex);
		assertEquals(GameUtil.songNames[1], round.songTitle);
		assertEquals(1, Host.canvas.gameScene.nextState);
		Thread bot = DanceModeTest.player(round);
		Host.waitScene(GameScene.class, 150000);
		bot.interrupt();
		int score = round.track.score;
		assertTrue(score + " of " + round.track.maxScore, score >= round.track.maxScore * 60 / 100);
		Host.press(-5);
		Host.waitState("state", 3, 20000);
		assertEquals(2, p.day);
		Host.waitFor("the cash", new Host.Check() {
			public boolean ok() throws Exception {
				return StoryModeTest.progress().cash > 0;
			}
		}, 5000);
		assertEquals(score, p.cash);
		Host.press(-5);

		// the scene goes on after the round: its dance clip is done, the chained scene plays
		Host.waitScene(MainGameScreen.class, 3000);
		Host.waitState("mode", 5, 10000);
		Host.waitFor("the chained scene", new Host.Check() {
			public boolean ok() throws Exception {
				return StoryModeTest.progress().mission.current.title.equals("课后");
			}
		}, 3000);
		assertTrue(StoryModeTest.step(5).hidden);
		assertEquals(false, p.paused);
		for (int i = 0; i < 20 && Host.scene() instanceof MainGameScreen; i++) {
			Host.press(-5);
		}
		// its reward (tone 1), then day 2's story and map
		assertEquals(1 | 2, p.ownedTones);
		Host.waitScene(MapScene.class, 3000);
		Host.waitState("state", 1, 10000);
		DialogText text = (DialogText) Host.get(Host.scene(), "textBox");
		assertTrue(GameUtil.stageTexts[2][0].endsWith(StoryModeTest.line(text).text));
		Host.press(-5);
		Host.press(-5);
		StoryModeTest.waitMap();
		assertEquals("天台的音乐,分组练习,", StoryModeTest.titles(m));
		assertTrue(Host.failures.isEmpty());
	}
}

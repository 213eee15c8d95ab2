package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules story mode rests on, through the game's classes on its own data (/10.mission): which
 * scenes the map lists, which half of a scene's rewards a choice runs, what each reward does,
 * which ending the last day picks, and what a save keeps.
 */
public class StoryRulesTest {
	/** The game runs (fonts, images, record store) but stays on its pause screen. */
	@BeforeClass
	public static void hostPaused() throws Exception {
		Host.start();
		Host.canvas.pause();
		GameProgress.playerName = "J";
	}

	static SceneNode step(GameProgress p, int i) {
		return (SceneNode) p.mission.steps.get(i);
	}

	static String listed(GameProgress p) throws Exception {
		MainGameScreen map = new MainGameScreen(Host.canvas);
		map.progress = p;
		Method setMode = MainGameScreen.class.getDeclaredMethod("setMode", new Class[] { int.class });
		setMode.setAccessible(true);
		setMode.invoke(map, new Object[] { new Integer(1) });
		assertSame(p.mission.availableNodes.get(0), p.mission.current);
		return StoryModeTest.titles(p.mission);
	}

	static void hide(GameProgress p, int[] steps) {
		for (int i = 0; i < steps.length; i++) {
			step(p, steps[i]).hidden = true;
		}
	}

	@Test
	public void theMapListsTheScenesWhoseConditionsAllHold() throws Exception {
		GameProgress p = new GameProgress();
		assertEquals(37, p.mission.steps.size);
		p.day = 1;
		assertEquals("初到学院,天台的音乐,", listed(p));
		// the day's dance waits for its first scene; chained scenes (EmptyScreen) never show
		hide(p, new int[] { 0 });
		assertEquals("天台的音乐,第一堂舞蹈课,", listed(p));
		// 梦梦's day 2 scene needs her day 1 branch (N1) done
		hide(p, new int[] { 1, 3, 5, 6 });
		p.day = 2;
		assertEquals("分组练习,", listed(p));
		p = new GameProgress();
		p.day = 2;
		hide(p, new int[] { 0, 1, 3, 4, 5, 6 });
		assertEquals("分组练习,礼堂的琴声,", listed(p));
		// day 5: the girl chosen on day 4 asks (X4 -> 学姐的邀请), 梦梦 after her day 4 branch
		p = new GameProgress();
		p.day = 5;
		for (int i = 0; i < 28; i++) {
			step(p, i).hidden = true;
		}
		step(p, 19).hidden = false;
		assertEquals("舞会前夜,学姐的邀请,礼堂之约,", listed(p));
		// a scene left over from day 4 keeps its own point beside 小美's invitation
		p = new GameProgress();
		p.day = 5;
		for (int i = 0; i < 28; i++) {
			step(p, i).hidden = i != 23 && i != 24 && i != 25;
		}
		assertEquals("月光下,舞会前夜,小美的邀请,", listed(p));
		for (int i = 0; i < p.mission.availableNodes.size; i++) {
			for (int j = 0; j < i; j++) {
				assertTrue(((SceneNode) p.mission.availableNodes.get(i)).index != ((SceneNode) p.mission.availableNodes.get(j)).index);
			}
		}
	}

	@Test
	public void aChoiceRunsOneHalfOfTheRewardsAndTheRewardsAct() throws Exception {
		GameProgress p = new GameProgress();
		SceneNode c1 = step(p, 0);
		assertEquals(4, c1.director.tasks.size);
		assertEquals(0, c1.director.firstTask);
		assertEquals(3, c1.director.lastTask);
		ConfirmDialog2 choice = (ConfirmDialog2) c1.playlist.scenes.get(1);
		GameCanvas.keyCode = 0;
		assertFalse(choice.isDone());
		GameCanvas.keyCode = -7;
		assertTrue(choice.isDone());
		assertEquals(2, c1.director.firstTask);
		assertEquals(3, c1.director.lastTask);
		GameCanvas.keyCode = -6;
		assertTrue(choice.isDone());
		assertEquals(0, c1.director.firstTask);
		assertEquals(1, c1.director.lastTask);

		// the scene ends on its choice: the right half adds to 小美 and queues Y1
		p.mission.current = c1;
		c1.selectLast();
		GameCanvas.keyCode = -7;
		assertFalse(p.mission.advance());
		assertTrue(c1.hidden);
		assertEquals(0, p.affection.counters[0].filledCount);
		assertEquals(1, p.affection.counters[1].filledCount);
		assertSame(step(p, 2), p.mission.current);
		assertSame(c1, p.mission.current.next);
		assertNull(p.mission.next);

		// the other rewards: 萱儿 adds, 梦梦 is set, a tone is owned, clothes change nothing
		((Task) step(p, 14).director.tasks.get(0)).step();
		((Task) step(p, 14).director.tasks.get(0)).step();
		assertEquals(2, p.affection.counters[0].filledCount);
		((Task) step(p, 24).director.tasks.get(0)).step();
		assertEquals(4, p.affection.counters[2].filledCount);
		((Task) step(p, 24).director.tasks.get(2)).step();
		assertEquals(0, p.affection.counters[2].filledCount);
		assertEquals(1, p.ownedTones);
		((Task) step(p, 21).director.tasks.get(0)).step();
		assertEquals(1 | 1 << 3, p.ownedTones);
		((Task) step(p, 1).director.tasks.get(0)).step();
		assertEquals(2, p.affection.counters[0].filledCount);
		assertEquals(1, p.affection.counters[1].filledCount);

		// abandoning a scene makes it (and what chained it) playable again
		p.mission.current.updateAll();
		assertFalse(c1.hidden);
		assertEquals(0, c1.playlist.index);
	}

	/** MapScene's second update reads the day; returns [choice, text lines, queued text]. */
	static Object[] dayText(GameProgress p) throws Exception {
		MapScene day = new MapScene(Host.canvas);
		day.progress = p;
		day.update();
		day.update();
		DialogText text = (DialogText) Host.get(day, "textBox");
		return new Object[] { Host.get(day, "choice"), new Integer(text.lines.size), Host.get(day, "pendingText") };
	}

	static GameProgress lastDay(int xuan, int mei, int meng) {
		GameProgress p = new GameProgress();
		p.day = 6;
		p.affection.counters[0].filledCount = xuan;
		p.affection.counters[1].filledCount = mei;
		p.affection.counters[2].filledCount = meng;
		return p;
	}

	@Test
	public void theLastDayPicksTheEndingAndDayFiveItsText() throws Exception {
		int stage = GameUtil.stageTexts[6].length;
		// the first full counter wins and sets its unlock bit
		GameProgress p = lastDay(5, 0, 5);
		Object[] r = dayText(p);
		assertEquals(new Integer(2), r[0]);
		assertSame(GameUtil.choiceTexts[0], r[2]);
		assertEquals(1, p.unlockFlags);
		p = lastDay(4, 5, 0);
		p.unlockFlags = 1;
		r = dayText(p);
		assertEquals(new Integer(3), r[0]);
		assertEquals(3, p.unlockFlags);
		p = lastDay(0, 0, 5);
		r = dayText(p);
		assertEquals(new Integer(4), r[0]);
		assertEquals(4, p.unlockFlags);
		// nobody: game over
		p = lastDay(4, 4, 4);
		r = dayText(p);
		assertEquals(new Integer(5), r[0]);
		assertSame(GameUtil.choiceTexts[4], r[2]);
		assertEquals(new Integer(stage), r[1]);
		// all three endings seen and the cash: the combined ending, its text read in one go
		p = lastDay(0, 0, 0);
		p.unlockFlags = 7;
		p.cash = 1000000;
		r = dayText(p);
		assertEquals(new Integer(1), r[0]);
		assertEquals(new Integer(stage + GameUtil.choiceTexts[3].length), r[1]);
		assertNull(r[2]);
		// ... unless a girl's counter is full, or the cash is short
		p.affection.counters[1].filledCount = 5;
		assertEquals(new Integer(3), dayText(p)[0]);
		p = lastDay(0, 0, 0);
		p.unlockFlags = 7;
		p.cash = 999999;
		assertEquals(new Integer(5), dayText(p)[0]);

		// day 5's text follows day 4's choices: 梦梦 (step 25), 小美 (step 19), or neither
		String[] five = GameUtil.stageTexts[5];
		p = new GameProgress();
		p.day = 5;
		step(p, 19).hidden = true;
		step(p, 25).hidden = true;
		MapScene day = new MapScene(Host.canvas);
		day.progress = p;
		day.update();
		day.update();
		DialogText text = (DialogText) Host.get(day, "textBox");
		assertTrue(StoryModeTest.line(text).text, five[0].endsWith(StoryModeTest.line(text).text));
		step(p, 25).hidden = false;
		day.release();
		day.update();
		day.update();
		assertTrue(five[1].endsWith(StoryModeTest.line(text).text));
		step(p, 19).hidden = false;
		day.release();
		day.update();
		day.update();
		assertTrue(five[2].endsWith(StoryModeTest.line(text).text));
	}

	@Test
	public void anEmptyTextIsOneEmptyLine() {
		assertArrayEquals(new String[] { "" }, AssetManager.splitBy("", '|'));
		assertArrayEquals(new String[] { "" }, AssetManager.getInstance().splitLines("", '|', 240, true));
		DialogText text = new DialogText();
		text.loadScript("");
		assertEquals(0, text.lines.size);
	}

	@Test
	public void aSaveKeepsTheStory() throws Exception {
		GameProgress p = new GameProgress();
		p.day = 3;
		p.cash = 27289;
		p.unlockFlags = 5;
		p.ownedTones = 1 | 2 | 8;
		p.tutorialDone = true;
		p.backgroundIndex = 2;
		p.lightIndex = 3;
		p.affection.counters[0].filledCount = 2;
		p.affection.counters[1].filledCount = 1;
		p.affection.counters[2].filledCount = 3;
		hide(p, new int[] { 0, 2, 3, 4, 5, 6, 36 });
		GameProgress.playerName = "Kim";
		SoundManager.getInstance().soundIndex = 3;
		AssetManager.saveStory(p);

		GameProgress.playerName = "";
		SoundManager.getInstance().soundIndex = 0;
		GameProgress q = new GameProgress();
		AssetManager.loadStory(q);
		assertEquals(3, q.day);
		assertEquals(27289, q.cash);
		assertEquals("Kim", GameProgress.playerName);
		assertEquals(5, q.unlockFlags);
		assertEquals("漂亮二线", q.rankName);
		assertEquals(11, q.ownedTones);
		assertTrue(q.tutorialDone);
		assertEquals(2, q.backgroundIndex);
		assertEquals(3, q.lightIndex);
		assertEquals(3, SoundManager.getInstance().soundIndex);
		boolean[] hidden = new boolean[p.mission.steps.size];
		boolean[] back = new boolean[hidden.length];
		for (int i = 0; i < hidden.length; i++) {
			hidden[i] = step(p, i).hidden;
			back[i] = step(q, i).hidden;
		}
		assertArrayEquals(hidden, back);
		for (int i = 0; i < 3; i++) {
			assertEquals(p.affection.counters[i].filledCount, q.affection.counters[i].filledCount);
			assertEquals(p.affection.counters[i].label, q.affection.counters[i].label);
		}
		GameProgress.playerName = "J";
	}
}

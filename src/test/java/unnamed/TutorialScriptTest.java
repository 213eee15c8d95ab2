package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tutorial script's rules, step by step on a loaded round of its own while the game shows its
 * pause screen (so nothing else reads the keys).
 */
public class TutorialScriptTest {
	static DanceScreen round;

	@BeforeClass
	public static void loadRound() throws Exception {
		Host.start();
		Host.canvas.pause();
		Thread.sleep(300);
		round = new DanceScreen(Host.canvas);
		round.progress = new GameProgress();
		round.songTitle = "J";
		round.graphics = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < 25; i++) {
			round.update();
		}
		assertEquals(6, Host.getInt(round, "state"));
	}

	@Test
	public void aTestIsRetriedBelowSeventyPercentOfHits() throws Exception {
		ScriptReader script = new ScriptReader(round, new String[] { "test0|again" });
		TestTrigger test = (TestTrigger) script.currentAction;
		int[] last = GameUtil.stageNotes[0][GameUtil.stageNotes[0].length - 1];
		int end = last[1] + last[3] + 1000;
		assertTrue(round.scrolling);
		Stage first = round.track;
		assertEquals(4, first.count);

		// one of four hits: not judged before the end, then stopped for the retry dialog
		first.countHit(0);
		round.startTime = 1;
		round.elapsedTime = end - 1;
		assertFalse(script.step());
		assertTrue(round.scrolling);
		round.elapsedTime = end;
		assertFalse(script.step());
		assertFalse(round.scrolling);
		assertNotSame(first, round.track);
		assertEquals(0, round.startTime);

		// the notes run again once the dialog has opened and is confirmed
		GameCanvas.keyCode = 0;
		assertFalse(script.step());
		assertFalse(round.scrolling);
		for (int i = 0; i < 5; i++) {
			test.update();
		}
		GameCanvas.keyCode = -5;
		assertFalse(script.step());
		assertTrue(round.scrolling);

		// three of four hits pass, and the test was the script's last line
		round.track.countHit(0);
		round.track.countHit(1);
		round.track.countHit(2);
		round.startTime = 1;
		round.elapsedTime = end;
		assertTrue(script.step());
		assertFalse(round.scrolling);
	}

	@Test
	public void poitWaitsForItsKeyAndWaitCountsFrames() throws Exception {
		ScriptReader script = new ScriptReader(round, new String[] { "poit2press 2", "wait3" });
		GameCanvas.keyCode = -5;
		assertFalse(script.step());
		GameCanvas.keyCode = 49;
		assertFalse(script.step());
		assertEquals(0, GameCanvas.keyCode);
		assertEquals(0, script.index);
		GameCanvas.keyCode = 50;
		assertFalse(script.step());
		assertEquals(1, script.index);

		round.track.combo = 4;
		assertFalse(script.step());
		assertFalse(script.step());
		assertEquals(4, round.track.combo);
		assertTrue(script.step());
		assertEquals(0, round.track.combo);
	}
}

/*
 * Checks the rules of a round directly on game objects, without going through the menus: tap
 * judging by time and key, the combo bonus, where a curved hold ends, which note kinds a chart
 * keeps at each level, and which difficulties the unlock flags open. Notes are built by hand with
 * the same light animation a round loads, so they can update and draw outside a DanceScreen. The
 * judging, combo and hold tests start from a fresh Stage loaded from /song/0easy.fs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a round rests on: judging, scoring, combo bonus, charts, unlocks. */
public class DanceRulesTest {
	@BeforeClass
	public static void phone() throws Exception {
		// Host.start returns at once when the phone is already running, so test classes sharing
		// one JVM reuse a single emulator.
		Host.start();
	}

	/**
	 * The level is set before loadStage because the nodes a chart keeps depend on it, as
	 * chartsLoadAndKeepTheKindsOfTheirLevel shows.
	 */
	static Stage stage(int level) {
		Stage s = new Stage();
		s.level = (byte) level;
		s.loadStage("/song/0easy.fs");
		s.init();
		return s;
	}

	/** The note light animation, as a round loads it. */
	static Animation light() {
		AssetManager assets = AssetManager.getInstance();
		Animation a = new Animation();
		a.setData(assets.loadImage("/image/dance/light.png"), assets.loadShortTable("/image/dance/lightAction.fs"), assets.loadShortTable("/image/dance/lightFrame.fs"),
				assets.loadShortTable("/image/dance/lightImage.fs"));
		return a;
	}

	/** A tap on lane 2, due at 5 s, pressed at the given time; returns its rating state. */
	static int tapAt(Stage s, int time, int key) {
		// A fresh note on each call, so each press is judged once, while score, hitCounts and
		// combo pile up on the shared stage s.
		TapNote n = new TapNote(2, 5000, 0, 0);
		n.group = s;
		n.effect = light();
		n.secondaryEffect = light();
		n.position = new IntPair(GameUtil.positions[1][0], GameUtil.positions[1][1]);
		n.state = 1;
		// The note reads the key from the static GameCanvas.keyCode; 50 is the digit 2, the key
		// for kind 2.
		GameCanvas.keyCode = key;
		n.update(new GameProgress(), time);
		return n.state;
	}

	@Test
	public void tapsAreJudgedByDistanceFromTheirTime() {
		Stage s = stage(0);
		// Worked totals: 4950 is 50 ms early and rates 3 for 300 points, 5150 is 150 ms late and
		// rates 4 for 100 more (400), and 4750 is 250 ms early and rates 5 for 50 more (450).
		assertEquals(3, tapAt(s, 4950, 50)); // perfect, 300
		assertEquals(300, s.score);
		assertEquals(4, tapAt(s, 5150, 50)); // great, 100
		assertEquals(400, s.score);
		assertEquals(5, tapAt(s, 4750, 50)); // good, 50
		assertEquals(450, s.score);
		assertEquals(1, tapAt(s, 5000, 51)); // the wrong key does nothing
		assertEquals(1, tapAt(s, 5500, -50)); // still open until 600 ms late
		assertEquals(6, tapAt(s, 5601, -50)); // then missed
		// One hit in each of the three rated classes, counted in hitCounts[0], [1] and [2] for
		// states 3, 4 and 5.
		assertEquals(1, s.hitCounts[0]);
		assertEquals(1, s.hitCounts[1]);
		assertEquals(1, s.hitCounts[2]);
		assertEquals(0, s.combo); // a miss breaks the combo
	}

	@Test
	public void everyStepOfTheComboPaysAGrowingBonus() {
		Stage s = stage(0);
		for (int i = 0; i < 5; i++) {
			s.tick();
		}
		assertEquals(0, s.score);
		s.tick();
		// Six ticks give 500 and twelve give 1100, so the second group of six adds 600 where the
		// first added 500.
		assertEquals(400 + 100, s.score);
		for (int i = 0; i < 6; i++) {
			s.tick();
		}
		assertEquals(500 + 400 + 200, s.score);
		assertEquals(12, s.maxCombo);
	}

	@Test
	public void aCurvedHoldWithNoEndPointOfItsOwnEndsOnItsSpot() {
		AssetManager assets = AssetManager.getInstance();
		DanceScreen.lineImage = assets.loadImage("/image/dance/line.png");
		DanceScreen.lineStartImage = assets.loadImage("/image/dance/lineStart.png");
		DanceScreen.lineEndImage = assets.loadImage("/image/dance/lineEnd.png");
		DanceScreen.keyLightImages = new Image[] { assets.loadImage("/image/dance/keyLight0.png") };
		Piece p = new Piece(1, 5000, 9, 1000);
		p.group = stage(0);
		p.effect = light();
		p.secondaryEffect = light();
		p.position = new IntPair(GameUtil.positions[0][0], GameUtil.positions[0][1]);
		p.state = 2;
		// Drawn in state 2 at 6000 ms, the hold's end (5000 + 1000), so the end marker's
		// overridePosition must equal the note's own position.
		p.drawState(Image.createImage(240, 320).getGraphics(), 6000);
		assertEquals(p.position.x, p.overridePosition.x);
		assertEquals(p.position.y, p.overridePosition.y);
	}

	@Test
	public void chartsLoadAndKeepTheKindsOfTheirLevel() {
		// The same chart is loaded at level 2 and level 5. Level 5 keeps only kinds 4~6, so it
		// must have fewer nodes than level 2 but still at least one.
		Stage all = new Stage();
		all.level = 2;
		all.loadStage("/song/0easy.fs");
		Stage few = new Stage();
		few.level = 5;
		few.loadStage("/song/0easy.fs");
		assertTrue(few.nodes.length > 0);
		assertTrue(few.nodes.length < all.nodes.length);
		for (int i = 0; i < few.nodes.length; i++) {
			int kind = few.nodes[i].kind;
			assertTrue("kind " + kind, kind >= 4 && kind <= 6);
			assertTrue(few.nodes[i].group == few);
		}
		few.init();
		// 300 is the perfect-hit score seen above, so maxScore covers at least one perfect per
		// kept node.
		assertTrue(few.maxScore >= few.nodes.length * 300);
	}

	@Test
	public void difficultiesOpenWithTheirEnding() throws Exception {
		GameMenuScreen select = new GameMenuScreen(Host.canvas);
		select.progress = new GameProgress();
		assertFalse(opens(select, 2));
		assertTrue(opens(select, 1));
		// Value 1, bit 0, opens difficulty 2 but not 4; value 8, bit 3, opens 4.
		select.progress.unlockFlags = 1;
		assertTrue(opens(select, 2));
		assertFalse(opens(select, 4));
		select.progress.unlockFlags = 8;
		assertTrue(opens(select, 4));
	}

	/**
	 * The loader is created and not kept. The answer is read from select.hardMode once
	 * select.active is true, waiting at most 3 s.
	 */
	static boolean opens(final GameMenuScreen select, int difficulty) throws Exception {
		select.difficultyIndex = difficulty;
		new FighterImageLoader(select);
		Host.waitFor("the loader", new Host.Check() {
			public boolean ok() {
				return select.active;
			}
		}, 3000);
		return select.hardMode;
	}
}

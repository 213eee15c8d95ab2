package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Story mode as a new player meets it: the day's story, the mission map, dialogue and choices,
 * their rewards, the -6 menu and its tabs, the way back to the main menu (saved), and a story
 * dance left from its pause menu.
 */
public class StoryModeTest {
	static GameProgress progress() throws Exception {
		return (GameProgress) Host.get(Host.canvas, "sharedState");
	}

	static String titles(MissionPlayer m) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < m.availableNodes.size; i++) {
			b.append(((SceneNode) m.availableNodes.get(i)).title).append(',');
		}
		return b.toString();
	}

	static SceneNode step(int i) throws Exception {
		return (SceneNode) progress().mission.steps.get(i);
	}

	/** From the story menu (tutorial done, named player) into MapScene's story text. */
	static MapScene enterStory() throws Exception {
		IntroMenuTest.waitKeys();
		Host.press(50);
		Host.press(-5);
		Host.waitScene(MapScene.class, 3000);
		Host.waitState("state", 1, 10000);
		return (MapScene) Host.scene();
	}

	/** A new player who has done the tutorial (saved, as the main menu reloads it), at the story menu. */
	static GameProgress newStoryPlayer() throws Exception {
		IntroMenuTest.toMenu();
		GameProgress p = progress();
		p.tutorialDone = true;
		GameProgress.playerName = "J";
		AssetManager.saveStory(p);
		return p;
	}

	static void waitMap() throws Exception {
		Host.waitScene(MainGameScreen.class, 3000);
		Host.waitState("mode", 1, 10000);
	}

	static TypewriterLine line(DialogText text) {
		return (TypewriterLine) text.lines.get(text.currentIndex);
	}

	/** Plays the current map scene: fire through the talk, the given soft key on the choice. */
	static void playScene(int choiceKey) throws Exception {
		MissionPlayer m = progress().mission;
		for (int i = 0; i < 40 && Host.getInt(Host.scene(), "mode") == 3; i++) {
			Host.press(m.current.playlist.currentScene instanceof ConfirmDialog2 ? choiceKey : -5);
		}
		assertEquals(1, Host.getInt(Host.scene(), "mode"));
	}

	static void waitLoaded(final Object screen) throws Exception {
		Host.waitFor("the fighter image", new Host.Check() {
			public boolean ok() throws Exception {
				return ((Boolean) Host.get(screen, "loaded")).booleanValue();
			}
		}, 5000);
	}

	@Test
	public void daysMapScenesRewardsAndMenu() throws Exception {
		GameProgress p = newStoryPlayer();
		MissionPlayer m = p.mission;

		// day 0: the opening on black, the player's name bar and portrait; it runs into day 1
		MapScene day = enterStory();
		DialogText text = (DialogText) Host.get(day, "textBox");
		assertEquals(0, p.day);
		assertEquals(GameUtil.stageTexts[0].length, text.lines.size);
		assertEquals(0, line(text).speaker);
		assertEquals(8, MapScene.headImages.length);
		assertNotNull(MapScene.headImages[7]);
		assertNotNull(MapScene.nameBarImage);
		for (int i = 0; i < 20 && p.day == 0; i++) {
			Host.press(-5);
		}
		assertEquals(1, p.day);
		assertTrue(Host.scene() instanceof MapScene);
		assertEquals(GameUtil.stageTexts[1].length, text.lines.size);
		for (int i = 0; i < 6 && Host.scene() instanceof MapScene; i++) {
			Host.press(-5);
		}

		// the map: day 1's two scenes; keys wrap both ways
		waitMap();
		MainGameScreen map = (MainGameScreen) Host.scene();
		assertEquals("初到学院,天台的音乐,", titles(m));
		Host.press(-3);
		assertEquals(1, Host.getInt(map, "cursorIndex"));
		Host.press(-2);
		assertEquals(0, Host.getInt(map, "cursorIndex"));

		// a tap on another head moves the cursor, a tap on the chosen one asks; "no" stays
		int[] roof = ((int[][]) Host.get(map, "mapPointPositions"))[1];
		Host.tap(roof[0] + 2, roof[1] + 2);
		assertEquals(1, Host.getInt(map, "cursorIndex"));
		Host.tap(roof[0] + 2, roof[1] + 2);
		assertTrue(ConfirmDialog.getInstance().visible);
		assertEquals(1, ConfirmDialog.getInstance().choice);
		Host.press(-7);
		assertFalse(ConfirmDialog.getInstance().visible);
		assertEquals(1, Host.getInt(map, "mode"));

		// 梦梦's scene: -7 jumps to its choice, a tap on the left option ("留下来") plays N1
		Host.press(-5);
		Host.press(-6);
		assertEquals(3, Host.getInt(map, "mode"));
		assertEquals("天台的音乐", m.current.title);
		assertTrue(m.current.playlist.currentScene instanceof Screen);
		Host.press(-7);
		assertTrue(m.current.playlist.currentScene instanceof ConfirmDialog2);
		Host.tap(22, 256 + GameUtil.lineHeight + 4);
		assertEquals("梦梦的舞", m.current.title);
		Screen talk = (Screen) m.current.playlist.currentScene;
		assertEquals(3, line(talk.body).speaker);
		playScene(-5);
		assertEquals(1, p.affection.counters[2].filledCount);
		assertTrue(step(3).hidden && step(4).hidden);

		// the first scene: "去街舞社" (-7, the right half of its rewards) plays Y1, not X1
		assertEquals("初到学院,", titles(m));
		Host.press(-5);
		Host.press(-6);
		assertEquals("初到学院", m.current.title);
		playScene(-7);
		assertEquals(0, p.affection.counters[0].filledCount);
		assertEquals(1, p.affection.counters[1].filledCount);
		assertTrue(step(2).hidden);
		assertFalse(step(1).hidden);
		assertEquals("第一堂舞蹈课,", titles(m));

		// the menu: girls' carousel with the fighter image, tones, story text, settings
		Host.press(-6);
		assertEquals(2, Host.getInt(map, "mode"));
		waitLoaded(map);
		assertNotNull(TileMap.getInstance().fighterImage);
		Host.press(-5);
		assertEquals(4, Host.getInt(map, "mode"));
		Host.press(-3);
		Thread.sleep(600);
		assertEquals(2, Host.getInt(map, "carouselIndex"));
		waitLoaded(map);
		assertEquals(2, Host.getInt(map, "lastCarouselIndex"));
		String[] girl = (String[]) Host.get(map, "wrappedText");
		assertTrue(girl[0], girl[0].startsWith("梦梦:"));
		Host.press(-4);
		Thread.sleep(600);
		waitLoaded(map);
		assertEquals(0, Host.getInt(map, "carouselIndex"));
		Host.press(-7);
		assertEquals(2, Host.getInt(map, "mode"));

		// tones: an unowned one is refused, the owned one is taken through the yes/no dialog
		Host.press(-4);
		assertEquals(1, Host.getInt(map, "subMode"));
		Host.press(-5);
		assertEquals(4, Host.getInt(map, "mode"));
		Host.press(-4);
		Host.press(-5);
		assertFalse(ConfirmDialog.getInstance().visible);
		assertTrue(((Boolean) Host.get(DialogBox.getInstance(), "visible")).booleanValue());
		Host.press(-5);
		Host.press(-3);
		Host.press(-5);
		assertTrue(ConfirmDialog.getInstance().visible);
		assertEquals(3, ConfirmDialog.getInstance().choice);
		Host.press(-6);
		assertEquals(0, SoundManager.getInstance().soundIndex);
		Host.press(-5);
		Host.press(-7);

		// the story text scrolls
		Host.press(-4);
		assertEquals(2, Host.getInt(map, "subMode"));
		int scroll = Host.getInt(map, "scrollOffset");
		Thread.sleep(600);
		assertTrue(Host.getInt(map, "scrollOffset") > scroll);

		// settings: volume, vibration, then "回主菜单" through the yes/no dialog
		Host.press(-4);
		Host.press(-5);
		assertEquals(0, Host.getInt(map, "menuIndex"));
		int volume = SoundManager.getInstance().volume;
		Host.press(-3);
		assertEquals(Math.max(0, volume - 1), SoundManager.getInstance().volume);
		Host.press(-4);
		Host.press(-2);
		boolean vibration = GameCanvas.vibrationEnabled;
		Host.press(-4);
		assertEquals(!vibration, GameCanvas.vibrationEnabled);
		Host.press(-4);
		Host.press(-2);
		Host.press(-2);
		Host.press(-5);
		assertEquals(2, ConfirmDialog.getInstance().choice);
		Host.press(-6);
		Host.waitScene(MenuScreen.class, 3000);

		// what the scenes gave is saved
		GameProgress saved = new GameProgress();
		AssetManager.loadStory(saved);
		// (day 1 with no cash yet is kept as day 0, so a reload shows the opening again)
		assertEquals(0, saved.day);
		assertEquals(1, saved.affection.counters[1].filledCount);
		assertEquals(1, saved.affection.counters[2].filledCount);
		assertTrue(((SceneNode) saved.mission.steps.get(4)).hidden);
		assertFalse(((SceneNode) saved.mission.steps.get(1)).hidden);

		// back in: day 1's text again, -7 skips to the map, where the day's dance waits
		Host.waitState("state", IntroMenuTest.MENU, 10000);
		Host.press(-5);
		Host.waitState("state", IntroMenuTest.STORY, 3000);
		enterStory();
		Host.press(-7);
		waitMap();
		m = p.mission;
		assertEquals("第一堂舞蹈课,", titles(m));

		// the day's dance starts a round; leaving it from its pause menu abandons the scene
		Host.press(-5);
		Host.press(-6);
		Host.press(-7);
		Host.waitScene(DanceScreen.class, 3000);
		DanceScreen round = Host.canvas.danceScene;
		Host.waitState("state", 1, 15000);
		assertTrue(p.paused);
		Thread.sleep(500);
		Host.press(-6);
		Host.waitState("state", 7, 3000);
		String[] items = (String[]) Host.get(round, "menuItems");
		assertEquals("返回地图", items[items.length - 1]);
		Host.press(-2);
		Host.press(-2);
		Host.press(-2);
		Host.press(-5);
		waitMap();
		assertFalse(p.paused);
		assertFalse(step(5).hidden);
		assertEquals("第一堂舞蹈课,", titles(m));
		Host.press(-5);
		Host.press(-6);
		assertEquals(3, Host.getInt(Host.scene(), "mode"));
		assertTrue(m.current.playlist.currentScene instanceof Screen);
		assertTrue(Host.failures.isEmpty());
	}
}

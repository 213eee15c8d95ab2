package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StoryEndingTest {
	static void enterStory() throws Exception {
		IntroMenuTest.waitKeys();
		Host.press(50);
		Host.press(-5);
		Host.waitScene(MapScene.class, 3000);
		Host.waitState("state", 1, 10000);
	}

	static void backToMenu() throws Exception {
		Host.waitScene(MenuScreen.class, 3000);
		Host.waitState("state", IntroMenuTest.MENU, 10000);
		Host.press(-5);
		Host.waitState("state", IntroMenuTest.STORY, 3000);
	}

	@Test
	public void explore() throws Exception {
		IntroMenuTest.toMenu();
		final GameProgress p = StoryModeTest.progress();
		p.persistedFlag = true;
		GameProgress.playerName = "J";
		p.score = 6;
		p.props.counters[1].filledCount = 5;
		enterStory();
		for (int i = 0; i < 20 && Host.scene() instanceof MapScene; i++) Host.press(-5);
		System.out.println("XX scene " + Host.scene().getClass() + " flags " + p.unlockFlags);
		Host.waitScene(DanceStageScreen.class, 3000);
		Host.waitState("mode", 2, 10000);
		System.out.println("XX variant " + Host.getInt(Host.scene(), "variant") + " lines " + java.util.Arrays.asList((String[]) Host.get(Host.scene(), "textLines")) + " score " + p.score);
		Thread.sleep(1000);
		Host.press(-5);
		Host.waitState("mode", 1, 3000);
		Thread.sleep(2000);
		Host.press(-7);
		backToMenu();
		// game over
		p.score = 6;
		enterStory();
		for (int i = 0; i < 20 && Host.getInt(Host.scene(), "state") == 1; i++) Host.press(-5);
		System.out.println("XX state " + Host.getInt(Host.scene(), "state"));
		Thread.sleep(6000);
		Host.press(-7);
		backToMenu();
		System.out.println("XX after game over score " + p.score + " flags " + p.unlockFlags);
		// combined
		p.score = 6;
		p.unlockFlags = 7;
		p.cash = 1000000;
		enterStory();
		for (int i = 0; i < 20 && Host.scene() instanceof MapScene; i++) Host.press(-5);
		Host.waitScene(DanceScreen.class, 3000);
		DanceScreen round = Host.canvas.menuScene;
		System.out.println("XX round song " + round.songNumber + " level " + round.selectedIndex + " map " + round.mapIndex + " next " + Host.canvas.gameScene.nextState + " label " + round.playerName);
		Thread.sleep(8000);
		System.out.println("XX round state " + Host.getInt(round, "state"));
		assertTrue(Host.failures.isEmpty());
	}
}

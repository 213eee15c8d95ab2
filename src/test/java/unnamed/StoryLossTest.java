package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StoryLossTest {
	@Test
	public void explore() throws Exception {
		IntroMenuTest.toMenu();
		final GameProgress p = StoryModeTest.progress();
		p.persistedFlag = true;
		GameProgress.playerName = "J";
		p.score = 1;
		((SceneNode) p.sprite.steps.get(0)).hidden = true;
		Host.press(50);
		Host.press(-5);
		Host.waitScene(MapScene.class, 3000);
		Host.waitState("state", 1, 10000);
		Host.press(-7);
		Host.waitScene(MainGameScreen.class, 3000);
		Host.waitState("mode", 1, 10000);
		final MissionPlayer m = p.sprite;
		Host.press(-4);
		Host.press(-5);
		Host.press(-6);
		Host.press(-7);
		Host.waitScene(DanceScreen.class, 3000);
		long t0 = System.currentTimeMillis();
		DanceScreen round = Host.canvas.menuScene;
		Host.waitScene(GameScene.class, 240000);
		System.out.println("XX round took " + (System.currentTimeMillis() - t0) + " score " + round.track.score + " cost " + round.track.cost);
		Host.press(-5);
		Host.waitFor("fail", new Host.Check() { public boolean ok() throws Exception { int s = Host.getInt(Host.scene(), "state"); return s == 3 || s == 5; } }, 20000);
		System.out.println("XX state " + Host.getInt(Host.scene(), "state") + " day " + p.score + " paused " + p.paused);
		Thread.sleep(1500);
		Host.press(-6);
		Host.waitScene(DanceScreen.class, 3000);
		Host.waitState("state", 1, 15000);
		Thread.sleep(1000);
		Host.press(-6);
		Host.waitState("state", 7, 3000);
		System.out.println("XX items " + java.util.Arrays.asList((String[]) Host.get(round, "menuItems")));
		Host.press(-2); Host.press(-2); Host.press(-2);
		Host.press(-5);
		Host.waitScene(MainGameScreen.class, 3000);
		Host.waitState("mode", 1, 10000);
		System.out.println("XX map " + StoryModeTest.titles(m) + " paused " + p.paused + " D1 hidden " + ((SceneNode) m.steps.get(5)).hidden + " clip " + ((SceneNode) m.steps.get(5)).playlist.index);
		assertTrue(Host.failures.isEmpty());
	}
}

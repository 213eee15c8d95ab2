package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StoryDanceTest {
	static org.microemu.DisplayAccess display() {
		return org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** A player who also holds the hold notes to their end and taps the bubbles fast. */
	static Thread player(final DanceScreen round) {
		Thread t = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					try {
						Stage track = round.track;
						if (track != null && track.nodes != null) {
							for (int i = 0; i < track.nodes.length; i++) {
								BaseSprite n = track.nodes[i];
								int now = round.elapsedTime;
								if (n instanceof TapNote && n.state == 1 && Math.abs(now - n.hitTime) < 60) {
									display().keyPressed(48 + n.kind);
									Thread.sleep(120);
									display().keyReleased(48 + n.kind);
								} else if (n instanceof Piece && n.state == 1 && Math.abs(now - n.hitTime) < 60) {
									display().keyPressed(48 + n.kind);
									while (round.elapsedTime < n.hitTime + n.limit + 330 && !isInterrupted()) {
										Thread.sleep(10);
									}
									display().keyReleased(48 + n.kind);
								} else if (n instanceof BubbleStage && n.state == -2 && now >= n.hitTime && now <= n.hitTime + n.limit) {
									display().keyPressed(48 + n.kind);
									Thread.sleep(110);
									display().keyReleased(48 + n.kind);
								}
							}
						}
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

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
		System.out.println("XX map " + StoryModeTest.titles(m));
		Host.press(-4);
		Host.press(-5);
		Host.press(-6);
		long t0 = System.currentTimeMillis();
		for (int i = 0; i < 20 && Host.scene() instanceof MainGameScreen; i++) {
			System.out.println("XX clip " + m.current.title + " " + m.current.playlist.index + " " + m.current.playlist.animation.getClass().getName());
			Host.press(-5);
		}
		Host.waitScene(DanceScreen.class, 3000);
		DanceScreen round = Host.canvas.menuScene;
		System.out.println("XX round song " + round.songNumber + " level " + round.selectedIndex + " map " + round.mapIndex + " next " + Host.canvas.gameScene.nextState);
		Thread bot = player(round);
		Host.waitScene(GameScene.class, 240000);
		bot.interrupt();
		System.out.println("XX round took " + (System.currentTimeMillis() - t0) + " score " + round.track.score + " cost " + round.track.cost);
		Host.press(-5);
		Host.waitFor("pass", new Host.Check() { public boolean ok() throws Exception { int s = Host.getInt(Host.scene(), "state"); return s == 3 || s == 5; } }, 20000);
		System.out.println("XX state " + Host.getInt(Host.scene(), "state") + " day " + p.score);
		Thread.sleep(1500);
		System.out.println("XX cash " + p.cash);
		Host.press(-5);
		Host.waitScene(MainGameScreen.class, 3000);
		Host.waitState("mode", 5, 10000);
		for (int i = 0; i < 20 && Host.scene() instanceof MainGameScreen; i++) {
			System.out.println("XX clip " + m.current.title + " " + m.current.playlist.index + " " + m.current.playlist.animation.getClass().getName());
			Host.press(-5);
		}
		System.out.println("XX scene " + Host.scene().getClass() + " day " + p.score + " version " + p.version);
		Thread.sleep(3000);
		assertTrue(Host.failures.isEmpty());
	}
}

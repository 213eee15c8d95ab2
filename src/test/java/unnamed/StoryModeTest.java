package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StoryModeTest {
	static GameProgress progress() throws Exception {
		return (GameProgress) Host.get(Host.canvas, "sharedState");
	}

	static String titles(MissionPlayer m) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < m.spareList.size; i++) b.append(((SceneNode) m.spareList.get(i)).title).append(',');
		return b.toString();
	}

	@Test
	public void explore() throws Exception {
		IntroMenuTest.toMenu();
		final GameProgress p = progress();
		p.persistedFlag = true;
		GameProgress.playerName = "J";
		Host.press(50);
		Host.press(-5);
		Host.waitScene(MapScene.class, 3000);
		Host.waitState("state", 1, 10000);
		for (int i = 0; i < 12 && Host.scene() instanceof MapScene; i++) {
			Host.press(-5);
		}
		Host.waitScene(MainGameScreen.class, 3000);
		Host.waitState("mode", 1, 10000);
		MissionPlayer m = p.sprite;
		System.out.println("XX map " + titles(m) + " cursor " + Host.getInt(Host.scene(), "cursorIndex"));
		Host.press(-4);
		System.out.println("XX cursor " + Host.getInt(Host.scene(), "cursorIndex"));
		Host.press(-3);
		Host.press(-5);
		System.out.println("XX dialog " + ConfirmDialog.getInstance().visible + " " + ConfirmDialog.getInstance().choice);
		Host.press(-6);
		Thread.sleep(300);
		System.out.println("XX mode " + Host.getInt(Host.scene(), "mode") + " current " + m.current.title);
		for (int i = 0; i < 20 && Host.getInt(Host.scene(), "mode") == 3; i++) {
			System.out.println("XX clip " + m.current.title + " " + m.current.playlist.index + " " + m.current.playlist.animation.getClass().getName());
			if (m.current.playlist.animation instanceof ConfirmDialog2) Host.press(-6); else Host.press(-5);
		}
		System.out.println("XX mode " + Host.getInt(Host.scene(), "mode") + " map " + titles(m) + " counters " + p.props.counters[0].filledCount + p.props.counters[1].filledCount + p.props.counters[2].filledCount);

		final Object scr = Host.scene();
		Host.press(-6);
		System.out.println("XX menu mode " + Host.getInt(scr, "mode") + " sub " + Host.getInt(scr, "subMode"));
		Host.waitFor("loaded", new Host.Check() { public boolean ok() throws Exception { return ((Boolean) Host.get(scr, "loaded")).booleanValue(); } }, 5000);
		Host.press(-5);
		System.out.println("XX mode " + Host.getInt(scr, "mode") + " car " + Host.getInt(scr, "carouselIndex"));
		Host.press(-4);
		Thread.sleep(800);
		System.out.println("XX car " + Host.getInt(scr, "carouselIndex") + " last " + Host.getInt(scr, "lastCarouselIndex") + " text " + java.util.Arrays.asList((String[]) Host.get(scr, "wrappedText")));
		Host.waitFor("loaded", new Host.Check() { public boolean ok() throws Exception { return ((Boolean) Host.get(scr, "loaded")).booleanValue(); } }, 5000);
		Host.press(-7);
		Host.press(-4);
		System.out.println("XX mode " + Host.getInt(scr, "mode") + " sub " + Host.getInt(scr, "subMode"));
		Host.press(-5);
		System.out.println("XX mode " + Host.getInt(scr, "mode") + " tone " + Host.getInt(scr, "toneIndex"));
		Host.press(-4);
		Host.press(-5);
		System.out.println("XX dialog " + ConfirmDialog.getInstance().visible + " box " + Host.get(DialogBox.getInstance(), "visible"));
		Host.press(-5);
		Host.press(-3);
		Host.press(-5);
		System.out.println("XX dialog " + ConfirmDialog.getInstance().visible + " " + ConfirmDialog.getInstance().choice);
		Host.press(-6);
		System.out.println("XX sound " + SoundManager.getInstance().soundIndex + " box " + Host.get(DialogBox.getInstance(), "visible"));
		Host.press(-5);
		Host.press(-7);
		Host.press(-4);
		System.out.println("XX mode " + Host.getInt(scr, "mode") + " sub " + Host.getInt(scr, "subMode"));
		Thread.sleep(1000);
		System.out.println("XX scroll " + Host.getInt(scr, "scrollOffset"));
		Host.press(-4);
		Host.press(-5);
		System.out.println("XX mode " + Host.getInt(scr, "mode") + " sub " + Host.getInt(scr, "subMode") + " menu " + Host.getInt(scr, "menuIndex"));
		Host.press(-2); Host.press(-2); Host.press(-2);
		Host.press(-5);
		System.out.println("XX dialog " + ConfirmDialog.getInstance().visible + " " + ConfirmDialog.getInstance().choice);
		Host.press(-6);
		Thread.sleep(500);
		System.out.println("XX scene " + Host.scene().getClass());
		assertTrue(Host.failures.isEmpty());
	}
}

package unnamed;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts screen.Midlet in MicroEmulator with no display (which still paints every
 * frame) and feeds keys and taps as a player would.
 */
final class Host {
	static GameCanvas canvas;
	private static DisplayAccess display;

	static synchronized void start() throws Exception {
		if (canvas != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--appclassloader", "system", "screen.Midlet" });
		waitFor("the game canvas", new Check() {
			public boolean ok() {
				return MIDletBridge.getCurrentMIDlet() != null
						&& MIDletBridge.getMIDletAccess().getDisplayAccess() != null
						&& MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof GameCanvas;
			}
		}, 20000);
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		canvas = (GameCanvas) display.getCurrent();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(String what, Check check, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The scene GameCanvas runs now. */
	static Object scene() throws Exception {
		Field f = GameCanvas.class.getDeclaredField("currentScene");
		f.setAccessible(true);
		return f.get(canvas);
	}

	static void waitScene(final Class type, long ms) throws Exception {
		waitFor(type.getName(), new Check() {
			public boolean ok() throws Exception {
				return type.isInstance(scene());
			}
		}, ms);
	}

	/** Presses a key for about three frames, then lets it go. */
	static void press(int code) throws Exception {
		display.keyPressed(code);
		Thread.sleep(300);
		display.keyReleased(code);
		Thread.sleep(150);
	}

	static void tap(int x, int y) throws Exception {
		display.pointerPressed(x, y);
		Thread.sleep(300);
		display.pointerReleased(x, y);
		Thread.sleep(150);
	}
}

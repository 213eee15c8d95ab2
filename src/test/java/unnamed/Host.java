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
	/** What the game's threads threw and did not catch; a thrown frame stops the game. */
	static final java.util.Vector failures = new java.util.Vector();

	static synchronized void start() throws Exception {
		if (canvas != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				e.printStackTrace();
				failures.addElement(e);
			}
		});
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system", "screen.Midlet" });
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
			if (!failures.isEmpty()) {
				throw new AssertionError("the game failed: " + failures.elementAt(0));
			}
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

	/** A field of one of the game's objects, private or not. */
	static Object get(Object owner, String name) throws Exception {
		Class type = owner.getClass();
		while (true) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}

	static int getInt(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	/** Waits until the named int field of the current scene holds the value. */
	static void waitState(final String field, final int value, long ms) throws Exception {
		waitFor(field + " " + value, new Check() {
			public boolean ok() throws Exception {
				return getInt(scene(), field) == value;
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

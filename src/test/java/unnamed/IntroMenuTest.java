package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The intro, then the main menu and its jobs, as a new player meets them. */
public class IntroMenuTest {
	static final int MENU = 1, OPTIONS = 2, HELP = 3, STORY = 4, ABOUT = 5, NAME = 6;

	static Object toMenu() throws Exception {
		Host.start();
		Host.waitScene(DanceStageScreen.class, 15000);
		Host.waitState("mode", 3, 10000);
		Host.press(-7);
		Host.waitScene(MenuScreen.class, 5000);
		Host.waitState("state", MENU, 10000);
		Host.press(-5);
		Host.waitState("state", STORY, 3000);
		waitKeys();
		return Host.scene();
	}

	/** The story menu takes keys once its six key lights have flown in. */
	static void waitKeys() throws Exception {
		Host.waitFor("the keys to fly in", new Host.Check() {
			public boolean ok() throws Exception {
				return Host.getInt(Host.scene(), "subState") >= 26;
			}
		}, 8000);
	}

	@Test
	public void introMenuSettingsHelpAboutAndNameEntry() throws Exception {
		Object menu = toMenu();

		// story mode is refused until the tutorial is done
		Host.press(50);
		Host.press(-5);
		assertTrue(((Boolean) Host.get(DialogBox.getInstance(), "visible")).booleanValue());
		assertEquals(STORY, Host.getInt(menu, "state"));
		Host.press(-5);

		// settings: volume up, then back
		Host.press(51);
		Host.press(-5);
		assertEquals(OPTIONS, Host.getInt(menu, "state"));
		int volume = SoundManager.getInstance().volume;
		Host.press(-4);
		assertEquals((volume + 1) % 6, SoundManager.getInstance().volume);
		Host.press(-7);
		Host.waitState("state", STORY, 2000);

		// help and about return with -7
		waitKeys();
		Host.press(52);
		Host.press(-5);
		assertEquals(HELP, Host.getInt(menu, "state"));
		Host.press(-7);
		Host.waitState("state", STORY, 2000);
		waitKeys();
		Host.press(53);
		Host.press(-5);
		assertEquals(ABOUT, Host.getInt(menu, "state"));
		Host.press(-7);
		Host.waitState("state", STORY, 2000);
		waitKeys();

		// dance mode asks for a name first; an empty one is refused
		Host.press(49);
		Host.press(-5);
		assertEquals(NAME, Host.getInt(menu, "state"));
		Host.press(-5);
		assertEquals(NAME, Host.getInt(menu, "state"));
		Host.press(53);
		Host.press(-5);
		// a new player is sent to the tutorial round first
		Host.waitScene(DanceScreen.class, 3000);
		assertEquals("J", GameProgress.playerName);
		assertFalse(Host.failures.size() > 0);
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Pause, reset, saving and loading, and exit, from the main menu. */
public class PauseSaveTest {
	static boolean running() throws Exception {
		return ((Boolean) Host.get(Host.canvas, "running")).booleanValue();
	}

	@Test
	public void pauseResetSaveAndExit() throws Exception {
		final Object menu = IntroMenuTest.toMenu();
		GameProgress progress = (GameProgress) Host.get(Host.canvas, "sharedState");

		// the phone hides the game: the pause screen shows until a key
		MIDletBridge.getMIDletAccess().pauseApp();
		assertFalse(running());
		Thread.sleep(300);
		Host.press(-2);
		Host.waitFor("play to resume", new Host.Check() {
			public boolean ok() throws Exception {
				return running();
			}
		}, 2000);
		assertTrue(Host.scene() == menu);

		// progress and the song records are written to "story" and read back at the next start
		GameProgress.playerName = "ABC";
		progress.cash = 1234;
		progress.affection.counters[1].filledCount = 3;
		GameMenuScreen.allSongs[7].bestScore = 4321;
		AssetManager.getInstance().saveAll(progress);
		GameProgress.playerName = "";
		GameProgress again = new GameProgress();
		assertFalse(AssetManager.loadOrInitStory(again));
		assertEquals("ABC", GameProgress.playerName);
		assertEquals(1234, again.cash);
		assertEquals(3, again.affection.counters[1].filledCount);
		assertEquals(4321, GameMenuScreen.allSongs[7].bestScore);

		// settings: reset the story through the yes/no dialog
		Host.press(51);
		Host.press(-5);
		for (int i = 0; i < 4; i++) {
			Host.press(-2);
		}
		Host.press(-5);
		assertTrue(ConfirmDialog.getInstance().visible);
		Host.press(-6);
		Host.waitFor("the reset", new Host.Check() {
			public boolean ok() {
				return DialogBox.getInstance().visible;
			}
		}, 2000);
		assertEquals("", GameProgress.playerName);
		assertEquals(0, progress.cash);
		GameProgress saved = new GameProgress();
		RecordStore store = RecordStore.openRecordStore("story", false);
		saved.load(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
		assertEquals(0, saved.cash);
		Host.press(-5);
		Host.press(-7);

		// exit ends the MIDlet
		Host.waitState("state", IntroMenuTest.STORY, 2000);
		IntroMenuTest.waitKeys();
		Host.press(54);
		Host.press(-5);
		Host.waitFor("the MIDlet to end", new Host.Check() {
			public boolean ok() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof screen.Midlet);
			}
		}, 3000);
	}
}

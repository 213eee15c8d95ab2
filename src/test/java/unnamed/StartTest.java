/*
 * Starts the game, checks the first scene is the logo screen, then waits for the dance stage
 * screen.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void showsTheLogosThenTheIntro() throws Exception {
		Host.start();
		assertTrue(Host.scene() instanceof LogoScreen);
		Host.waitScene(DanceStageScreen.class, 15000);
	}
}

/*
 * Runs the game as a MIDlet. The first startApp builds and starts a Game. Any later startApp only
 * shows the stored GameCanvas again, which setup or initDisplay must already have created.
 */
package screen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.GameCanvas;

public class Midlet extends MIDlet {
	public static Display display; // 游戏当前的display
	private GameCanvas gameScreen;  // 记录gameScreen，用以重启游戏
	public static int launchCount = 0;

	public void startApp() {
		if (launchCount == 0){
			Game game = new Game(this);
			game.start();
			launchCount++;
		
		}
		else{
			showGameScreen();
			
		}
	}

	/**
	 * gameScreen is assigned only in initDisplay, so this needs setup to have run first.
	 */
	public void pauseApp() {
		gameScreen.pause();
	}

	public void destroyApp(boolean unconditional) {
	}
	
	public void initDisplay() {
		display = Display.getDisplay(this);
		gameScreen = new GameCanvas(this);
	}
	
	public void showGameScreen(){
		display.setCurrent(gameScreen);
	}
	
	public void setup() {
		initDisplay();
	}
	
	public void resumeGame() {
		showGameScreen();
	}
}

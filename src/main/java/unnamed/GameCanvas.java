/*
 * Runs the game on a full-screen canvas. A background thread updates and repaints the current
 * scene about every 100 ms, while key and pointer callbacks store input in static fields that
 * scenes read. switchScene swaps the active scene and hands most scenes the shared GameProgress.
 * When the canvas is hidden it pauses and paints a pause screen; once that screen is drawn, the
 * next key or tap creates a GameThread. When exiting becomes true the loop ends and the MIDlet is
 * destroyed.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import screen.Midlet;

public final class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * 为 true 时正常运行并绘制当前场景，为 false 时绘制暂停画面
	 */
	private boolean running = true;

	/**
	 * 暂停画面是否已绘制
	 */
	private boolean pauseScreenDrawn;

	private MapScene mapScene = new MapScene(this);

	public DanceScreen danceScene = new DanceScreen(this);

	public MainGameScreen mainGameScene = new MainGameScreen(this);

	private GameMenuScreen songMenuScene = new GameMenuScreen(this);

	public GameScene gameScene = new GameScene(this);

	public DanceStageScreen danceStageScene = new DanceStageScreen(this);

	private MenuScreen mainMenuScene = new MenuScreen(this);

	private Screen2 currentScene;

	public static boolean exiting;

	/**
	 * 当前按下了哪个键
	 */
	public static int keyCode;

	/**
	 * A value of -1 on both coordinates means no pointer is down.
	 */
	public static int pointerX = -1;

	public static int pointerY = -1;

	public static boolean vibrationEnabled = true;

	private Midlet midlet;

	/**
	 * 主状态
	 */
	private GameProgress sharedState = new GameProgress();

	public GameCanvas(Midlet midlet) {
		this.midlet = midlet;

		// The saved story is loaded into sharedState before any scene receives it.
		AssetManager.getInstance().loadOrInitStory(sharedState);

		setFullScreenMode(true);
		// The logo scene is set before the thread starts, so run never sees a null scene.
		switchScene(10);

		// 开启主线程
		new Thread(this).start();
	}

	/**
	 * 按键。等于把键值储存到全局变量中。中断暂停画面。
	 */
	protected final void keyPressed(int newKeyCode) {
		keyCode = newKeyCode;
		// While paused, input counts only after paint has drawn the pause screen; until then the
		// key is stored and nothing else happens.
		if (!running && !pauseScreenDrawn) {
			return;
		}
		if (!running) {
			if (keyCode == 0) {
				return;
			}
			new GameThread(this);
			// Cleared so the key that ended the pause is not also read by the scene.
			keyCode = 0;
		}
	}

	protected final void keyReleased(int releasedKeyCode) {
		this.keyCode = -50;
		pointerY = -1;
		pointerX = -1;
	}

	protected final void paint(Graphics g) {
		g.setFont(GameUtil.font);
		if (running) {
			currentScene.render(g);
			ConfirmDialog.getInstance().render(g);
			DialogBox.getInstance().paint(g);
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);

		g.setColor(0xffffff); // 白色
		// Anchor 33 is BOTTOM|HCENTER and 17 is TOP|HCENTER, so both lines are centred on x 120
		// and sit just above and just below y 160.
		g.drawString("暂停", 120, 320 / 2, 33);
		g.drawString("按任意键继续", 120, 320 / 2, 17);

		// Marks the pause screen as visible, which lets the next key or tap end the pause.
		pauseScreenDrawn = true;
	}

	protected final void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		if (!running) {
			if (!pauseScreenDrawn) {
				return;
			}
		}
		if (!this.running && pointerX != -1 && pointerY != -1) {
			pointerX = -1;
			pointerY = -1;
			new GameThread(this);
		}

	}

	protected final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	protected final void pointerReleased(int x, int y) {
		keyCode = -50;
		pointerY = -1;
		pointerX = -1;
	}

	public static boolean vibrate(int duration) {
		// Returns false when vibration is switched off or the display call throws.
		if (!vibrationEnabled) {
			return false;
		}
		try {
			return Midlet.display.vibrate(duration);
		} catch (Exception e) {
			return false;
		}
	}

	private void flushRepaint() {
		repaint();
		serviceRepaints();
	}

	public final void switchScene(int targetScene) {
		if (currentScene != null) {
			// The old scene frees its resources and the loading tip restarts before the next scene
			// is chosen.
			currentScene.release();
			LoadingScreen.getInstance().resetTip();
			System.gc();
		}
		// Clears the key so a press from the old scene does not carry over; sound is paused on
		// every switch.
		keyCode = 0;
		SoundManager.getInstance().pause();
		switch (targetScene) {
		case 1:
			danceScene.progress = sharedState;
			currentScene = danceScene;
			break;

		case 2:
			mainGameScene.progress = sharedState;
			currentScene = mainGameScene;
			break;

		case 3:
			mapScene.progress = sharedState;
			currentScene = mapScene;
			break;

		case 4:
			songMenuScene.progress = sharedState;
			currentScene = songMenuScene;
			break;

		case 5:
			gameScene.progress = sharedState;
			currentScene = gameScene;
			break;

		case 6:
			danceStageScene.progress = sharedState;
			currentScene = danceStageScene;
			break;

		case 7:
			mainMenuScene.progress = sharedState;
			currentScene = mainMenuScene;
			break;

		case 8:
			// Options, confirm and logo scenes are built fresh on each switch, while cases 1 to 7
			// reuse the instances created with the canvas.
			currentScene = new OptionsMenu(this, sharedState);
			break;

		case 9:
			currentScene = new ConfirmScreen(this);
			break;

		case 10:
			currentScene = new LogoScreen(this);
			break;
		}
	}

	/**
	 * 主线程。每帧更新并重绘当前场景，约 100 毫秒一帧，直到退出。
	 */
	public final void run() {
		while (!exiting) {
			int startTime = (int) GameUtil.currentTime();

			// 正常运行时更新各层并重绘
			if (running) {
				// Dialog box and confirm dialog handle pointer and keys before the scene does,
				// each frame.
				DialogBox.getInstance().checkTouch();
				ConfirmDialog.getInstance().handlePointer();
				currentScene.handlePointer();
				DialogBox.getInstance().handleKey();
				ConfirmDialog.getInstance().handleKey();
				currentScene.handleKey();
				// A looping track whose player is not in the STARTED state is resumed here each
				// frame.
				if (SoundManager.getInstance().looping
						&& SoundManager.getInstance().getState() != Player.STARTED) {
					SoundManager.getInstance().resume();
				}
				currentScene.update();
				flushRepaint();
			}

			// While paused, repaints each frame until paint has drawn the pause screen once.
			if (!pauseScreenDrawn && !running) {
				flushRepaint();
			}

			int elapsed = (int) GameUtil.currentTime() - startTime;
			// 帧限速
			if (elapsed < 100) {
				sleepQuietly(100 - elapsed);
			} else {
				Thread.yield();
				sleepQuietly(1);
			}
		}
		// 在退出程序时调用
		midlet.destroyApp(false);
		midlet.notifyDestroyed();
	}

	public final void resume() {
		// Acts only while the pause screen is shown, and sets the scene running again. Repeated
		// calls change nothing.
		if (!running) {
			currentScene.resume();
			running = true;
		}
	}

	public final void pause() {
		// Clearing pauseScreenDrawn makes the pause screen paint again before input can resume play.
		pauseScreenDrawn = false;
		running = false;
		currentScene.pause();
	}

	protected final void showNotify() {
	}

	/**
	 * Hiding the canvas pauses it; showNotify leaves resuming to the next key or tap on the pause
	 * screen.
	 */
	protected final void hideNotify() {
		pause();
	}

	private static void sleepQuietly(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}
}

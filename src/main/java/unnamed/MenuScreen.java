/*
 * Runs the main menu scene as a state machine: `state` chooses how `handleKey`, `handlePointer`,
 * `update` and `render` behave, and `subState` counts load steps or rendered frames within the
 * current state. While loading, `update` performs one asset load per call and then enters
 * `STATE_MENU`. The other states use `render`'s frame count to time their entry animations before
 * input is accepted. Input arrives through static fields on `GameCanvas`, which the handlers reset
 * to 0 or -1 so each press or tap is acted on once. A nonzero `startTime` keeps the music-synced
 * background effects running, and `pause` and `release` clear it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * 主菜单场景：菜单浏览、游戏选择、设置
 */
public final class MenuScreen implements Screen2 {
	// ================= 常量 =================
	private static final int TOUCH_RADIUS = 15;

	// ================= 公共状态 =================
	static final int STATE_LOADING = 0;
	/**
	 * Reached after loading finishes; any key press here moves on to `STATE_STORY`.
	 */
	static final int STATE_MENU = 1;
	static final int STATE_OPTIONS = 2;
	static final int STATE_HELP = 3;
	/**
	 * In this state the six key lights act as the main selection, chosen by key, arrow or tap and
	 * confirmed with key -5.
	 */
	static final int STATE_STORY = 4;
	static final int STATE_ABOUT = 5;
	static final int STATE_NAME_INPUT = 6;

	/**
	 * During loading this is the number of the next load step; in other states `render` increments
	 * it once per frame; `changeState` sets it back to 0.
	 */
	private int subState;
	private int state;

	// ================= 资源 =================
	private Image titleImage;
	private Image cursorImage;
	private Image backgroundImage;
	/**
	 * Ten frames cycled one per rendered frame in `STATE_MENU`.
	 */
	private Image[] backImages = new Image[10];
	private Image[] wordImages = new Image[8];
	/**
	 * Built in load step 7 and passed into the key lights in step 10, so step 7 must run first;
	 * entry 2 is also drawn as the options heading.
	 */
	private Image[] numberImages = new Image[6];
	private Image roundImage;
	// ================= 引用 =================
	private GameCanvas canvas;
	/** 游戏进度 */
	public GameProgress progress;

	// ================= 选择 =================
	/** 选中模式 */
	public static int selectedMode;
	/**
	 * Selected options row, kept within 0 to `menuItems.length - 1` by the up and down handlers.
	 */
	private int menuIndex;
	/**
	 * `setState(1)` marks the current light and `setState(2)` the one just left; `changeState`
	 * resets all to 0.
	 */
	private SpriteEffect[] keyLights = new SpriteEffect[6];
	private int scrollOffset;
	private String[] textLines;
	private Stage effects = new Stage();
	/**
	 * Current key light, 0 to 5; name input also reads it to pick the scene it opens after the
	 * name is confirmed.
	 */
	private int keyIndex;
	private int frameCounter;
	/**
	 * `render` shows word image `drawCounter / 2`, so each word image stays on screen for two
	 * frames.
	 */
	private int drawCounter;

	/**
	 * The index order is fixed: handleKey and render treat 0 as volume, 1 as vibration, 2 as sound
	 * effects, 3 as tutorial and 4 as reset.
	 */
	private final String[] menuItems = { "音量：", "震动：", "音效：", "进入教学", "初始化剧情" };
	/**
	 * Set at the start of `render`; `drawScene`, `drawBand` and `drawHud` rely on it, so they work
	 * only when called from `render`.
	 */
	private Graphics graphics;
	/**
	 * Zero means the background effects are stopped; `update` advances them only while this is
	 * nonzero.
	 */
	private long startTime;
	private int elapsed;

	MenuScreen(GameCanvas canvas) {
		this.canvas = canvas;
	}

	// ================= 按键处理 =================
	public final void handleKey() {
		switch (state) {
		case STATE_MENU:
			if (GameCanvas.keyCode != 0) {
				changeState(STATE_STORY);
			}
			// The key is cleared even when it was 0, so one press triggers at most one state
			// change.
			GameCanvas.keyCode = 0;
			return;
		case STATE_OPTIONS: {
			switch (GameCanvas.keyCode) {
			case 50:
			case -1:
				if (menuIndex > 0) {
					menuIndex--;
					return;
				}
				return;
			case 56:
			case -2:
				if (menuIndex < menuItems.length - 1) {
					menuIndex++;
					return;
				}
				return;
			case 52:
			case -3:
				// On row 0 this key lowers the volume; rows 1 and 2 toggle vibration or sound
				// effects in either direction, and rows 3 and 4 ignore left and right.
				switch (menuIndex) {
				case 0:
					SoundManager.getInstance().volumeDown();
					return;
				case 2:
					SoundManager.getInstance().sfxEnabled = !SoundManager.getInstance().sfxEnabled;
					return;
				case 1:
					GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
					return;
				default:
					return;
				}
			case 54:
			case -4:
				switch (menuIndex) {
				case 0:
					SoundManager.getInstance().volumeUp();
					return;
				case 2:
					SoundManager.getInstance().sfxEnabled = !SoundManager.getInstance().sfxEnabled;
					return;
				case 1:
					GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
					return;
				default:
					return;
				}
			case 53:
			case -5:
				// The last row opens the confirm dialog with choice 4; `update` in `STATE_OPTIONS`
				// watches for that confirmation and runs `newGame`.
				if (menuIndex == menuItems.length - 1) {
					ConfirmDialog.getInstance().select(4);
				}
				switch (menuIndex) {
				case 0:
					SoundManager.getInstance().volumeUp();
					return;
				case 2:
					SoundManager.getInstance().sfxEnabled = !SoundManager.getInstance().sfxEnabled;
					return;
				case 1:
					GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
					return;
				case 3:
					// Sets the notice flag only on the first pass, then clears `tutorialDone` so
					// the tutorial plays again.
					if (!progress.tutorialDone) {
						GameScene.dramaModeNotified = true;
					}
					progress.tutorialDone = false;
					// With no player name, name input runs first. Because `tutorialDone` is now
					// false, confirming the name launches the same tutorial setup.
					if (GameProgress.playerName.equals("")) {
						subState = 0;
						state = STATE_NAME_INPUT;
						return;
					}
					// Sets up the tutorial run on the dance scene: not story mode, light 4,
					// background 0, difficulty 0, first song. It then switches to scene 1 and sets
					// the game scene's next state to 2.
					canvas.danceScene.storyMode = false;
					canvas.danceScene.lightIndex = 4;
					canvas.danceScene.backgroundIndex = 0;
					canvas.danceScene.difficulty = 0;
					canvas.danceScene.songTitle = GameMenuScreen.allSongs[0].title;
					canvas.switchScene(1);
					canvas.gameScene.nextState = 2;
					return;
				}
				return;
			case -7:
				changeState(STATE_STORY);
				return;
			default:
				return;
			}
		}
		case STATE_HELP:
		case STATE_ABOUT:
			if (GameCanvas.keyCode == -7) {
				changeState(STATE_STORY);
			}
			GameCanvas.keyCode = 0;
			return;
		case STATE_STORY:
			// Keys are ignored until 26 frames have been rendered in this state, while `render`
			// animates the lights in.
			if (subState >= 26) {
				switch (GameCanvas.keyCode) {
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
					keyLights[keyIndex].setState(2);
					// Keys 49 to 54 map straight to lights 0 to 5; for example, key 52 selects
					// light 3.
					keyIndex = GameCanvas.keyCode - 49;
					keyLights[keyIndex].setState(1);
					break;
				case -1:
					keyLights[keyIndex].setState(2);
					// Wraps around, so moving down from light 0 lands on light 5.
					keyIndex -= 1;
					if (keyIndex < 0) {
						keyIndex = keyLights.length - 1;
					}
					keyLights[keyIndex].setState(1);
					break;
				case -2:
					keyLights[keyIndex].setState(2);
					keyIndex += 1;
					if (keyIndex >= keyLights.length) {
						keyIndex = 0;
					}
					keyLights[keyIndex].setState(1);
					break;
				case -5:
					// Light 0 opens scene 4 and light 1 opens scene 3, each only once a player
					// name exists. Light 1 also needs `tutorialDone`. Lights 2, 3 and 4 open
					// options, help and about, and light 5 sets the exit flag.
					switch (keyIndex) {
					case 0:
						selectedMode = 0;
						if (GameProgress.playerName.equals("")) {
							subState = 0;
							state = STATE_NAME_INPUT;
							break;
						}
						canvas.switchScene(4);
						break;
					case 1:
						if (!progress.tutorialDone) {
							DialogBox.getInstance().setText("未开启剧情模式，请先到舞蹈模式中通过教学");
							break;
						}
						if (GameProgress.playerName.equals("")) {
							subState = 0;
							state = STATE_NAME_INPUT;
							break;
						} else {
							canvas.switchScene(3);
							break;
						}
					case 2:
						selectedMode = 1;
						changeState(STATE_OPTIONS);
						break;
					case 3:
						changeState(STATE_HELP);
						break;
					case 4:
						changeState(STATE_ABOUT);
						break;
					case 5:
						GameCanvas.exiting = true;
						break;
					}
					break;
				default:
					break;
				}
			}
			GameCanvas.keyCode = 0;
			return;
		case STATE_NAME_INPUT:
			// An empty name is refused: the key is cleared and input stays open.
			if (GameCanvas.keyCode == -6 || GameCanvas.keyCode == -5) {
				if (NameInput.getInstance().getText().equals("")) {
					GameCanvas.keyCode = 0;
					return;
				}
				GameProgress.playerName = NameInput.getInstance().getText();
				progress.mission.loadMission("/10.mission");
				// `keyIndex` still holds the light that led here: 1 opens scene 3, 0 opens scene
				// 4, and without the tutorial done the tutorial launches instead.
				if (progress.tutorialDone && keyIndex == 1) {
					canvas.switchScene(3);
				} else if (progress.tutorialDone && keyIndex == 0) {
					canvas.switchScene(4);
				} else if (!progress.tutorialDone) {
					GameScene.dramaModeNotified = true;
					canvas.danceScene.storyMode = false;
					canvas.danceScene.lightIndex = 4;
					canvas.danceScene.backgroundIndex = 0;
					canvas.danceScene.difficulty = 0;
					canvas.danceScene.songTitle = GameMenuScreen.allSongs[0].title;
					canvas.switchScene(1);
					canvas.gameScene.nextState = 2;
				}
			} else if (GameCanvas.keyCode == -7) {
				changeState(STATE_STORY);
				return;
			} else {
				// Every other key goes to the name editor.
				NameInput.getInstance().handleKey();
			}
			return;
		default:
			return;
		}
	}

	public final void handlePointer() {
		int selected = -1;
		switch (state) {
		case STATE_MENU:
			break;
		case STATE_LOADING:
			break;
		case STATE_OPTIONS:
			// Rows start half a line above y=119 and are two line heights apart. For example, with
			// `lineHeight` 16, startY is 111 and spacing is 32, so a tap at y=150 gives
			// (150-111)/32 = row 1.
			int startY = 119 - (GameUtil.lineHeight >> 1);
			int spacing = GameUtil.lineHeight << 1;
			if (AssetManager.getInstance().isPointInRect(60, startY, 100, spacing * 5)) {
				selected = (GameCanvas.pointerY - startY) / spacing;
				// The pointer is reset so the same tap is not handled again on the next call.
				GameCanvas.pointerX = -1;
				GameCanvas.pointerY = -1;
			}
			if (selected != -1) {
				// The first tap on a row only moves the cursor. A tap on the row already selected
				// injects key -5, so start treats it as a select.
				if (selected == menuIndex) {
					GameCanvas.keyCode = -5;
					break;
				} else {
					menuIndex = selected;
					break;
				}
			}
			break;
		case STATE_HELP:
			break;
		case STATE_STORY:
			// Taps made during the entry animation are thrown away rather than kept.
			if (subState < 26) {
				GameCanvas.pointerX = -1;
				GameCanvas.pointerY = -1;
				break;
			}
			// A tap selects a key when it lands within TOUCH_RADIUS (15) px of that key's position on
			// both axes. After a hit the pointer is reset to -1, so later keys in the loop cannot
			// also match.
			for (int i = 0; i < keyLights.length; i++) {
				// A tap selects a key when it lands within `TOUCH_RADIUS` (15) px of that key's
				// position on both axes. After a hit the pointer is reset to -1, so later keys in
				// the loop cannot also match.
				IntPair touch = new IntPair(GameCanvas.pointerX, GameCanvas.pointerY);
				IntPair pos = keyLights[i].position;
				// 触点落在按键光圈附近即选中
				if (touch.x >= pos.x - TOUCH_RADIUS && touch.x <= pos.x + TOUCH_RADIUS && touch.y >= pos.y - TOUCH_RADIUS
						&& touch.y <= pos.y + TOUCH_RADIUS) {
					keyLights[keyIndex].setState(2);
					keyIndex = i;
					keyLights[keyIndex].setState(1);
					GameCanvas.pointerX = -1;
					GameCanvas.pointerY = -1;
				}
			}
			break;
		case STATE_ABOUT:
			break;
		case STATE_NAME_INPUT:
			NameInput.getInstance().handlePointer();
			break;
		}
		// Runs after the state-specific handling in every state.
		ButtonBar.getInstance().handleTouch();
	}

	// ================= 状态更新 =================
	public final void update() {
		// `elapsed` is the milliseconds since `startTime`. When the player reports PREFETCHED, the
		// effects, stage and clock restart so they line up with the start of playback.
		if (startTime != 0L) {
			elapsed = (int) (GameUtil.currentTime() - startTime);
			effects.update(progress, elapsed);
			if (SoundManager.getInstance().getState() == Player.PREFETCHED) {
				effects.init();
				progress.setStage(0);
				SoundManager.getInstance().resume();
				startTime = GameUtil.currentTime();
			}

		}

		switch (state) {
		case STATE_LOADING:
			// Steps 1 to 12 and 20 each load one group of assets. Steps 0, 13 to 19 and 21 to 25
			// load nothing. The state changes after 26 calls, when the counter passes 25.
			if (subState == 1) {
				// Drops the dance scene's light data before loading the fighter assets.
				canvas.danceScene.effectSprite = null;
				canvas.danceScene.lightImageData = null;
				canvas.danceScene.lightFrameData = null;
				canvas.danceScene.lightActionData = null;
				// The file name comes from `fighterIndex`; for example, index 2 loads
				// "/fighter2.png".
				TileMap.getInstance().fighterImage = AssetManager.getInstance()
						.loadImage(new StringBuffer().append("/fighter").append(canvas.danceStageScene.fighterIndex).append(".png").toString());
				TileMap.getInstance().loadFighterActionData("/fighterAction.dat");
				TileMap.getInstance().loadFighterFrameData("/fighterFrame.dat");
				TileMap.getInstance().loadFighterImageData("/fighterImage.dat");
			} else if (subState == 2) {
				Image image = AssetManager.getInstance().loadImage("/image.png");
				TileMap.getInstance().loadZboycActionData("/ZBoycAction.dat");
				TileMap.getInstance().loadZboycFrameData("/ZBoycFrame.dat");
				TileMap.getInstance().loadZboycImageData("/ZBoycImage.dat");
				// Each progress slot gets a new `Animation` that shares one image and the same
				// action, frame and image tables.
				for (int i = 0; i < progress.slots.length; i++) {
					progress.slots[i] = new Animation();
					progress.slots[i].setData(image, TileMap.getInstance().zboycActionData, TileMap.getInstance().zboycFrameData, TileMap.getInstance().zboycImageData);
				}
			} else if (subState == 3) {
				backgroundImage = AssetManager.getInstance().loadImage("/image/map/back0.png");
			} else if (subState == 4) {
				AssetManager.loadStory(progress);
			} else if (subState == 5) {
				// One shared sheet is cut into frames by per-frame .act data; `backImages[i]` uses
				// back.png with "back" + i + ".act".
				byte[] imageData = AssetManager.getInstance().loadFileData("/image/main/back.png");
				for (int i = 0; i < backImages.length; i++) {
					backImages[i] = AssetManager.getInstance().buildImage(imageData,
							AssetManager.getInstance().readResourceBytes(new StringBuffer().append("/image/main/back").append(i).append(".act").toString()));
				}
			} else if (subState == 6) {
				byte[] imageData = AssetManager.getInstance().loadFileData("/image/main/word.png");
				for (int i = 0; i < wordImages.length; i++) {
					wordImages[i] = AssetManager.getInstance().buildImage(imageData,
							AssetManager.getInstance().readResourceBytes(new StringBuffer().append("/image/main/word").append(i).append(".act").toString()));
				}
			} else if (subState == 7) {
				for (int i = 0; i < numberImages.length; i++) {
					numberImages[i] = AssetManager.getInstance().loadImage(new StringBuffer().append("/image/main/word").append(i).append(".png").toString());
				}
			} else if (subState == 8) {
				// Stored in static fields of `DanceScreen`, so the dance scene uses the images
				// loaded here.
				DanceScreen.startImages = new Image[3];
				for (int i = 0; i < DanceScreen.startImages.length; i++) {
					DanceScreen.startImages[i] = AssetManager.getInstance().loadImage(new StringBuffer().append("/image/dance/start").append(i).append(".png").toString());
				}
			} else if (subState == 9) {
				DanceScreen.startRoundImage = AssetManager.getInstance().loadImage("/image/dance/startRound.png");
				roundImage = AssetManager.getInstance().loadImage("/image/main/round.png");
			} else if (subState == 10) {
				// Needs `numberImages` from step 7 and `roundImage` from step 9. Each light starts
				// off-screen at (-100, -100).
				for (int i = 0; i < keyLights.length; i++) {
					keyLights[i] = new SpriteEffect(numberImages[i], roundImage, AssetManager.getInstance().loadImage(new StringBuffer().append("/image/dance/keyLight").append(i).append(".png").toString()),
							-100, -100, i);
				}
			} else if (subState == 11) {
				cursorImage = AssetManager.getInstance().loadImage("/image/buttom/point.png");
			} else if (subState == 12) {
				titleImage = AssetManager.getInstance().loadImage("/image/main/title.png");
				AssetManager.getInstance().loadImage("/image/main/pingshen.png");
			} else if (subState == 20) {
				// Music and stage follow `progress.day`; the stage file is `stageFiles[day]`
				// followed by "easy.fs".
				SoundManager.getInstance().play(GameUtil.soundPaths[progress.day], GameUtil.soundMimeTypes[progress.day]);
				effects.loadStage(new StringBuffer().append(GameUtil.stageFiles[progress.day]).append("easy.fs").toString());
			}
			subState += 1;
			if (subState > 25) {
				changeState(STATE_MENU);
				return;
			}
			return;
		case STATE_MENU:
			break;
		case STATE_OPTIONS:
			// Reset runs only when the dialog was confirmed with choice 4, set by the reset row;
			// `confirmed` is cleared so it runs once.
			if (ConfirmDialog.getInstance().confirmed && ConfirmDialog.getInstance().choice == 4) {
				progress.newGame();
				NameInput.getInstance().clear();
				ConfirmDialog.getInstance().confirmed = false;
				DialogBox.getInstance().setText("重置成功");
			}
			GameCanvas.keyCode = 0;
			return;
		case STATE_HELP:
			// Scrolls 2 px per update and returns to the selection when the text is spent. For
			// example, 10 lines at font height 16 end at offset 80, which is 120 updates from
			// -160.
			scrollOffset += 2;
			if (scrollOffset >= textLines.length * GameUtil.font.getHeight() - 80) {
				scrollOffset = -160;
				changeState(STATE_STORY);
			}
			return;
		case STATE_STORY:
			return;
		case STATE_ABOUT:
			scrollOffset += 2;
			if (scrollOffset >= textLines.length * GameUtil.font.getHeight() - 80) {
				scrollOffset = -160;
				changeState(STATE_STORY);
			}
			return;
		case STATE_NAME_INPUT:
			return;
		}
	}

	// ================= 场景绘制 =================
	private void drawBand(int bandHeight) {
		// Draws a 240-wide band centred on y=160, with 3 px edges at top and bottom and a 1 px
		// inner line inside each edge. For example, height 69 spans y 126 to 194.
		graphics.setColor(2431814);
		graphics.fillRect(0, 160 - (bandHeight >> 1), 240, bandHeight);
		graphics.setColor(11457511);
		graphics.fillRect(0, 160 - (bandHeight >> 1), 240, 3);
		graphics.fillRect(0, 160 + (bandHeight >> 1) - 3, 240, 3);
		graphics.setColor(3413182);
		graphics.fillRect(0, 160 - (bandHeight >> 1) + 1, 240, 1);
		graphics.fillRect(0, 160 + (bandHeight >> 1) - 2, 240, 1);
	}

	private void drawScene() {
		graphics.drawImage(backgroundImage, 0, 0, 0);
		// While `subState` is below the path length, the lights follow `keyPositions`. Later
		// frames open a horizontal band whose height depends on `subState`.
		if (subState < GameUtil.keyPositions[0].length) {
			for (int i = 0; i < keyLights.length; i++) {
				keyLights[i].position = new IntPair(GameUtil.keyPositions[i][subState][0], GameUtil.keyPositions[i][subState][1]);
				keyLights[i].paint(graphics);
			}

		} else if (subState == 2) {
			graphics.setColor(11457511);
			graphics.fillRect(0, 160, 240, 1);
		} else if (subState == 3) {
			drawBand(5);
		} else if (subState == 4) {
			drawBand(69);
		} else if (subState == 5) {
			drawBand(130);
		} else {
			drawBand(180);
		}
		subState += 1;
	}

	private void drawHud() {
		// The two slot animations sit either side of the progress display painted at x=122.
		progress.slots[0].render(graphics, 62, 199);
		progress.slots[1].render(graphics, 182, 199);
		progress.paint(graphics, 122, 214, true);
	}

	public final void render(Graphics graphics) {
		this.graphics = graphics;
		switch (state) {
		case STATE_LOADING:
			LoadingScreen.getInstance().paint(graphics);
			return;
		case STATE_MENU:
			graphics.drawImage(backgroundImage, 0, 0, 0);
			// Post-increment advances the background animation by one frame per render.
			graphics.drawImage(backImages[frameCounter++ % backImages.length], 24, 3, 0);
			graphics.drawImage(wordImages[drawCounter/2 % wordImages.length], 57, 86, 0);
			drawCounter++;
			graphics.drawImage(titleImage, 139, 127, 0);
			ButtonBar.getInstance().draw(graphics, -1, 0, -1, true);
			drawHud();
			graphics.setColor(0xffffff);
			// `subState` rises every frame, so this line is drawn on alternate frames and blinks.
			if(subState%2 == 0)graphics.drawString("wap.game.example", 120, 287, Graphics.BOTTOM | Graphics.HCENTER);
			subState++;
			return;
		case STATE_OPTIONS:
			drawScene();
			// For the first 7 frames only the opening animation and buttons are drawn.
			if (subState < 7) {
				ButtonBar.getInstance().draw(graphics, -1, 0, 5, true);
				return;
			} else {
				graphics.drawImage(numberImages[2], 23, 100, Graphics.BOTTOM | Graphics.LEFT);
				// Volume bars grow to the right. Bar i is at x=110+13i with height 10+16i/5 and
				// top 107+3(5-i); for example, bar 2 is at x=136, top 116, height 16. A black
				// rectangle is drawn first, with a white one inset 1 px inside it.
				for (int i = 0; i < SoundManager.getInstance().volume; i++) {
					graphics.setColor(0x000000);
					graphics.fillRect(110 + i * 13, 107 + 3 * (5 - i), 10, 10 +(i << 4 )/ 5);
					graphics.setColor(0xffffff);
					graphics.fillRect(110 + i * 13 + 1, 107 + 3 * (5 - i) + 1 , 8, 10 + (i << 4 )/ 5 -2);
				}
				graphics.setColor(0xaed3e7);
				AssetManager.getInstance().drawAlignedText(graphics, menuItems[0], 110, 133, Graphics.BOTTOM | Graphics.RIGHT);
				AssetManager.getInstance().drawAlignedText(graphics, menuItems[1], 110, 133 + (GameUtil.lineHeight << 1), Graphics.BOTTOM | Graphics.RIGHT);
				if (GameCanvas.vibrationEnabled)
					AssetManager.getInstance().drawAlignedText(graphics, "开", 110, 133 + (GameUtil.lineHeight << 1), Graphics.BOTTOM | Graphics.LEFT);
				else
					AssetManager.getInstance().drawAlignedText(graphics,  "关", 110, 133 + (GameUtil.lineHeight << 1), Graphics.BOTTOM | Graphics.LEFT);
				AssetManager.getInstance().drawAlignedText(graphics, menuItems[2], 110, 133 + (GameUtil.lineHeight << 2), Graphics.BOTTOM | Graphics.RIGHT);
				if (SoundManager.getInstance().sfxEnabled)
					AssetManager.getInstance().drawAlignedText(graphics,  "开", 110, 133 + (GameUtil.lineHeight << 2), Graphics.BOTTOM | Graphics.LEFT);
				else
					AssetManager.getInstance().drawAlignedText(graphics, "关", 110, 133 + (GameUtil.lineHeight << 2), Graphics.BOTTOM | Graphics.LEFT);
				// Rows 3 and up are action rows, left-aligned at x=74. Rows 0 to 2 are labels
				// right-aligned at x=110, with their values drawn to the right.
				for (int i = 3; i < menuItems.length; i++) {
					AssetManager.getInstance().drawAlignedText(graphics, menuItems[i], 74, 133 + (GameUtil.lineHeight << 1) * i, Graphics.BOTTOM | Graphics.LEFT);
				}
				// Uses the same y formula as the rows, 133 + 2 × `lineHeight` × `menuIndex`.
				graphics.drawImage(cursorImage, 60, 133 + (GameUtil.lineHeight * menuIndex << 1), Graphics.BOTTOM | Graphics.RIGHT);
				ButtonBar.getInstance().draw(graphics, -1, 0, 5, true);
				return;
			}
		case STATE_HELP:
		case STATE_ABOUT:
			drawScene();
			if (subState > 6) {
				// Clips the scrolling text to y 85 to 235, then restores the full 240x320 clip.
				graphics.setClip(0, 85, 240, 150);
				graphics.setColor(0xaed3e7);
				for (int i = 0; i < textLines.length; i++) {
					graphics.drawString(textLines[i], 0, -scrollOffset + i * GameUtil.font.getHeight(), 0);
				}
				graphics.setClip(0, 0, 240, 320);
			}
			ButtonBar.getInstance().draw(graphics, -1, -1, 5, true);
			return;
		case STATE_STORY:
			graphics.drawImage(backgroundImage, 0, 0, 0);
			drawHud();
			for (int i = 0; i < keyLights.length; i++) {
				int step;
				// Light i waits `keyEntryDelays[i]` frames, then moves one path point per frame
				// while `subState` is at most 13. After its path ends it keeps its last position.
				if (subState <= 13 && subState >= GameUtil.keyEntryDelays[i]
						&& (step = subState - GameUtil.keyEntryDelays[i]) < GameUtil.keyEntryPaths[i].length) {
					keyLights[i].position = new IntPair(GameUtil.keyEntryPaths[i][step][0], GameUtil.keyEntryPaths[i][step][1]);
				}
				keyLights[i].paint(graphics);
			}
			if (subState == 13) {
				// Highlights light 0 to match the `keyIndex` 0 set by `changeState`.
				keyLights[0].setState(1);
			}
			subState++;
			ButtonBar.getInstance().draw(graphics, -1, 0, -1, true);
			return;
		case STATE_NAME_INPUT:
			graphics.drawImage(backgroundImage, 0, 0, 0);
			drawHud();
			// The dialog is drawn 80 px higher, and the prompt and name positions subtract the
			// same 80 from its top.
			ConfirmDialog.getInstance().drawShifted(graphics, -80);
			AssetManager.getInstance().drawAlignedText(graphics, "请输入男主角姓名", 120, ConfirmDialog.getInstance().top - 80, Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(0xff0000);
			AssetManager.getInstance().drawAlignedText(graphics, NameInput.getInstance().getText(), ConfirmDialog.getInstance().left + (ConfirmDialog.getInstance().width >> 1),
ConfirmDialog.getInstance().top - 80 + ConfirmDialog.getInstance().height / 2 + ConfirmDialog.getInstance().rowGap, Graphics.BOTTOM | Graphics.HCENTER);
			ButtonBar.getInstance().draw(graphics, -1, 0, 5, true);
			return;
		}
	}

	// ================= 场景切换 =================
	/** 切换状态并初始化 */
	private void changeState(int newState) {
		switch (newState) {
		case STATE_LOADING:
			LoadingScreen.getInstance().resetTip();
			break;
		case STATE_MENU:
			// Entering the menu resets progress, resumes sound and starts the effect clock.
			progress.resetAll();
			SoundManager.getInstance().resume();
			startTime = GameUtil.currentTime();
			break;
		case STATE_STORY:
			// Music and stage restart only when the player is not STARTED, so returning from
			// options, help or about keeps the track playing.
			if (SoundManager.getInstance().getState() != Player.STARTED) {
				SoundManager.getInstance().play(GameUtil.soundPaths[progress.day], GameUtil.soundMimeTypes[progress.day]);
				effects.loadStage(new StringBuffer().append(GameUtil.stageFiles[progress.day]).append("easy.fs").toString());
				SoundManager.getInstance().resume();
				startTime = GameUtil.currentTime();
				progress.resetAll();
			}
			keyIndex = 0;
			// Lights go back off-screen in state 0, so `render` replays their entry path.
			for (int i = 0; i < keyLights.length; i++) {
				keyLights[i].position = new IntPair(-100, -100);
				keyLights[i].setState(0);
			}
			break;
		case STATE_HELP:
			// Help and rules text are joined with '|', then split at '|' and wrapped to a width of
			// 240.
			textLines = AssetManager.getInstance().splitLines(new StringBuffer().append(GameUtil.controlsHelpText).append('|').toString() + GameUtil.rulesHelpText, '|', 240, false);
			scrollOffset = -160;
			break;
		case STATE_ABOUT:
			textLines = AssetManager.getInstance().splitLines("夜舞精灵音乐正版|版本号：1.0.0|星海游戏独家发行|www.publisher.example|客服电话：10000000|客服信箱：|service@publisher.example", '|',
							240, false);
			scrollOffset = -160;
			break;
		}
		// The pending key is cleared and `subState` reset, so the new state starts its frame count
		// at 0 without reacting to the key that opened it.
		GameCanvas.keyCode = 0;
		state = newState;
		subState = 0;
	}

	// ================= 资源清理 =================
	/** 释放所有资源 */
	public final void release() {
		// Returns without change while `GameUtil` reports busy. Otherwise the arrays are replaced
		// with empty ones of the same length, so a later load can refill them, and the state
		// returns to loading.
		if (GameUtil.isBusy())
			return;
		TileMap.getInstance().fighterImage = null;
		progress.slots = new Animation[2];
		cursorImage = null;
		backImages = new Image[10];
		wordImages = new Image[8];
		backgroundImage = null;
		numberImages = new Image[6];
		roundImage = null;
		keyLights = new SpriteEffect[6];
		startTime = 0L;
		state = STATE_LOADING;
		subState = 0;
	}

	// ================= 场景进入 =================
	public final void resume() {
		// Outside loading, effects and music restart from the beginning. During loading, the
		// loading tip is reset and `release` clears assets so loading starts over.
		if (state != STATE_LOADING) {
			effects.init();
			progress.setStage(0);
			SoundManager.getInstance().play(GameUtil.soundPaths[progress.day], GameUtil.soundMimeTypes[progress.day]);
			SoundManager.getInstance().resume();
			startTime = GameUtil.currentTime();
		}
		if (state == STATE_LOADING) {
			changeState(STATE_LOADING);
			release();
		}
	}

	// ================= 生命周期 =================
	public final void pause() {
		// A zero `startTime` stops `update` from advancing the effects until `resume` sets it
		// again.
		startTime = 0L;
		SoundManager.getInstance().pause();
		startTime = 0L;
	}
}

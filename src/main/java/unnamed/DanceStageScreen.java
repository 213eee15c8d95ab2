/*
 * Runs one screen in four modes, kept in mode and stepped by stepIndex. Mode 0 spreads asset
 * loading over successive update calls, then changeState enters nextScene. Mode 1 plays the dance
 * track under the light. Mode 2 opens a band, shows the wrapped message and waits for a confirm
 * key to enter mode 1. Mode 3 plays the track, shifted up by offsetY, under a fading intro
 * dialogue. render drives track timing and scoring through updateTrack, so progress and its slots
 * must be set before loading reaches step 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DanceStageScreen implements Screen2 {
	/**
	 * Shared counter: the loading step in mode 0, frames drawn in mode 2, and in updateTrack a
	 * negative value counts frames up to 0 before the clock starts.
	 */
	private int stepIndex;
	private int mode;
	/**
	 * Mode entered once loading ends; while it is 3, loading also picks a random fighter.
	 */
	public int nextScene = 3;
	private Graphics graphics;
	public GameProgress progress;
	private GameCanvas gameHost;
	public int variant, fighterIndex;
	private LightEffect light;
	private Stage challengeTrack;
	private int offsetY = 25;
	private long startTime = 0L;
	private int elapsedTime = 0;
	private boolean resultShown;
	private int frameCounter;
	private String[] textLines;
	private String[] messages = {
		"恭喜您追求到萱儿，您现在可以在舞蹈模式中畅玩普通难度，并开启萱儿专用红粉浪漫激情背景。感谢您的支持。",
		"恭喜您追求到梦梦，您现在可以在舞蹈模式中畅玩困难难度，并开启梦梦专用郁金香物语激情背景。感谢您的支持。",
		"恭喜您追求到3个女孩，您现在可以在舞蹈模式中畅玩魔王难度，并开启魔王级专用金色殿堂激情背景。感谢您的支持。",
		"恭喜您追求到小美，并开启小美专用海洋之心激情背景。感谢您的支持。"
	};
	/**
	 * Grey level of the intro text, lowered by 25 per frame while a finished line fades out.
	 */
	private int fadeLevel = 255;
	private boolean introDone;
	private int fadeTimer = 0;
	private DialogText dialogue;
	public DanceStageScreen(GameCanvas gameHost) { this.gameHost = gameHost; }
	public final void handleKey() {
		switch (mode) {
			case 1:
				switch (GameCanvas.keyCode) {
					case -7:
						gameHost.switchScene(7);
						return;
					default: return;
				}
			case 2:
				// Confirm works only after six band frames are drawn, so the message appears for
				// at least two frames before it can be skipped.
				if (stepIndex > 5 && (GameCanvas.keyCode == -5 || GameCanvas.keyCode == 53))
					changeState(1);
				return;
			case 3:
				switch (GameCanvas.keyCode) {
					case -7:
						gameHost.switchScene(7);
						break;
				}
		}
	}
	public final void handlePointer() { ButtonBar.getInstance().handleTouch(); }
	public final void update() {
		switch (mode) {
			case 0:
				if (stepIndex == 1 && nextScene == 3) {
					fighterIndex = AssetManager.getInstance().randomInRange(0, 2);
					// Maps fighter 0, 1, 2 to variant 0, 3, 1. Step 2 builds the light from
					// variant, so this step must come first; otherwise variant and fighterIndex
					// keep the values they already hold.
					variant = new int[] {0, 3, 1}[fighterIndex];
				} else if (stepIndex == 2)
					light = new LightEffect(variant);
				else if (stepIndex == 3)
					TileMap.getInstance().fighterImage = AssetManager.getInstance().loadImage("/fighter" + fighterIndex + ".png");
				else if (stepIndex == 4) {
					TileMap.getInstance().loadFighterActionData("/fighterAction.dat");
					TileMap.getInstance().loadFighterFrameData("/fighterFrame.dat");
					TileMap.getInstance().loadFighterImageData("/fighterImage.dat");
				} else if (stepIndex == 5) {
					Image image = AssetManager.getInstance().loadImage("/image.png");
					TileMap.getInstance().loadZboycActionData("/ZBoycAction.dat");
					TileMap.getInstance().loadZboycFrameData("/ZBoycFrame.dat");
					TileMap.getInstance().loadZboycImageData("/ZBoycImage.dat");
					for (int i = 0; i < progress.slots.length; i++) {
						progress.slots[i] = new Animation();
						progress.slots[i].setData(image, TileMap.getInstance().zboycActionData, TileMap.getInstance().zboycFrameData, TileMap.getInstance().zboycImageData);
					}
				} else if (stepIndex == 10) {
					challengeTrack = new Stage();
					// The track file is the stageFiles entry for progress.day with "hard.fs"
					// appended, and restart needs it loaded.
					challengeTrack.loadStage(GameUtil.stageFiles[progress.day] + "hard.fs");
				} else if (stepIndex == 20 && nextScene != 3) {
					// Only when loading leads elsewhere than mode 3 is progress restarted and
					// saved.
					progress.restart();
					AssetManager.saveStory(progress);
				}
				if ((++stepIndex) >= 25)
					changeState(nextScene);
				return;
			case 1:
				light.nextFrame();
				break;
			case 3:
				light.nextFrame();
				return;
		}
	}
	public final void render(Graphics graphics) {
		this.graphics = graphics;
		switch (mode) {
			case 0:
				LoadingScreen.getInstance().paint(graphics);
				return;
			case 1:
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				light.draw(graphics);
				++frameCounter;
				updateTrack();
				progress.slots[0].render(this.graphics, DanceScreen.centerX - 60, DanceScreen.centerY - 15);
				progress.slots[1].render(this.graphics, DanceScreen.centerX + 60, DanceScreen.centerY - 15);
				progress.paint(this.graphics, DanceScreen.centerX, DanceScreen.centerY, true);
				ButtonBar.getInstance().draw(this.graphics, -1, -1, 5, true);
				break;
			case 2:
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				// Each frame grows the band: a 1-pixel line, then heights 5, 69 and 130, then from
				// frame 4 a 160-pixel band with the text.
				if (stepIndex == 0) {
					graphics.setColor(0xaed3e7);
					graphics.fillRect(0, 160, 240, 1);
				} else if (stepIndex == 1)
					drawBand(5);
				else if (stepIndex == 2)
					drawBand(69);
				else if (stepIndex != 3) {
					drawBand(160);
					graphics.setColor(0xaed3e7);
					for (int i = 0; i < textLines.length; i++)
						AssetManager.getInstance().drawAlignedText(graphics, textLines[i], 0, 83 + i * GameUtil.lineHeight, 0);
				} else
					drawBand(130);
				ButtonBar.getInstance().draw(graphics, -1, 0, -1, false);
				stepIndex++;
				return;
			case 3:
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				// The light moves up offsetY with the dancers.
				graphics.translate(0, -offsetY);
				light.draw(graphics);
				graphics.translate(0, offsetY);
				updateTrack();
				if (!introDone) {
					// Once a line is fully shown, 20 frames pass before fading starts. It then
					// falls 255, 230, … 5, -20, so the line fades over 11 frames before the next
					// one begins.
					if (dialogue.isCurrentDone()) {
						++fadeTimer;
						if (fadeTimer >= 20)
							fadeLevel -= 25;
						if (fadeLevel < 0) {
							fadeTimer = 0;
							fadeLevel = 255;
							// Passing the last line ends the intro, which also lets updateTrack
							// leave the scene.
							if ((++dialogue.currentIndex) >= dialogue.lines.size)
								introDone = true;
						}
						graphics.setColor(fadeLevel, fadeLevel, fadeLevel);
					} else if (!dialogue.isCurrentDone())
						graphics.setColor(fadeLevel, fadeLevel, fadeLevel);
					if (!introDone)
						dialogue.render(graphics, 24, GameUtil.baseY + offsetY);
				}
				progress.slots[0].render(this.graphics, DanceScreen.centerX - 60, DanceScreen.centerY - 15 - offsetY);
				progress.slots[1].render(this.graphics, DanceScreen.centerX + 60, DanceScreen.centerY - 15 - offsetY);
				progress.paint(this.graphics, DanceScreen.centerX, DanceScreen.centerY - offsetY, true);
				ButtonBar.getInstance().draw(this.graphics, -1, -1, 4, false);
				return;
		}
	}
	private void updateTrack() {
		if (GameUtil.isHalted()) return;
		if (stepIndex < 0) {
			stepIndex++;
			return;
		}
		// A zero startTime means the clock has not started; restart sets it to zero, so the first
		// frame after a restart resumes sound and takes the start time.
		if (startTime == 0L) {
			SoundManager.getInstance().resume();
			startTime = GameUtil.currentTime();
		}
		elapsedTime = (int) (GameUtil.currentTime() - startTime);
		// The screen is left for scene 7 only when the grace period has passed, the track is done
		// and the intro is over.
		if (challengeTrack.isPastGrace(elapsedTime) && challengeTrack.isDone() && introDone) {
			gameHost.switchScene(7);
			return;
		}
		// The result is set once per run. It passes at 60% of maxScore with integer math, e.g. maxScore
		// 500 needs a score of 300, and maxScore 7 needs 4.
		if (elapsedTime >= challengeTrack.endTime && !resultShown) {
			if (challengeTrack.score >= challengeTrack.maxScore * 60 / 100)
				progress.setStage(3);
			if (challengeTrack.score < challengeTrack.maxScore * 60 / 100)
				progress.setStage(2);
			resultShown = true;
		}
		// The track advances every frame, even after the result is set.
		challengeTrack.advance(progress, elapsedTime);
	}
	/**
	 * Centres a band of the given height on y 160. For height 130 it fills rows 95 to 224, draws
	 * 3-row light edges at 95–97 and 222–224, and draws dark lines at rows 96 and 223.
	 */
	private void drawBand(int height) {
		graphics.setColor(0x251b46);
		graphics.fillRect(0, 160 - (height >> 1), 240, height);
		graphics.setColor(0xaed3e7);
		graphics.fillRect(0, 160 - (height >> 1), 240, 3);
		graphics.fillRect(0, 160 + (height >> 1) - 3, 240, 3);
		graphics.setColor(0x3414be);
		graphics.fillRect(0, 160 - (height >> 1) + 1, 240, 1);
		graphics.fillRect(0, 160 + (height >> 1) - 2, 240, 1);
	}
	private void changeState(int newMode) {
		switch (newMode) {
			case 1: restart(); break;
			case 0: LoadingScreen.getInstance().resetTip(); break;
			case 2:
				textLines = AssetManager.getInstance().wrapText(messages[variant], 240, true);
				break;
			case 3:
				dialogue = new DialogText();
				dialogue.loadScript(""
				 + "这是夜舞学院举办的一场精彩绝伦的舞蹈发布会,\n"
				 + "夜舞学院是世界级水准的舞蹈学院,全球的舞蹈爱好者趋之若鹜，\n"
				 + "舞蹈学院培养出一代代舞蹈明星中小美，萱儿，梦梦三人尤为突出，\n"
				 + "那么，我们把时间往前推一年，看看在这精彩炫目的发布会背后，\n"
				 + "我们的夜舞学院教练,是如何令这些舞蹈新星加盟并训练出来的吧！"
				);
				restart();
				// restart sets introDone to true, so this line must follow it to show the intro.
				introDone = false;
				break;
		}
		// Clearing the key stops the key that caused the change from being read again by the new
		// mode.
		GameCanvas.keyCode = 0;
		mode = newMode;
		stepIndex = 0;
	}
	private void restart() {
		// The last entry in the sound tables is the music played with the track.
		SoundManager.getInstance().play(GameUtil.soundPaths[GameUtil.soundPaths.length - 1], GameUtil.soundMimeTypes[GameUtil.soundMimeTypes.length - 1]);
		resultShown = false;
		progress.setStage(0);
		challengeTrack.init();
		elapsedTime = 0;
		introDone = true;
		startTime = 0L;
	}
	public final void release() {
		stepIndex = 0;
		mode = 0;
		fadeLevel = 255;
		// With mode back at 0, the next update recreates light during loading.
		light = null;
	}
	public final void resume() {
		if (mode == 3) {
			// Mode 3 starts again from the track start, with the intro script loaded into the
			// existing dialogue.
			dialogue.loadScript(""
			 + "这是夜舞学院举办的一场精彩绝伦的舞蹈发布会,\n"
			 + "夜舞学院是世界级水准的舞蹈学院,全球的舞蹈爱好者趋之若鹜，\n"
			 + "舞蹈学院培养出一代代舞蹈明星中小美，萱儿，梦梦三人尤为突出，\n"
			 + "那么，我们把时间往前推一年，看看在这精彩炫目的发布会背后，\n"
			 + "我们的夜舞学院教练,是如何令这些舞蹈新星加盟并训练出来的吧！"
			);
			restart();
			introDone = false;
		} else if (mode == 0) {
			// Mode 0 restarts loading from step 0.
			changeState(0);
			release();
		} else if (mode != 0) restart();
	}
	public final void pause() {
		SoundManager.getInstance().pause();
	}
}

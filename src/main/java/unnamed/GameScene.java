/*
 * Runs the results screen after a dance as a state machine. update(), render() and handleKey()
 * share its fields and the static GameCanvas key and pointer fields. State 0 loads images over
 * several ticks, then enters nextState. States 1, 2 and 6 reveal four hit counts, one per finished
 * effect animation, and a key press reveals them all at once. With at least 60% of the maximum
 * score, state 1 goes to 3 and state 6 goes to 7; below that they go to 5 and 8, and state 2
 * always goes to 4. States 3 to 8 play a three-image banner and act on soft keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene implements Screen2 {
	/**
	 * Counts frames within the current state; setState resets it, state 0 uses it to schedule
	 * loading, and drawBackground uses it to pick the sound frame.
	 */
	private int tick = 0;
	public int nextState = 1;
	private GameCanvas canvas;
	private int state;
	/**
	 * Number of slots already revealed, from 0 up to slotLimits.length.
	 */
	private int stepIndex;
	/**
	 * Five draw positions: one per hit-count slot, then the row where the word image and the total
	 * score go.
	 */
	private int[][] slotPositions = new int[][] { { 137, 85 }, { 137, 119 }, { 137, 152 }, { 137, 182 }, { 135, 228 } };
	/**
	 * One value per slot, passed to drawParts; its length, 4, is the number of slots.
	 */
	private int[] slotLimits = new int[] { 20, 10, 25, 32 };
	/**
	 * Effect sequence for each step; entry 4 is set once the last slot is revealed.
	 */
	private int[] slotTypes = new int[] { 7, 6, 8, 9, 9 };
	public GameProgress progress;
	private Graphics graphics;
	private Image scoreNumImage;
	private Image menuBackImage;
	private Image scoreImage;
	private Image wordImage;
	private Image goodBackImage;
	private Image fImage;
	private Image soundImage;
	private int savedScore;
	private boolean animDone;
	private int animFrame;
	private Image[] resultImages = new Image[3];
	private int[] slotScores;
	/**
	 * X positions of the three result images by animation frame: the first image slides over six
	 * frames, and each of the other two moves from an entry position to a resting one.
	 */
	private int[] firstImageX = new int[] { 240 - 23, 105 + 54, 0 + 53, 0 + 53, 0 + 53, 0 + 53 };
	private int[] secondImageX = new int[] { 37 + 169, 33 + 86 };
	private int[] thirdImageX = new int[] { 74 + 160, 240 - 40 };
	/**
	 * Cleared by release(); in state 4 it decides between scene 4, scene 7 and recording a best
	 * score.
	 */
	boolean skipRequested;
	public GameScene(GameCanvas gameCanvas) {
		canvas = gameCanvas;
	}
	
	/**
	 * Draws the finished slots with their counts and animates the current slot; once all four are
	 * done, it draws the total in their place. When the current effect reaches its last frame, its
	 * hit count is copied and the next sequence starts, so each full animation reveals one slot.
	 */
	private void drawSlots() {
		for (int i = 0; i < stepIndex; i++) {
			canvas.danceScene.effectSprite.drawParts(graphics, slotPositions[i][0], slotPositions[i][1], slotLimits[i]);

			AssetManager.getInstance().drawNumber(graphics, scoreNumImage, slotScores[i], 220, slotPositions[i][1]);
		}

		if (stepIndex < slotLimits.length)
			canvas.danceScene.effectSprite.playAnimation(graphics, slotPositions[stepIndex][0], slotPositions[stepIndex][1], false);
		else {
			graphics.drawImage(wordImage, slotPositions[slotPositions.length - 1][0], slotPositions[slotPositions.length - 1][1], 33);
			AssetManager.getInstance().drawNumber(graphics, scoreNumImage, savedScore, 201 + 1, 219 + 1);
		}

		if (stepIndex < slotLimits.length && canvas.danceScene.effectSprite.isLastFrame()) {
			slotScores[stepIndex] = canvas.danceScene.track.hitCounts[stepIndex];

			stepIndex++;

			canvas.danceScene.effectSprite.setSequence(slotTypes[stepIndex]);
		}
	}

	private void drawPanel() {
		progress.paint(graphics, 43, 153, false);
	}
	
	/**
	 * Static, so it outlives scene instances; when it is set, setState(4) shows a dialog text
	 * once.
	 */
	public static boolean dramaModeNotified;
	
	public final void handleKey() {
		switch (state) {

		case 1:
		case 6:
			if (GameCanvas.keyCode != 0 || (GameCanvas.pointerX != -1 && GameCanvas.pointerY != -1)) {
				// slotPositions.length - 1 equals slotLimits.length (4), so this marks every slot
				// as revealed and lets update() leave the state on its next call. The slots not yet
				// revealed take their scores here, as drawSlots would have copied them.
				System.arraycopy(canvas.danceScene.track.hitCounts, 0, slotScores, 0, slotLimits.length);
				stepIndex = slotPositions.length - 1;

				savedScore = canvas.danceScene.track.score;

				GameCanvas.pointerX = -1;
				GameCanvas.pointerY = -1;
				GameCanvas.keyCode = 0;
			}

			break;
		case 2:
			// Same skip as states 1 and 6.
			if (GameCanvas.keyCode != 0 || (GameCanvas.pointerX != -1 && GameCanvas.pointerY != -1)) {
				System.arraycopy(canvas.danceScene.track.hitCounts, 0, slotScores, 0, slotLimits.length);
				stepIndex = slotPositions.length - 1;

				savedScore = canvas.danceScene.track.score;

				GameCanvas.keyCode = 0;
				GameCanvas.pointerX = -1;
				GameCanvas.pointerY = -1;
			}
			break;
			
		case 3:
			// The confirm key (-5 or '5') acts only after update() has moved the score into cash
			// and zeroed it.
			if (GameCanvas.keyCode == -5 || GameCanvas.keyCode == '5') {
				if (canvas.danceScene.track.score == 0) {
					canvas.switchScene(2);
				}
			}
			GameCanvas.keyCode = 0;
			break;
		case 4:
			// Key code -7 leaves the screen; only a finish without skipRequested can record a new
			// best.
			if (GameCanvas.keyCode == -7) {
				if (skipRequested && MenuScreen.selectedMode == 0) {
					canvas.switchScene(4);
				} else {
					if (skipRequested) {
						canvas.switchScene(7);
					} else {
						// The best score and best combo are replaced together, and only on a strictly
						// higher score.
						if (GameMenuScreen.songList[GameMenuScreen.selectedSong].bestScore < savedScore) {
							GameMenuScreen.songList[GameMenuScreen.selectedSong].bestScore = savedScore;

							GameMenuScreen.songList[GameMenuScreen.selectedSong].bestCombo = canvas.danceScene.track.maxCombo;
						}
						canvas.switchScene(4);
					}
				}
			}
			GameCanvas.keyCode = 0;
			break;
		case 5:
			// Key code -6 returns to scene 1; -7 updates the mission, saves it and sets nextMode
			// to 1 before switching to scene 7.
			if (GameCanvas.keyCode == -6) {
				canvas.switchScene(1);
			} else if (GameCanvas.keyCode == -7) {
				progress.mission.current.updateAll();
				// saved, as the main menu reloads the story
				AssetManager.saveStory(progress);

				canvas.mainGameScene.nextMode = 1;

				canvas.switchScene(7);
			}
			GameCanvas.keyCode = 0;
			break;
		case 7:
			if (GameCanvas.keyCode == -5 || GameCanvas.keyCode == '5') {
				// As in state 3, this waits until the score has gone into cash; it then sets the
				// flag with value 8 in unlockFlags, prepares the stage scene and switches to scene
				// 6.
				if (canvas.danceScene.track.score == 0) {
						progress.unlockFlags |= 8;

					canvas.danceStageScene.fighterIndex = AssetManager.getInstance().randomInRange(0, 2);

					int[] variantByFighter = { 0, 3, 1, 2 };

					canvas.danceStageScene.variant = variantByFighter[3];
					canvas.danceStageScene.nextScene = 2;

					canvas.switchScene(6);

				}
			}
			GameCanvas.keyCode = 0;
			break;		
		case 8:
			// Same as state 5, but without updating or saving the mission.
			if (GameCanvas.keyCode == -6) {
				canvas.switchScene(1);
			} else if (GameCanvas.keyCode == -7) {

				canvas.mainGameScene.nextMode = 1;

				canvas.switchScene(7);
			}
			GameCanvas.keyCode = 0;
			break;
		}
	}
	
	/**
	 * Clears the pending key so a press from the old state is not handled again, runs the new
	 * state's setup, then stores the state and restarts tick at 0.
	 */
	private void setState(int newState) {
		GameCanvas.keyCode = 0;

		switch (newState) {
		case 0:
			LoadingScreen.getInstance().resetTip();

			break;
		case 2:
		// The revealing states start from the first slot, with zeroed scores and the first effect
		// sequence.
		case 1:
			stepIndex = 0;

			slotScores = new int[slotLimits.length];

			canvas.danceScene.effectSprite.setSequence(slotTypes[0]);

			savedScore = 0;

			break;
		case 3:
			resetAnimation();

			// The day advances once per passing result, on entering state 3.
			progress.day++;

			break;
		case 4:
			// Shown once: the flag is cleared so later entries skip the message.
			if (dramaModeNotified) {
				dramaModeNotified = false;

				DialogBox.getInstance().setText("\u4e3b\u83dc\u5355\u7684\u5267\u60c5\u6a21\u5f0f\u5df2\u7ecf\u5f00\u542f");
			}

			resetAnimation();
			break;
		case 5:
			resetAnimation();
			break;
			
		case 6:
			stepIndex = 0;

			slotScores = new int[slotLimits.length];

			canvas.danceScene.effectSprite.setSequence(slotTypes[0]);

			savedScore = 0;

			break;

		}

		state = newState;

		tick = 0;
	}

	public final void handlePointer() {
		ButtonBar.getInstance().handleTouch();
	}

	
	private void drawBackground() {
		graphics.drawImage(menuBackImage, 0, 0, 0);
		graphics.drawImage(scoreImage, 0, 3, 0);
		graphics.drawImage(goodBackImage, 101, 33, 0);
		graphics.drawImage(fImage, 102 + 25, 33 + 3, 0);

		AssetManager.getInstance().drawNumber(graphics, scoreNumImage, progress.cash, 76, 242 + 21);

		// soundImage holds five frames stacked vertically. With a height of 100, each frame is 20
		// pixels, and at tick 7 the frame at offset 20 * (7 % 5) = 40 is drawn.
		int h = soundImage.getHeight() / 5;
		int w = soundImage.getWidth();
		
		tick++;
		AssetManager.getInstance().drawImageClipped(graphics, soundImage, 7, 12, 0, h * (tick % 5), w, h);

		graphics.setColor(0xeed35e);

		AssetManager.getInstance().drawAlignedText(graphics, progress.rankName, 67, 246 + 2, 33);
	}
	
	public final void update() {
		switch (state) {
		case 0:
			// Images load one group per tick from tick 1 to 6, which spreads the work over frames;
			// the screen then waits until tick 25 before entering nextState.
			if (tick == 1) {
				if (TileMap.getInstance().fighterImage == null) {
					TileMap.getInstance().fighterImage = AssetManager.getInstance().loadImage(canvas.danceScene.fighterImagePaths[canvas.danceScene.difficulty]);
				}
			} else if (tick == 2) {
				menuBackImage = AssetManager.getInstance().loadImage("/image/map/menuBack.png");
			} else if (tick == 3) {
				goodBackImage = AssetManager.getInstance().loadImage("/image/map/goodback.png");
			} else if (tick == 4) {
				scoreNumImage = AssetManager.getInstance().loadImage("/image/score/num.png");
			} else if (tick == 5) {
				// passing grade is 60% of the maximum score
				if (canvas.danceScene.track.score >= canvas.danceScene.track.maxScore * 60 / 100) {
					for (int i = 0; i < resultImages.length; i++)
						resultImages[i] = AssetManager.getInstance().loadImage("/image/score/win" + i + ".png");
				} else {
					for (int i = 0; i < resultImages.length; i++)
						resultImages[i] = AssetManager.getInstance().loadImage("/image/score/lose" + i + ".png");
					}
			} else if (tick == 6) {
				scoreImage = AssetManager.getInstance().loadImage("/image/score/score.png");
				wordImage = AssetManager.getInstance().loadImage("/image/score/word.png");
				fImage = AssetManager.getInstance().loadImage("/image/score/f.png");
				soundImage = AssetManager.getInstance().loadImage("/image/dance/sound.png");

			}
			tick++;

			if (tick >= 25) {
				setState(nextState);
			}
			break;
		case 1:
			if (stepIndex >= slotLimits.length) {
				savedScore = canvas.danceScene.track.score;

				if (stepIndex >= slotLimits.length) {
					savedScore = canvas.danceScene.track.score;
					
					// Multiplying before dividing keeps the threshold exact, e.g. maxScore 150
					// gives 150 * 60 / 100 = 90.
					if (savedScore >= canvas.danceScene.track.maxScore * 60 / 100) {
						setState(3);
					} else {
						setState(5);
					}
				}
			}
			break;
		case 6:
			if (stepIndex >= slotLimits.length) {
				savedScore = canvas.danceScene.track.score;

				if (stepIndex >= slotLimits.length) {
					savedScore = canvas.danceScene.track.score;
					
					if (savedScore >= canvas.danceScene.track.maxScore * 60 / 100) {
						setState(7);
					} else {
						setState(8);
					}
				}
			}
			break;			
			
			
		case 2:
			// State 2 has no pass check and always continues to state 4.
			if (stepIndex >= slotLimits.length) {
				savedScore = canvas.danceScene.track.score;

				setState(4);
			}
			break;
		case 7:
		case 3:
			// The score is added to cash once: zeroing it blocks a second transfer and is the
			// condition handleKey() checks.
			if (animDone) {
				if (canvas.danceScene.track.score != 0) {
					progress.cash += canvas.danceScene.track.score;

					canvas.danceScene.track.score = 0;
				}
			}
			break;
		// States 4, 5 and 8 only wait for handleKey.
		case 4:
			break;
		case 5:
			break;
		case 8:
			break;

		}
	}

	private void resetAnimation() {
		animFrame = 0;

		animDone = false;
	}

	/**
	 * Draws the banner for animFrame and then advances the frame. Image 0 moves through
	 * firstImageX and then stays at its last entry; image 1 appears at frame 2 and rests from
	 * frame 3; image 2 appears at frame 4 and rests from frame 5. animDone turns true after the
	 * sixth call, which enables the soft-key icons and the cash transfer.
	 */
	private void drawAnimation() {
		if (animFrame < firstImageX.length)
			graphics.drawImage(resultImages[0], firstImageX[animFrame], 97, 0);
		else
			graphics.drawImage(resultImages[0], firstImageX[firstImageX.length - 1], 97, 0);

		if (animFrame == 2) {
			graphics.drawImage(resultImages[1], secondImageX[0], 97, 0);
		}

		if (animFrame >= 3) {
			graphics.drawImage(resultImages[1], secondImageX[1], 97, 0);
		}

		if (animFrame == 4) {
			graphics.drawImage(resultImages[2], thirdImageX[0], 97, 0);
		}

		if (animFrame >= 5) {
			graphics.drawImage(resultImages[2], thirdImageX[1], 97, 0);
		}

		animFrame++;

		if (animFrame > 5) {
			animDone = true;
		} else {
			animDone = false;
		}
	}

	/**
	 * Stores g for the draw helpers, then draws the current state's layers; the button bar gets
	 * non-default arguments only once animDone is set.
	 */
	public final void render(Graphics g) {
		graphics = g;

		switch (state) {

		case 0:
			LoadingScreen.getInstance().paint(g);

			break;
		case 1:
		case 6:
			drawBackground();

			drawSlots();

			drawPanel();

			ButtonBar.getInstance().draw(graphics, -1, -1, -1, true);

			break;
		case 2:
			drawBackground();

			drawSlots();

			drawPanel();

			ButtonBar.getInstance().draw(graphics, -1, -1, -1, true);

			break;
		case 4:
			drawBackground();

			drawSlots();

			drawPanel();

			drawAnimation();

			if (animDone) {
				ButtonBar.getInstance().draw(graphics, -1, -1, 5, true);

			} else {			
				ButtonBar.getInstance().draw(graphics, -1, -1, -1, true);
			}

			break;
		case 7:
		case 3:
			drawBackground();

			drawSlots();

			drawPanel();

			drawAnimation();

			if (animDone) {
				ButtonBar.getInstance().draw(graphics, -1, 1, -1, true);

			} else {			
				ButtonBar.getInstance().draw(graphics, -1, -1, -1, true);
			}

			break;
		case 5:
		case 8:
			drawBackground();

			drawSlots();

			drawPanel();

			drawAnimation();

			if (animDone) {
				ButtonBar.getInstance().draw(graphics, 2, -1, 5, true);
			} else {
				ButtonBar.getInstance().draw(graphics, -1, -1, -1, true);
			}

			break;
		}
	}


	/**
	 * Acts only while loading: setState(0) resets the loading tip, then release() drops the loaded
	 * images and resets tick, so loading restarts from tick 0.
	 */
	public final void resume() {
		if (state == 0) {
			setState(0);

			release();
		}
	}

	public final void pause() {
	}

	/**
	 * Returns to state 0 with every image reference cleared, a new resultImages array and a new
	 * two-element progress.slots, so the next run reloads everything.
	 */
	public final void release() {
		canvas.gameScene.skipRequested = false;

		TileMap.getInstance().fighterImage = null;

		progress.slots = new Animation[2];

		resultImages = new Image[3];


		stepIndex = 0;
		scoreNumImage = null;
		menuBackImage = null;

		scoreImage = null;
		wordImage = null;
		goodBackImage = null;
		fImage = null;
		soundImage = null;
		state = 0;
		tick = 0;
	}
}

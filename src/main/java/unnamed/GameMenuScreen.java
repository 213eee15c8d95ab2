/*
 * Runs the song selection menu and its option sub-screens as a state machine on the int state.
 * State 0 loads assets a step at a time, 1 shows the song wheel, 2 the options list, 3 to 5 the
 * background, light and tone grids, 6 settings and 7 scrolling help. The canvas drives it through
 * update, handleKey, handlePointer and render. Input arrives through the static GameCanvas.keyCode
 * and pointer fields, which the handlers usually reset after use, and handlePointer often turns a
 * touch into a key code for handleKey. render stores its Graphics in a field that the private draw
 * helpers paint with, so those helpers work only from inside render.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen implements Screen2{
	/**
	 * state selects the screen (0 to 7, set by changeState). phase counts update calls while
	 * loading in state 0 and is reset to 0 on every state change.
	 */
	private int state,phase;
	public GameProgress progress;
	private Image pointImage,clothesImages[],kuBigImage,clothesImage,kuImage,lightImages[],backImages[],upImage,soundImage,menuBackImage,songIndexImage,starImage,starNoImage,songImage,numImage,wordImage;
	private GameCanvas controller;
	/**
	 * toneSelection is a tone grid cell from 0 to 5, settingsRow indexes menuYs, and bestSongIndex
	 * is the allSongs index from findBestSongIndex that drawSongHeader reads.
	 */
	private int toneSelection,settingsRow,bestSongIndex;
	/**
	 * Only the length of levelMap (5) is read here, as the number of difficulties when the
	 * difficulty wraps around.
	 */
	int levelMap[] = {1,1,0,2,3};
	private  String difficultyNames[] = {"扫盲","简单","普通","困难","魔王"};
	/**
	 * Maps difficultyIndex to the difficulty value handed to danceScene. Example: index 0 gives 5
	 * and index 2 gives 1.
	 */
	private int difficultyOrder[] = {5,0,1,2,3};
	boolean active = true, hardMode;
	/**
	 * lightOrder maps a light grid cell to its image number and to the stored lightIndex; for
	 * example, cell 0 loads light4.png and stores 4. frameCounter counts song wheel frames drawn
	 * since the last selection change.
	 */
	private int lightOrder[] = {4,3,0,1,2}, frameCounter;
	int difficultyIndex;
	public static int selectedSong;
	/**
	 * allSongs is read as five blocks of 25 entries, one block per difficulty. songList is the 25
	 * entry block for the current difficultyIndex, and selectedSong indexes it.
	 */
	public static StageInfo[] allSongs, songList;
	/**
	 * Set by a left or right key press and read by the next drawDifficultyPanel, which shifts that
	 * arrow by one pixel and then clears both flags.
	 */
	private boolean scrollLeft, scrollRight;
	private int animTick;
	/**
	 * Row y positions for volume, vibration and sound effects; the length (3) bounds settingsRow.
	 */
	private int menuYs[] = {120,140,160};
	/**
	 * Highlight drawn around the selected grid cell; a new Frame is built on each move.
	 */
	private Frame selectionEffect;
	/**
	 * Six grid cells in two rows of three, so the cell below index n is n+3. This is why up and
	 * down step by 3 in the grid handlers.
	 */
	private int itemPositions[][] = {{94,65},{126,65},{158,65},{94,95},{126,95},{158,95}};
	/**
	 * While busy is set, song wheel input is discarded.
	 */
	boolean busy;
	
	/**
	 * Only stores the controller; assets load in update while state is 0.
	 */
	public GameMenuScreen(GameCanvas controller) { this.controller = controller; }
	
	/**
	 * Draws bestScore and bestCombo of allSongs[bestSongIndex] in the header.
	 */
	private void drawSongHeader() {
		// 显示排名信息
		AssetManager.getInstance().drawNumber(graphics, numImage, allSongs[bestSongIndex].bestScore, 69, 25);
		AssetManager.getInstance().drawNumber(graphics, numImage, allSongs[bestSongIndex].bestCombo, 207, 25);
	}
	
	/**
	 * Checks the selected song's entry and every entry a whole block (allSongs.length / 5) below
	 * and above it, which is the same slot in each difficulty block. It returns the levelId of the
	 * entry with the highest bestScore. Example: with 125 songs and levelId 30 it checks 30 and 5,
	 * then 30, 55, 80 and 105. Ties keep the first entry found, and if no score is above 0 the
	 * selected levelId is returned.
	 */
	private static int findBestSongIndex() {
		int index = songList[selectedSong].levelId, best = 0, i = songList[selectedSong].levelId;
		// 查找当前歌曲相关的最佳排名
		while (i >= 0) {
			if (best < allSongs[i].bestScore) {
				best = allSongs[i].bestScore; index = allSongs[i].levelId;
			}
			i -= allSongs.length / 5;
		}
		i = songList[selectedSong].levelId;
		while (i < allSongs.length) {
			if (best < allSongs[i].bestScore) {
				best = allSongs[i].bestScore; index = allSongs[i].levelId;
			}
			i += allSongs.length / 5;
		}
		return index;
	}
	
	/**
	 * Draws the panel and header, then four side slots of the wheel around the selected song, then
	 * the centre slot with full details.
	 */
	private void drawSongWheel() {
		drawDifficultyPanel();
		drawSongHeader();
	    int xPositions[]=GameUtil.xPositions, yPositions[]=GameUtil.yPositions;

		for (int i = 0; i < xPositions.length; i++) {
			// Adding songList.length keeps the index non-negative before the modulo. Example with
			// 25 songs and selectedSong 0: slot 0 gives 23 and slot 1 gives 24.
			int resolvedIndex = (selectedSong - 2 + songList.length + i) % songList.length;
			// Slot 2 is the centre and is drawn separately below.
			if (i != 2) {
				int x = xPositions[i], y = yPositions[i];
				graphics.drawImage(songIndexImage, x, y - (songIndexImage.getHeight() >> 1), 0);
				this.graphics.setColor(118, 115, 215);
				AssetManager.getInstance().drawAlignedText(graphics, "" + songList[resolvedIndex].title, x + 50, y, 36);
				graphics.setColor(139, 109, 214);
				AssetManager.getInstance().drawAlignedText(graphics, "" + songList[resolvedIndex].bestScore, x + 80, y + 4, 17);
				songList[resolvedIndex].drawTile(graphics, starNoImage, starImage, x, y, false);
			}
		}
		// 绘制中央歌曲信息
		if (frameCounter <= 1) {
			graphics.drawImage(songImage, 178, 133, 0);
		} else {
			graphics.drawImage(songImage, 78, 133, 0);
			graphics.setColor(0x63, 0x65, 0x63);
			songList[selectedSong].label.paint(graphics, 20);
			// xPositions.length >> 1 is the centre slot, the same one the loop skips.
			songList[selectedSong].drawTile(graphics, starNoImage, starImage, GameUtil.xPositions[GameUtil.xPositions.length >> 1] - 40, GameUtil.yPositions[GameUtil.xPositions.length >> 1] - 7, true);
			AssetManager.getInstance().drawNumber(graphics, numImage, songList[selectedSong].bestScore, GameUtil.xPositions[GameUtil.xPositions.length >> 1] + 68, GameUtil.yPositions[GameUtil.xPositions.length >> 1] + 5);
			graphics.drawImage(wordImage, 78, 126, 0);
		}
		// Besides the centre animation, frameCounter picks the sound strip frame and update starts
		// the preview when it reaches 25.
		frameCounter++;
		if(hardMode)ButtonBar.getInstance().draw(graphics, 6, 0, 5, true);
		else ButtonBar.getInstance().draw(graphics, 6, -1, 5, true);
	}
	
	/**
	 * Copies the block chosen through order into songList. Example: difficultyIndex 2 uses block
	 * 1, allSongs[25] to allSongs[49]. difficultyIndex 0 uses the last block, 100 to 124.
	 */
	private void rebuildSongList() {
		int order[] = {4,0,1,2,3};
		songList = new StageInfo[25];
		for (int i = 0; i < songList.length; i++) songList[i] = allSongs[order[difficultyIndex] * 25 + i];
	}
	
	/**
	 * Draws the background, the animated sound strip, the progress figure or fighter, cash, rank
	 * name and the difficulty selector with its arrows.
	 */
	private void drawDifficultyPanel() {
		graphics.drawImage(menuBackImage, 0, 0, 0);
		graphics.drawImage(upImage, 0, 0, 0);
		// soundImage is a vertical strip of five equal frames. Example: height 100 gives 20 px
		// frames, so frameCounter 7 reads from source y 40.
		int frameWidth = soundImage.getWidth(), frameHeight = soundImage.getHeight() / 5;
		AssetManager.getInstance().drawImageClipped(graphics, soundImage, 107, 16, 0, frameHeight * (frameCounter % 5), frameWidth, frameHeight);
		// Nothing is drawn here while active is false; loading phase 1 sets it false.
		if(active && hardMode)progress.paint(graphics, 40, 160, false);
		else if(active)graphics.drawImage(TileMap.getInstance().fighterImage, 40, 80, 17);
		AssetManager.getInstance().drawNumber(graphics, numImage, progress.cash, 83, 263);
		graphics.setColor(0xEED35E);
		AssetManager.getInstance().drawAlignedText(graphics, progress.rankName, 67, 248, 33);
		graphics.setColor(0xFFFFFF);
		int offsetLeft = 0, offsetRight = 0;
		if (scrollLeft) offsetLeft = -1;
		if (scrollRight) offsetRight = 1;
		// Arrows blink on alternate frames. The left one is drawn every frame at difficulty 0 and
		// the right one every frame at the last difficulty. Each is drawn dark at size 14, then
		// white at size 10 one pixel inward, which gives an outline.
		if (animTick % 2 == 0 || difficultyIndex == 0) {
			AssetManager.getInstance().drawArrow(graphics, 20 + offsetLeft + 1, 63, 0, 14, true);
			AssetManager.getInstance().drawArrow(graphics, 20 + offsetLeft, 63, 0xFFFFFF, 10, true);
		}
		if (animTick % 2 == 0 || difficultyIndex == difficultyNames.length - 1) {
			AssetManager.getInstance().drawArrow(graphics, 59 + offsetRight - 1, 63, 0, 14, false);
			AssetManager.getInstance().drawArrow(graphics, 59 + offsetRight, 63, 0xFFFFFF, 10, false);
		}
		animTick++;
		graphics.setColor(0xFFFFFF);
		// Anchor 33 is HCENTER | BOTTOM, so the name is centred above y 70.
		graphics.drawString(difficultyNames[difficultyIndex], 40, 70, 33);
		// The one-pixel arrow nudge lasts only one frame.
		scrollLeft = false; scrollRight = false;
	}
	
	/**
	 * Dispatches on state. Each case reads GameCanvas.keyCode, in which -1/50, -2/56, -3/52 and
	 * -4/54 act as up, down, left and right, and -5/53 acts as confirm.
	 */
	public final void handleKey() {
		switch (state) {
			case 1: // 菜单状态下按键
				// Keys pressed while busy or not active are dropped, not queued, because keyCode
				// is cleared in both branches.
				if (!busy && active) {
					switch (GameCanvas.keyCode) {
						case -1:case 50:
							// Wraps around: moving up from 0 selects songList.length - 1.
							if (--selectedSong < 0) selectedSong = songList.length - 1;
							// Pausing and resetting frameCounter restart both the centre animation
							// and the 25 frame preview countdown for the new song.
							SoundManager.getInstance().pause(); frameCounter = 0; bestSongIndex = findBestSongIndex();
							break;
						case 56: case -2:
							if (++selectedSong >= songList.length) selectedSong = 0;
							SoundManager.getInstance().pause(); frameCounter = 0; bestSongIndex = findBestSongIndex();
							break;
						case -3: case 52:
							// Difficulty wraps both ways: left from 0 goes to 4 and right from 4
							// goes to 0. songList is rebuilt before the loader is started.
							if(difficultyIndex > 0) {
								difficultyIndex--; scrollLeft = true; rebuildSongList(); new FighterImageLoader(this);
							} else {
								difficultyIndex = levelMap.length-1; scrollLeft = true; rebuildSongList(); new FighterImageLoader(this);
							}
							break;
						case -4:case 54:
							if (difficultyIndex < levelMap.length-1) {
								difficultyIndex++; scrollRight = true; rebuildSongList(); new FighterImageLoader(this);
							} else {
								difficultyIndex = 0; scrollRight = true; rebuildSongList(); new FighterImageLoader(this);
							}
							break;
						case -7:
							controller.switchScene(7); break;
						case -6:
							changeState(2); break;
						// When hardMode is false a dialog is shown instead. names covers
						// difficultyIndex 0 to 3, and index 4 gets the fixed message.
						case 53:case -5:
							String names[] = {"","小美","萱儿","梦梦"};
							if(!hardMode) {
								if(difficultyIndex < names.length) 
									DialogBox.getInstance().setText("您要在剧情模式中追到"+names[difficultyIndex]+"才能开启此难度");
								else DialogBox.getInstance().setText("您要在剧情模式中追到3个女主角才能开启此难度");
							} else {
								// Copies the saved light and background and the chosen song into
								// danceScene before switching to scene 1.
								controller.danceScene.storyMode = false; controller.danceScene.lightIndex = progress.lightIndex;
								controller.danceScene.backgroundIndex = progress.backgroundIndex; controller.danceScene.songId = GameUtil.songIds[selectedSong];
								// Example: difficultyIndex 2 sends difficulty 1 through
								// difficultyOrder.
								controller.danceScene.difficulty = difficultyOrder[difficultyIndex]; controller.danceScene.songTitle=allSongs[selectedSong].title;
								controller.switchScene(1); controller.gameScene.nextState = 2; 
							}
							break;
					} GameCanvas.keyCode = 0;
				} else GameCanvas.keyCode = 0;
				break;
			case 2: // 选项菜单状态下按键
				// Up and down move optionSelection, clamped to 0 through optionItems.length - 1.
				switch (GameCanvas.keyCode) {
					case 56: case -2: {
						if(optionSelection < optionItems.length-1) optionSelection++;
					} break;
					case -1: case 50:
						if (optionSelection > 0) optionSelection--;
						break;
					case -5:case 53:
						// Option n opens state n+3, in the same order as optionItems.
						if (optionSelection == 0) changeState(3);
						else if (optionSelection == 1) changeState(4);
						else if (optionSelection == 2) changeState(5);
						else if (optionSelection == 3) changeState(6);
						else if (optionSelection == 4) changeState(7);
						break;
					// changeState(1) resets frameCounter, so returning to the wheel restarts the
					// preview countdown.
					case -7: changeState(1); break;
				}  GameCanvas.keyCode = 0;
				break;
			case 3: // 切换游戏背景状态下按键
				switch (GameCanvas.keyCode) {
					case -1: case 50: {
						// Moves up one grid row, clamped at 0. Example: from cell 1 the value -2
						// is clamped to 0.
						backgroundSelection -= 3;
						if(backgroundSelection < 0) backgroundSelection = 0;
						selectionEffect = new Frame(backImages[0].getWidth(), backImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
					} break;
					case -2:case 56:
						// Down only moves from the top row and is clamped to the last image. With
						// four backgrounds, cells 1 and 2 both go to 3.
						if(backgroundSelection < 3) {
							backgroundSelection += 3;
							if (backgroundSelection >= backImages.length) backgroundSelection = backImages.length - 1;
							selectionEffect = new Frame(backImages[0].getWidth(), backImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
						}
						break;
					case -3: case 52: 
						if (backgroundSelection > 0) {
							backgroundSelection--;
							selectionEffect = new Frame(backImages[0].getWidth(), backImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
						}
						break;
					case -4: case 54:
						if (backgroundSelection < backImages.length - 1) {
							backgroundSelection++;
							selectionEffect = new Frame(backImages[0].getWidth(), backImages[0].getHeight(), 2,  0xC5BBCF, 0xF1D660);
						}
						break;
					case -5: case 53: {
						// Saves the chosen background into progress and writes it out with
						// saveStory.
						progress.backgroundIndex = backgroundSelection;AssetManager.getInstance().saveStory(progress);
						DialogBox.getInstance().setText("更换成功！");
					} break;
					case -7: changeState(2); break;
				} GameCanvas.keyCode = 0;
				break;
			case 4: handleLightKeys(); break;
			case 5: // 切换音色状态下按键
				switch (GameCanvas.keyCode) {
					case -1: case 50: {
						toneSelection -= 3;
						if(toneSelection < 0) toneSelection = 0;
						selectionEffect = new Frame(clothesImages[0].getWidth(), clothesImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
					} break;
					case -2: case 56:
						// From the top row, adding 3 always lands in 3 to 5, so no clamp is needed
						// on the six cell grid.
						if(toneSelection < 3) {
							toneSelection += 3;
							selectionEffect = new Frame(clothesImages[0].getWidth(), clothesImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
						}
						break;
					case -3: case 52: 
						if (toneSelection > 0) {
							toneSelection--;
							selectionEffect = new Frame(clothesImages[0].getWidth(), clothesImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
						}
						break;
					case -4: case 54:
						// toneSelection stays within 0..5, one value for each of the six grid
						// positions.
						if (toneSelection < 5) {
							toneSelection++;
							selectionEffect = new Frame(clothesImages[0].getWidth(), clothesImages[0].getHeight(), 2,  0xC5BBCF, 0xF1D660);
						}
						break;
					case -7: changeState(2); break;
					case -6: case -5: case 53: 
						// A tone is owned when bit toneSelection of progress.ownedTones is set. Example:
						// ownedTones 5 owns tones 0 and 2. The change is applied in update only after
						// the dialog with choice 3 is confirmed.
						if(toneSelection >= 0 && (progress.ownedTones >> toneSelection & 0x1) == 1) {
							ConfirmDialog.getInstance().select(3);
						} else {
							DialogBox.getInstance().setText("您没有这个音色");
						} break;
				} GameCanvas.keyCode = 0;
				break;
			case 6: // 设置界面状态下按键
				// Up and down clear keyCode only when the row actually moves.
				if (GameCanvas.keyCode == -1 || GameCanvas.keyCode == 50) {
					if (settingsRow > 0) {
						settingsRow--; GameCanvas.keyCode = 0;
					}
				} else if (GameCanvas.keyCode == -2 || GameCanvas.keyCode == 56) {
					if (settingsRow < menuYs.length - 1) {
						settingsRow++;  GameCanvas.keyCode = 0;
					}
				} if (settingsRow == 0 && (GameCanvas.keyCode == -3 || GameCanvas.keyCode == 52)) {
					SoundManager.getInstance().volumeDown();
				} else if (settingsRow == 0 && (GameCanvas.keyCode == -4 || GameCanvas.keyCode == 54)) {
					SoundManager.getInstance().volumeUp();
				} else if (settingsRow == 1 && (GameCanvas.keyCode == -3 || GameCanvas.keyCode == -4||GameCanvas.keyCode == 52 || GameCanvas.keyCode == 54)) {
					GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
				} else if (settingsRow == 2 && (GameCanvas.keyCode == -3 || GameCanvas.keyCode == -4||GameCanvas.keyCode == 52 || GameCanvas.keyCode == 54)) {
					SoundManager.getInstance().sfxEnabled = !SoundManager.getInstance().sfxEnabled;
				} if (GameCanvas.keyCode == -7) {
					changeState(2); GameCanvas.keyCode = 0;
				} GameCanvas.keyCode = 0;
				break;
			case 7: // 帮助界面状态下按键
				// Only the back key is checked in the help screen.
				if (GameCanvas.keyCode == -7) changeState(2); break;
		}
	}
	/**
	 * Same grid moves as the background grid, over five light images. Down from cell 2 gives 5,
	 * which is clamped to 4.
	 */
	private void handleLightKeys() {
		switch (GameCanvas.keyCode) {
			case -1: case 50: {
				lightSelection -= 3;
				if(lightSelection < 0) lightSelection = 0;
				selectionEffect = new Frame(lightImages[0].getWidth(), lightImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
			} break;
			case 56: case -2:
				if(lightSelection < 3) {
					lightSelection += 3;
					if (lightSelection >= lightImages.length) lightSelection = lightImages.length - 1;
					selectionEffect = new Frame(lightImages[0].getWidth(), lightImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
				}
				break;
			case -3: case 52:
				if (lightSelection > 0) {
					lightSelection--;
					selectionEffect = new Frame(lightImages[0].getWidth(), lightImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
				}
				break;
			case -4: case 54:
				if (lightSelection < lightImages.length - 1) {
					lightSelection++;
					selectionEffect = new Frame(lightImages[0].getWidth(), lightImages[0].getHeight(), 2,  0xC5BBCF, 0xF1D660);
				}
				break;
			case -5: case 53: 
				if (isLightUnlocked(lightSelection)) {
					// Stores the lightOrder value, not the grid index. changeState(2) maps it
					// back: lightIndex 4 to 0, 3 to 1, anything else to lightIndex+2.
					progress.lightIndex = lightOrder[lightSelection];
					AssetManager.getInstance().saveStory(progress);
					DialogBox.getInstance().setText("更换成功！");
				} else {
					DialogBox.getInstance().setText("没有开启！");
				} break;
			case -7:
				changeState(2);
				break;
		} GameCanvas.keyCode = 0;
	}
	/**
	 * Cell 0 is always unlocked, and every cell is unlocked when unlockFlags is above 7. The last
	 * cell needs exactly 7, and cells 1 to 3 test a bit of unlockFlags. Example: unlockFlags 5
	 * (bits 0 and 2) unlocks cells 2 and 3 but not 1 or 4.
	 */
	private boolean isLightUnlocked(int index) {
		if(index == 0) return true;
		if(progress.unlockFlags>7)return true;
		if(index == lightImages.length-1 && progress.unlockFlags == 7) return true;
		if(index == lightImages.length-1) return false;
		// Bit index for each cell: cell 1 uses bit 1, cell 2 bit 0 and cell 3 bit 2. Entries 0 and
		// 4 are never read because those cells return earlier.
		int flags[] = {0,1,0,2,3};
		if ((progress.unlockFlags >> flags[index] & 0x1) == 1) { return true;
		} else { return false; }
	}
	public final void handlePointer() {
		switch (state) {
			case 1:
				if (!busy && active) {
					// Touching an arrow area becomes the left or right key code so that handleKey()
					// handles it on the next pass.
					if (AssetManager.isPointInRect(3, 53, 20, 20)) {
						GameCanvas.keyCode = -3;
						GameCanvas.pointerX = -1;GameCanvas.pointerY = -1;
					}else  {
						if (AssetManager.isPointInRect(56, 53, 20, 20)) {
							GameCanvas.keyCode = -4;
							GameCanvas.pointerX = -1;GameCanvas.pointerY = -1;
						}
					}
					// A touched side slot moves the selection by its distance from centre slot 2.
					for (int i = 0; i < GameUtil.yPositions.length; i++) {
						if (i != 2) {
							int x = GameUtil.xPositions[i], y = GameUtil.yPositions[i] - (songIndexImage.getHeight() >> 1);
							if (AssetManager.isPointInRect(x, y, songIndexImage.getWidth(), songIndexImage.getHeight())) {
								// Wrap covers offsets up to two past either end. Example with 25
								// songs: selectedSong 1 and slot 0 give -1, which becomes 24.
								selectedSong += i - 2;
								if (selectedSong == -1) selectedSong = songList.length - 1;
								else if (selectedSong == -2) selectedSong = songList.length - 2;
								else if (selectedSong == songList.length) selectedSong = 0;
								else if (selectedSong == songList.length+1) selectedSong = 1;
								SoundManager.getInstance().pause(); frameCounter = 0;
								bestSongIndex = findBestSongIndex();
								GameCanvas.pointerX = -1;GameCanvas.pointerY = -1;
							}
						}
					}
				} else { GameCanvas.pointerX = -1;GameCanvas.pointerY = -1; }
				break;
			case 2:{
					int itemIndex = -1;
					// Rows are 15 px tall from y 225. Example: pointerY 250 gives row 1. The
					// pointer is read before it is reset to -1.
					if (AssetManager.isPointInRect(4, 225, 48, 15 * optionItems.length)) {
						itemIndex = (GameCanvas.pointerY - 225) / 15;
						if (itemIndex >= optionItems.length) itemIndex = optionItems.length - 1;
						GameCanvas.pointerX = -1;GameCanvas.pointerY = -1;
					}
					if (itemIndex != -1) {
						// A second tap on the highlighted item becomes the confirm key for
						// handleKey; a first tap only moves the highlight.
						if (itemIndex == optionSelection) { GameCanvas.keyCode = -5;
						} else { optionSelection = itemIndex; }
					}
				} break;
			case 3: {
					int itemIndex = findTouchedItem(backImages);
					if(itemIndex!=-1) {
						if (itemIndex == backgroundSelection) { GameCanvas.keyCode = -5;
						} else { backgroundSelection = itemIndex;
							selectionEffect = new Frame(backImages[0].getWidth(), backImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
						}
					}
				} break;
			case 4: {
				int itemIndex = findTouchedItem(lightImages);
				if(itemIndex!=-1) {
					if (itemIndex == lightSelection) { GameCanvas.keyCode = -5;
					} else { lightSelection = itemIndex;
						selectionEffect = new Frame(lightImages[0].getWidth(), lightImages[0].getHeight(), 2, 0xC5BBCF, 0xF1D660);
					}
				}
			} break;
			case 5: {
					int itemIndex = -1;
					// Hit tests all six tone cells using the size of the first tone image.
					for (int i = 0; i < itemPositions.length; i++) {
						int x = itemPositions[i][0];
						int y = itemPositions[i][1];
						if (AssetManager.isPointInRect(x, y, clothesImages[0].getWidth(), clothesImages[0].getHeight())) {
							itemIndex = i;
							GameCanvas.pointerX = -1;GameCanvas.pointerY = -1;
							break;
						}
					}
					if (itemIndex != -1) {
						if (itemIndex == toneSelection) { GameCanvas.keyCode = -5;
						} else { toneSelection = itemIndex; }
					}
				} break;
			case 6:{
					int itemIndex = -1;
					// Rows are 20 px tall from y 110. Example: pointerY 135 gives row 1.
					if (AssetManager.isPointInRect(130, 110, 100, 60)) {
						itemIndex = (GameCanvas.pointerY - 110) / 20;
						GameCanvas.pointerX = -1; GameCanvas.pointerY = -1;
					}if (itemIndex != -1) {
						// Tapping the already selected volume row sends -3, which handleKey treats
						// as volume down. The other selected rows get -5.
						if (itemIndex == settingsRow && settingsRow == 0) {
							GameCanvas.keyCode = -3;
						}else if (itemIndex == settingsRow){
							GameCanvas.keyCode = -5;
						} else {
							settingsRow = itemIndex;
						}
					}  
				} break;
		}
		// Runs on every call, whatever the state.
		ButtonBar.getInstance().handleTouch();
	}
	public final void update() {
		switch(state) {
		case 1:
			// Starts the preview when frameCounter, advanced once per wheel frame, reaches exactly
			// 25.
			if(frameCounter == 25) {
				new SoundThread(this);
			}break;
		case 0:
			// Each call advances phase by one and loads a group of assets at the listed phases, so
			// loading is spread over 25 calls. Phases not listed only advance.
			if (phase == 1) {
				active = false; progress.clearSlots();
				TileMap.getInstance().loadFighterActionData("/fighterAction.dat");
				TileMap.getInstance().loadFighterFrameData("/fighterFrame.dat");
				TileMap.getInstance().loadFighterImageData("/fighterImage.dat");
				progress.setStage(0);
			}else if (phase == 2) {menuBackImage = AssetManager.getInstance().loadImage("/image/map/menuBack.png");
			}else if (phase == 4) {
				upImage = AssetManager.getInstance().loadImage("/image/song/up.png");
				soundImage = AssetManager.getInstance().loadImage("/image/dance/sound.png");
			}else if (phase == 5) {
				songImage = AssetManager.getInstance().loadImage("/image/song/song.png");
				songIndexImage = AssetManager.getInstance().loadImage("/image/song/songindex.png");
			}else if (phase == 6) {
				numImage = AssetManager.getInstance().loadImage("/image/song/num.png");
				starNoImage = AssetManager.getInstance().loadImage("/image/song/starNo.png");
				starImage = AssetManager.getInstance().loadImage("/image/song/star.png");
			}else if (phase == 7) {
				clothesImage = AssetManager.getInstance().loadImage("/image/map/clothes.png");
				kuImage = AssetManager.getInstance().loadImage("/image/map/ku.png");
				kuBigImage = AssetManager.getInstance().loadImage("/image/map/kuBig.png");
			}
			else if (phase == 14) {
				lightImages = new Image[5];
				for (int i = 0; i < lightImages.length; i++) {lightImages[i] = AssetManager.getInstance().loadImage("/image/song/light"+lightOrder[i]+".png");}
			}else if (phase == 15) {
				backImages = new Image[4];
				for (int i = 0; i < backImages.length; i++) {backImages[i] = AssetManager.getInstance().loadImage("/image/song/back" + i + ".png"); }
			}else if (phase == 16) {
				clothesImages = new Image[7];
				for (int i = 0; i < clothesImages.length; i++) {clothesImages[i] = AssetManager.getInstance().loadImage("/image/map/clothes" + i + ".png");}
			}else if (phase == 20) {
				pointImage = AssetManager.getInstance().loadImage("/image/buttom/point.png"); wordImage = AssetManager.getInstance().loadImage("/image/song/word.png");
				// Built once here if still null. It needs kuBigImage from phase 7 for the line
				// width.
				if (helpLines == null) {
					helpLines = AssetManager.getInstance().splitLines(GameUtil.songHelpText, '|', kuBigImage.getWidth(), true);
				}
			}else if (phase == 23) {
				AssetManager.getInstance().saveStoryRecords();
			}else if (phase == 24) {
				// rebuildSongList must run first because findBestSongIndex reads songList.
				rebuildSongList(); bestSongIndex = findBestSongIndex();
			}
			phase++;
			// phase reaches 25 right after phase 24 runs; the wheel then opens in state 1.
			if (phase >= 25) {
				new FighterImageLoader(this);changeState(1);
			} break;
		// Applies the tone only after the confirm dialog for choice 3 is accepted. Clearing
		// confirmed makes this happen once per confirmation.
		case 5: if (ConfirmDialog.getInstance().confirmed && ConfirmDialog.getInstance().choice == 3) {
				ConfirmDialog.getInstance().confirmed = false;
				SoundManager.getInstance().soundIndex = toneSelection;
				AssetManager.getInstance().saveStory(progress);
				DialogBox.getInstance().setText("音色更换成功");
			} break;
		}
	}
	/**
	 * Returns the index of the first touched cell among images.length cells, or -1. When
	 * GameUtil.isBlocked() is true it returns 0 without a hit test.
	 */
	private int findTouchedItem(Image[] images) {
		if(GameUtil.isBlocked()){return 0;}
		for (int i = 0; i < images.length; i++) {
			int x = itemPositions[i][0];
			int y = itemPositions[i][1];
			// Every cell is tested with the size of the first image.
			if (AssetManager.isPointInRect(x, y, images[0].getWidth(), images[0].getHeight())) {
				GameCanvas.pointerX = -1;GameCanvas.pointerY = -1;
				return i;
			}
		}
		return -1;
	}
	/**
	 * optionSelection indexes optionItems (0 to 4). scrollOffset is the help text scroll position
	 * in pixels.
	 */
	private int optionSelection,scrollOffset;
	private String optionItems[] = {"游戏背景","激情背景","音色","设置","帮助"};
	public final void render(Graphics g) {
		// Stored for the private draw helpers, which paint through this field.
		this.graphics = g;
		switch(state) {
		case 0:
			LoadingScreen.getInstance().paint(g);break;
		case 1:
			drawSongWheel();break;
		case 2: {
				// The options list is drawn over the song wheel.
				drawSongWheel();ButtonBar.getInstance().draw(graphics, -1, 0, 5, true);
				graphics.setColor(0xFFFFFD);
				graphics.fillRoundRect(-2, 217, 62, 103, 10,10);
				graphics.setColor(0xC9C8D0);
				graphics.fillRoundRect(0, 219, 58, 99, 10,10);
				graphics.setColor(0x702005);
				// Highlight band for row i starts two pixels above y 227+15i. Example:
				// optionSelection 2 gives an outer band at y 255 and an inner band at y 256, 13 px
				// tall.
				graphics.fillRect(1, 227 + 15 * optionSelection-2, 55, 15);
				graphics.setColor(0xE5711A);
				graphics.fillRect(1, 227 + 15 * optionSelection-1, 55, 13);
				for (int i = 0; i < optionItems.length; i++) {
					if (optionSelection == i) {
						graphics.setColor(0xFFFFFD);
					} else {
						graphics.setColor(0x746783);
					}
					AssetManager.getInstance().drawAlignedText(graphics, optionItems[i], 28, 227 + i * 15, 17);
				}
			}break;
		case 3:
			drawDifficultyPanel();
			drawSongHeader();
			{
				graphics.drawImage(clothesImage, 85, 57, 0);
				graphics.drawImage(kuImage, 85, 134, 0);
				for (int i = 0; i < backImages.length; i++)
					graphics.drawImage(backImages[i], itemPositions[i][0], itemPositions[i][1], 0);
				if (backgroundSelection >= 0) {
					// width is the number of 12 px characters per line and xOffset centres the
					// leftover space. Example: a 150 px image gives 12 per line and xOffset 3, so
					// character 13 goes to column 1, row 1, at x 100 and y 172.
					int width = kuBigImage.getWidth() / 12, xOffset = kuBigImage.getWidth() - width * 12 >> 1;
					char[] chars = GameUtil.backgroundNames[backgroundSelection].toCharArray();
					for (int i = 0; i < chars.length; i++) {
						int x = xOffset + 85 + i % width * 12, y = 160 + i / width * 12;
						AssetManager.getInstance().drawChar(graphics, chars[i], x, y, 0, 0);
					}
				}
				// selectionEffect is created in changeState(2), which is how this state is
				// entered.
				selectionEffect.paint(g, itemPositions[backgroundSelection][0], itemPositions[backgroundSelection][1]);
			}ButtonBar.getInstance().draw(g, -1, 0, 5, true);
			break;
		case 4:
			drawDifficultyPanel(); drawSongHeader();
			{
				graphics.drawImage(clothesImage, 85, 57, 0);
				graphics.drawImage(kuImage, 85, 134, 0);
				for (int i = 0; i < lightImages.length; i++) {
					// Locked lights are drawn with the last clothes image as a placeholder.
					if(isLightUnlocked(i))graphics.drawImage(lightImages[i], itemPositions[i][0], itemPositions[i][1], 0);
					else graphics.drawImage(clothesImages[clothesImages.length-1], itemPositions[i][0], itemPositions[i][1], 0);
				} if (lightSelection >= 0) {
					int width = kuBigImage.getWidth() / 12, xOffset = kuBigImage.getWidth() - width * 12 >> 1;
					char[] chars = GameUtil.lightTexts[lightSelection].toCharArray();
					for (int i = 0; i < chars.length; i++) {
						int x = xOffset + 85 + i % width * 12, y = 160 + i / width * 12;
						AssetManager.getInstance().drawChar(graphics, chars[i], x, y, 0, 0);
					}
				} selectionEffect.paint(g, itemPositions[lightSelection][0], itemPositions[lightSelection][1]);
			} ButtonBar.getInstance().draw(g, -1, 0, 5, true);
			break;
		case 5:
			drawDifficultyPanel();drawSongHeader();
			{
				graphics.drawImage(clothesImage, 85, 57, 0);graphics.drawImage(kuImage, 85, 134, 0);
				// Tone i shows its own image only if bit i of ownedTones is set; otherwise it
				// shows the placeholder.
				for (int i = 0; i < itemPositions.length; i++) {if ((progress.ownedTones >> i & 0x1) == 1) {
					graphics.drawImage(clothesImages[i], itemPositions[i][0], itemPositions[i][1], 0);
					} else graphics.drawImage(clothesImages[clothesImages.length - 1], itemPositions[i][0], itemPositions[i][1], 0);
				}
				if (toneSelection >= 0) {
					int width = kuBigImage.getWidth() / 12, xOffset = kuBigImage.getWidth() - width * 12 >> 1;
					char[] chars = GameUtil.toneNames[toneSelection].toCharArray();
					for (int i = 0; i < chars.length; i++) {int x = xOffset + 85 + i % width * 12, y = 160 + i / width * 12;
						AssetManager.getInstance().drawChar(graphics, chars[i], x, y, 0, 0);
					}
				}
				selectionEffect.paint(graphics, itemPositions[toneSelection][0], itemPositions[toneSelection][1]);
			}
			ButtonBar.getInstance().draw(g, -1, 0, 5, true);
			break;
		case 6:
			drawDifficultyPanel(); drawSongHeader();
			{
					graphics.drawImage(kuBigImage, 85, 59, 0);
					// Bar i is 13 px further right and taller by 16i/5 px, starting 3 px higher.
					// Example: i 2 gives x 196, y 116, height 16. Bars 0 to 4 all end at y 132.
					for (int i = 0; i < SoundManager.getInstance().volume; i++) {
						graphics.setColor(0);
						graphics.fillRect(170 + i * 13, 107 + 3 * (5 - i), 10, 10 + (i << 4) / 5);
						graphics.setColor(0xFFFFFF);
						graphics.fillRect(170 + i * 13 + 1, 107 + 3 * (5 - i) + 1, 8, 10 + (i << 4) / 5 - 2);
					}graphics.setColor(0);
					AssetManager.getInstance().drawAlignedText(graphics, "音量:", 136, 133, 36);
					if(GameCanvas.vibrationEnabled) {
						AssetManager.getInstance().drawAlignedText(graphics, "震动：开", 136, menuYs[1], 20);
					}else AssetManager.getInstance().drawAlignedText(graphics, "震动：关", 136, menuYs[1], 20);
					if(SoundManager.getInstance().sfxEnabled) {
						AssetManager.getInstance().drawAlignedText(graphics, "音效：开", 136, menuYs[2], 20);
					}else AssetManager.getInstance().drawAlignedText(graphics, "音效：关", 136, menuYs[2], 20);
					// Anchor 24 is RIGHT | TOP, so the pointer ends at x 120, left of the row
					// text.
					if (settingsRow >= 0) graphics.drawImage(pointImage, 120, menuYs[settingsRow], 24);
			}
			ButtonBar.getInstance().draw(g, -1, -1, 5, true);  
			break;
		case 7:
			drawDifficultyPanel();drawSongHeader();
			{
				graphics.drawImage(kuBigImage, 85, 59, 0);
				int charWidth = 12;
				// Built here on first use if loading has not built it.
				if (helpLines == null) {
					helpLines = AssetManager.getInstance().splitLines(GameUtil.songHelpText, '|', kuBigImage.getWidth(), true);
				}
				// Clips the text to the box so scrolled lines are cut off at its edges.
				graphics.setClip(85, 89, kuBigImage.getWidth(), kuBigImage.getHeight() - 35);
				for (int i = 0; i < helpLines.length; i++) {
					char[] chars = helpLines[i].toCharArray();
					int offset = 0;
					// 前面各行的字符总数，用于查找字符颜色
					for (int j = 0; j < i; j++) offset += helpLines[j].length();
					for (int j = 0; j < chars.length; j++) {
						// Each line is 12 px below the previous one and moves up as scrollOffset
						// grows.
						int x = 86 + 1 * j * charWidth, y = 89 + i * 12 - scrollOffset;
						// Characters past the end of songHelpColors use the first color. Characters
						// whose flag is not 1 to 4 are not drawn.
						if (offset+j >= GameUtil.songHelpColors.length) {
							AssetManager.getInstance().drawChar(graphics, chars[j], x, y, 0, 0x62627C);
						} else if (GameUtil.songHelpColors[offset + j] == 1) {
							AssetManager.getInstance().drawChar(graphics, chars[j], x, y, 0, 0x62627C);
						} else if (GameUtil.songHelpColors[offset + j] == 2) {
							AssetManager.getInstance().drawChar(graphics, chars[j], x, y, 0, 0xEC9E5D);
						} else if (GameUtil.songHelpColors[offset + j] == 3) {
							AssetManager.getInstance().drawChar(graphics, chars[j], x, y, 0, 0x0DC8DA);
						} else if (GameUtil.songHelpColors[offset + j] == 4) {
							AssetManager.getInstance().drawChar(graphics, chars[j], x, y, 0, 0x94D179);
						}
					}
				}
				// Scrolls 2 px per frame. Example: with 10 lines, once the offset passes 120 it
				// returns to -60, so the text re-enters 60 px below the top of the box.
				scrollOffset += 2;
				if (scrollOffset > helpLines.length * 12) scrollOffset =  -60;
				// Restores the full 240 by 320 clip for the button bar drawn next.
				graphics.setClip(0, 0, 240, 320);
			}
			ButtonBar.getInstance().draw(g, -1, -1, 5, true);
			break;
		}
	}
	/**
	 * Runs per-state setup and then always clears keyCode, sets state and resets phase to 0.
	 */
	private void changeState(int newState) {
		switch (newState) {
			case 0:
				LoadingScreen.getInstance().resetTip();break;
			case 1:
				frameCounter = 0;break;
			case 2:
				SoundManager.getInstance().pause();
				// Syncs the grid selections with the saved values before any sub-screen opens. The
				// light cell comes from the inverse of lightOrder, and the tone comes from
				// SoundManager.soundIndex.
				backgroundSelection = progress.backgroundIndex; 
				if (progress.lightIndex == 4) { lightSelection = 0;
				} else if (progress.lightIndex == 3) { lightSelection = 1;
				} else { lightSelection =  progress.lightIndex+2; }
				toneSelection = SoundManager.getInstance().soundIndex;
				// Sized to the light images, so lightImages must already be loaded. The grid
				// handlers replace this Frame when the selection moves.
				selectionEffect = new Frame(lightImages[0].getWidth(), lightImages[0].getHeight(), 2,  0xC5BBCF, 0xF1D660);
				break;
			// Help starts with the text 60 px below the top of the box.
			case 7:scrollOffset = -60;break;
		}  GameCanvas.keyCode = 0;
		this.state = newState;phase = 0;
	}
	/**
	 * Saves the story records and drops the fighter image and the menu images. It also sets state
	 * and phase to 0, so the next update loads everything again. resume, on the next line, calls
	 * it when paused during loading, so loading restarts from phase 0.
	 */
	public final void release() {
		TileMap.getInstance().fighterImage = null;
		AssetManager.getInstance().saveStoryRecords(); kuBigImage =null;clothesImage=null;kuImage=null;lightImages=null;backImages=null;
		clothesImages=null;upImage=null;soundImage=null;menuBackImage=null;songIndexImage=null;starImage=null;starNoImage=null;
		songImage=null;numImage=null;wordImage=null; phase=0;frameCounter=0;state=0;
	} public final void resume() { frameCounter = 0;if(state == 0) {changeState(0); release();}else{bestSongIndex = findBestSongIndex();}}
	public final void pause() { SoundManager.getInstance().pause(); }
	/**
	 * backgroundSelection is a background cell (0 to 3). lightSelection is a light grid cell (0 to
	 * 4), not the stored lightIndex. graphics is set at the start of each render.
	 */
	private String[] helpLines;private int backgroundSelection, lightSelection;private Graphics graphics;
}

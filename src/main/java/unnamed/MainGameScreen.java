/*
 * Runs a game screen as a state machine on mode, with subMode picking the tab inside the menu
 * modes. Input works in two stages: handlePointer() turns taps into selection changes or key codes
 * stored in GameCanvas.keyCode, and handleKey() acts on those codes and then clears them. update()
 * applies ConfirmDialog results and runs the stepwise asset loader, while render() draws and also
 * advances animation counters such as slides, blinking dots, the highlight squares and the text
 * scroll. setMode() prepares images and state for the mode it enters and resets loadStep, which
 * serves as the loader step in mode 0 and as a blink counter on the map. Shared state lives in
 * GameProgress and in singletons such as ConfirmDialog, SoundManager, ButtonBar and TileMap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen with several modes. Mode 0 loads assets one step per update. Mode 1 is the map where an
 * available scene is picked. Mode 2 is a four-tab menu and mode 4 is the interactive view of the
 * current tab. Modes 3 and 5 play the current scene. handleKey() reads keys, handlePointer() reads pointer
 * taps, update() advances state and render() draws.
 */
public final class MainGameScreen implements Screen2 {
   /**
    * Canvas that owns this screen, used to reach danceScene and gameScene and to call
    * switchScene().
    */
   private GameCanvas owner;
   /**
    * Mode that setMode() enters once loading passes step 24. Mode 3 sets it to 5 before handing
    * off to the dance scene, and mode 5 sets it back to 1 when the scene ends.
    */
   public int nextMode = 1;
   private Image arrowImage;
   private Image[] smallHeadImages;
   private Image[] mediumHeadImages;
   private Image[] bodyImages;
   private Image[] selectedTabImages;
   private Image selectPointImage;
   private Image numberImage;
   private Image songNumberImage;
   private Image tabLabelsImage;
   private Image[] toneSlotImages;
   private Image toneListImage;
   private Image heartImage;
   private Image emptyHeartImage;
   private Image headBackImage;
   private Image backUpImage;
   private Image dayImage;
   private Image dayNumberImage;
   private Image backImage;
   private Image panelImage;
   private Image talkImage;
   private Image headImage;
   private Image pointImage;
   private Image tabBarImage;
   private Image textBoxImage;
   private Image bigTextBoxImage;
   private Image[] menuImages;
   /**
    * In mode 0 this is the loader step, 0 to 24. In mode 1, render() increments it every frame as
    * a blink counter. setMode() and release() reset it to 0.
    */
   private int loadStep;
   private int mode;
   /**
    * Never assigned in this class. Loading reads it from step 1 onward, so it must be set before
    * update() runs in mode 0.
    */
   public GameProgress progress;
   /**
    * Selected tone slot, 0 to 5, or -1 for none. Entering mode 2 sets it to -1, and entering tab 1
    * in mode 4 sets it from SoundManager.soundIndex.
    */
   private int toneIndex;
   private Graphics graphics;
   private int scrollOffset;
   /**
    * Wrapped story lines, built only while null, so they are computed once and reused.
    */
   private String[] textLines;
   /**
    * Centre item of the carousel, kept in 0..2 by wrapCarouselIndex() because bodyImages has three
    * entries. It also indexes selectPositions, which has three rows.
    */
   private int carouselIndex;
   /**
    * Nothing in this class changes it. While it is false, input is discarded and drawMainMenu()
    * shows the animated loading text instead of the progress panel.
    */
   boolean loaded = true;
   /**
    * Frame counter for the loading text. Modulo 3 it cycles through the three loadingTexts.
    */
   private int dotTick;
   private final String[] loadingTexts = new String[]{"Load.", "Load..", "Load..."};
   /**
    * Menu tab 0 to 3: carousel, tones, story text, settings. Keys in mode 2 wrap it, so 3 + 1
    * gives 0.
    */
   private int subMode;
   /**
    * One row per tab, holding four x,y pairs. For highlightIndex k, drawMainMenu() reads elements
    * 2k and 2k+1 as the corner of a square whose side is highlightSizes[k].
    */
   private int[][] highlightPositions = new int[][]{
      {27, 32, 33, 39, 64, 67, 94, 85},
      {76, 29, 82, 40, 87, 62, 111, 142},
      {125, 30, 114, 39, 100, 67, 94, 85},
      {167, 29, 159, 40, 137, 62, 111, 142}
   };
   private int[] highlightSizes = new int[]{6, 25, 74, 130};
   /**
    * Runs from 0 to 4. drawMainMenu() draws one highlight square per frame while it is below 4,
    * then switches to the tab content. Changing tabs resets it to 0 so the intro plays again.
    */
   private int highlightIndex = 0;
   /**
    * Frame position for each carouselIndex. render() shifts x by -58 before painting.
    */
   private int[][] selectPositions = new int[][]{{163, 53}, {163, 123}, {163, 189}};
   private Frame selectionFrame;
   /**
    * Set to true on entering tab 0 in mode 4. render() paints the selection frame for tab 0 only
    * while this is false.
    */
   private boolean effectDone;
   /**
    * Carousel animation step 0 to 3, advanced once per drawCurrentView() call.
    */
   private int slideStep;
   /**
    * 0 means idle, 1 slides toward carouselIndex + 1, and 2 slides toward carouselIndex - 1.
    */
   private int slideDirection;
   /**
    * Name and counter lines for the tab 0 info box, built from lastCarouselIndex on the first draw
    * while it is null.
    */
   String[] wrappedText;
   /**
    * Six tone slots in two rows of three. Adding or subtracting 3 moves between rows. Slot i is
    * owned when bit i of progress.ownedTones is set.
    */
   private int[][] toneButtonPositions = new int[][]{{94, 50}, {126, 50}, {158, 50}, {94, 80}, {126, 80}, {158, 80}};
   /**
    * Selected settings row 0 to 3, or -1 for none. At -1 no pointer is drawn, and moving up to -1
    * leaves the settings tab.
    */
   private int menuIndex;
   /**
    * Four option rows, 20 px apart; the last row is the return-to-main-menu entry. Tap handling in
    * handlePointer() maps y 110 to 189 onto these rows, so the spacing must stay 20.
    */
   private int[] menuRowY = new int[]{105, 125, 145, 165};
   /**
    * Built at load step 24 from the song of progress.day and painted on the map.
    */
   private ScrollingLabel songNameLabel;
   /**
    * Indexed by SceneNode.index, not by position in availableNodes, so node indexes must stay
    * within 0..5. The same index selects from backIds in loadBackgroundImage().
    */
   private int[][] mapPointPositions = new int[][]{{193, 140}, {64, 106}, {117, 184}, {55, 144}, {67, 206}, {117, 140}};
   /**
    * Cycles 0 to 12 in render() and drives the dots in the map talk bubble.
    */
   private int blinkStep;
   /**
    * Position in progress.mission.availableNodes, not a node index. Keys wrap it at both ends.
    */
   private int cursorIndex;
   /**
    * Carousel item whose data was last loaded. drawCurrentView() starts a LoadingThread whenever
    * carouselIndex differs from it, and it selects the name and label shown in the menu.
    */
   int lastCarouselIndex;

   /**
    * Only stores the owner. Images arrive later through the mode 0 loader, which starts because
    * mode begins at 0.
    */
   public MainGameScreen(GameCanvas owner) {
      this.owner = owner;
   }

   /**
    * Codes are handled in pairs of a negative device code and a keypad digit code, for example -4
    * with 54 (digit 6) and -3 with 52 (digit 4). Codes -6 and -7 have no digit alternative.
    */
   public final void handleKey() {
      // Clearing the code here discards a press made during loading instead of acting on it once
      // loading ends.
      if (!this.loaded) {
         GameCanvas.keyCode = 0;
         return;
      }
      switch (this.mode) {
         case 1:
            switch (GameCanvas.keyCode) {
               // Opens the menu on tab 0 with the carousel at item 0. lastCarouselIndex is reset
               // too, so drawCurrentView() does not treat the reset as a change.
               case -6:
                  this.subMode = 0;
                  this.carouselIndex = 0;
                  this.lastCarouselIndex = 0;
                  this.setMode(2);
                  break;
               case -5:
               case 53:
                  // Only raises the dialog. update() in mode 1 makes availableNodes[cursorIndex]
                  // current once the dialog reports confirmed with choice 1.
                  ConfirmDialog.getInstance().select(1);
                  break;
               case -4:
               case -2:
               case 54:
               case 56:
                  // Forward wrap: with three available nodes, cursor 2 goes back to 0.
                  if (this.cursorIndex < this.progress.mission.availableNodes.size - 1) {
                     this.cursorIndex++;
                  } else {
                     this.cursorIndex = 0;
                  }
                  break;
               case -3:
               case -1:
               case 50:
               case 52:
                  // Backward wrap: with three available nodes, cursor 0 jumps to 2.
                  if (this.cursorIndex > 0) {
                     this.cursorIndex--;
                  } else {
                     this.cursorIndex = this.progress.mission.availableNodes.size - 1;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 2:
            switch (GameCanvas.keyCode) {
               case -7:
                  this.setMode(1);
                  break;
               case -5:
               case -2:
               case 53:
               case 56:
                  // Tab 2 has no interactive view. Its scrolling text is already drawn in mode 2
                  // through drawMainMenu(), so select does nothing there.
                  if (this.subMode != 2) {
                     this.setMode(4);
                  }
                  break;
               case -4:
               case 54:
                  if (this.subMode < 3) {
                     this.subMode++;
                  } else {
                     this.subMode = 0;
                  }

                  // Resetting these restarts the story scroll at -60 and replays the four-square
                  // highlight intro for the new tab.
                  this.scrollOffset = -60;
                  this.highlightIndex = 0;
                  break;
               case -3:
               case 52:
                  if (this.subMode > 0) {
                     this.subMode--;
                  } else {
                     this.subMode = 3;
                  }

                  this.scrollOffset = -60;
                  this.highlightIndex = 0;
                  break;
               default:
                  break;
            }
            break;
         case 3:
            // advance() runs on every handleKey() call in this mode, whether or not a key was
            // pressed. A true result sends the player back to the map.
            if (this.progress.mission.advance()) {
               this.setMode(1);
               break;
            }
            // A paused scene is handed to the dance scene with its node index, target, day and
            // song. nextMode 5 makes this screen resume playback when it is shown again.
            if (this.progress.paused) {
               this.owner.danceScene.storyMode = true;
               this.owner.danceScene.lightIndex = 0;
               this.owner.danceScene.backgroundIndex = this.progress.mission.current.index;
               this.owner.danceScene.difficulty = this.progress.mission.current.mode;
               this.owner.gameScene.nextState = 1;
               this.owner.danceScene.songId = this.progress.day;
               this.owner.danceScene.songTitle = GameUtil.songNames[this.progress.day];
               this.owner.switchScene(1);
               // The break skips the key switch below, so the current key is not applied to the
               // scene being handed off.
               this.nextMode = 5;
               break;
            }
            switch (GameCanvas.keyCode) {
               case -7:
                  this.progress.mission.current.selectLast();
                  break;
               default:
                  break;
            }
            break;
         case 4:
            // Each tab reads its own keys. The shared clear after this switch drops any code a
            // branch did not use.
            switch (this.subMode) {
               case 0:
                  switch (GameCanvas.keyCode) {
                     case -7:
                        this.setMode(2);
                        break;
                     case -4:
                     case 54:
                        // A slide starts only when idle, so a press during an animation cannot
                        // restart it halfway. drawCurrentView() moves carouselIndex when the slide
                        // reaches step 3.
                        if (this.slideDirection == 0) {
                           this.startSlide(1);
                        }
                        break;
                     case -3:
                     case 52:
                        if (this.slideDirection == 0) {
                           this.startSlide(2);
                        }
                        break;
                     // Up leaves the carousel and returns to the tab row in mode 2.
                     case -1:
                     case 50:
                        this.setMode(2);
                        break;
                     default:
                        break;
                  }
                  break;
               case 1:
                  switch (GameCanvas.keyCode) {
                     case -7:
                        this.setMode(2);
                        break;
                     case -6:
                     case -5:
                     case 53:
                        // each bit of ownedTones marks an owned tone
                        if (this.toneIndex >= 0 && (this.progress.ownedTones >> this.toneIndex & 1) == 1) {
                           // Choice 3 lets update() copy toneIndex into SoundManager.soundIndex
                           // and save the story.
                           ConfirmDialog.getInstance().select(3);
                           break;
                        }
                        // Reached when no tone is selected or the slot's bit in ownedTones is clear.
                        // A confirmed choice is applied in update().
                        DialogBox.getInstance().setText("您没有这个音色");
                        break;
                     case -4:
                     case 54:
                        // Slots run 0 to 5 in reading order, so Right moves from the end of the
                        // top row (2) to the start of the bottom row (3). A new Frame is built at
                        // every move.
                        if (this.toneIndex < 5) {
                           this.toneIndex++;
                           this.selectionFrame = new Frame(this.toneSlotImages[0].getWidth(), this.toneSlotImages[0].getHeight(), 2, 12958671, 15849056);
                        }
                        break;
                     case -3:
                     case 52:
                        if (this.toneIndex > 0) {
                           this.toneIndex--;
                           this.selectionFrame = new Frame(this.toneSlotImages[0].getWidth(), this.toneSlotImages[0].getHeight(), 2, 12958671, 15849056);
                        }
                        break;
                     case -2:
                     case 56:
                        // Down works only from the top row, 0 to 2, and adds 3, so slot 1 becomes
                        // 4.
                        if (this.toneIndex < 3) {
                           this.toneIndex += 3;
                           this.selectionFrame = new Frame(this.toneSlotImages[0].getWidth(), this.toneSlotImages[0].getHeight(), 2, 12958671, 15849056);
                        }
                        break;
                     case -1:
                     case 50:
                        // Up always subtracts 3. Slot 4 becomes 1, but slot 1 becomes -2, and any
                        // negative result returns to the tab row in mode 2.
                        this.toneIndex -= 3;
                        if (this.toneIndex < 0) {
                           this.setMode(2);
                        }

                        this.selectionFrame = new Frame(this.toneSlotImages[0].getWidth(), this.toneSlotImages[0].getHeight(), 2, 12958671, 15849056);
                        break;
                     default:
                        break;
                  }
                  break;
               case 3:
                  // Up lowers menuIndex, and from row 0 it reaches -1 and leaves the tab. Down
                  // stops at the last row. Each move zeroes keyCode so the same press cannot also
                  // trigger a row action below.
                  if (GameCanvas.keyCode != -1 && GameCanvas.keyCode != 50) {
                     if ((GameCanvas.keyCode == -2 || GameCanvas.keyCode == 56) && this.menuIndex < this.menuRowY.length - 1) {
                        this.menuIndex++;
                        GameCanvas.keyCode = 0;
                     }
                  } else {
                     this.menuIndex--;
                     GameCanvas.keyCode = 0;
                     if (this.menuIndex == -1) {
                        this.setMode(2);
                     }
                  }

                  // Row 0 changes volume with Left or Right. Rows 1 and 2 toggle with either
                  // direction. The last row asks ConfirmDialog for choice 2, which update() turns
                  // into a save and switchScene(7).
                  if (this.menuIndex == 0 && (GameCanvas.keyCode == -3 || GameCanvas.keyCode == 52)) {
                     SoundManager.getInstance().volumeDown();
                  } else if (this.menuIndex == 0 && (GameCanvas.keyCode == -4 || GameCanvas.keyCode == 54)) {
                     SoundManager.getInstance().volumeUp();
                  } else if (this.menuIndex == this.menuRowY.length - 1 && (GameCanvas.keyCode == -5 || GameCanvas.keyCode == 53)) {
                     ConfirmDialog.getInstance().select(2);
                  } else if (this.menuIndex == 1 && (GameCanvas.keyCode == -3 || GameCanvas.keyCode == -4 || GameCanvas.keyCode == 52 || GameCanvas.keyCode == 54)) {
                     GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
                  } else if (this.menuIndex == 2 && (GameCanvas.keyCode == -3 || GameCanvas.keyCode == -4 || GameCanvas.keyCode == 52 || GameCanvas.keyCode == 54)) {
                     SoundManager.getInstance().sfxEnabled = !SoundManager.getInstance().sfxEnabled;
                  }

                  if (GameCanvas.keyCode == -7) {
                     this.setMode(2);
                     GameCanvas.keyCode = 0;
                  }
                  break;
               default:
                  break;
            }

            GameCanvas.keyCode = 0;
            break;
         case 5:
            // Same end check as mode 3, but the finished scene leaves through switchScene(3).
            // nextMode 1 makes the next load of this screen end on the map.
            if (this.progress.mission.advance()) {
               this.nextMode = 1;
               this.owner.switchScene(3);
               break;
            }
            switch (GameCanvas.keyCode) {
               case -7:
                  this.progress.mission.current.selectLast();
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }

      // Every mode consumes the key once handled, so a press acts in a single handleKey() call.
      GameCanvas.keyCode = 0;
   }

   /**
    * A tap on the item already selected becomes the select code -5, which handleKey() handles on its
    * next call. A tap on another item only moves the selection. Clearing pointerX and pointerY
    * consumes the tap.
    */
   public final void handlePointer() {
      // Taps made while loading are dropped the same way handleKey() drops keys.
      if (!this.loaded) {
         GameCanvas.pointerX = -1;
         GameCanvas.pointerY = -1;
         return;
      }
      switch (this.mode) {
         case 1: {
            // The hit width is a third of headImage because render() cuts that image into three
            // frames side by side and picks one by node phase.
            int hit = -1;
            for (int i = 0; i < this.progress.mission.availableNodes.size; i++) {
               // Looked up through node.index so the hit box sits where render() draws that node's
               // head.
               int x = this.mapPointPositions[((SceneNode) this.progress.mission.availableNodes.get(i)).index][0];
               int y = this.mapPointPositions[((SceneNode) this.progress.mission.availableNodes.get(i)).index][1];
               if (AssetManager.isPointInRect(x, y, this.headImage.getWidth() / 3, this.headImage.getHeight())) {
                  GameCanvas.pointerX = -1;
                  GameCanvas.pointerY = -1;
                  hit = i;
                  break;
               }
            }

            if (hit != -1) {
               if (hit == this.cursorIndex) {
                  GameCanvas.keyCode = -5;
               } else {
                  this.cursorIndex = hit;
               }
            }
            break;
         }
         case 2: {
            // Same coordinates as selectedTabPositions in drawMainMenu(), so hit boxes match the
            // highlighted tab images.
            int[][] tabPositions = new int[][]{{9, 9}, {73, 9}, {134, 9}, {194, 9}};
            int hit = -1;
            for (int i = 0; i < 4; i++) {
               int x = tabPositions[i][0];
               int y = tabPositions[i][1];
               if (AssetManager.isPointInRect(x, y, this.selectedTabImages[0].getWidth(), this.selectedTabImages[0].getHeight())) {
                  GameCanvas.pointerX = -1;
                  GameCanvas.pointerY = -1;
                  hit = i;
                  break;
               }
            }

            if (hit != -1) {
               if (hit == this.subMode) {
                  GameCanvas.keyCode = -5;
               } else {
                  this.subMode = hit;
               }
            }
            break;
         }
         case 3:
            // Mode 3 has no hit test. Each call only resets the current playlist scene, and mode 5
            // falls through to the ButtonBar alone.
            this.progress.mission.current.playlist.currentScene.reset();
            break;
         case 4:
            switch (this.subMode) {
               case 0:
                  if (this.carouselIndex >= 0) {
                     // Each arrow box adds 5 px of padding on every side. The left box ends just
                     // right of x 99 and extends one arrow width plus 5 px to the left of it. Taps
                     // become -3 or -4 so that handleKey() runs the same slide code as the keys.
                     int[][] arrowPositions = new int[][]{{99, 73}, {220, 73}};
                     if (AssetManager.isPointInRect(arrowPositions[0][0] - this.arrowImage.getWidth() - 5, arrowPositions[0][1] - 5, this.arrowImage.getWidth() + 10, this.arrowImage.getHeight() + 10)) {
                        GameCanvas.pointerX = -1;
                        GameCanvas.pointerY = -1;
                        GameCanvas.keyCode = -3;
                     } else {
                        if (AssetManager.isPointInRect(arrowPositions[1][0] - 5, arrowPositions[1][1] - 5, this.arrowImage.getWidth() + 10, this.arrowImage.getHeight() + 10)) {
                           GameCanvas.keyCode = -4;
                           GameCanvas.pointerX = -1;
                           GameCanvas.pointerY = -1;
                        }
                     }
                  }

                  // ButtonBar receives every tap after the view. When a view item took the tap,
                  // the pointer is already -1.
                  ButtonBar.getInstance().handleTouch();
                  return;
               case 1: {
                  int hit = -1;
                  for (int i = 0; i < this.toneButtonPositions.length; i++) {
                     int x = this.toneButtonPositions[i][0];
                     int y = this.toneButtonPositions[i][1];
                     if (AssetManager.isPointInRect(x, y, this.toneSlotImages[0].getWidth(), this.toneSlotImages[0].getHeight())) {
                        GameCanvas.pointerX = -1;
                        GameCanvas.pointerY = -1;
                        hit = i;
                        break;
                     }
                  }

                  if (hit != -1) {
                     if (hit == this.toneIndex) {
                        GameCanvas.keyCode = -5;
                     } else {
                        this.toneIndex = hit;
                     }
                  }

                  ButtonBar.getInstance().handleTouch();
                  return;
               }
               case 3: {
                  int hit = -1;
                  // The box covers y 110 to 189, and dividing by the 20 px row spacing gives rows
                  // 0 to 3. For example, y 147 gives (147 - 110) / 20 = 1, the vibration row.
                  if (AssetManager.isPointInRect(130, 110, 100, 80)) {
                     hit = (GameCanvas.pointerY - 110) / 20;
                     GameCanvas.pointerX = -1;
                     GameCanvas.pointerY = -1;
                  }

                  if (hit != -1) {
                     // Tapping row 0 again sends -3, which lowers volume in handleKey(). Tapping
                     // another selected row sends select -5, which only the last row acts on.
                     if (hit == this.menuIndex && this.menuIndex == 0) {
                        GameCanvas.keyCode = -3;
                     } else if (hit == this.menuIndex) {
                        GameCanvas.keyCode = -5;
                     } else {
                        this.menuIndex = hit;
                     }
                  }

                  ButtonBar.getInstance().handleTouch();
                  return;
               }
               default:
                  ButtonBar.getInstance().handleTouch();
                  return;
            }
         default:
            break;
      }

      ButtonBar.getInstance().handleTouch();
   }

   public final void update() {
      switch (this.mode) {
         case 0:
            // One step runs per update() call. Steps 0, 13 to 16 and 21 to 22 do no work and just
            // let a frame pass, so loading takes 25 calls before setMode(nextMode).
            if (this.loadStep == 1) {
               // Drop the dance scene's cached images and the fighter image before this screen loads
               // its own.
               this.owner.danceScene.effectSprite = null;
               this.owner.danceScene.lightImageData = null;
               this.owner.danceScene.lightFrameData = null;
               this.owner.danceScene.lightActionData = null;
               TileMap.getInstance().fighterImage = null;
               // Runs before any image loads, so progress must already be set when mode 0 begins.
               this.progress.clearSlots();
               this.backImage = AssetManager.getInstance().loadImage("/image/map/back.png");
            } else if (this.loadStep == 2) {
               TileMap.getInstance().loadFighterActionData("/fighterAction.dat");
               TileMap.getInstance().loadFighterFrameData("/fighterFrame.dat");
               TileMap.getInstance().loadFighterImageData("/fighterImage.dat");
            } else if (this.loadStep == 3) {
               AssetManager.getInstance().loadImage("/image/map/goodback.png");
            } else if (this.loadStep == 4) {
               this.headBackImage = AssetManager.getInstance().loadImage("/image/map/headBack.png");
               this.toneListImage = AssetManager.getInstance().loadImage("/image/map/clothes.png");
               this.tabLabelsImage = AssetManager.getInstance().loadImage("/image/map/word.png");
            } else if (this.loadStep == 5) {
               // These images come from MapScene.headImages entries 1 to 3 and are not loaded
               // here, so MapScene.headImages needs at least four filled entries by this step.
               this.bodyImages = new Image[3];

               for (int i = 0; i < this.bodyImages.length; ++i) {
                  this.bodyImages[i] = MapScene.headImages[i + 1];
               }
            } else if (this.loadStep == 6) {
               this.mediumHeadImages = new Image[3];

               for (int i = 0; i < this.mediumHeadImages.length; ++i) {
                  this.mediumHeadImages[i] = AssetManager.getInstance().loadImage("/image/map/head0" + i + ".png");
               }
            } else if (this.loadStep == 7) {
               this.smallHeadImages = new Image[3];

               for (int i = 0; i < this.smallHeadImages.length; ++i) {
                  this.smallHeadImages[i] = AssetManager.getInstance().loadImage("/image/map/head00" + i + ".png");
               }
            } else if (this.loadStep == 8) {
               // Seven images for six slots. drawToneList() draws the last one, index 6, over
               // every tone the player does not own.
               this.toneSlotImages = new Image[7];

               for (int i = 0; i < this.toneSlotImages.length; ++i) {
                  this.toneSlotImages[i] = AssetManager.getInstance().loadImage("/image/map/clothes" + i + ".png");
               }
            } else if (this.loadStep == 9) {
               this.textBoxImage = AssetManager.getInstance().loadImage("/image/map/ku.png");
               this.bigTextBoxImage = AssetManager.getInstance().loadImage("/image/map/kuBig.png");
               this.arrowImage = AssetManager.getInstance().loadImage("/image/buttom/point.png");
            } else if (this.loadStep == 10) {
               this.tabBarImage = AssetManager.getInstance().loadImage("/image/map/up.png");
               this.selectedTabImages = new Image[4];

               for (int i = 0; i < this.selectedTabImages.length; ++i) {
                  this.selectedTabImages[i] = AssetManager.getInstance().loadImage("/image/map/up" + i + ".png");
               }
            } else if (this.loadStep == 11) {
               this.backUpImage = AssetManager.getInstance().loadImage("/image/map/backUp.png");
               this.dayNumberImage = AssetManager.getInstance().loadImage("/image/map/dauNum.png");
            } else if (this.loadStep == 12) {
               this.songNumberImage = AssetManager.getInstance().loadImage("/image/song/num.png");
            } else if (this.loadStep == 17) {
               this.talkImage = AssetManager.getInstance().loadImage("/image/map/talk.png");
               this.headImage = AssetManager.getInstance().loadImage("/image/map/head.png");
               this.numberImage = AssetManager.getInstance().loadImage("/image/map/num.png");
               this.pointImage = AssetManager.getInstance().loadImage("/image/map/point.png");
            } else if (this.loadStep == 18) {
               this.menuImages = new Image[4];

               for (int i = 0; i < this.menuImages.length; ++i) {
                  this.menuImages[i] = AssetManager.getInstance().loadImage("/image/map/menu" + i + ".png");
               }
            } else if (this.loadStep == 19) {
               this.dayImage = AssetManager.getInstance().loadImage("/image/map/day.png");
            } else if (this.loadStep == 20) {
               this.heartImage = AssetManager.getInstance().loadImage("/image/map/heard.png");
               this.emptyHeartImage = AssetManager.getInstance().loadImage("/image/map/heardBlack.png");
               this.selectPointImage = AssetManager.getInstance().loadImage("/image/buttom/point.png");
            } else if (this.loadStep == 23) {
               // Music starts only at step 23, after the images, and loops the MIDI track.
               SoundManager.getInstance().playLoop("/sound/cg.mid", "audio/midi", -1);
               SoundManager.getInstance().resume();
            } else if (this.loadStep == 24) {
               // The story lines are wrapped once and kept across reloads. The info panel is
               // rebuilt each time for the current day's song.
               if (this.textLines == null) {
                  // Uses bigTextBoxImage, which step 9 loaded, as the wrap width. That is why this
                  // step must come after step 9.
                  this.textLines = AssetManager.getInstance().splitLines(GameUtil.storyText, '|', this.bigTextBoxImage.getWidth(), true);
               }

               this.songNameLabel = new ScrollingLabel(85, 32, 90, GameUtil.songNames[this.progress.day]);
            }

            // For example, with nextMode 1 the call that finishes step 24 raises loadStep to 25
            // and enters the map.
            ++this.loadStep;
            if (this.loadStep >= 25) {
               this.setMode(this.nextMode);
            }
            return;
         case 1:
            // The flag is cleared after use so the choice is applied only once. Other choices wait
            // for the mode that handles them.
            if (ConfirmDialog.getInstance().confirmed && ConfirmDialog.getInstance().choice == 1) {
               this.progress.mission.current = (SceneNode) this.progress.mission.availableNodes.get(this.cursorIndex);
               this.setMode(3);
               ConfirmDialog.getInstance().confirmed = false;
            }
            return;
         case 4:
            if (ConfirmDialog.getInstance().confirmed && ConfirmDialog.getInstance().choice == 2) {
               ConfirmDialog.getInstance().confirmed = false;
               // The story is saved before leaving for scene 7, so progress is stored when the
               // player returns to the main menu.
               AssetManager.saveStory(this.progress);
               this.owner.switchScene(7);
               return;
            }
            if (ConfirmDialog.getInstance().confirmed && ConfirmDialog.getInstance().choice == 3) {
               ConfirmDialog.getInstance().confirmed = false;
               // The tone change is saved right away, and the dialog confirms it to the player.
               SoundManager.getInstance().soundIndex = this.toneIndex;
               AssetManager.saveStory(this.progress);
               DialogBox.getInstance().setText("音色更换成功");
            }
            break;
         default:
            break;
      }
   }

   /**
    * Draws the content of the current tab and its ButtonBar. For tab 0 it also advances the
    * carousel slide and starts data loading, so each call changes state as well as drawing.
    */
   private void drawCurrentView() {
      switch (this.subMode) {
         case 0:
            this.graphics.drawImage(this.textBoxImage, 85, 118, 0);
            carousel: {
               if (this.carouselIndex >= 0) {
                  int[][] arrowPositions = new int[][]{{99, 73}, {220, 73}};
                  // Arrows appear only in mode 4, where the carousel takes input. Mode 2 shows the
                  // carousel without them.
                  if (this.mode == 4) {
                     this.graphics.drawImage(this.arrowImage, arrowPositions[1][0], arrowPositions[1][1], 0);
                     AssetManager.drawImageRegion(this.graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 2, arrowPositions[0][0], arrowPositions[0][1], 24);
                  }

                  // Neighbours wrap around the three items. For example, carouselIndex 0 gives
                  // previous 2 and next 1.
                  int previous = this.carouselIndex - 1;
                  if (previous < 0) {
                     previous += this.smallHeadImages.length;
                  }

                  int next = this.carouselIndex + 1;
                  if (next >= this.smallHeadImages.length) {
                     next -= this.smallHeadImages.length;
                  }

                  // per slide step: offsets of the left, right and centre images
                  int[][] offsets = new int[][]{{0, 0, 0}, {6, 6, -4}, {9, 3, -12}, {10, -3, -16}};
                  // Trace for direction 1 at step 2: left 105 + 9 = 114, right 169 + 3 = 172,
                  // centre 135 - 12 = 123. The head images switch between small, medium and body
                  // sizes across the steps.
                  if (this.slideDirection == 1) {
                     if (this.slideStep == 0) {
                        this.graphics.drawImage(this.smallHeadImages[previous], 105 + offsets[this.slideStep][0], 104, 36);
                        this.graphics.drawImage(this.smallHeadImages[next], 169 + offsets[this.slideStep][1], 104, 36);
                        this.graphics.drawImage(this.bodyImages[this.carouselIndex], 135 + offsets[this.slideStep][2], 105, 36);
                     } else if (this.slideStep == 1) {
                        this.graphics.drawImage(this.smallHeadImages[previous], 105 + offsets[this.slideStep][0], 104, 36);
                        this.graphics.drawImage(this.smallHeadImages[next], 169 + offsets[this.slideStep][1], 104, 36);
                        this.graphics.drawImage(this.bodyImages[this.carouselIndex], 135 + offsets[this.slideStep][2], 105, 36);
                     } else if (this.slideStep == 2) {
                        this.graphics.drawImage(this.smallHeadImages[previous], 105 + offsets[this.slideStep][0], 104, 36);
                        this.graphics.drawImage(this.mediumHeadImages[next], 169 + offsets[this.slideStep][1], 104, 36);
                        this.graphics.drawImage(this.mediumHeadImages[this.carouselIndex], 135 + offsets[this.slideStep][2], 105, 36);
                     } else if (this.slideStep == 3) {
                        this.graphics.drawImage(this.smallHeadImages[previous], 105 + offsets[this.slideStep][0], 104, 36);
                        this.graphics.drawImage(this.bodyImages[next], 169 + offsets[this.slideStep][1], 104, 36);
                        this.graphics.drawImage(this.mediumHeadImages[this.carouselIndex], 135 + offsets[this.slideStep][2], 105, 36);
                        // At step 3 the slide finishes in the same frame. It resets to idle, moves
                        // carouselIndex one item and wraps it, and the labelled break skips both
                        // the slideStep increment and the change check, which fires on the next
                        // frame.
                        this.startSlide(0);
                        ++this.carouselIndex;
                        this.wrapCarouselIndex();
                        break carousel;
                     }

                     // One step per frame, so a full slide takes four drawn frames.
                     ++this.slideStep;
                  } else if (this.slideDirection == 2) {
                     // Direction 2 mirrors direction 1 by subtracting the swapped offset columns.
                     // At step 3, left 105 - (-3) = 108, right 169 - 10 = 159 and centre 135 + 16
                     // = 151.
                     if (this.slideStep == 0) {
                        this.graphics.drawImage(this.smallHeadImages[previous], 105 - offsets[this.slideStep][1], 104, 36);
                        this.graphics.drawImage(this.smallHeadImages[next], 169 - offsets[this.slideStep][0], 104, 36);
                        this.graphics.drawImage(this.bodyImages[this.carouselIndex], 135 - offsets[this.slideStep][2], 105, 36);
                     } else if (this.slideStep == 1) {
                        this.graphics.drawImage(this.smallHeadImages[previous], 105 - offsets[this.slideStep][1], 104, 36);
                        this.graphics.drawImage(this.smallHeadImages[next], 169 - offsets[this.slideStep][0], 104, 36);
                        this.graphics.drawImage(this.bodyImages[this.carouselIndex], 135 - offsets[this.slideStep][2], 105, 36);
                     } else if (this.slideStep == 2) {
                        this.graphics.drawImage(this.mediumHeadImages[previous], 105 - offsets[this.slideStep][1], 104, 36);
                        this.graphics.drawImage(this.smallHeadImages[next], 169 - offsets[this.slideStep][0], 104, 36);
                        this.graphics.drawImage(this.mediumHeadImages[this.carouselIndex], 135 - offsets[this.slideStep][2], 105, 36);
                     } else if (this.slideStep == 3) {
                        this.graphics.drawImage(this.bodyImages[previous], 105 - offsets[this.slideStep][1], 104, 36);
                        this.graphics.drawImage(this.smallHeadImages[next], 169 - offsets[this.slideStep][0], 104, 36);
                        this.graphics.drawImage(this.mediumHeadImages[this.carouselIndex], 135 - offsets[this.slideStep][2], 105, 36);
                        this.startSlide(0);
                        --this.carouselIndex;
                        this.wrapCarouselIndex();
                        break carousel;
                     }

                     ++this.slideStep;
                  } else {
                     this.graphics.drawImage(this.smallHeadImages[previous], 105, 104, 36);
                     this.graphics.drawImage(this.smallHeadImages[next], 169, 104, 36);
                     this.graphics.drawImage(this.bodyImages[this.carouselIndex], 135, 105, 36);
                     // Hearts appear only while idle, centred on the body image in the middle.
                     this.progress.affection.counters[this.carouselIndex].drawIcons(this.graphics, this.heartImage, this.emptyHeartImage, 135 + (this.bodyImages[this.carouselIndex].getWidth() >> 1), 106, 20);
                  }

                  // A changed selection drops the fighter image and starts a LoadingThread for the
                  // new item.
                  if (this.carouselIndex != this.lastCarouselIndex) {
                     this.lastCarouselIndex = this.carouselIndex;
                     TileMap.getInstance().fighterImage = null;
                     new LoadingThread(this);
                  }
               }
            }

            // The text is built on one frame and drawn from the next frame on, one line per
            // GameUtil.lineHeight starting at y 151.
            if (this.wrappedText != null) {
               this.graphics.setColor(0);

               for (int i = 0; i < this.wrappedText.length; ++i) {
                  AssetManager.getInstance().drawAlignedText(this.graphics, this.wrappedText[i], 94, 151 + GameUtil.lineHeight * i, 0);
               }
            } else {
               this.wrappedText = AssetManager.splitBy(GameUtil.characterNames[this.lastCarouselIndex] + ":" + this.progress.affection.counters[this.lastCarouselIndex].filledCount + "|", '|');
            }

            ButtonBar.getInstance().draw(this.graphics, -1, -1, 5, true);
            return;
         case 1:
            this.drawToneList();
            ButtonBar.getInstance().draw(this.graphics, 3, -1, 5, true);
            return;
         case 2:
            this.drawTextScroll();
            break;
         case 3:
            // The settings tab draws rows at menuRowY, the same y values that handlePointer()
            // turns taps into.
            this.graphics.drawImage(this.bigTextBoxImage, 85, 44, 0);
            this.drawVolumeBars();
            if (GameCanvas.vibrationEnabled) {
               AssetManager.getInstance().drawAlignedText(this.graphics, "震动：开", 136, this.menuRowY[1], 20);
            } else {
               AssetManager.getInstance().drawAlignedText(this.graphics, "震动：关", 136, this.menuRowY[1], 20);
            }

            if (SoundManager.getInstance().sfxEnabled) {
               AssetManager.getInstance().drawAlignedText(this.graphics, "音效：开", 136, this.menuRowY[2], 20);
            } else {
               AssetManager.getInstance().drawAlignedText(this.graphics, "音效：关", 136, this.menuRowY[2], 20);
            }

            this.graphics.setColor(0);
            AssetManager.getInstance().drawAlignedText(this.graphics, "回主菜单", 136, this.menuRowY[this.menuRowY.length - 1], 20);
            if (this.menuIndex >= 0) {
               this.graphics.drawImage(this.selectPointImage, 120, this.menuRowY[this.menuIndex], 24);
            }

            // The last row uses a different ButtonBar layout than the other rows.
            if (this.menuIndex == this.menuRowY.length - 1) {
               ButtonBar.getInstance().draw(this.graphics, -1, 0, 5, true);
               return;
            }
            break;
         default:
            return;
      }

      ButtonBar.getInstance().draw(this.graphics, -1, -1, 5, true);
   }

   /**
    * Draws the story one character per 12 px cell, coloured by GameUtil.charStates at the
    * character's index across all lines, and then scrolls it. Characters past the end of
    * charStates use the same colour as state 1. A state outside 1 to 4 is not drawn.
    */
   private void drawTextScroll() {
      this.graphics.drawImage(this.bigTextBoxImage, 85, 44, 0);
      if (this.textLines == null) {
         this.textLines = AssetManager.getInstance().splitLines(GameUtil.storyText, '|', this.bigTextBoxImage.getWidth(), true);
      }

      // The clip starts at y 74 and is 35 px shorter than the box, so lines scrolled outside that
      // window are cut off.
      this.graphics.setClip(85, 74, this.bigTextBoxImage.getWidth(), this.bigTextBoxImage.getHeight() - 35);

      for (int line = 0; line < this.textLines.length; ++line) {
         char[] chars = this.textLines[line].toCharArray();
         int start = 0;

         for (int i = 0; i < line; ++i) {
            start += this.textLines[i].length();
         }

         for (int i = 0; i < chars.length; ++i) {
            int x = 86 + i * 12;
            // y falls as scrollOffset grows, so the text moves up.
            int y = 74 + line * 12 - this.scrollOffset;
            if (start + i >= GameUtil.charStates.length) {
               AssetManager.getInstance().drawChar(this.graphics, chars[i], x, y, 0, 6447740);
            } else if (GameUtil.charStates[start + i] == 1) {
               AssetManager.getInstance().drawChar(this.graphics, chars[i], x, y, 0, 6447740);
            } else if (GameUtil.charStates[start + i] == 2) {
               AssetManager.getInstance().drawChar(this.graphics, chars[i], x, y, 0, 15507037);
            } else if (GameUtil.charStates[start + i] == 3) {
               AssetManager.getInstance().drawChar(this.graphics, chars[i], x, y, 0, 903386);
            } else if (GameUtil.charStates[start + i] == 4) {
               AssetManager.getInstance().drawChar(this.graphics, chars[i], x, y, 0, 9752953);
            }
         }
      }

      // Scrolls 2 px per frame. With 10 lines the offset wraps back to -60 once it passes 120.
      this.scrollOffset += 2;
      if (this.scrollOffset > this.textLines.length * 12) {
         this.scrollOffset = -60;
      }

      // Restores the full 240x320 clip so later drawing is not cut.
      this.graphics.setClip(0, 0, 240, 320);
   }

   public final void render(Graphics g) {
      // Stored for the helper methods, which draw through this field and not through a parameter.
      this.graphics = g;
      switch (this.mode) {
         case 0:
            LoadingScreen.getInstance().paint(g);
            return;
         case 1: {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, 240, 160);
            if (this.backImage != null) {
               this.graphics.drawImage(this.backImage, 0, 68, 0);
            }

            this.graphics.drawImage(this.backUpImage, 0, 12, 0);
            this.graphics.drawImage(this.dayImage, 2, 2, 0);
            AssetManager.getInstance().drawNumber(this.graphics, this.dayNumberImage, this.progress.day, 17, 16);
            AssetManager.getInstance().drawNumber(this.graphics, this.songNumberImage, this.progress.cash, 110, 57);
            SceneNode node = (SceneNode) this.progress.mission.availableNodes.get(this.cursorIndex);
            this.graphics.setColor(206, 186, 100);
            AssetManager.getInstance().drawAlignedText(this.graphics, node.title, 85, 17, 0);
            this.songNameLabel.paint(this.graphics, 20);
            this.graphics.drawImage(this.bodyImages[node.phase], 179, 67, 36);
            // loadStep serves as a frame counter here. When loadStep % 6 < 3 only the hearts are
            // drawn, and otherwise the heads are drawn as well, so heads blink in three-frame
            // halves. For example, 7 gives 1 (hearts only) and 10 gives 4 (heads drawn).
            ++this.loadStep;
            if (this.loadStep % 6 < 3) {
               for (int i = 0; i < this.progress.mission.availableNodes.size; ++i) {
                  int x = this.mapPointPositions[((SceneNode) this.progress.mission.availableNodes.get(i)).index][0];
                  int y = this.mapPointPositions[((SceneNode) this.progress.mission.availableNodes.get(i)).index][1];
                  byte phase = ((SceneNode) this.progress.mission.availableNodes.get(i)).phase;
                  int frameWidth = this.headImage.getWidth() / 3;
                  this.progress.affection.counters[phase].drawIcons(this.graphics, this.heartImage, this.emptyHeartImage, x + (frameWidth >> 1), y + this.headImage.getHeight(), 0);
               }
            } else {
               for (int i = 0; i < this.progress.mission.availableNodes.size; ++i) {
                  int x = this.mapPointPositions[((SceneNode) this.progress.mission.availableNodes.get(i)).index][0];
                  int y = this.mapPointPositions[((SceneNode) this.progress.mission.availableNodes.get(i)).index][1];
                  byte phase = ((SceneNode) this.progress.mission.availableNodes.get(i)).phase;
                  int frameWidth = this.headImage.getWidth() / 3;
                  int frameHeight = this.headImage.getHeight();
                  // The head frame is picked by node phase: frame phase starts at x = phase *
                  // frameWidth.
                  AssetManager.drawImageClipped(this.graphics, this.headImage, x, y, phase * frameWidth, 0, frameWidth, frameHeight);
                  this.progress.affection.counters[phase].drawIcons(this.graphics, this.heartImage, this.emptyHeartImage, x + (frameWidth >> 1), y + this.headImage.getHeight(), 0);
               }
            }

            // The talk bubble sits 11 px right of and 14 px above the selected node's head.
            int bubbleX = this.mapPointPositions[((SceneNode) this.progress.mission.availableNodes.get(this.cursorIndex)).index][0] + 11;
            int bubbleY = this.mapPointPositions[((SceneNode) this.progress.mission.availableNodes.get(this.cursorIndex)).index][1] - 14;
            this.graphics.drawImage(this.talkImage, bubbleX, bubbleY, 0);
            // dots = blinkStep / 2 runs from 0 to 6. Values up to 3 draw that many dots. Values 4
            // to 6 draw 2, 1 and then 0 dots, removing them from the left, since dots 4 fills
            // positions 1 and 2.
            int dots = this.blinkStep / 2;
            if (dots <= 3) {
               for (int i = 0; i < dots; ++i) {
                  this.graphics.drawImage(this.pointImage, bubbleX + 3 + i * 5, bubbleY + 3, 0);
               }
            } else {
               for (int i = dots; i < 6; ++i) {
                  this.graphics.drawImage(this.pointImage, bubbleX + 3 + (i - 3) * 5, bubbleY + 3, 0);
               }
            }

            ++this.blinkStep;
            if (this.blinkStep > 12) {
               this.blinkStep = 0;
            }

            // While the confirm dialog is open, the bar is drawn with no buttons.
            if (ConfirmDialog.getInstance().visible) {
               ButtonBar.getInstance().draw(this.graphics, -1, -1, -1, true);
               break;
            }
            ButtonBar.getInstance().draw(this.graphics, 6, 0, -1, true);
            return;
         }
         case 2:
            this.drawMainMenu();
            return;
         case 3:
         case 5: {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, 240, 160);
            this.graphics.drawImage(this.panelImage, 0, 0, 0);
            this.progress.mission.current.render(this.graphics);
            // An active scene shows no buttons. The last scene of the playlist shows only one, and
            // earlier scenes show two.
            if (this.progress.mission.current.playlist.currentScene.isActive()) {
               ButtonBar.getInstance().draw(this.graphics, -1, -1, -1, true);
               return;
            }

            ObjectState playlist = this.progress.mission.current.playlist;
            if (playlist.index == playlist.scenes.size - 1) {
               ButtonBar.getInstance().draw(this.graphics, -1, 0, -1, true);
               return;
            }

            ButtonBar.getInstance().draw(this.graphics, -1, 0, 4, true);
            break;
         }
         case 4:
            this.drawMainMenu();
            switch (this.subMode) {
               case 0:
                  if (!this.effectDone) {
                     this.selectionFrame.paint(this.graphics, this.selectPositions[this.carouselIndex][0] - 58, this.selectPositions[this.carouselIndex][1]);
                     return;
                  }
                  break;
               case 1:
                  // The frame follows toneIndex. This paint runs only in mode 4, where setMode()
                  // has set toneIndex to a slot for tab 1.
                  this.selectionFrame.paint(this.graphics, this.toneButtonPositions[this.toneIndex][0], this.toneButtonPositions[this.toneIndex][1]);
                  break;
               default:
                  break;
            }
            return;
         default:
            break;
      }
   }

   /**
    * Direction 0 ends a slide. Every call restarts the slide at step 0.
    */
   private void startSlide(int direction) {
      this.slideDirection = direction;
      this.slideStep = 0;
   }

   /**
    * Corrects only one step out of range, which is all that carousel moves produce. For example, 3
    * becomes 0 and -1 becomes 2.
    */
   private void wrapCarouselIndex() {
      if (this.carouselIndex >= this.bodyImages.length) {
         this.carouselIndex -= this.bodyImages.length;
         return;
      }
      if (this.carouselIndex < 0) {
         this.carouselIndex += this.bodyImages.length;
      }
   }

   private void drawToneList() {
      this.graphics.drawImage(this.toneListImage, 85, 42, 0);
      this.graphics.drawImage(this.textBoxImage, 85, 119, 0);

      for (int i = 0; i < this.toneButtonPositions.length; ++i) {
         // Unowned slots show the last slot image instead of their own.
         if ((this.progress.ownedTones >> i & 1) == 1) {
            this.graphics.drawImage(this.toneSlotImages[i], this.toneButtonPositions[i][0], this.toneButtonPositions[i][1], 0);
         } else {
            this.graphics.drawImage(this.toneSlotImages[this.toneSlotImages.length - 1], this.toneButtonPositions[i][0], this.toneButtonPositions[i][1], 0);
         }
      }

      if (this.toneIndex >= 0) {
         // Centre the tone name in the bigTextBoxImage width: width 150 gives 12 characters per
         // line and a (150 - 144) / 2 = 3 px left margin.
         int charsPerLine = this.bigTextBoxImage.getWidth() / 12;
         int left = this.bigTextBoxImage.getWidth() - charsPerLine * 12 >> 1;
         char[] chars = GameUtil.toneNames[this.toneIndex].toCharArray();

         for (int i = 0; i < chars.length; ++i) {
            // Characters fill lines of charsPerLine. With 12 per line, character 13 lands at x =
            // left + 85 + 12 and y = 145 + 12.
            int x = left + 85 + i % charsPerLine * 12;
            int y = 145 + i / charsPerLine * 12;
            AssetManager.getInstance().drawChar(this.graphics, chars[i], x, y, 0, 0);
         }
      }
   }

   /**
    * Bar i sits at x 173 + 13i with top 92 + 3(5 - i) and height 10 + 16i / 5. Every bar ends near
    * y 117: bar 0 covers 107 to 117 and bar 2 covers 101 to 117. A white fill inset by 1 px leaves
    * a black outline.
    */
   private void drawVolumeBars() {
      for (int i = 0; i < SoundManager.getInstance().volume; ++i) {
         this.graphics.setColor(0);
         this.graphics.fillRect(173 + i * 13, 92 + 3 * (5 - i), 10, 10 + (i << 4) / 5);
         this.graphics.setColor(16777215);
         this.graphics.fillRect(173 + i * 13 + 1, 92 + 3 * (5 - i) + 1, 8, 10 + (i << 4) / 5 - 2);
      }

      this.graphics.setColor(0);
      AssetManager.getInstance().drawAlignedText(this.graphics, "音量:", 136, 118, 36);
   }

   /**
    * Draws the panel, cash, tab bar and rank. It then either plays the highlight intro or draws
    * the tab content and the tab's menu image.
    */
   private void drawMainMenu() {
      this.graphics.drawImage(this.panelImage, 0, 0, 0);
      AssetManager.getInstance().drawNumber(this.graphics, this.numberImage, this.progress.cash, 75, 265);
      if (this.loaded) {
         this.graphics.setColor(16777215);
         AssetManager.getInstance().drawAlignedText(this.graphics, this.progress.affection.counters[this.lastCarouselIndex].label, 48, 85, 33);
         this.progress.paint(this.graphics, 48, 165, false);
      } else {
         ++this.dotTick;
         AssetManager.getInstance().drawAlignedText(this.graphics, this.loadingTexts[this.dotTick % 3], 0, 165, 36);
      }

      this.graphics.drawImage(this.tabBarImage, 0, 4, 0);
      int[][] tabPositions = new int[][]{{13, 13}, {78, 13}, {138, 13}, {198, 13}};
      int[][] selectedTabPositions = new int[][]{{9, 9}, {73, 9}, {134, 9}, {194, 9}};
      int tabWidth = this.tabLabelsImage.getWidth();
      // tabLabelsImage stacks the four tab labels vertically, and tab i reads the strip at
      // tabHeight * i.
      int tabHeight = this.tabLabelsImage.getHeight() >> 2;

      for (int i = 0; i < tabPositions.length; ++i) {
         if (i != this.subMode) {
            AssetManager.drawImageClipped(this.graphics, this.tabLabelsImage, tabPositions[i][0], tabPositions[i][1], 0, tabHeight * i, tabWidth, tabHeight);
         } else {
            this.graphics.drawImage(this.selectedTabImages[this.subMode], selectedTabPositions[this.subMode][0], selectedTabPositions[this.subMode][1], 0);
         }
      }

      this.graphics.setColor(15651678);
      AssetManager.getInstance().drawAlignedText(this.graphics, this.progress.rankName, 67, 248, 33);
      // While the intro runs, one square is drawn per frame and the tab content is skipped. Tab 1
      // at highlightIndex 2 draws a 74 px square at 87, 62.
      if (this.highlightIndex < this.highlightSizes.length) {
         this.graphics.setColor(16777215);
         this.graphics.drawRect(this.highlightPositions[this.subMode][this.highlightIndex << 1], this.highlightPositions[this.subMode][(this.highlightIndex << 1) + 1], this.highlightSizes[this.highlightIndex], this.highlightSizes[this.highlightIndex]);
         ++this.highlightIndex;
         ButtonBar.getInstance().draw(this.graphics, -1, -1, -1, true);
         return;
      }

      this.drawCurrentView();
      int[][] menuPositions = new int[][]{{108, 122}, {107, 122}, {106, 48}, {106, 48}};
      this.graphics.drawImage(this.menuImages[this.subMode], menuPositions[this.subMode][0], menuPositions[this.subMode][1], 0);
   }

   /**
    * Chooses the back image for the current node through backIds, so node indexes must be 0 to 5.
    * If the load returns null, it falls back to a file numbered by randomInRange(0, 2).
    */
   private Image loadBackgroundImage() {
      int[] backIds = new int[]{3, 2, 0, 1, 0, 1};
      Image image = AssetManager.getInstance().loadImage("/image/map/back" + backIds[this.progress.mission.current.index] + ".png");
      if (image == null) {
         image = AssetManager.getInstance().loadImage("/image/map/back" + AssetManager.getInstance().randomInRange(0, 2) + ".png");
      }

      return image;
   }

   private void setMode(int newMode) {
      // While GameUtil.isBusy() is true, the request is ignored: mode and loadStep stay as they
      // were, but fields the caller changed beforehand keep their new values.
      if (GameUtil.isBusy()) {
         return;
      }

      switch (newMode) {
         case 0:
            LoadingScreen.getInstance().resetTip();
            break;
         case 1: {
            // backImage is null after the menu or a scene, so returning to the map reloads it. The
            // panel and fighter images are dropped at the same time.
            if (this.backImage == null) {
               TileMap.getInstance().fighterImage = null;
               this.panelImage = null;
               this.backImage = AssetManager.getInstance().loadImage("/image/map/back.png");
            }

            this.cursorIndex = 0;
            MissionPlayer player = this.progress.mission;
            player.availableNodes.clear();

            // A node is available only if it is not hidden and its entry has at least one
            // condition with every test() passing. Nodes without conditions are never listed.
            for (int i = 0; i < player.steps.size; ++i) {
               SceneNode node = (SceneNode) player.steps.get(i);
               boolean available;
               check: {
                  if (node.hidden) {
                     available = false;
                  } else {
                     SceneEntry entry = node.conditions;
                     if (entry.entries.size != 0) {
                        for (int j = 0; j < entry.entries.size; ++j) {
                           if (!((Checkable) entry.entries.get(j)).test()) {
                              available = false;
                              break check;
                           }
                        }
                        available = true;
                     } else {
                        available = false;
                     }
                  }
               }

               if (available) {
                  player.availableNodes.add(node);
               }
            }

            // The first available node becomes current, and cursorIndex 0 points at it.
            this.progress.mission.current = (SceneNode) this.progress.mission.availableNodes.get(0);
            this.progress.mission.next = null;
            // Cash digits are placed right to left, 10 px apart, on the map at y 62. The menu
            // version uses y 267 and different spacing.
            int[] xs = new int[]{120, 110, 100, 90, 80, 70, 60};
            int[] ys = new int[]{62, 62, 62, 62, 62, 62, 62};
            this.progress.cashDisplay = new NumberDisplay(xs, ys);
            this.progress.cashDisplay.setValue(this.progress.cash);
            break;
         }
         case 2: {
            this.menuIndex = -1;
            this.toneIndex = -1;
            this.panelImage = AssetManager.getInstance().loadImage("/image/map/menuBack.png");
            this.backImage = null;
            int[] xs = new int[]{110, 105, 95, 85, 75, 65, 55};
            int[] ys = new int[]{267, 267, 267, 267, 267, 267, 267};
            this.progress.cashDisplay = new NumberDisplay(xs, ys);
            this.progress.cashDisplay.setValue(this.progress.cash);
            // Starts loading data for the carousel item in the background, while loaded gates
            // input and the progress panel.
            new LoadingThread(this);
            break;
         }
         case 3:
            this.backImage = null;
            this.panelImage = this.loadBackgroundImage();
            break;
         case 4:
            switch (this.subMode) {
               case 0:
                  // The tab 0 frame is sized to headBackImage, and the tone frame is sized to a
                  // tone slot.
                  this.selectionFrame = new Frame(this.headBackImage.getWidth(), this.headBackImage.getHeight(), 2, 12958671, 15849056);
                  this.effectDone = true;
                  break;
               case 1:
                  this.toneIndex = SoundManager.getInstance().soundIndex;
                  this.selectionFrame = new Frame(this.toneSlotImages[0].getWidth(), this.toneSlotImages[0].getHeight(), 2, 12958671, 15849056);
                  break;
               default:
                  // Covers tabs 2 and 3. The settings tab opens with row 0 selected, not -1.
                  this.menuIndex = 0;
                  break;
            }
            break;
         case 5:
            this.backImage = null;
            this.panelImage = this.loadBackgroundImage();
            break;
         default:
            break;
      }

      this.mode = newMode;
      // Setting loadStep to 0 restarts the loader when entering mode 0 and restarts the blink
      // counter when entering mode 1.
      this.loadStep = 0;
   }

   /**
    * Drops the image references and returns to mode 0, so the next update() reloads everything
    * from step 0.
    */
   public final void release() {
      this.arrowImage = null;
      this.smallHeadImages = null;
      this.mediumHeadImages = null;
      this.bodyImages = null;
      this.selectedTabImages = null;
      this.selectPointImage = null;
      this.numberImage = null;
      this.songNumberImage = null;
      this.tabLabelsImage = null;
      this.toneSlotImages = null;
      this.toneListImage = null;
      this.heartImage = null;
      this.headBackImage = null;
      this.backUpImage = null;
      this.dayImage = null;
      this.dayNumberImage = null;
      this.backImage = null;
      this.panelImage = null;
      this.talkImage = null;
      this.headImage = null;
      this.pointImage = null;
      this.tabBarImage = null;
      this.textBoxImage = null;
      this.bigTextBoxImage = null;
      this.menuImages = null;
      this.mode = 0;
      this.loadStep = 0;
   }

   /**
    * After loading, this restarts the music. In mode 0 it resets the loading tip and calls
    * release(), which restarts loading at step 0 even if setMode() was refused as busy.
    */
   public final void resume() {
      if (this.mode != 0) {
         SoundManager.getInstance().playLoop("/sound/cg.mid", "audio/midi", -1);
         SoundManager.getInstance().resume();
      }

      if (this.mode == 0) {
         this.setMode(0);
         this.release();
      }
   }

   /**
    * Only pauses sound. Mode and loader state are kept for resume().
    */
   public final void pause() {
      SoundManager.getInstance().pause();
   }
}

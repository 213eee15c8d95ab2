/*
 * Runs one dance round: loadStep spreads image, sprite and chart loading over 25 update calls, and
 * the round then goes to the tutorial or to a short frame playback, and from there to play.
 * update, render, handleKey and handlePointer all branch on the shared state field. setState makes
 * every transition except the reset in release, and also clears the pending key and tick. During
 * play, render drives the clock through updateTimeline, which measures elapsed milliseconds from
 * startTime and feeds them to the playing Stage. updateTimeline also records pass or fail once in
 * the second half and starts the fade that hands over to another scene, while pausing and resuming
 * shift startTime so elapsed time skips the paused span.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Screen for one dance round. Its states are 0 loading, 1 playing, 2 actor sprite playback, 3
 * frame playback, 4 fade out, 5 script, 6 tutorial, 7 pause menu, 8 settings and 9 scrolling text.
 * A round has two halves: phase 0 plays the first half restored from firstHalf, and phase 1 plays
 * the second half copied from secondHalf.
 */
public final class DanceScreen implements Screen2 {
    /**
     * Selects the chart suffix in songFiles and the dancer sheet in fighterImagePaths during
     * loading. In story mode the last songFiles index also changes the pause menu's exit entry.
     */
    public int difficulty;
    private GameCanvas canvas;
    /**
     * update, render, handleKey and handlePointer all branch on this value. Only setState and
     * release assign it.
     */
    private int state; //State
    /**
     * A shared counter. In state 0 it is the loading step, in updateTimeline it counts the first
     * 20 calls before the clock starts, and drawPlaying uses its parity to alternate the bar tip
     * part. setState resets it to 0 on every transition.
     */
    private int tick;//timer
    /**
     * Clock origin in milliseconds from GameUtil.currentTime(). 0 means the current half has not
     * started, which makes updateTimeline resume the music and start the clock on its next counted
     * call.
     */
    public long startTime;
    public GameProgress progress;
    /**
     * The Stage that is actually played and scored. During the second half it holds the notes
     * copied from secondHalf.
     */
    public Stage track;
    /**
     * Snapshot of the first half taken at loading step 16 and copied back into track on each fresh
     * start in setState(1).
     */
    public Stage firstHalf;
    /**
     * Second half loaded at step 13. update copies it into track once the first half is over.
     */
    public Stage secondHalf;
    /**
     * Eight empty rows allocated at step 23. Only the row count is used here, so frame playback in
     * state 3 lasts eight painted frames before update returns to play.
     */
    private byte[][] frameData;
    /**
     * Sprite beside the score bar. drawPlaying selects its sequence 0, 1 or 2 by score band.
     */
    private Animation excitingSprite;
    public Image[] resultImages;
    private Image timeImage;
    private Image comboBigImage;
    private Image comboSmallImage;
    private Image comboNumImage;
    private Image comboNumSmallImage;
    private Image comboLineImage;
    private Image pointImage;
    /**
     * Static, with eight slots indexed by a note's kind minus one. Step 5 fills every slot except
     * index 6 with the light image.
     */
    public static Image[] laneImages;
    private Image[] digitImages;
    private Image numImage;
    private Image roundBImage;
    private Image scoreRImage;
    private Image scoreYImage;
    private Image scoreBImage;
    private Image backgroundImage;
    private Image scoreImage;
    public static Image startRoundImage;
    public static Image[] startImages;
    public static Image[] keyLightImages;
    public static Image lineImage;
    public static Image lineEndImage;
    public static Image lineStartImage;
    public static Image roundImage;
    public static Image crazyImage;
    public static Image crazyLineImage;
    public static Image crazyKuImage;
    public static Image crazyPointImage;
    private Image lightImage;
    private Image effectImage;
    /**
     * In state 5, lets render advance the timeline while a script runs.
     */
    public boolean scrolling;
    /**
     * Gates the score number drawn at the top right of the HUD.
     */
    public boolean showCounter;
    /**
     * Graphics of the frame being painted, stored by render for the private draw helpers.
     */
    public Graphics graphics;
    private ScriptReader songSequence;
    /**
     * Story mode changes the lights chosen at step 4 and the pause menu's exit target.
     */
    public boolean storyMode;
    private OptionsMenu settingsScreen;
    /**
     * Counts frames painted in state 3. update compares it with frameData.length.
     */
    private int frameCount;
    /**
     * 0 while the first half plays, and 1 after update has switched to the second half. The pass
     * check and the final fade run only in phase 1.
     */
    private int phase;
    private String[] menuItems;
    /**
     * Highlighted pause menu row, kept within 0 to menuItems.length - 1 by handleKey and
     * handlePointer.
     */
    private int menuCursor;
    /**
     * Frames of horizontal shake left. It is set to 5 when the track reports a start and counted
     * down in render.
     */
    private int shakeTimer;
    public boolean showResult;
    /**
     * Step of the result flash drawn by drawBackground. Setting it to 1 restarts the sequence.
     */
    private int flashStep;
    public int lightIndex = 0;
    public static final int[][] lightPositions;
    /**
     * Milliseconds since startTime for the current half. setState(1) treats 0 as a fresh start and
     * any other value as a resume.
     */
    public int elapsedTime;
    /**
     * Copy of startTime taken when a clock starts. setState(1) adds elapsedTime to it to find when
     * the clock was last read.
     */
    private long beatStartTime;
    /**
     * Counts frames of the full-score pulse in drawPlaying. Only its value mod 7 matters.
     */
    private int barAnimIndex;
    /**
     * One RGB triple per ring size, with row 0 for size 1.
     */
    private int[][] ringColors;
    /**
     * drawPlaying draws nothing while this is false.
     */
    public boolean animating;
    /**
     * Two part indexes of effectSprite, alternated each HUD frame by tick parity so the bar tip
     * flickers.
     */
    private int[] barTipParts;
    /**
     * Frames into the combo pop animation. It also indexes comboOffsets.
     */
    private int comboPopStep;
    /**
     * True from the start of a combo pop until all comboOffsets steps have been drawn.
     */
    private boolean comboPopActive;
    private int[] comboOffsets;
    /**
     * When set, the next HUD frame draws the top half of the combo line image and then clears it.
     */
    public static boolean scoreChanged;
    /**
     * Dancer anchor. drawDancers places the two slots 60 px on either side of it.
     */
    public static int centerX = 120;
    public static int centerY = 200;
    /**
     * Frames spent inside the countdown window. It is reset to 0 outside that window.
     */
    private int countdownFrame;
    /**
     * Starts at 160 in setState(4) and drops by 10 each frame, so the fade lasts 16 frames before
     * the scene switch.
     */
    private int fadeTimer;
    /**
     * Set once pass or fail is stored for the second half. After that, combo changes no longer
     * toggle the result flash.
     */
    private boolean outcomeDecided;
    /**
     * A value below 10 is one song index. From 10 up it holds two digits: the tens digit is the
     * first song and the units digit the second.
     */
    public int songId;
    public String songTitle;
    private ScrollingLabel songLabel;
    /**
     * Vertical offset of the help text. It starts at 160 and falls by 2 each frame, so the text
     * scrolls up.
     */
    private int scrollY;
    public Animation effectSprite;
    public short[][] lightImageData;
    public short[][] lightFrameData;
    public short[][] lightActionData;
    /**
     * Chart file suffix per difficulty, appended to the song prefix at step 13.
     */
    private String[] songFiles;
    /**
     * Index into the six-entry table in getBackPath.
     */
    public int backgroundIndex;
    /**
     * Dancer sheet per difficulty, loaded at step 2.
     */
    final String[] fighterImagePaths;
    /**
     * Light effect drawn during the result flash. It is advanced in states 5 and 6 and while the
     * flash runs.
     */
    public LightEffect background;
    /**
     * Tutorial mission read from /teach.mission when tutorialDone is false. State 6 renders and
     * advances it.
     */
    private Screen teachMission;

    static {
        // laneImages starts with eight empty slots, which step 5 fills.
        laneImages = new Image[8];
        lightPositions = new int[][]{{3, 70}, {1, 48}, {0, 35}, {0, 45}, {35, 89}};
    }

    /**
     * Only builds per-instance tables and keeps the canvas for scene switches. state and tick
     * start at 0, so the first update begins the loading sequence.
     */
    public DanceScreen(GameCanvas canvas) {
        // The last entry is a placeholder. setState(7) overwrites it with the label for the exit
        // target in force.
        menuItems = new String[]{"继续游戏", "设置", "帮助", "退出游戏"};
        this.shakeTimer = 0;
        this.elapsedTime = 0;
        this.ringColors = new int[][]{{240, 198, 251}, {186, 109, 251}, {153, 35, 252}};
        this.animating = true;
        this.barTipParts = new int[]{14, 15};
        // Ten steps of the combo pop, each an x offset in pixels.
        this.comboOffsets = new int[]{0, 3, 0, -2, 0, 2, 0, 1, 0, -1};
        this.songFiles = new String[]{"easy.fs", "nomal.fs", "hard.fs", "super.fs", "superhard.fs", "stupid.fs", "easy.fs"};
        this.fighterImagePaths = new String[]{"/fighter1.png", "/fighter0.png", "/fighter2.png", "/fighter2.png", "/fighter1.png", "/fighter1.png"};
        this.canvas = canvas;
    }

    /**
     * Resets the round to its start like restartRound, but also plays /sound/cg.mid and keeps the
     * current script reader. track must already be loaded.
     */
    public final void resetGame() {
        this.phase = 0;
        SoundManager.getInstance().play("/sound/cg.mid", "audio/midi");
        this.track.init();
        this.scrolling = false;
        this.frameCount = 0;
        this.showResult = false;
        this.flashStep = 1;
        this.outcomeDecided = false;
        this.progress.setStage(0);
        this.elapsedTime = 0;
        this.countdownFrame = 0;
        this.startTime = 0;
        this.showCounter = true;

    }

    /**
     * Resets the round fields and builds a new ScriptReader over GameUtil.songScript, so state 5
     * replays the script from its start. setState(5) and pause() in state 5 call it.
     */
    private void restartRound() {
        this.phase = 0;
        this.track.init();
        this.scrolling = false;
        this.songSequence = new ScriptReader(this, GameUtil.songScript);
        this.frameCount = 0;
        this.showResult = false;
        this.flashStep = 1;
        this.outcomeDecided = false;
        this.progress.setStage(0);
        this.elapsedTime = 0;
        this.countdownFrame = 0;
        this.startTime = 0;
        this.showCounter = true;

    }

    /**
     * Acts on the last key stored in the static GameCanvas.keyCode and clears it after handling,
     * so one press is consumed once. States without a case ignore keys here.
     */
    public final void handleKey() {
        switch (this.state) {
            case 1: {
                switch (GameCanvas.keyCode) {
                    // Opening the pause menu also stops the clock from advancing, because
                    // setState(7) pauses the sound and updateTimeline is only called from states 1
                    // and 5.
                    case -6: {
                        this.setState(7);
                        GameCanvas.keyCode = 0;
                    }

                    default: {
                    }
                }
            }
            break;
            case 5:
                // Skipping the script takes the same path as its natural end in update. The
                // tutorial is marked done and saved, and elapsedTime is set to 0 so setState(1)
                // starts the round fresh.
                if (GameCanvas.keyCode == -7) {
                    this.animating = true;
                    this.canvas.gameScene.skipRequested = true;
                    this.progress.tutorialDone = true;
                    AssetManager.getInstance().saveAll(this.progress);
                    this.elapsedTime = 0;
                    this.setState(1);
                    GameCanvas.keyCode = 0;
                }

                break;
            case 7:
                switch (GameCanvas.keyCode) {
                    case -5:
                    // 53, 56 and 50 are the MIDP codes for keypad 5, 8 and 2, so the number keys
                    // mirror confirm, down and up.
                    case 53: {
                        switch (this.menuCursor) {
                            case 0: {
                                this.setState(1);
                                break;
                            }
                            case 1: {
                                this.setState(8);
                                break;
                            }
                            case 2: {
                                this.setState(9);
                                break;
                            }
                            case 3: {
                                // This chain must stay in step with the label chosen in
                                // setState(7). The first matching branch wins, so story mode takes
                                // precedence over skipRequested.
                                if (this.storyMode && this.difficulty == this.songFiles.length - 1) {
                                    this.canvas.switchScene(7);
                                } else if (this.storyMode) {
                                    // Before story mode leaves for scene 2, the current mission is
                                    // updated and nextMode is set to 1 on the main game scene.
                                    this.progress.mission.current.updateAll();
                                    this.canvas.mainGameScene.nextMode = 1;
                                    this.canvas.switchScene(2);
                                } else if (this.canvas.gameScene.skipRequested && MenuScreen.selectedMode == 0) {
                                    // Leaving a non-story round with skipRequested set clears both
                                    // it and the drama notice flag before switching.
                                    GameScene.dramaModeNotified = false;
                                    this.canvas.gameScene.skipRequested = false;
                                    this.canvas.switchScene(4);
                                } else if (this.canvas.gameScene.skipRequested && MenuScreen.selectedMode == 1) {
                                    GameScene.dramaModeNotified = false;
                                    this.canvas.gameScene.skipRequested = false;
                                    this.canvas.switchScene(7);
                                } else {
                                    this.canvas.switchScene(4);
                                }
                            }
                        }

                        break;
                    }
                    case -2:
                    case 56: {
                        if (this.menuCursor < this.menuItems.length - 1) {
                            ++this.menuCursor;
                        }
                        break;
                    }
                    case -1:
                    case 50: {
                        if (this.menuCursor > 0) {
                            --this.menuCursor;
                        }
                        break;
                    }
                }

                // Every key seen in the pause menu is cleared here, including keys the menu
                // ignores.
                GameCanvas.keyCode = 0;
                break;
            case 8:
                if (GameCanvas.keyCode == -7) {
                    this.setState(7);
                } else {
                    // Other keys go to the settings screen built by setState(8).
                    this.settingsScreen.handleKey();
                }
                break;
            case 9:
                // This leaves help early. Otherwise render returns to the menu once the text has
                // scrolled through.
                if (GameCanvas.keyCode == -7) {
                    this.setState(7);
                }
        }

    }

    public final void handlePointer() {
        if (this.state == 7) {
            int selected = -1;
            // The hit area matches the drawn list, with rows 15 px apart, and rows past the fourth
            // clamp to the last item. Tapping the highlighted row injects -5, which handleKey()
            // handles as confirm; tapping any other row only moves the highlight. Setting the
            // pointer to -1 makes each tap count once.
            if (AssetManager.isPointInRect(4, 225, 48, 60)) {
                int row = (GameCanvas.pointerY - 225) / 15;
                if (row >= 4) {
                    row = 3;
                }

                selected = row;
                GameCanvas.pointerX = -1;
                GameCanvas.pointerY = -1;
            }

            if (selected != -1) {
                if (selected == this.menuCursor) {
                    GameCanvas.keyCode = -5;
                } else {
                    this.menuCursor = selected;
                }
            }
        } else if (this.state == 8) {
            this.settingsScreen.handlePointer();
        }

        // The button bar sees every touch in every state, after the pause menu has had its turn.
        ButtonBar.getInstance().handleTouch();
    }

    /**
     * Per-frame logic that does not draw. In state 0 each call performs one loading step. In play
     * it only watches for the half switch and for stopped music, because the clock itself advances
     * from render.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                loadStep();
                break;
            }
            case 1: {
                // track.started is consumed here, so each report shakes the screen once, for 5
                // frames.
                if (this.track.started) {
                    this.track.started = false;
                    this.shakeTimer = 5;
                }
                // When the first half is over, the second half is copied in from secondHalf, its
                // music starts, and the clock restarts. Phase 1 marks the second half.
                if (this.track.isDone() && this.track.isPast(this.elapsedTime) && this.phase == 0) {
                    this.track.copyFrom(this.secondHalf);
                    this.track.resetCursor();
                    if (this.songId >= 10) {
                        SoundManager.getInstance().play(GameUtil.soundPaths[this.songId % 10], GameUtil.soundMimeTypes[this.songId % 10]);
                    } else {
                        SoundManager.getInstance().play(GameUtil.soundPaths[this.songId], GameUtil.soundMimeTypes[this.songId]);
                    }

                    SoundManager.getInstance().resume();
                    this.startTime = GameUtil.currentTime();
                    this.beatStartTime = this.startTime;
                    ++this.phase;
                } else if (SoundManager.getInstance().getState() != Player.STARTED && this.startTime != 0 && !this.track.isDone()) {
                    this.setState(7);
                }
                if (this.showResult) {
                    this.background.nextFrame();

                    ++this.flashStep;
                }
                break;
            }
            case 2: {
                // Each frame advances the mission player until progress reports paused, which
                // returns to play.
                this.progress.mission.advance();
                if (this.progress.paused) {
                    this.setState(1);
                }
                break;
            }
            case 3: {
                if (this.frameCount >= this.frameData.length) {
                    this.setState(1);
                }
                break;
            }
            case 5: {
                // step() returns true when the script has run out. The round then starts exactly
                // as in the skip path of handleKey.
                boolean finished = this.songSequence.step();
                if (finished) {
                    this.canvas.gameScene.skipRequested = true;
                    this.progress.tutorialDone = true;
                    AssetManager.getInstance().saveAll(this.progress);
                    this.elapsedTime = 0;
                    this.setState(1);
                } else {
                    background.nextFrame();
                }
                break;
            }
            case 6: {
                // The skip key leaves the tutorial for the script. setState clears the key.
                if (GameCanvas.keyCode == -7) {
                    this.setState(5);
                } else {
                    // advance() returning true ends the tutorial the same way.
                    if (this.teachMission.body.advance()) {
                        this.setState(5);
                    }
                    background.nextFrame();
                }
            }
        }
    }

    /**
     * Draws the two dancer slots 60 px left and right of the centre and 15 px above it, then lets
     * progress paint at the centre. It requires the slots created at loading step 3.
     */
    private void drawDancers() {
        this.progress.slots[0].render(this.graphics, centerX - 60, centerY - 15);
        this.progress.slots[1].render(this.graphics, centerX + 60, centerY - 15);
        this.progress.paint(this.graphics, centerX, centerY, true);
    }

    /**
     * Draws the current state. In states 1, 3, 4 and 9 it also advances time-based values, so how
     * often it is called sets the speed of the play clock, frame playback, fade and scroll.
     */
    public final void render(Graphics graphics) {
        this.graphics = graphics;
        // Shake only applies in state 1, and leaving that state zeroes shakeTimer. With shakeTimer
        // at 5, the next frames translate by -4, +3, -2, +1 and 0 before it stops.
        if (this.shakeTimer == 0 || this.state != 1) {
            this.shakeTimer = 0;
            this.graphics.translate(0, 0);
        } else {
            --this.shakeTimer;
            if (this.shakeTimer % 2 == 1) {
                this.graphics.translate(this.shakeTimer, 0);
            } else {
                this.graphics.translate(-this.shakeTimer, 0);
            }
        }
        switch (this.state) {
            case 0:
                LoadingScreen.getInstance().paint(this.graphics);
                return;
            case 1: {
                // Order matters here. The HUD is drawn first, then updateTimeline moves
                // elapsedTime, and the dancers and notes are drawn at the updated time.
                this.drawBackground();
                this.drawPlaying();
                this.updateTimeline();
                this.drawDancers();
                this.drawTrackLayer(this.elapsedTime);
                // This is the countdown in the 3000 ms before the first note of the first half.
                // With n = countdownFrame / 5, each group of five frames shows digitImages[2n] on
                // its second frame and digitImages[2n + 1] on its third. For example,
                // countdownFrame 7 draws image 3. Pairs past the 8 loaded images are skipped.
                if (this.phase <= 0) {
                    // The loaded track must have at least one note. Its hit time anchors the
                    // countdown.
                    int hitTime = this.track.nodes[0].hitTime;
                    if (this.elapsedTime > hitTime - 3000 && this.elapsedTime < hitTime) {
                        ++this.countdownFrame;
                        int blink = this.countdownFrame % 5;
                        // Division binds tighter than the shift, so this is (countdownFrame / 5) * 2.
                        int digit = this.countdownFrame / 5 << 1;
                        if (blink == 1 && digit < this.digitImages.length) {
                            // Anchor 33 is HCENTER | BOTTOM, so digits are centred on x 120 with
                            // their bottom edge at y 110.
                            this.graphics.drawImage(this.digitImages[digit], 120, 110, 33);
                        } else if (blink == 2 && digit + 1 < this.digitImages.length) {
                            this.graphics.drawImage(this.digitImages[digit + 1], 120, 110, 33);
                        }
                    } else {
                        this.countdownFrame = 0;
                    }
                }
                ButtonBar.getInstance().draw(this.graphics, 6, -1, -1, true);
                this.drawTimeLabel();
                return;
            }
            case 2:
                this.drawBackground();
                // Only a non-null current mission is drawn over the background.
                MissionPlayer player = this.progress.mission;
                if (player.current != null) {
                    player.current.render(this.graphics);
                }
                break;
            case 3: {
                this.drawBackground();
                this.drawPlaying();
                this.drawDancers();
                // frameCount grows here rather than in update, so state 3 ends after eight painted
                // frames.
                ++this.frameCount;
                ButtonBar.getInstance().draw(this.graphics, 6, -1, -1, true);
                this.drawTimeLabel();
                return;
            }
            case 4: {
                // The mask shrinks with fadeTimer. After 16 frames from 160 the canvas switches to
                // scene 5.
                AssetManager.getInstance().drawCircleMask(this.graphics, this.fadeTimer);
                this.fadeTimer -= 10;
                if (this.fadeTimer <= 0) {
                    this.canvas.switchScene(5);
                }
                return;
            }
            case 7: {
                this.drawBackground();
                this.drawPlaying();
                this.drawDancers();
                this.graphics.setColor(16777213);
                // The menu is a rounded panel at the lower left, with rows every 15 px from y 227.
                // The highlight band starts two pixels above the selected row's text.
                this.graphics.fillRoundRect(-2, 217, 62, 103, 10, 10);
                this.graphics.setColor(13224144);
                this.graphics.fillRoundRect(0, 219, 58, 99, 10, 10);
                this.graphics.setColor(7348229);
                this.graphics.fillRect(1, 227 + 15 * this.menuCursor - 2, 55, 15);
                this.graphics.setColor(15036698);
                this.graphics.fillRect(1, 227 + 15 * this.menuCursor - 1, 55, 13);
                for (int i = 0; i < this.menuItems.length; ++i) {
                    if (this.menuCursor == i) {
                        this.graphics.setColor(16777213);
                    } else {
                        this.graphics.setColor(7628675);
                    }
                    AssetManager.getInstance().drawAlignedText(this.graphics, this.menuItems[i], 28, 227 + i * 15, 17);
                }
                ButtonBar.getInstance().draw(this.graphics, -1, 0, -1, true);
                return;
            }
            case 5: {
                this.drawBackground();
                this.drawPlaying();
                // In state 5 the clock only runs while scrolling is set.
                if (this.scrolling) {
                    this.updateTimeline();
                }
                this.drawDancers();
                this.drawTrackLayer(this.elapsedTime);
                // The script's current action gets its per-frame update after the scene is drawn.
                this.songSequence.currentAction.update();
                ButtonBar.getInstance().draw(this.graphics, -1, 1, 4, true);
                return;
            }
            case 6: {
                // The tutorial screen first clears the full 240 x 320 area.
                this.graphics.setColor(0);
                this.graphics.fillRect(0, 0, 240, 320);
                this.drawBackground();
                this.teachMission.render(this.graphics);
                ButtonBar.getInstance().draw(this.graphics, -1, 1, 4, true);
                return;
            }
            case 9: {
                this.graphics.setColor(0);
                this.graphics.fillRect(0, 0, 240, 320);
                // The help text is drawn inside the 230 x 315 box at (5, 5), shifted by scrollY. A
                // true result sends the screen back to the pause menu.
                boolean finished = AssetManager.drawWrappedText(GameUtil.pauseHelpText, this.graphics, 5, 5 + this.scrollY, 5, 5, 230, 315, 16777215, GameUtil.pauseHelpFont);
                this.scrollY -= 2;
                if (finished) {
                    this.setState(7);
                }
                ButtonBar.getInstance().draw(this.graphics, -1, -1, 5, true);
                return;
            }
            case 8:
                // Settings draw only themselves, without the round behind them.
                this.settingsScreen.paintOptions(this.graphics);
                ButtonBar.getInstance().draw(this.graphics, -1, -1, 5, true);
        }
    }

    private void drawBackground() {
        // Result flash sequence: flashStep 1 and 5 onward draw the map background, 2 and 4 fill
        // white, and 3 stays black. The update for state 1 advances flashStep every frame.
        if (this.showResult) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, 240, 320);
            if (this.flashStep == 2) {
                this.graphics.setColor(16777215);
                this.graphics.fillRect(0, 0, 240, 320);
            } else if (this.flashStep == 3) {
                // step 3 keeps the plain black screen
            } else if (this.flashStep == 4) {
                this.graphics.setColor(16777215);
                this.graphics.fillRect(0, 0, 240, 320);
            } else {
                this.drawMapLayer();
            }
        } else {
            this.graphics.drawImage(this.backgroundImage, 0, 0, 0);
        }
    }

    /**
     * Draws the LightEffect chosen at loading step 4.
     */
    public final void drawMapLayer() {
        this.background.draw(this.graphics);
    }

    /**
     * Advances the round clock and the track. The first 20 counted calls after a state change only
     * raise tick. After that, a zero startTime starts music and clock together, so the first
     * reading is about 0 ms.
     */
    private void updateTimeline() {
        if (this.tick < 20) {
            ++this.tick;
            return;
        }
        if (this.startTime == 0) {
            SoundManager.getInstance().resume();
            this.startTime = GameUtil.currentTime();
            this.beatStartTime = this.startTime;
        }
        // Milliseconds since the current half began, narrowed to int.
        this.elapsedTime = ((int) (GameUtil.currentTime() - this.startTime));
        if (this.elapsedTime >= this.track.endTime && !this.outcomeDecided && this.phase == 1) {
            // Passing needs at least 60% of maxScore in integer arithmetic; for example, maxScore 250
            // needs a score of 150. Exactly one branch runs, and outcomeDecided keeps this from
            // running again.
            if (this.track.score >= this.track.maxScore * 60 / 100) {
                this.progress.setStage(2);
                this.progress.dirty = true;
            }

            if (this.track.score < this.track.maxScore * 60 / 100) {
                this.progress.setStage(1);
                this.progress.animating = false;
            }

            this.outcomeDecided = true;
        }

        // During the first half, once endTime is reached, progress is held at stage 0 until update
        // switches halves.
        if (this.elapsedTime >= this.track.endTime && this.phase == 0 && this.progress.getStage() != 0) {
            this.progress.setStage(0);
        }
        // Past the grace period after the second half, the fade starts and the track gets no
        // further updates. Otherwise the track processes the current time against progress.
        if (this.track.isPastGrace(this.elapsedTime) && this.phase == 1) {
            this.setState(4);
        } else {
            this.track.update(this.progress, this.elapsedTime);
        }
    }

    /**
     * Each node draws itself for the given time. After release() nodes is null and nothing is
     * drawn.
     */
    private void drawTrackLayer(int time) {
        if (this.track.nodes == null) {
            return;
        }
        int i;
        for (i = 0; i < this.track.nodes.length; ++i) {
            this.track.nodes[i].drawState(this.graphics, time);
        }
    }

    /**
     * size runs from 1 to 3 and selects row size - 1 of ringColors. Larger sizes draw a larger
     * outline behind the bar.
     */
    private void drawRing(int size) {
        // Rings are drawn largest first in drawPlaying, so smaller rings paint over them. Size 1
        // gives a 34 px circle at (3, 10) and size 3 a 38 px circle at (1, 8). Both bars widen by
        // 2 px per size step.
        this.graphics.setColor(this.ringColors[size - 1][0], this.ringColors[size - 1][1], this.ringColors[size - 1][2]);
        this.graphics.fillArc(4 - size, 11 - size, 2 * (size + 16), 2 * (size + 16), 0, 360);
        this.graphics.fillRect(30 - size, 11 - size, 144 + (size << 1), 9 + (size << 1));
        this.graphics.fillRect(37 - size, 18 - size, 194 + (size << 1), 13 + (size << 1));
    }

    /**
     * Draws the score HUD: pulse rings, score bar, combo gauge, combo pop and score number. It
     * also turns the result flash on or off from the combo. It returns early when the HUD is
     * hidden or animating is false.
     */
    public final void drawPlaying() {
        int fill;
        if (GameUtil.isHudHidden()) {
            return;
        }
        if (!this.animating) {
            return;
        }
        // updateTimeline's start delay also counts tick, so in state 1 both calls move it.
        ++this.tick;
        // Once score reaches maxScore, the bar pulses on a 7-frame cycle: rings 3, then 3+2, 3+2+1,
        // 2+1, 1, then two frames with no ring.
        if (this.track.score >= this.track.maxScore) {
            if (this.barAnimIndex % 7 == 0) {
                this.drawRing(3);
            } else if (this.barAnimIndex % 7 == 1) {
                this.drawRing(3);
                this.drawRing(2);
            } else if (this.barAnimIndex % 7 == 2) {
                this.drawRing(3);
                this.drawRing(2);
                this.drawRing(1);
            } else if (this.barAnimIndex % 7 == 3) {
                this.drawRing(2);
                this.drawRing(1);
            } else if (this.barAnimIndex % 7 == 4) {
                this.drawRing(1);
            }

            ++this.barAnimIndex;
        }

        this.graphics.drawImage(this.scoreImage, 5, 12, 0);
        int width = this.scoreBImage.getWidth();
        this.roundBImage.getHeight();
        // A zero maxScore ends the HUD here, before anything divides by maxScore.
        if (this.track.maxScore == 0) {
            return;
        }
        if (this.track.score <= this.track.maxScore) {
            // Bar width scales with score; for example, a 100 px image with score 30 of maxScore 120
            // gives 25 px. Above maxScore, the full width is kept.
            width = this.track.score * this.scoreBImage.getWidth() / this.track.maxScore;
            this.roundBImage.getHeight();
        }
        // Each bar image is clipped to width at (39, 22), and the tip part is drawn at its right
        // end, x 39 + width.
        int height = this.scoreBImage.getHeight();
        if (track.score >= track.maxScore) {
    		AssetManager.drawImageClipped(graphics, scoreBImage, 39, 22, 0, 0, width, height);
        	effectSprite.drawParts(graphics, width + 39, 25, barTipParts[tick % 2]);
    		if (!excitingSprite.isSequence(2)) {
    			excitingSprite.setSequence(2);
    		}
        	excitingSprite.playAnimation(graphics, 20, 27, true);
    	} else {
    		// Below 60% of maxScore the red bar is used, from 60% the yellow, and at full maxScore the
    		// blue. Each has its own sprite sequence (0, 1, 2). The sequence is set only when it
    		// changes, so the animation does not restart every frame.
    		if (track.score * 100 / track.maxScore >= 60) {
        		AssetManager.drawImageClipped(graphics, scoreYImage, 39, 22, 0, 0, width, height);
    			effectSprite.drawParts(graphics, width + 39, 25, barTipParts[tick % 2]);
        		if (!excitingSprite.isSequence(1)) {
        			excitingSprite.setSequence(1);
        		}
        		excitingSprite.playAnimation(graphics, 20, 27, true);
    		} else {
        		AssetManager.drawImageClipped(graphics, scoreRImage, 39, 22, 0, 0, width, height);
    			effectSprite.drawParts(graphics, width + 39, 25, barTipParts[tick % 2]);
        		if (!excitingSprite.isSequence(0)) {
        			excitingSprite.setSequence(0);
        		}
        		excitingSprite.playAnimation(graphics, 20, 27, true);
    		}
    	}

        // finished (set by a miss) swallows one frame at or past the combo threshold. Otherwise, reaching
        // STEP_TICKS for the level starts the result flash unless the round outcome is already
        // decided, and falling below the threshold cancels the flash.
        if (this.track.finished && this.track.combo >= Stage.STEP_TICKS[this.track.level]) {
            this.track.finished = false;
        } else if (this.track.combo >= Stage.STEP_TICKS[this.track.level] && !this.outcomeDecided) {
            if (!this.showResult) {
                this.showResult = true;
                this.flashStep = 1;
            }
        } else if (this.track.combo < Stage.STEP_TICKS[this.track.level] && !this.outcomeDecided) {
            this.showResult = false;
            this.flashStep = 1;
        }
        // At or above the threshold, the whole top half of the line image is drawn.
        if (this.track.combo >= Stage.STEP_TICKS[this.track.level]) {
            AssetManager.drawImageClipped(this.graphics, this.comboLineImage, 32, 13, 0, 0, this.comboLineImage.getWidth(), this.comboLineImage.getHeight() >> 1);
        } else {
            // Integer division comes first. A 100 px image with threshold 30 gives 3 px per combo,
            // so combo 10 fills 30 px.
            fill = this.comboLineImage.getWidth() / Stage.STEP_TICKS[this.track.level] * this.track.combo;
            // When scoreChanged is set, the top half of the line image is drawn once and the flag is
            // cleared. Every other frame draws the bottom half.
            if (scoreChanged) {
                AssetManager.drawImageClipped(this.graphics, this.comboLineImage, 32, 13, 0, 0, fill, this.comboLineImage.getHeight() >> 1);
                scoreChanged = false;
            } else {
                AssetManager.drawImageClipped(this.graphics, this.comboLineImage, 32, 13, 0, this.comboLineImage.getHeight() >> 1, fill, this.comboLineImage.getHeight() >> 1);
            }
        }
        // A pop starts when the shown count differs from the combo and the track is due. A running
        // pop restarts only once it is past step 3, so fast combos do not reset it every frame.
        if (this.track.combo != this.track.elapsed && this.track.isDue()) {
            if (!this.comboPopActive) {
                this.comboPopActive = true;
                this.comboPopStep = 0;
            } else if (this.comboPopStep >= 3) {
                this.comboPopStep = 0;
            }
        }

        // Step 0 uses the other pair of images and records the count being shown. Later steps add
        // the x offsets from comboOffsets, and after all 10 steps the animation goes idle.
        if (this.track.isDue()) {
            Image numberImage = this.comboNumSmallImage;
            Image labelImage = this.comboBigImage;
            if (this.comboPopStep == 0) {
                numberImage = this.comboNumImage;
                labelImage = this.comboSmallImage;
                this.track.elapsed = this.track.combo;
            }

            int offset = 0;
            if (this.comboPopStep < this.comboOffsets.length) {
                offset = this.comboOffsets[this.comboPopStep];
            }

            this.graphics.drawImage(labelImage, 93, 51 - (labelImage.getHeight() >> 1), 17);
            // The count recorded at step 0 is drawn around (160, 50), shifted by the step's
            // offset.
            AssetManager.getInstance().drawCenteredNumber(this.graphics, numberImage, this.track.elapsed, 160, 50, offset);
            ++this.comboPopStep;
            if (this.comboPopStep >= this.comboOffsets.length) {
                this.comboPopActive = false;
            }
        }
        if (this.showCounter) {
            // The score is drawn at (213, 9) using the digit strip in numImage.
            AssetManager.getInstance().drawNumber(this.graphics, this.numImage, this.track.score, 213, 9);
        }
    }

    /**
     * Draws the time plate, then the scrolling song title built by createSongLabel. Both need
     * loading to have finished.
     */
    private void drawTimeLabel() {
        this.graphics.drawImage(this.timeImage, 56, 289, 0);
        this.graphics.setColor(9020671);
        this.songLabel.paint(this.graphics, 17);
    }

    /**
     * During the script or the tutorial, the looped music is restarted. In state 0 it clears the
     * loading tip and drops every loaded asset, so loading starts again from step 0.
     */
    public final void resume() {
        if (this.state == 5 || this.state == 6) {
            SoundManager.getInstance().playLoop("/sound/cg.mid", "audio/midi", -1);
            SoundManager.getInstance().resume();
        }
        if (this.state == 0) {
            this.setState(0);
            this.release();
        }
    }

    /**
     * Does nothing while GameUtil.isPauseBlocked() is true. Otherwise it pauses sound; play moves
     * to the pause menu, and a running script restarts from its first step.
     */
    public final void pause() {
        if (GameUtil.isPauseBlocked()) {
            return;
        }
        SoundManager.getInstance().pause();
        if (this.state == 1) {
            this.setState(7);
            return;
        }
        if (this.state == 5) {
            this.restartRound();
        }
    }

    /**
     * Runs the entry work for newState, then clears the key, stores the state and resets tick.
     * Entering state 1 with elapsedTime 0 starts the round fresh; any other value resumes it.
     */
    private void setState(int newState) {
        switch (newState) {
            case 1: {
                // On a fresh start, the first half's music starts, track is refilled from
                // firstHalf, and the countdown and clock are zeroed, so updateTimeline starts them
                // after its delay.
                if (this.elapsedTime == 0) {
                    this.phase = 0;
                    this.frameCount = 0;
                    this.flashStep = 1;
                    if (this.songId >= 10) {
                        // For a two-song id, the tens digit picks the first song's music, matching
                        // the first chart loaded at step 13.
                        SoundManager.getInstance().play(GameUtil.soundPaths[this.songId / 10], GameUtil.soundMimeTypes[this.songId / 10]);
                    } else {
                        SoundManager.getInstance().play(GameUtil.soundPaths[this.songId], GameUtil.soundMimeTypes[this.songId]);
                    }

                    this.outcomeDecided = false;
                    this.progress.setStage(0);
                    // The playing track is the Stage referenced by the first note of firstHalf. It
                    // is refilled from firstHalf, which holds the first half as copied at loading
                    // step 16.
                    this.track = firstHalf.nodes[0].group;
                    this.track.copyFrom(this.firstHalf);
                    this.track.init();
                    this.elapsedTime = 0;
                    this.countdownFrame = 0;
                    this.startTime = 0;
                    this.showCounter = true;
                } else {
                    SoundManager.getInstance().resume();
                    // Resuming shifts startTime by the pause length so elapsedTime continues where
                    // it stopped. For example, a clock started at 1000, read at elapsed 5000 (time
                    // 6000) and resumed at 9000 moves startTime to 4000, so the next reading is
                    // again about 5000. Setting tick to 20 skips the start delay.
                    this.startTime += (GameUtil.currentTime() - (this.beatStartTime + this.elapsedTime));
                    this.beatStartTime = this.startTime;
                    this.tick = 20;
                }
                break;
            }
            case 4: {
                this.fadeTimer = 160;
                break;
            }
            case 0:
                LoadingScreen.getInstance().resetTip();
                break;
            case 5: {
                this.restartRound();
                break;
            }
            case 6: {
                SoundManager.getInstance().playLoop("/sound/cg.mid", "audio/midi", -1);
                SoundManager.getInstance().resume();
                break;
            }
            case 8: {
                // A new settings screen is built on each entry, using the pointer image loaded at
                // step 23.
                this.settingsScreen = new OptionsMenu(this.canvas, this.progress, pointImage);
                break;
            }
            case 7: {
                // This label must follow the same choice that handleKey() makes for the last entry.
                if (this.storyMode && this.difficulty == this.songFiles.length - 1) {
                    this.menuItems[this.menuItems.length - 1] = "退出游戏";
                } else if (this.storyMode) {
                    this.menuItems[this.menuItems.length - 1] = "返回地图";
                } else if (this.canvas.gameScene.skipRequested && MenuScreen.selectedMode == 0) {
                    this.menuItems[this.menuItems.length - 1] = "返回选歌";
                } else if (this.canvas.gameScene.skipRequested && MenuScreen.selectedMode == 1) {
                    this.menuItems[this.menuItems.length - 1] = "回主菜单";
                } else {
                    this.menuItems[this.menuItems.length - 1] = "返回选歌";
                }
                // Opening the menu always highlights its first row, pauses the music and puts
                // progress back to stage 0.
                this.menuCursor = 0;
                SoundManager.getInstance().pause();
                this.progress.setStage(0);
                break;
            }
            case 9: {
                // The help text starts 160 px lower and scrolls up from there.
                this.scrollY = 160;
                break;
            }
        }
        // Every transition drops a pending key, so it cannot act again in the new state.
        GameCanvas.keyCode = 0;
        this.state = newState;
        this.tick = 0;
    }

    /**
     * Drops the loaded images, sprites and halves, including the static images shared with note
     * drawing. It returns to state 0 with tick 0, so the next update reloads from the first step.
     * progress keeps two empty dancer slots.
     */
    public final void release() {
        this.background = null;
        this.progress.slots = new Animation[2];
        if(this.track!=null)
            this.track.nodes = null;

        this.firstHalf = null;
        this.secondHalf = null;
        this.background = null;
        this.resultImages = null;
        this.comboBigImage = null;
        this.comboSmallImage = null;
        this.comboNumImage = null;
        this.comboNumSmallImage = null;
        this.comboLineImage = null;
        this.pointImage = null;
        // laneImages is replaced rather than nulled, so it keeps its eight slots.
        laneImages = new Image[8];
        this.digitImages = null;
        this.numImage = null;
        this.roundBImage = null;
        this.scoreRImage = null;
        this.scoreYImage = null;
        this.scoreBImage = null;
        this.backgroundImage = null;
        this.scoreImage = null;
        startRoundImage = null;
        startImages = null;
        keyLightImages = null;
        lineImage = null;
        lineEndImage = null;
        lineStartImage = null;
        roundImage = null;
        crazyImage = null;
        crazyLineImage = null;
        crazyKuImage = null;
        crazyPointImage = null;
        this.lightImage = null;
        this.state = 0;
        this.tick = 0;
    }

    /**
     * Maps backgroundIndex 0 to 5 to a background number. For example, index 0 gives
     * "/image/map/back3", and step 1 appends ".png".
     */
    private String getBackPath() {
        int[] backNumbers = new int[]{3, 2, 0, 1, 0, 1};
        String path = new StringBuffer().append("/image/map/back").append(backNumbers[this.backgroundIndex]).toString();
        return path;
    }


    /**
     * Performs one loading step per call, chosen by tick, then increments tick. Tick 0 loads
     * nothing, so loading spans 25 calls. Later steps depend on earlier ones: steps 14 to 17 need
     * the stages from step 13 and the images from steps 5 and 6.
     */
    private void loadStep() {

        if (this.tick == 1) {
            this.backgroundImage = AssetManager.getInstance().loadImage(new StringBuffer().append(this.getBackPath()).append(".png").toString());
            AssetManager.getInstance().loadFileData("/image/dance/light.png");
        } else if (this.tick == 2) {
            // The dancer sheet depends on difficulty, and the three fighter tables go to TileMap.
            TileMap.getInstance().fighterImage = AssetManager.getInstance().loadImage(this.fighterImagePaths[this.difficulty]);
            TileMap.getInstance().loadFighterActionData("/fighterAction.dat");
            TileMap.getInstance().loadFighterFrameData("/fighterFrame.dat");
            TileMap.getInstance().loadFighterImageData("/fighterImage.dat");
        } else if (this.tick == 3) {
            // Both dancer slots share one image and the ZBoyc tables.
            Image image = AssetManager.getInstance().loadImage("/image.png");
            TileMap.getInstance().loadZboycActionData("/ZBoycAction.dat");
            TileMap.getInstance().loadZboycFrameData("/ZBoycFrame.dat");
            TileMap.getInstance().loadZboycImageData("/ZBoycImage.dat");
            for (int i = 0; i < this.progress.slots.length; i++) {
                this.progress.slots[i] = new Animation();
                this.progress.slots[i].setData(image, TileMap.getInstance().zboycActionData, TileMap.getInstance().zboycFrameData,
                        TileMap.getInstance().zboycImageData);
            }

            this.progress.setStage(0);


        } else if (this.tick == 4) {


            if (this.storyMode) {
                this.lightIndex = 4;

                int[] flagBits = new int[]{1, 0, 2};
                int[] backIndices = new int[]{3, 0, 1, 2};
                // Flags above 7, or a selection past the three mapped entries, use the last
                // background index, 2. Otherwise bit flagBits[difficulty] of unlockFlags
                // selects backIndices[difficulty]. For example, difficulty 0 tests bit 1 and
                // gives 3. If that bit is clear, the index stays 4.
                if (this.progress.unlockFlags > 7 || this.difficulty >= flagBits.length) {
                    this.lightIndex = backIndices[backIndices.length - 1];
                } else {
                    if ((this.progress.unlockFlags >> flagBits[this.difficulty] & 1) == 1) {
                        this.lightIndex = backIndices[this.difficulty];
                    }
                }
            }

            // Outside story mode, lightIndex keeps its current value.
            this.background = new LightEffect(this.lightIndex);

            // Only the first head image is loaded here. Step 20 loads all 8 when difficulty is
            // negative.
            if (MapScene.headImages == null) {
                MapScene.headImages = new Image[8];
                MapScene.headImages[0] = AssetManager.getInstance().loadImage("/image/map/man.png");
                MapScene.nameBarImage = AssetManager.getInstance().loadImage("/image/song/name.png");
            }
        } else if (this.tick == 5) {
            this.lightImage = AssetManager.getInstance().loadImage("/image/dance/light.png");
            laneImages = new Image[8];

            // Every slot except index 6 shares the single light image.
            for (int i = 0; i < laneImages.length; i++) {
                if (i != laneImages.length - 2) {
                    laneImages[i] = this.lightImage;
                }
            }
        } else if (this.tick == 6) {
            this.effectImage = AssetManager.getInstance().loadImage("/image/dance/effect.png");
            AssetManager.getInstance().loadImage("/image/map/numcombo.png");
            this.numImage = AssetManager.getInstance().loadImage("/image/map/num.png");
            roundImage = AssetManager.getInstance().loadImage("/image/dance/round.png");
        } else if (this.tick == 7) {
            this.timeImage = AssetManager.getInstance().loadImage("/image/dance/time.png");
            lineImage = AssetManager.getInstance().loadImage("/image/dance/line.png");
            lineEndImage = AssetManager.getInstance().loadImage("/image/dance/lineEnd.png");
            lineStartImage = AssetManager.getInstance().loadImage("/image/dance/lineStart.png");
        } else if (this.tick == 8) {
            this.scoreImage = AssetManager.getInstance().loadImage("/image/dance/score.png");
            SoundManager.getInstance().loadSounds("audio/wav");
        } else if (this.tick == 9) {
            startRoundImage = AssetManager.getInstance().loadImage("/image/dance/startRound.png");
            // The three start images are start0 to start2.
            startImages = new Image[3];

            for (int i = 0; i < startImages.length; i++) {
                startImages[i] = AssetManager.getInstance().loadImage(new StringBuffer().append("/image/dance/start").append(i).append(".png").toString());
            }

        } else if (this.tick == 10) {
            // drawPlaying picks sequence 0, 1 or 2 of this sprite from the score band.
            Image excitingImage = AssetManager.getInstance().loadImage("/image/dance/exciting.png");
            short[][] actionData = AssetManager.getInstance().loadShortTable("/image/dance/excitingAction.fs");
            short[][] frameTable = AssetManager.getInstance().loadShortTable("/image/dance/excitingFrame.fs");
            short[][] imageData = AssetManager.getInstance().loadShortTable("/image/dance/excitingImage.fs");
            this.excitingSprite = new Animation();
            this.excitingSprite.setData(excitingImage, actionData, frameTable, imageData);
        } else if (this.tick == 11) {
            this.comboNumImage = AssetManager.getInstance().loadImage("/image/dance/comboNum.png");
            this.comboNumSmallImage = AssetManager.getInstance().loadImage("/image/dance/comboNumSmall.png");
            this.comboBigImage = AssetManager.getInstance().loadImage("/image/dance/comboBig.png");
            this.comboSmallImage = AssetManager.getInstance().loadImage("/image/dance/comboSmall.png");
        } else if (this.tick == 12) {
            if (!this.progress.tutorialDone) {
                // These are only loaded while the tutorial is pending. Indexes 0 to 2 hold win0 to
                // win2 and 3 to 5 hold lose0 to lose2, since i - 3 restarts the numbering.
                this.resultImages = new Image[6];
                int i;
                for (i = 0; i < this.resultImages.length >> 1; ++i) {
                    this.resultImages[i] = AssetManager.getInstance().loadImage(new StringBuffer().append("/image/score/win").append(i).append(".png").toString());
                }
                for (i = this.resultImages.length >> 1; i < this.resultImages.length; ++i) {
                    this.resultImages[i] = AssetManager.getInstance().loadImage(new StringBuffer().append("/image/score/lose").append(i - this.resultImages.length / 2).append(".png").toString());
                }

            }
        } else if (this.tick == 13) {
            this.track = new Stage();
            this.firstHalf = new Stage();
            this.secondHalf = null;
            this.secondHalf = new Stage();
            int firstLevel;
            int firstSong;
            int secondLevel;
            int secondSong;
            // Below 10, songId names one song played twice: first at the chosen difficulty,
            // then at the next one. From 10 up, the tens digit is the first song and the units
            // digit the second, both at the chosen difficulty. For example, 23 plays song 2 and
            // then song 3.
            if (this.songId < 10) {
                firstSong = this.songId;
                secondSong = this.songId;
                firstLevel = this.difficulty;
                // difficulty + 1 must stay within the 7 entries of songFiles.
                secondLevel = this.difficulty + 1;
            } else {
                firstSong = this.songId / 10;
                secondSong = this.songId % 10;
                firstLevel = this.difficulty;
                secondLevel = this.difficulty;
            }
            // The chart path is the song's prefix followed by the level's file; for example,
            // difficulty 1 uses "nomal.fs".
            this.track.level = ((byte) firstLevel);
            this.track.loadStage(new StringBuffer().append(GameUtil.songPrefixes[firstSong]).append(this.songFiles[firstLevel]).toString());
            this.secondHalf.level = ((byte) secondLevel);
            // The second half is loaded with track passed in, so it is built relative to the first
            // half's Stage.
            this.secondHalf.loadStageFrom(this.track, new StringBuffer().append(GameUtil.songPrefixes[secondSong]).append(this.songFiles[secondLevel]).toString());
        } else if (this.tick == 14) {

            this.lightImageData = AssetManager.getInstance().loadShortTable("/image/dance/lightImage.fs");
            this.lightFrameData = AssetManager.getInstance().loadShortTable("/image/dance/lightFrame.fs");
            this.lightActionData = AssetManager.getInstance().loadShortTable("/image/dance/lightAction.fs");
            int i;
            // In both halves, each note's main effect gets the light tables and the image from
            // step 5.
            for (i = 0; i < this.track.nodes.length; ++i) {
                this.track.nodes[i].effect.setData(this.lightImage, lightActionData, lightFrameData, lightImageData);
            }

            if (this.secondHalf != null) {
                for (i = 0; i < this.secondHalf.nodes.length; ++i) {
                    this.secondHalf.nodes[i].effect.setData(this.lightImage, lightActionData, lightFrameData, lightImageData);
                }
            }

        } else if (this.tick == 15) {
            short[][] imageData = AssetManager.getInstance().loadShortTable("/image/dance/effectImage.fs");
            short[][] frameTable = AssetManager.getInstance().loadShortTable("/image/dance/effectFrame.fs");
            short[][] actionData = AssetManager.getInstance().loadShortTable("/image/dance/effectAction.fs");
            int i;
            // In both halves, each note's secondary effect gets the effect image from step 6
            // together with these tables.
            for (i = 0; i < this.track.nodes.length; ++i) {
                this.track.nodes[i].secondaryEffect.setData(this.effectImage, actionData, frameTable, imageData);
            }

            if (this.secondHalf != null) {
                for (i = 0; i < this.secondHalf.nodes.length; ++i) {
                    this.secondHalf.nodes[i].secondaryEffect.setData(this.effectImage, actionData, frameTable, imageData);
                }
            }

            // effectSprite reuses the effect tables loaded for the notes.
            effectSprite = new Animation();
            effectSprite.setData(this.effectImage, actionData, frameTable, imageData);
        } else if (this.tick == 16) {
            int i;
            for (i = 0; i < this.track.nodes.length; ++i) {
                // A note's kind picks its lane image, so kind 1 uses slot 0.
                this.track.nodes[i].effect.setImage(laneImages[this.track.nodes[i].kind - 1]);
            }

            if (this.secondHalf != null) {
                for (i = 0; i < this.secondHalf.nodes.length; ++i) {
                    this.secondHalf.nodes[i].effect.setImage(laneImages[this.secondHalf.nodes[i].kind - 1]);
                }
            }

            // firstHalf keeps a copy of the first half after all effects are attached, so
            // setState(1) can restore it for a replay.
            this.firstHalf.copyFrom(this.track);

        } else if (this.tick == 17) {
            // Built like laneImages at step 5: every slot except index 6 holds the effect image.
            Image[] effectImages = new Image[8];
            AssetManager.getInstance().loadFileData("/image/dance/effect.png");

            for (int i = 0; i < effectImages.length; i++) {
                if (i != effectImages.length - 2) {
                    effectImages[i] = this.effectImage;
                }
            }

            int i;
            for (i = 0; i < this.track.nodes.length; ++i) {
                this.track.nodes[i].secondaryEffect.setImage(effectImages[this.track.nodes[i].kind - 1]);
            }

            if (this.secondHalf != null) {
                for (i = 0; i < this.secondHalf.nodes.length; ++i) {
                    this.secondHalf.nodes[i].secondaryEffect.setImage(effectImages[this.secondHalf.nodes[i].kind - 1]);
                }
            }
        } else if (this.tick == 18) {
            // The blue, red and yellow bars that drawPlaying chooses from by score band.
            this.scoreBImage = AssetManager.getInstance().loadImage("/image/dance/scoreB.png");
            this.scoreRImage = AssetManager.getInstance().loadImage("/image/dance/scoreR.png");
            this.scoreYImage = AssetManager.getInstance().loadImage("/image/dance/scoreY.png");
        } else if (this.tick == 19) {
            // Static key light images keyLight0 to keyLight7, skipping index 6.
            keyLightImages = new Image[8];

            for (int i = 0; i < keyLightImages.length; i++) {
                if (i != keyLightImages.length - 2) {
                    keyLightImages[i] = AssetManager.getInstance().loadImage(
                            new StringBuffer().append("/image/dance/keyLight").append(i).append(".png").toString());
                }
            }
        } else if (this.tick == 20) {
            if (this.difficulty < 0) {
                MapScene.headImages = new Image[8];
                MapScene.headImages[0] = AssetManager.getInstance().loadImage("/image/map/man.png");
                for (int i = 1; i < MapScene.headImages.length; i++) {
                    MapScene.headImages[i] = AssetManager.getInstance().loadImage(
                            new StringBuffer().append("/image/map/head").append(i - 1).append(".png").toString());
                }
                MapScene.nameBarImage = AssetManager.getInstance().loadImage("/image/song/name.png");
            }
        } else if (this.tick == 21) {
            // Images 1.png to 8.png, which the countdown uses in pairs.
            this.digitImages = new Image[8];

            for (int i = 0; i < this.digitImages.length; i++) {
                this.digitImages[i] = AssetManager.getInstance().loadImage(
                        new StringBuffer().append("/image/dance/").append(i + 1).append(".png").toString());
            }
        } else if (this.tick == 22) {
            this.roundBImage = AssetManager.getInstance().loadImage("/image/dance/roundB.png");
            AssetManager.getInstance().loadImage("/image/dance/roundR.png");
            AssetManager.getInstance().loadImage("/image/dance/roundY.png");
        } else if (this.tick == 23) {
            // Only the row count of eight matters here, because it sets the length of state 3.
            this.frameData = new byte[8][];
            this.pointImage = AssetManager.getInstance().loadImage("/image/buttom/point.png");
            crazyLineImage = AssetManager.getInstance().loadImage("/image/dance/crazyLine.png");
            crazyKuImage = AssetManager.getInstance().loadImage("/image/dance/crazyKu.png");
            crazyImage = AssetManager.getInstance().loadImage("/image/dance/crazy.png");
        } else if (this.tick == 24) {
            crazyPointImage = AssetManager.getInstance().loadImage("/image/dance/crazyPoint.png");
            // drawPlaying splits comboLineImage into top and bottom halves.
            this.comboLineImage = AssetManager.getInstance().loadImage("/image/dance/comboLine.png");
        }
        ++this.tick;
        // Loading ends on the call where tick reaches 25. The flash is cleared, the clock zeroed
        // and the title label built before the next state.
        if (this.tick >= 25) {
            this.showResult = false;
            this.elapsedTime = 0;
            this.createSongLabel();
            // With tutorialDone clear, the tutorial mission is read and shown in state 6. Otherwise frame
            // playback in state 3 follows.
            if (!this.progress.tutorialDone) {
                this.teachMission = new Screen();
                byte[] data = AssetManager.getInstance().readResourceBytes("/teach.mission");
                DataReader reader = new DataReader(data);
                try {
                    // The header fields before the mission body are read and discarded, so read()
                    // starts at the body. A read failure is printed, and state 6 follows anyway.
                    reader.readLittleEndian(1);
                    reader.readString();
                    reader.readLittleEndian(2);


                    reader.readLittleEndian(1);
                    reader.readLittleEndian(1);

                    reader.readLittleEndian(1);
                    reader.readLittleEndian(1);
                    reader.readLittleEndian(1);

                    this.teachMission.read(reader);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.setState(6);
            } else {
                this.setState(3);
            }

        }

    }

    /**
     * Builds the scrolling title label at (70, 295), 100 px wide, from songTitle.
     */
    private void createSongLabel() {
        this.songLabel = new ScrollingLabel(70, 295, 100, this.songTitle);
    }

}

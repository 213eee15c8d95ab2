/*
 * The story map scene shown between dance stages. State 0 loads over 25 update calls. On frame 1
 * it picks the day's text, and on the final day it also picks the ending; later frames load
 * images, save progress and start the looping music. State 1 shows the text with a button bar; key
 * -7, or the end of the text, leads to scene 2 or to applyChoice. State 3 is game over: render
 * fades in the title images, and -7 then resets progress and goes to scene 7. State 2 draws
 * nothing and takes no keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScene implements Screen2
{
    public GameProgress progress;
    /**
     * Counts update calls while loading and render calls in state 3; every state change through
     * setState resets it to 0.
     */
    private int frame;
    /**
     * 0 loading, 1 text, 2 idle, 3 game over.
     */
    private int state;
    private Image background;
    private Image gameImage;
    private Image overImage;
    private DialogText textBox = new DialogText();
    public static Image nameBarImage;
    private GameCanvas mainCanvas;
    /**
     * Tells applyChoice what to do when the text ends; it is set on loading frame 1 and defaults
     * to 0, which means scene 2.
     */
    private int choice;
    /**
     * An ending text shown after the day text; it is loaded once and then cleared.
     */
    private String[] pendingText;
    public static Image[] headImages;
    /**
     * The day number on which the ending is chosen.
     */
    private int lastStage = 6;
    private Graphics graphics; // 从 render(g) 参数获取
    
    MapScene(GameCanvas canvas)
    {
        mainCanvas = canvas;
    }
    
    public final void handleKey()
    {
        switch (state)
        {
            case 3:
                // 500 - frame * 10 is below zero only from frame 51, after render has finished the
                // fade; earlier keys are dropped.
                if (GameCanvas.keyCode == -7 && 500 - frame * 10 < 0)
                {
                    progress.reinitialize();
                    mainCanvas.switchScene(7);
                    break;
                }
                GameCanvas.keyCode = 0;
                return;
            case 1:
                // On any day but the last, -7 skips straight to scene 2. Day 0 becomes 1 first,
                // just as when the intro text finishes below.
                if (GameCanvas.keyCode == -7 && progress.day != lastStage)
                {
                    if (progress.day == 0)
                    {
                        progress.day++;
                    }
                    mainCanvas.switchScene(2);
                    GameCanvas.keyCode = 0;
                }
                else if (GameCanvas.keyCode == -7 && progress.day == lastStage)
                {
                    if (pendingText != null)
                    {
                        textBox.loadLines(pendingText);
                        pendingText = null;
                    }
                    else
                    {
                        applyChoice();
                    }
                    GameCanvas.keyCode = 0;
                    return;
                }
                // Other keys advance the text. When it finishes, day 0 moves to day 1 and shows
                // that day's text in place; otherwise a queued ending text comes next, and after
                // that the choice is applied.
                boolean finished = textBox.advance();
                if (finished && progress.day == 0)
                {
                    progress.day++;
                    textBox.loadLines(GameUtil.stageTexts[progress.day]);
                }
                else if (finished && pendingText != null)
                {
                    textBox.loadLines(pendingText);
                    pendingText = null;
                }
                else if (finished)
                {
                    applyChoice();
                }
                return;
            case 2:
        }
    }
    
    /**
     * Acts on the choice set during loading. 0 goes to scene 2, 1 opens the dance scene, 5 goes to
     * the game-over state, and any other value opens the dance stage scene. Choices 0 and 1 return
     * before the story is saved.
     */
    private void applyChoice()
    {
        if (choice == 0)
        {
            mainCanvas.switchScene(2);
            return;
        }
        if (choice == 1 || choice == 5)
        {
            if (choice == 5)
            {
                // Choice 5 sets game over and then falls through to the save below.
                setState(3);
            }
            else if (choice == 1)
            {
                // Sets up a story-mode dance on difficulty 3 with the first final song, a
                // background from the current mission step, and gameScene nextState 6 for
                // afterwards.
                mainCanvas.danceScene.storyMode = true;
                mainCanvas.danceScene.lightIndex = 0;
                mainCanvas.danceScene.backgroundIndex = progress.mission.current.index;
                mainCanvas.danceScene.difficulty = 3;
                mainCanvas.gameScene.nextState = 6;
                mainCanvas.danceScene.songId = 1;
                mainCanvas.danceScene.songTitle = GameUtil.finalSongNames[0];
                mainCanvas.switchScene(1);
                return;
            }
        }
        else
        {
            // Reached for any choice of 2 or more except 5. choice - 2 indexes the variant table,
            // so choice 3 gives fighter 1 and variant 3.
            mainCanvas.danceStageScene.fighterIndex = choice - 2;
            int[] variantByFighter = { 0, 3, 1, 2 };
            mainCanvas.danceStageScene.variant = variantByFighter[mainCanvas.danceStageScene.fighterIndex];
            mainCanvas.danceStageScene.nextScene = 2;
            mainCanvas.switchScene(6);
        }
        // Only the game-over and fighter paths reach this save.
        AssetManager.getInstance().saveStory(progress);
    }
    
    public final void handlePointer()
    {
        ButtonBar.getInstance().handleTouch();
    }
    
    public final void update()
    {
        switch (state)
        {
            case 0:
                // Frame 1 does the per-visit setup: it clears the fighter image and the slots,
                // then chooses lines, pendingText and choice.
                if (frame == 1)
                {
                    TileMap.getInstance().fighterImage = null;
                    progress.clearSlots();
                    pendingText = null;
                    String[] lines = null;
                    choice = 0;
                    // break texts 跳过其余分支，继续加载背景图
                    texts:
                    if (progress.day == 5)
                    {
                        // On day 5 one line is picked: node 25 hidden takes the first, else node
                        // 19 hidden takes the second, else the third.
                        if (((SceneNode) progress.mission.steps.get(25)).hidden)
                        {
                            lines = new String[] { GameUtil.stageTexts[progress.day][0] };
                        }
                        else if (((SceneNode) progress.mission.steps.get(19)).hidden)
                        {
                            lines = new String[] { GameUtil.stageTexts[progress.day][1] };
                        }
                        else
                        {
                            lines = new String[] { GameUtil.stageTexts[progress.day][2] };
                        }
                        textBox.loadLines(lines);
                    }
                    else if (progress.day == lastStage)
                    {
                        // This needs unlockFlags of at least 7 and cash of at least 1000000.
                        // complete ends true if any counter is full.
                        if (progress.unlockFlags >= 7 && progress.cash >= 1000000)
                        {
                            boolean complete = false;
                            for (int i = 0; i < progress.affection.counters.length; i++)
                            {
                                if ((complete = progress.affection.counters[i].isFull()))
                                {
                                    break;
                                }
                            }
                            if (!complete)
                            {
                                // With no full counter, the day text and the second-to-last choice
                                // text are joined into one array, and choice 1 starts the final
                                // dance.
                                lines = new String[GameUtil.stageTexts[progress.day].length + GameUtil.choiceTexts[GameUtil.choiceTexts.length - 2].length];
                                System.arraycopy(GameUtil.stageTexts[progress.day], 0, lines, 0, GameUtil.stageTexts[progress.day].length);
                                System.arraycopy(GameUtil.choiceTexts[GameUtil.choiceTexts.length - 2], 0, lines, GameUtil.stageTexts[progress.day].length, GameUtil.choiceTexts[GameUtil.choiceTexts.length - 2].length);
                                textBox.loadLines(lines);
                                choice = 1;
                                break texts;
                            }
                        }
                        // The first passing counter decides the ending. Counter i queues
                        // choiceTexts[i], sets choice to i + 2 and sets bit i of unlockFlags.
                        // For example, i = 1 gives choice 3 and ORs in 2.
                        for (int i = 0; i < progress.affection.counters.length; i++)
                        {
                            if (progress.affection.counters[i].isFull())
                            {
                                lines = new String[GameUtil.stageTexts[progress.day].length];
                                System.arraycopy(GameUtil.stageTexts[progress.day], 0, lines, 0, lines.length);
                                pendingText = GameUtil.choiceTexts[i];
                                textBox.loadLines(lines);
                                choice = i + 2;
                                progress.unlockFlags |= 1 << i;
                                break texts;
                            }
                        }
                        // No full counter: the last choice text is queued with choice 5, the
                        // game-over path.
                        lines = new String[GameUtil.stageTexts[progress.day].length];
                        System.arraycopy(GameUtil.stageTexts[progress.day], 0, lines, 0, lines.length);
                        pendingText = GameUtil.choiceTexts[GameUtil.choiceTexts.length - 1];
                        textBox.loadLines(lines);
                        choice = 5;
                    }
                    else
                    {
                        textBox.loadLines(GameUtil.stageTexts[progress.day]);
                    }
                    // The background loads on every visit, though only days above 0 draw it.
                    background = AssetManager.getInstance().loadImage("/image/map/back1.png");
                }
                else if (frame == 10)
                {
                    // Slot 0 holds man.png, and slots 1 to 7 hold head0 to head6.
                    headImages = new Image[8];
                    headImages[0] = AssetManager.getInstance().loadImage("/image/map/man.png");
                    for (int i = 1; i < headImages.length; i++)
                    {
                        headImages[i] = AssetManager.getInstance().loadImage("/image/map/head" + (i - 1) + ".png");
                    }
                }
                else if (frame == 20)
                {
                    gameImage = AssetManager.getInstance().loadImage("/image/map/game.png");
                    overImage = AssetManager.getInstance().loadImage("/image/map/over.png");
                    nameBarImage = AssetManager.getInstance().loadImage("/image/song/name.png");
                }
                else if (frame == 23)
                {
                    // Saves after the frame-1 choice, so any unlockFlags bit set there is stored.
                    AssetManager.getInstance().saveStory(progress);
                }
                else if (frame == 24)
                {
                    SoundManager.getInstance().playLoop("/sound/cg.mid", "audio/midi", -1);
                    SoundManager.getInstance().resume();
                }
                frame++;
                // Loading lasts 25 update calls, frames 0 to 24. setState(1) then yields state 1,
                // or state 2 when playerName is empty.
                if (frame >= 25)
                {
                    setState(1);
                }
                return;
            case 1:
            case 2:
            default:
                break;
            case 3:
                break;
        }
    }
    
    private void drawBackground()
    {
        // Day 0 gets plain black instead of the map image.
        if (progress.day > 0)
        {
            graphics.drawImage(background, 0, 0, 0);
        }
        else
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
        }
    }
    
    public final void render(Graphics g)
    {
        graphics = g;
        switch (state)
        {
            case 2:
                return;
            case 0:
                LoadingScreen.getInstance().paint(graphics);
                return;
            case 3:
                // For the first 25 frames the map is overlaid with createBlankImage(frame * 10),
                // an argument that grows from 0 to 240.
                if (frame < 25)
                {
                    drawBackground();
                    Image blank = AssetManager.getInstance().createBlankImage(frame * 10);
                    graphics.drawImage(blank, 0, 0, 0);
                }
                else
                {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(gameImage, 47, 106, 0);
                    graphics.drawImage(overImage, 137, 106, 0);
                    // From frame 25 the overlay argument 500 - frame * 10 shrinks from 250 to 10
                    // by frame 49. At frame 50 the overlay stops and the button bar appears.
                    if (500 - frame * 10 > 0)
                    {
                        Image blank = AssetManager.getInstance().createBlankImage(500 - frame * 10);
                        graphics.drawImage(blank, 0, 0, 0);
                    }
                    else
                    {
                        ButtonBar.getInstance().draw(graphics, -1, -1, 5, false);
                    }
                }
                // Here frame advances once per render, so game-over timing follows the paint rate.
                frame++;
                return;
            case 1:
                drawBackground();
                textBox.render(graphics, 24, GameUtil.textY);
                ButtonBar.getInstance().draw(graphics, -1, 0, 4, true);
                return;
            default:
        }
    }
    
    private void setState(int newState)
    {
        switch (newState)
        {
            case 1:
                // An empty playerName sends state 1 to state 2 instead.
                if (GameProgress.playerName.equals(""))
                {
                    frame = 0;
                    state = 2;
                    return;
                }
                break;
            case 0:
                // Entering state 0 resets the loading tip before the next load starts.
                LoadingScreen.getInstance().resetTip();
                break;
        }
        frame = 0;
        state = newState;
    }
    
    public final void release()
    {
        // Only the background is dropped; the other images stay referenced. State 0 and frame 0
        // make the next update run loading again.
        background = null;
        frame = 0;
        state = 0;
    }
    
    public final void resume()
    {
        // Music restarts only outside loading. During loading the load starts over, and frame 24
        // starts the music.
        if (state != 0)
        {
            SoundManager.getInstance().playLoop("/sound/cg.mid", "audio/midi", -1);
            SoundManager.getInstance().resume();
        }
        if (state == 0)
        {
            setState(0);
            release();
        }
    }
    
    public final void pause()
    {
        SoundManager.getInstance().pause();
    }
}

package unnamed;

/**
 * Dialog scene that plays a note animation for 3000 ms before its text is shown.
 */
public final class TimedDialogScene extends DialogScene {
  private BaseSprite actor;
  private DanceScreen screen;
  private int startTime;
  private boolean timeUp;
  private int stageIndex;
  private int frameCount = 0;

  /**
   * The first char of data is a stage digit. It indexes positions and laneImages at stageIndex -
   * 1, so it must be 1 or more. A non-digit throws NumberFormatException. The rest of data is the
   * dialog text.
   */
  public TimedDialogScene(DanceScreen game, String data) {
    super(game, data.substring(1));
    screen = game;

    stageIndex = Integer.parseInt(data.substring(0, 1));

    actor =
        new TapNote(stageIndex, 3000, 0, 0);
    actor.position = new IntPair(GameUtil.positions[stageIndex -
        1][0], GameUtil.positions[stageIndex - 1][1]);
    actor.secondaryEffect = game.effectSprite;
    actor.effect = new Animation();
    actor.effect.setData(game.laneImages[stageIndex -
                         1], game.lightActionData,
                         game.lightFrameData,
                         game.lightImageData);
    actor.group = game.track;
  }

  public final boolean isReady() {
    // Until the 3000 ms have passed, key presses are dropped so they don't skip the dialog later.
    if (! (timeUp)) {
      GameCanvas.keyCode = 0;
      return false;
    }

    if (super.isReady() || actor.isTouching(actor.position)) {
      return true;
    } else {
      return false;
    }
  }

  public final void update() {
    int currentTime = 0;
    // The first call only records the start time and draws nothing.
    if (frameCount == 0) {
      startTime = (int) GameUtil.currentTime();
      frameCount++;
    } else {
      currentTime = (int) GameUtil.currentTime();
      currentTime -= startTime;
      // Elapsed time is clamped at 3000 so the note holds its final state.
      if (currentTime >= 3000) {
        currentTime = 3000;
        timeUp = true;
      }

      actor.update(null, currentTime);
      actor.drawState(screen.graphics, currentTime);
    }
    if (timeUp) {
      super.update();
    }
  }
}

/*
 * Dialog scene whose data begins with a three-digit percent. It blacks out the screen, redraws
 * play, and moves the track score toward that percent of the maximum score before the dialog may
 * finish.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 进度场景
 */
public final class ProgressScene extends DialogScene {
  private DanceScreen screen;
  private int targetPercent;

  private Graphics graphics;

  public ProgressScene(DanceScreen game, String data) {
    // The data needs at least three characters, all digits, or substring or parseInt throws; the
    // remaining characters are the dialog text.
    super(game, data.substring(3));
    screen = game;
    graphics = game.graphics;
    targetPercent = Integer.parseInt(data.substring(0, 3));

  }

  public final boolean isReady() {
    int finalScore;
    boolean result;
    if (! (ScrollBackground.getInstance().scrolling)) {
      result = false;
    } else {
      // For example, maxScore 20000 at "075" gives 15000. The score moves 1000 per call toward it and
      // is clamped so it never passes it.
      finalScore = screen.track.maxScore * targetPercent / 100; //按照比例计算最终得分
      result = false;
      if (screen.track.score < finalScore) {
        screen.track.score += 1000; //每次加1000
        result = false;
        if (screen.track.score >= finalScore) {
          screen.track.score = finalScore;
        }
      } else if (screen.track.score > finalScore) {
        screen.track.score -= 1000; //每次减1000
        result = false;
        if (screen.track.score <= finalScore) {
          screen.track.score = finalScore;
        }
      }
      // The base isReady is evaluated only after the score has settled, so confirm presses made
      // earlier are left in the key code instead of being consumed here.
      if (screen.track.score == finalScore && super.isReady()) {
        result = true;
        GameCanvas.keyCode = 0;
      }
    }
    return result;
  }

  public final void update() {
    graphics.setColor(0);
    graphics.fillRect(0, 0, 240, 320);
    screen.drawPlaying();
    super.update();
  }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlackScene extends DialogScene {
  private DanceScreen game4;
  private Graphics graphics4;

  public BlackScene(DanceScreen game, String line) {
    super(game, line);
    game4 = game;
    graphics4 = game.graphics;
  }

  /**
   * Clears to black and redraws the playfield before the dialog box, so no stale frame shows
   * through.
   */
  public final void update() {
    graphics4.setColor(0);
    graphics4.fillRect(0, 0, 240, 320);
    game4.drawPlaying();
    super.update();
  }

  public final boolean isReady() {
    return super.isReady();
  }
}

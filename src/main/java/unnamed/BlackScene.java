/*
 * Dialog scene that paints the whole 240x320 screen black, redraws the playing view through the
 * screen, and then draws the dialog box over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlackScene extends DialogScene {
  private DanceScreen screen;
  private Graphics graphics;

  public BlackScene(DanceScreen game, String line) {
    super(game, line);
    screen = game;
    graphics = game.graphics;
  }

  public final void update() {
    graphics.setColor(0);
    graphics.fillRect(0, 0, 240, 320);
    screen.drawPlaying();
    super.update();
  }

  public final boolean isReady() {
    return super.isReady();
  }
}

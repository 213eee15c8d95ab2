/*
 * Draws a round marker at position and animates a beam opening out of it and closing back. State 0
 * draws the idle marker. State 1 opens over frames 0 to 6 and then holds the beam at full width,
 * with the marker alternating with the tail image. State 2 plays the sequence in reverse and
 * switches back to state 0 at frame 7. setState restarts the frame counter, and each paint call
 * advances it by one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 演示选择动画
 */
public final class SpriteEffect {
  private Image bodyImage;
  private Image headImage;
  private Image tailImage;
  private int state = 0;
  private int frame;
  public IntPair position;
  private int variant;


  /**
   * padding and newWidth are not stored. position starts at -100,-100, which is off screen until
   * the caller moves it.
   */
  public SpriteEffect(Image bodyImage, Image headImage, Image tailImage,
                      int padding, int newWidth, int variant) {
    this.bodyImage = bodyImage;
    this.headImage = headImage;
    position = new IntPair( -100, -100);
    this.tailImage = tailImage;
    this.variant = variant;
  }

  /**
   * part, from 0 to 2, picks one third of the round image and one entry of startImages. variant
   * picks a 14-pixel-wide column of that image.
   */
  private void drawPart(Graphics g, int part) {
    AssetManager.getInstance().drawImageClipped(g,
        DanceScreen.startRoundImage, position.x - 14, position.y - 14,
        DanceScreen.startRoundImage.getWidth() / 3 * part, 0,
        DanceScreen.startRoundImage.getWidth() / 3,
        DanceScreen.startRoundImage.getHeight());
    AssetManager.getInstance().drawImageClipped(g,
        DanceScreen.startImages[part], position.x - 8, position.y - 8, 14 * variant,
        0, 14, 16);
  }

  public final void paint(Graphics g) {
    switch (state) {
      case 0:
        drawPart(g, 0);
        break;
      case 1:
        if (frame == 0) {
          drawPart(g, 0);
        } else if (frame == 1) {
          drawPart(g, 1);
        } else if (frame == 2) {
          drawPart(g, 2);
        } else if (frame == 3) {
          drawBeam(g, 7);
          drawPart(g, 2);
        } else if (frame == 4) {
          drawBeam(g, 21);
          drawPart(g, 2);
        } else if (frame == 5) {
          drawBeam(g, 40);
          drawPart(g, 2);
        } else if (frame == 6) {
          drawBeam(g, 59);
          drawPart(g, 2);
        } else if (frame >= 7) {
          // From frame 7 on, the beam stays at width 75 and odd frames replace the marker with the
          // tail image, making it flash.
          drawBeam(g, 75);
          if (frame % 2 == 0) {
            drawPart(g, 2);
          } else {
            g.drawImage(tailImage, position.x, position.y + (tailImage.getHeight() >> 1),
                        Graphics.BOTTOM | Graphics.HCENTER);
          }
        }
        frame++;
        break;
      case 2:
        if (frame == 0) {
          drawBeam(g, 75);
          drawPart(g, 2);
        } else if (frame == 1) {
          drawBeam(g, 59);
          drawPart(g, 2);
        } else if (frame == 2) {
          drawBeam(g, 40);
          drawPart(g, 2);
        } else if (frame == 3) {
          drawBeam(g, 21);
          drawPart(g, 2);
        } else if (frame == 4) {
          drawBeam(g, 7);
          drawPart(g, 2);
        } else if (frame == 5) {
          drawPart(g, 2);
        } else if (frame == 6) {
          drawPart(g, 1);
        } else if (frame >= 7) {
          drawPart(g, 0);
          setState(0);
        }
        frame++;
        break;
    }
  }

  public final void setState(int state) {
    this.state = state;
    frame = 0;
  }

  /**
   * Draws the marker, then the body clipped to width pixels right of the marker, the head at the
   * beam's end, and white 3-pixel lines along the beam's top and bottom. The clip is reset to the
   * full 240x320 screen before the head is drawn.
   */
  private void drawBeam(Graphics g, int width) {
    drawPart(g, 2);
    g.setClip(position.x + 14, position.y - 14, width, 28);
    g.drawImage(bodyImage, position.x + width,
                position.y + (bodyImage.getHeight() >> 1), Graphics.BOTTOM | Graphics.RIGHT);
    g.setClip(0, 0, 240, 320);
    g.drawImage(headImage, position.x + width, position.y - 14,
                Graphics.LEFT | Graphics.TOP);
    g.setColor(0xfffefe);
    g.fillRect(position.x, position.y - 14, width, 3);
    g.fillRect(position.x, position.y + 14 - 3, width, 3);
  }
}

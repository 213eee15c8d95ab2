/*
 * Animates a bar of a given length running around the border of a frame, moving 8 pixels per draw
 * call. x,y is the bar's head, and direction values 0 to 3 move it up, down, left or right. When
 * the head passes a corner, the overshoot carries onto the next side and the direction turns, so
 * the bar circles counter-clockwise: left along the top, down the left, right along the bottom,
 * and up the right. The constructor's direction argument is not stored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Marquee {
  private int length;
  private int speed;
  private Frame frame;
  private int x;
  private int y;
  private int direction;
  private int mode;
  private boolean started;

  /**
   * On the first draw, mode 0 starts at the top-left corner heading left and mode 1 at the
   * bottom-right heading right. Any other mode leaves the head at 0,0 with direction 0.
   */
  public Marquee(Frame frame, int length, int direction, int mode) {
    this.frame = frame;
    this.length = length;
    speed = 8;

    this.mode = mode;
  }

  public final void draw(Graphics g, int frameX, int frameY) {
    // On the first call the start point comes from mode.
    if (!started && mode == 0) {
      direction = 2;
      x = frameX;
      y = frameY;
    } else if (!started && mode == 1) {
      direction = 3;
      x = frameX + frame.width;
      y = frameY + frame.height;
    }
    started = true;

    switch (direction) {
      case 0 :
        y -= speed;
        break;
      case 1 :
        y += speed;
        break;
      case 2 :
        x -= speed;
        break;
      case 3 :
        x += speed;
        break;
    }

    // Wrap example: with frameX 10 and the head at x 14 moving left, x becomes 6, which is 4
    // pixels past the corner. The head then moves to y frameY + 4 + borderWidth on the left side,
    // heading down.
    if (x < frameX) {
      y = frameY + (frameX - x) + frame.borderWidth;
      x = frameX;
      direction = 1;
    } else if (y > frameY + frame.height) {
      x = frameX + (y - (frameY + frame.height)) + frame.borderWidth;
      y = frameY + frame.height - frame.borderWidth;
      direction = 3;
    } else if (x > frameX + frame.width) {
      y = frameY + frame.height - frame.borderWidth - (x - (frameX + frame.width));
      x = frameX + frame.width - frame.borderWidth;
      direction = 0;
    } else if (y < frameY) {
      x = frameX + frame.width - (frameY - y + frame.borderWidth);
      y = frameY;
      direction = 2;
    }
    
    // The bar trails length pixels behind the head along the current side. If the head is closer
    // than length to the corner it came from, the bar is split into two rectangles, with the
    // remainder on the previous side.
    g.setColor(frame.fillColor);
    switch (direction) {
      case 0 :
        if (frameY + frame.height - y >= length) {
          g.fillRect(frameX + frame.width - frame.borderWidth + 1,
                     y,
                     frame.borderWidth, length);
        } else {
          g.fillRect(frameX + frame.width -
                     (length - (frameY + frame.height - y)),
                     frameY + frame.height,
                     length - (frameY + frame.height - y), frame.borderWidth);
          g.fillRect(frameX + frame.width - frame.borderWidth + 1, y,
                     frame.borderWidth, frameY + frame.height - y);
        }
        break;
      case 1 :
        if (y - frameY >= length) {
          g.fillRect(frameX, y - length,
                     frame.borderWidth, length);
        } else {
          g.fillRect(frameX, frameY, length - (y - frameY), frame.borderWidth);
          g.fillRect(frameX, frameY, frame.borderWidth, y - frameY);
        }
        break;
      case 2 :
        if (frameX + frame.width - x >= length) {
          g.fillRect(x, frameY, length, frame.borderWidth);
        } else {
          g.fillRect(x, frameY, frameX + frame.width - x, frame.borderWidth);
          g.fillRect(frameX + frame.width, frameY, frame.borderWidth,
                     length - (frameX + frame.width - x));
        }
        break;
      case 3 :
        if (x - frameX >= length) {
          g.fillRect(x - length, frameY + frame.height - frame.borderWidth +
                     1, length, frame.borderWidth);
        } else {
          g.fillRect(frameX,
                     frameY + frame.height -
                     (length - (x - frameX)),
                     frame.borderWidth, length - (x - frameX));
          g.fillRect(frameX, frameY + frame.height - frame.borderWidth + 1,
                     x - frameX, frame.borderWidth);
        }
        break;
    }
  }
}

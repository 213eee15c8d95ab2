/*
 * Dialog box scene. update plays an opening animation of the box over several frames and then
 * draws the current page of wrapped text; isReady consumes confirm keys to scroll or finish. The
 * shared ScrollBackground instance carries state between frames: scrollOffset counts animation
 * frames, and scrolling becomes true once the box is fully open. isReady reports completion only
 * when that flag is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 对话场景
 */
public class DialogScene extends Behavior {
  protected TextPager text = new TextPager();
  private DanceScreen screen;
  private Graphics graphics;

  public DialogScene() {
  }

  /**
   * The text is wrapped up front, and the screen's progress stage is reset to 0 when progress
   * exists.
   */
  public DialogScene(DanceScreen screen, String line) {
    this.screen = screen;
    text.wrapText(line);
    if (screen.progress != null) {
      screen.progress.setStage(0);
    }
  }

  /**
   * Confirm keys are -5 and 53. While the text overflows a page, each press scrolls one line until
   * charIndex reaches lines.length − linesPerPage, and only a press at that limit counts. For
   * example, with 7 lines and 3 per page, four presses scroll and the fifth finishes. The key code
   * is cleared on every path.
   */
  public boolean isReady() {
    boolean sign = false;

    if (text.overflows) { //text.overflows表示这一页有没有显示完，如果没有显示完，那点击确定键就只是继续显示，而不会跳到下一页
      //滑动操作
      switch (GameCanvas.keyCode) {
        case -5:
        case 53:
        if (text.charIndex < text.lines.length - text.linesPerPage) {
            text.charIndex += 1;
            sign = false;
        } else {
            sign = true;
        }
        break;
      }
      GameCanvas.keyCode = 0;
    } else {  //如果这一页显示完了，那点击确定键就会跳到下一页
      switch (GameCanvas.keyCode) {
        case -5:
        case 53:
          sign = true;
          GameCanvas.keyCode = 0;
          break;
        default:
          GameCanvas.keyCode = 0;
          sign = false;
          break;
      }
    }
    // A finishing press made while the box is still opening is dropped rather than kept, because
    // the key code has already been cleared.
    if (sign) {
      if (ScrollBackground.getInstance().scrolling) { //如果说已经滚动好了
        GameCanvas.keyCode = 0;
        return true;
      }
    }
    return false;
  }

  /**
   * Draws at the fixed box origin 16,246. Frame 0 draws a centered white bar a quarter of the box
   * width, and frame 1 draws a full-width bar. Frames 2 and 3 clip the box to its middle third and
   * then its middle half. From frame 4 on, the whole box and its text are drawn.
   */
  public void update() {
    graphics = screen.graphics;
    //保存场景当前的位置
    int sceneY = 246;
    int sceneX = 16;

    ScrollBackground sb = ScrollBackground.getInstance();
    // The flag is cleared every frame and set again only in the frame-4-and-later branch, so it is
    // true only while the box is fully open.
    sb.scrolling = false;
    graphics.setColor(0xffffff);
    if (sb.scrollOffset == 0) {
      graphics.fillRect(sceneX + sb.buffer.getWidth() / 8 * 3,
          sceneY + (sb.buffer.getHeight() >> 1) - 2,
          sb.buffer.getWidth() >> 2, 4);
      sb.scrollOffset++;
    } else if (sb.scrollOffset == 1) {
      graphics.fillRect(sceneX,
          sceneY + (sb.buffer.getHeight() >> 1) - 2,
          sb.buffer.getWidth(), 4);
      sb.scrollOffset++;
    } else {
      if (sb.scrollOffset == 2) {
        graphics.setClip(sceneX,
            sceneY + sb.buffer.getHeight() / 3,
            sb.buffer.getWidth(), sb.buffer.getHeight() / 3);
        sb.scrolling = false;
      } else if (sb.scrollOffset == 3) {
        graphics.setClip(sceneX,
            sceneY + (sb.buffer.getHeight() >> 2),
            sb.buffer.getWidth(), sb.buffer.getHeight() >> 1);
        sb.scrolling = false;
      } else {
        sb.scrolling = true;
      }
      // The white rectangle extends 2 pixels past the buffer on each side and is drawn before the
      // buffer image, so only a border remains visible.
      graphics.fillRect(sceneX - 2, sceneY - 2,
                        sb.buffer.getWidth() + 4, sb.buffer.getHeight() + 4);

      //画背景图片
      graphics.drawImage(sb.buffer, sceneX, sceneY, 0);
      //把星星提到这里，免得被背景遮住
      SpriteRow effects = sb.effects;
      //引入星星
      int offsetX = sceneX + 4;
      // 设置所有粒子的位置
      for (int i = 0; i < effects.cells.length; i++) {
        // Every particle is anchored 4 pixels right of the box origin before being drawn.
        effects.cells[i].positionX = offsetX;
        effects.cells[i].positionY = sceneY;
      }
      if (sb.scrolling) {
        SpriteRow starsRow = sb.effects;
        Image starImg = sb.starImage;
        //遍历所有粒子
        for (int i = 0; i < starsRow.cells.length; i++) {
          Particle star = starsRow.cells[i];
          // Each star rises by its width per frame until it comes within one width of originY −
          // range, then jumps back to originY. variant cycles from 0 to 8 and is drawn only when
          // spriteRects has that entry.
          if (star.startY > star.originY - star.range + star.width) {
            star.startY = star.startY - star.width;
            star.variant++;
          } else {
            star.variant++;
            star.startY = star.originY;
          }
          if (star.variant >= 9) {
            star.variant = 0;
          }

          if (star.variant < GameUtil.spriteRects.length) {
            AssetManager.getInstance().drawImageClipped(graphics,
              starImg,
              star.originX - (GameUtil.spriteRects[star.variant][2] >> 1) +
              star.positionX,
              star.startY + star.positionY,
              GameUtil.spriteRects[star.variant][0],
              GameUtil.spriteRects[star.variant][1],
              GameUtil.spriteRects[star.variant][2],
              GameUtil.spriteRects[star.variant][3]);
          }
        }
      }

      // Restores the full-screen clip that frames 2 and 3 narrowed.
      graphics.setClip(0, 0, 240, 320);
      sb.scrollOffset++;
    }

    //显示文本框
    if (sb.scrolling) {
      graphics.setColor(0xececec);
      int textY = sceneY + 3 - 2;
      int textX = sceneX + 2;
      // The clip keeps an overflowing page inside the box, 3 pixels shorter than the buffer.
      if (text.overflows) {
        graphics.setClip(textX, textY,
                         ScrollBackground.getInstance().buffer.getWidth(),
                         ScrollBackground.getInstance().buffer.getHeight() - 3);
      }

      // Draws at most linesPerPage lines starting at the scroll position charIndex, each
      // lineHeight below the previous one.
      for (int line = text.charIndex; line < text.charIndex + text.linesPerPage; line++) {
        if (line < text.lines.length) {
          AssetManager.getInstance().drawAlignedText(graphics,
              text.lines[line], textX,
              textY + (line - text.charIndex) * GameUtil.lineHeight, 0);
        }
      }

      graphics.setClip(0, 0, 240, 320);
      // lineIndex counts frames here; the title image is drawn only on even counts, so it blinks
      // every other frame.
      text.lineIndex++;
      if (text.lineIndex % 2 == 0) {
        graphics.drawImage(ScrollBackground.getInstance().titleImage,
                           120,
                           sceneY + ScrollBackground.getInstance().buffer.getHeight() - 1,
                           Graphics.BOTTOM | Graphics.HCENTER);
      }
    }
  }
}

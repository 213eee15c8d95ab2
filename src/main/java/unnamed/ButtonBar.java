/*
 * Singleton soft-key bar that draws up to three buttons along the bottom of the screen and turns
 * taps on them into key codes. Each button index picks a row of a vertical strip image that holds
 * six rows. Index 6 in the left slot draws a menu icon instead and sets menuActive, which
 * handleTouch reads to choose the left-side hit box. The flag reflects the most recent draw call,
 * so handleTouch matches whatever layout was last drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 按钮栏管理类
 * 按钮操作
 */
public final class ButtonBar {

  private static ButtonBar instance;
  private Image wordBackImage;
  private Image wordBackBlackImage;
  private Image backImage;
  private Image buttonImage;

  private int buttonWidth;
  private int buttonHeight;

  private Image menuImage;
  private Image menuBackImage;

  private boolean menuActive;

  private ButtonBar() {
    backImage = AssetManager.getInstance().loadImage("/image/buttom/back.png");
    wordBackImage = AssetManager.getInstance().loadImage(
                        "/image/buttom/wordBack.png");
    buttonImage = AssetManager.getInstance().loadImage(
                      "/image/buttom/buttom.png");
    wordBackBlackImage = AssetManager.getInstance().loadImage(
                             "/image/buttom/wordBackBlack.png");
    menuImage = AssetManager.getInstance().loadImage(
                    "/image/buttom/menu.png");
    menuBackImage = AssetManager.getInstance().loadImage(
                        "/image/buttom/menuBack.png");

    buttonWidth = buttonImage.getWidth();
    // The strip stacks six button rows, so each row is one sixth of its height. For example, a
    // 120-pixel-tall strip gives 20-pixel rows, and index 2 starts at y 40.
    buttonHeight = buttonImage.getHeight() / 6;
  }

  /**
   * The single instance is created lazily, so all six images load on the first call.
   */
  public static ButtonBar getInstance() {
    if (instance == null) {
      instance = new ButtonBar();
    }
    return instance;
  }

  /**
   * A slot value of -1 leaves that slot empty, and any other value picks a strip row. With
   * showBack, the bar backing and the text plates are drawn and the buttons sit at y 293; without
   * it they sit 10 pixels lower, at 303.
   */
  public final void draw(Graphics g, int leftButton, int centerButton,
                         int rightButton, boolean showBack) {
    int menuY = 10;
    if (showBack) {
      menuY = 0;
      g.drawImage(backImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
    }




    if (leftButton != -1) {
      if (showBack && leftButton != 6) {
        g.drawImage(wordBackBlackImage, 8, 312,
                    Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(wordBackImage, 11, 309, Graphics.BOTTOM | Graphics.LEFT);
      }
      // Left value 6 draws the menu icon instead of a strip row and records that choice for
      // handleTouch.
      if (leftButton == 6) {
        menuActive = true;
        g.drawImage(menuBackImage, 6, 291, 0);
        g.drawImage(menuImage, 9, 286, 0);
      } else {
        menuActive = false;
        AssetManager.getInstance().drawImageClipped(g, buttonImage, 17,
            menuY + 293, 0,
            leftButton * buttonHeight, buttonWidth, buttonHeight);
      }
    }
    if (centerButton != -1) {
      if (showBack) {
        g.drawImage(wordBackBlackImage, 120, 312,
                    Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(wordBackImage, 120, 309, Graphics.BOTTOM | Graphics.HCENTER);
      }
      AssetManager.getInstance().drawImageClipped(g, buttonImage,
          120 - (buttonWidth >> 1),
          menuY + 293, 0,
          centerButton * buttonHeight, buttonWidth, buttonHeight);
    }
    if (rightButton != -1) {
      if (showBack) {
        g.drawImage(wordBackBlackImage, 232, 312,
                    Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(wordBackImage, 229, 309, Graphics.BOTTOM | Graphics.RIGHT);
      }
      AssetManager.getInstance().drawImageClipped(g, buttonImage,
                                                  240 - 17 - buttonWidth,
          menuY + 293, 0,
          rightButton * buttonHeight, buttonWidth, buttonHeight);
    }
  }

  /**
   * Hit boxes are checked in order (center, right, then left) and only the first match counts. The
   * center and right boxes match the text plates drawn by draw. The left box is the plate unless
   * the menu icon was last drawn, in which case the icon's bounds apply. A hit clears the stored
   * pointer and sets -5 for center, -7 for right, or -6 for left. With no hit, GameCanvas is left
   * untouched.
   */
  public final void handleTouch() {

    if (AssetManager.getInstance().isPointInRect(120 - (wordBackImage.getWidth() >> 1),
        309 - wordBackImage.getHeight(), wordBackImage.getWidth(),
        wordBackImage.getHeight())) {
      GameCanvas.pointerX = -1;
      GameCanvas.pointerY = -1;
      GameCanvas.keyCode = -5;
    } else if (AssetManager.getInstance().isPointInRect(229 - wordBackImage.getWidth(),
        309 - wordBackImage.getHeight(), wordBackImage.getWidth(),
        wordBackImage.getHeight())) {
      GameCanvas.pointerX = -1;
      GameCanvas.pointerY = -1;
      GameCanvas.keyCode = -7;
    } else if (!menuActive &&
               AssetManager.getInstance().isPointInRect(11,
        309 - wordBackImage.getHeight(), wordBackImage.getWidth(),
        wordBackImage.getHeight())) {
      GameCanvas.pointerX = -1;
      GameCanvas.pointerY = -1;
      GameCanvas.keyCode = -6;
    } else if (menuActive &&
        AssetManager.getInstance().isPointInRect(9, 286,
        menuImage.getWidth(),
        menuImage.getHeight())) {
      GameCanvas.pointerX = -1;
      GameCanvas.pointerY = -1;
      GameCanvas.keyCode = -6;
    }
  }
}

/*
 * Asks whether to enter the tutorial, with the left soft key as yes and the right soft key as no.
 * Taps on the two corner labels are turned into those key codes for handleKey to act on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfirmScreen implements Screen2 {
    private GameCanvas owner;

    public ConfirmScreen(GameCanvas canvas) {
        this.owner = canvas;
    }

    public final void handleKey() {
        // Yes sets the dance scene's difficulty to -1 before switching to scene 1; no switches to
        // scene 7.
        if (GameCanvas.keyCode == -6) {
            this.owner.danceScene.difficulty = -1;
            this.owner.switchScene(1);
        } else if (GameCanvas.keyCode == -7) {
            this.owner.switchScene(7);
        }

        // Clearing the key code keeps one press from being handled again on the next call.
        GameCanvas.keyCode = 0;
    }

    public final void handlePointer() {
        int labelWidth = GameUtil.font.stringWidth("是");
        int labelHeight = GameUtil.font.getHeight();
        // Each hit box covers a label plus a 5-pixel margin in a bottom corner. The pointer is
        // reset so the same tap is not matched twice.
        if (AssetManager.isPointInRect(0, 320 - labelHeight - 5, labelWidth + 5, labelHeight + 5)) {
            GameCanvas.pointerX = -1;
            GameCanvas.pointerY = -1;
            GameCanvas.keyCode = -6;
        } else {
            if (AssetManager.isPointInRect(240 - labelWidth - 5, 320 - labelHeight - 5, labelWidth + 10, labelHeight + 5)) {
                GameCanvas.pointerX = -1;
                GameCanvas.pointerY = -1;
                GameCanvas.keyCode = -7;
            }
        }

    }

    public final void update() {
    }

    public final void render(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("是否进入教学？", 120, 160, 33);
        graphics.drawString("是", 0, 320, 36);
        graphics.drawString("否", 240, 320, 40);
    }

    public final void release() {
    }

    public final void resume() {
    }

    public final void pause() {
    }
}

/*
 * Settings screen with three rows (volume, sound effects and vibration), chosen by selectedIndex 0
 * to 2. handlePointer() turns taps into a row choice or into key codes. handleKey() then acts on
 * GameCanvas.keyCode: -1/2 and -2/8 move between rows, the change keys alter the selected row's
 * setting, and -6 switches to scene 7. render() paints the rows, the volume bars and the two
 * bottom labels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsMenu implements Screen2
{
    private GameCanvas owner;
    private String[] optionLabels;
    private int selectedIndex;
    private Image pointerImage;
    
    /**
     * This constructor loads the pointer image from resources; the other constructor takes the
     * caller's image.
     */
    public OptionsMenu(final GameCanvas canvas, final GameProgress gameProgress)
    {
        this.optionLabels = new String[] { "\u97f3\u91cf\uff1a", "\u97f3\u6548\uff1a", "\u9707\u52a8\uff1a" };
        this.owner = canvas;
        this.pointerImage = AssetManager.getInstance().loadImage("/image/buttom/point.png");
    }
    
    public OptionsMenu(final GameCanvas canvas, final GameProgress gameProgress, final Image pointerImage)
    {
        this.optionLabels = new String[] { "\u97f3\u91cf\uff1a", "\u97f3\u6548\uff1a", "\u9707\u52a8\uff1a" };
        this.owner = canvas;
        this.pointerImage = pointerImage;
    }
    
    public final void update() {
    }

    public final void handleKey()
    {
        if (GameCanvas.keyCode == -6)
        {
            // -6 is acted on before any other key handling.
            this.owner.switchScene(7);
            return;
        }
        switch (GameCanvas.keyCode)
        {
            // Keys -4 and 6 raise the volume, wrapping from 5 to 0, or toggle the selected row's
            // flag.
            case -4:
            case 54:
                if (this.selectedIndex == 0)
                {
                    SoundManager.getInstance().volumeUp();
                    break;
                }
                if (this.selectedIndex == 1)
                {
                    SoundManager.getInstance().sfxEnabled = !SoundManager.getInstance().sfxEnabled;
                    break;
                }
                if (this.selectedIndex == 2)
                {
                    GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
                    break;
                }
                break;
            // Keys -3 and 4 lower the volume, wrapping from 0 to 5, or toggle the flag.
            case -3:
            case 52:
                if (this.selectedIndex == 0)
                {
                    SoundManager.getInstance().volumeDown();
                    break;
                }
                if (this.selectedIndex == 1)
                {
                    SoundManager.getInstance().sfxEnabled = !SoundManager.getInstance().sfxEnabled;
                    break;
                }
                if (this.selectedIndex == 2)
                {
                    GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
                    break;
                }
                break;
            // Keys -5 and 5 act like -3: the volume goes down and flags toggle.
            case -5:
            case 53:
                if (this.selectedIndex == 0)
                {
                    SoundManager.getInstance().volumeDown();
                    break;
                }
                if (this.selectedIndex == 1)
                {
                    SoundManager.getInstance().sfxEnabled = !SoundManager.getInstance().sfxEnabled;
                    break;
                }
                if (this.selectedIndex == 2)
                {
                    GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
                    break;
                }
                break;
            // Row moves clamp at rows 0 and 2 and do not wrap.
            case -1:
            case 50:
                if (this.selectedIndex > 0)
                {
                    --this.selectedIndex;
                    break;
                }
                break;
            case -2:
            case 56:
                if (this.selectedIndex < this.optionLabels.length - 1)
                {
                    ++this.selectedIndex;
                    break;
                }
                break;
        }
        // Every key is consumed, whether handled or not.
        GameCanvas.keyCode = 0;
    }
    
    /**
     * Touch input is turned into key codes that handleKey() then handles. So this must run before
     * handleKey() in the same frame for a tap to take effect.
     */
    public final void handlePointer()
    {
        // -1 means no row was tapped.
        int tappedRow = -1;
        if (AssetManager.getInstance().isPointInRect(40, 88, 160, 120))
        {
            // Rows are 40 px tall starting at y 88: a tap at y 130 gives (130 - 88) / 40 = 1, the
            // sound-effect row.
            tappedRow = (GameCanvas.pointerY - 88) / 40;
            GameCanvas.pointerX = -1;
            GameCanvas.pointerY = -1;
        }
        if (tappedRow != -1)
        {
            // A first tap selects a row; tapping the already selected row sends -5.
            if (tappedRow == this.selectedIndex)
            {
                GameCanvas.keyCode = -5;
            }
            else
            {
                this.selectedIndex = tappedRow;
            }
        }
        // Both bottom touch areas are sized from the width of the same label text.
        final int labelWidth = GameUtil.font.stringWidth("继续");
        final int labelHeight = GameUtil.font.getHeight();
        // The bottom-left label area maps to -6. The label centred at x 120 maps to -5.
        if (AssetManager.getInstance().isPointInRect(0, 320 - labelHeight - 5, labelWidth + 5, labelHeight + 5))
        {
            GameCanvas.pointerX = -1;
            GameCanvas.pointerY = -1;
            GameCanvas.keyCode = -6;
            return;
        }
        // Centred on x 120, with 5 px of padding on each side.
        if (AssetManager.getInstance().isPointInRect((240 >> 1) - (labelWidth >> 1) - 5, 320 - labelHeight - 5, labelWidth + 10, labelHeight + 5))
        {
            GameCanvas.pointerX = -1;
            GameCanvas.pointerY = -1;
            GameCanvas.keyCode = -5;
        }
    }
    
    public final void paintOptions(final Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // Bottom y of each row's label, value and pointer.
        final int[] rowY = { 120, 160, 200 };
        final int barTop = rowY[0] - 16 - 10;
        // One bar per volume level, 13 px apart starting at x 110, each taller than the last. Bar
        // 2 sits at x 136 with its top at 94 + 3 * 3 = 103 and a height of 10 + 32 / 5 = 16.
        for (int i = 0; i < SoundManager.getInstance().volume; ++ i){
            // A red bar is drawn first, then white is filled 1 px inside it, leaving a red
            // outline.
            graphics.setColor(16711680);
            graphics.fillRect(i * 13 + 110, barTop + (5 - i) * 3, 10, 10 + (i << 4) / 5);
            graphics.setColor(16777215);
            graphics.fillRect(i * 13 + 110 + 1, barTop + (5 - i) * 3 + 1, 8, 10 + (i << 4) / 5 - 2);
        }
        graphics.setColor(16777215);
        for (int j = 0; j < this.optionLabels.length; ++ j){
            // Labels end at x 110 (anchored right and bottom), and values start there (anchored
            // left and bottom).
            AssetManager.getInstance().drawAlignedText(graphics, new StringBuffer().append(this.optionLabels[j]).append("  ").toString(), 110, rowY[j], 40);
        }
        if (GameCanvas.vibrationEnabled)
        {
            AssetManager.getInstance().drawAlignedText(graphics, "开", 110, rowY[2], 36);
        }
        else
        {
            AssetManager.getInstance().drawAlignedText(graphics, "关", 110, rowY[2], 36);
        }
        if (SoundManager.getInstance().sfxEnabled)
        {
            AssetManager.getInstance().drawAlignedText(graphics, "开", 110, rowY[1], 36);
        }
        else
        {
            AssetManager.getInstance().drawAlignedText(graphics, "关", 110, rowY[1], 36);
        }
        // The pointer is drawn right-aligned to x 30 on the selected row.
        graphics.drawImage(this.pointerImage, 30, rowY[this.selectedIndex], 40);
    }
    
    /**
     * Draws the options, then the two labels on the bottom edge: one at the left and one centred.
     */
    public final void render(final Graphics graphics)
    {
        this.paintOptions(graphics);
        graphics.setColor(16777215);
        // Labels sit on the bottom edge at y = 320, matching the touch areas tested in handlePointer().
        graphics.drawString("继续", 0, 320, 36);
        graphics.drawString("更改", 120, 320, 33);
    }
    
    public final void release()
    {
        // Only the pointer image is released.
        this.pointerImage = null;
    }
    
    public final void resume() {
    }

    public final void pause() {
    }
}

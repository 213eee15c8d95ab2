/*
 * A single shared box that wraps text to its width and stays shown until dismissed. setText()
 * wraps the text and shows the box. paintContent() draws a three-layer frame that is grown by one
 * extra line of padding. checkTouch() turns any screen tap into key -5, and handleKey() hides the
 * box on -5, 53 or -7. So a tap closes the box when checkTouch() runs before handleKey().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogBox extends ScrollText
{
    private static DialogBox instance;
    private int padding;

    public final void setText(final String data)
    {
        this.lines = AssetManager.getInstance().wrapText(data, this.width, true);
        super.visible = true;
    }

    public static DialogBox getInstance()
    {
        return DialogBox.instance;
    }
    
    /**
     * Whatever geometry is passed in, the base always gets x 30, y 240, width 180 and height 30.
     */
    private DialogBox(final String text, final int x, final int y, final int w, final int h)
    {
        super(text, 30, 240, 180, 30);
        // Extra frame height: one line height plus 2 px.
        this.padding = GameUtil.lineHeight + 2;
    }
    
    static {
        DialogBox.instance = new DialogBox("", 30, 240, 180, 30);
    }

    @Override
    final void paintContent(final Graphics graphics)
    {
        graphics.setColor(45, 84, 201);
        
        graphics.fillRect(super.left - 4, super.top - 4, super.width + 8, super.height + this.padding + 8);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(super.left - 3, super.top - 3, super.width + 6, super.height + this.padding + 6);
        graphics.setColor(72, 81, 204);
        
        graphics.fillRect(super.left - 2, super.top - 2, super.width + 4, super.height + this.padding + 4);
        graphics.setColor(192, 211, 231);
    }
    
    public final void handleKey()
    {
        if (!super.visible)
        {
            return;
        }
        if (GameCanvas.keyCode == -5 || GameCanvas.keyCode == 53 || GameCanvas.keyCode == -7)
        {
            super.visible = false;
        }
        // While the box is visible, every key is consumed, so later handlers in the same frame see
        // no key.
        GameCanvas.keyCode = 0;
    }
    
    public final void checkTouch()
    {
        if (!super.visible)
        {
            return;
        }
        if (AssetManager.getInstance().isPointInRect(0, 0, 240, 320))
        {
            GameCanvas.keyCode = -5;
            GameCanvas.pointerX = -1;
            GameCanvas.pointerY = -1;
        }
    }
}

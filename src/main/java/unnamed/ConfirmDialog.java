/*
 * A single shared yes/no box drawn over other screens. select picks one of five fixed questions,
 * wraps it to the box width and shows it. handleKey then hides the box, and a confirm also sets
 * confirmed for the caller to read. handlePointer turns taps on the two labels into the same key
 * codes, so a tap takes effect once handleKey next reads keyCode. render draws the framed text
 * with the yes label at the bottom left and the no label at the bottom right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfirmDialog extends ScrollText implements Screen2
{
    public boolean confirmed;
    private String[] questions = new String[] { "是否退出到主菜单?", "是否进行这个任务？", "是否回主菜单?", "是否更换这个音色?", "是否重置任务剧情" };
    public int choice;
    private static ConfirmDialog instance = new ConfirmDialog("", 30, 240, 180, 30);
    /**
     * Extra height below the text for the yes/no row: one line plus two pixels.
     */
    public int rowGap = GameUtil.lineHeight + 2;
    
    public final void select(int index)
    {
        // choice keeps the question index for the caller; index must be 0 to 4, or the array
        // lookup throws.
        choice = index;
        String text = questions[index];
        lines = AssetManager.getInstance().wrapByWidth(text, width);
        visible = true;
    }
    
    public static ConfirmDialog getInstance()
    {
        return instance;
    }
    
    private ConfirmDialog(String text, int x, int y, int w, int h)
    {
        super(text, x, y, w, h);
    }
    
    final void paintContent(Graphics graphics)
    {
        graphics.setColor(45, 84, 201);
        // Three nested rectangles, each one pixel inside the last, frame the area; the area is
        // height + rowGap tall so the label row fits inside.
        graphics.fillRect(left - 4, top - 4, width + 8, height + rowGap + 8);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(left - 3, top - 3, width + 6, height + rowGap + 6);
        graphics.setColor(72, 81, 204);
        graphics.fillRect(left - 2, top - 2, width + 4, height + rowGap + 4);
        graphics.setColor(192, 211, 231);
    }
    
    public final void drawShifted(Graphics graphics, int dy)
    {
        graphics.setColor(45, 84, 201);
        // This is the same frame as paintContent, drawn 80 pixels higher.
        graphics.fillRect(left - 4, top - 4 - 80, width + 8, height + rowGap + 8);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(left - 3, top - 3 - 80, width + 6, height + rowGap + 6);
        graphics.setColor(72, 81, 204);
        graphics.fillRect(left - 2, top - 2 - 80, width + 4, height + rowGap + 4);
        graphics.setColor(192, 211, 231);
    }
    
    public final void handleKey()
    {
        if (!visible)
        {
            return;
        }
        // -6 confirms and -7 cancels, and both hide the dialog; confirmed is only ever set here,
        // never cleared.
        switch (GameCanvas.keyCode)
        {
            case -7:
                visible = false;
                break;
            case -6:
                visible = false;
                confirmed = true;
                break;
            default:
                break;
        }
        // The key is consumed whatever it was, so handlers that read keyCode afterwards don't see
        // keys pressed while the dialog is visible.
        GameCanvas.keyCode = 0;
    }
    
    public final void handlePointer()
    {
        if (!visible)
        {
            return;
        }
        int w = GameUtil.font.stringWidth("是");
        int h = GameUtil.font.getHeight();
        // Each hit box is one label glyph wide plus 5 pixels of padding on every side, at the
        // bottom-left and bottom-right corners where render puts the labels. A hit clears the
        // pointer so the tap is handled once, then queues the matching key code.
        if (AssetManager.getInstance().isPointInRect(left - 5, top + height - 5, w + 10, h + 10))
        {
            GameCanvas.pointerX = -1;
            GameCanvas.pointerY = -1;
            GameCanvas.keyCode = -6;
        }
        else if (AssetManager.getInstance().isPointInRect(left + width - w - 5, top + height - 5, w + 10, h + 10))
        {
            GameCanvas.pointerX = -1;
            GameCanvas.pointerY = -1;
            GameCanvas.keyCode = -7;
        }
    }
    
    public final void update() {}
    
    public final void render(Graphics graphics)
    {
        if (!visible)
        {
            return;
        }
        super.paint(graphics);
        // Anchors 20 and 24 match Graphics TOP|LEFT and TOP|RIGHT, so yes starts at the left edge
        // and no ends at the right edge.
        AssetManager.getInstance().drawAlignedText(graphics, "是", left, top + height, 20);
        AssetManager.getInstance().drawAlignedText(graphics, "否", left + width, top + height, 24);
    }
    
    public final void release() {}
    
    public final void resume() {}
    
    public final void pause() {}
}

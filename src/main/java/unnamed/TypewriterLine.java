/*
 * Holds one dialog page that is revealed character by character. Each drawText() call advances
 * revealed by one, and revealed / charFrames is the number of characters shown. Text over 16
 * characters (length × 12 > 192) is laid out in two rows, and the first row holds 16 characters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TypewriterLine
{
    private int lineMode;
    private int firstLineLength;
    /**
     * This is a frame counter, not a character count; DialogText sets it to length × charFrames to
     * show the whole page.
     */
    int revealed;
    private byte[] data;
    int speaker;
    String text;
	
    public TypewriterLine(final int speaker, final String text, final byte[] data, final int maxWidth)
    {
        this.speaker = speaker;
        this.text = text;
        this.data = data;
		// A 20-character text gives 240 > 192, so it uses two rows: characters 0-15, then 16-19
		// one line height lower.
		this.lineMode = ((text.length() * 12 > 192) ? 2 : 1);
		if (this.lineMode > 1){
            this.firstLineLength = 16;
        }
    }
    
    public final void drawText(final Graphics graphics, final int x, final int y)
    {
        ++this.revealed;
        if (this.lineMode == 1 && this.revealed / GameUtil.charFrames < this.text.length()) {
            AssetManager.getInstance().drawText(graphics, this.text.substring(0, this.revealed / GameUtil.charFrames), x, y, 20);
        }
        else if (this.lineMode == 1) {
            AssetManager.getInstance().drawText(graphics, this.text, x, y, 20);
        }

        if (this.data != null)
        {
            final byte[] firstRow = new byte[this.firstLineLength];
            final byte[] secondRow = new byte[this.firstLineLength];
            System.arraycopy(this.data, 0, firstRow, 0, firstRow.length);
            System.arraycopy(this.data, secondRow.length, secondRow, 0, secondRow.length);
        }
        // First phase: the first row is still filling.
        if (this.lineMode == 2 && this.revealed / GameUtil.charFrames < this.firstLineLength) {
            AssetManager.getInstance().drawText(graphics, this.text.substring(0, this.revealed / GameUtil.charFrames), x, y, 20);
            return;
        }
        // Second phase: the first row is full and the second row fills up to the revealed count.
        if (this.lineMode == 2 && this.revealed / GameUtil.charFrames < this.text.length()) {
            AssetManager.getInstance().drawText(graphics, this.text.substring(0, this.firstLineLength), x, y, 20);
            AssetManager.getInstance().drawText(graphics, this.text.substring(this.firstLineLength, this.revealed / GameUtil.charFrames), x, y + GameUtil.lineHeight, 20);
            return;
        }
        // Fully revealed: both rows are drawn in full.
        if (this.lineMode == 2) {
            AssetManager.getInstance().drawText(graphics, this.text.substring(0, this.firstLineLength), x, y, 20);
            AssetManager.getInstance().drawText(graphics, this.text.substring(this.firstLineLength, this.text.length()), x, y + GameUtil.lineHeight, 20);
        }
    }
}

/*
 * Splits text into fixed-width rows for the scrolling background's buffer and sets that background
 * up for paging. It resets the scroll offset, replaces its effects row, and works out lines per
 * page and whether the text overflows one page.
 */
package unnamed;

public final class TextPager {

    public String[] lines;
    public int linesPerPage;
    public int charIndex;
    public boolean overflows;
    private int width;
    public int lineIndex;

    public TextPager() {

        // ScrollBackground's buffer must exist before construction; 4 pixels are kept off its
        // width.
        width = ScrollBackground.getInstance().buffer
                .getWidth()
                - 4;

        charIndex = 0;
        linesPerPage = 0;
    }

    public final void wrapText(String text) {

        int len = text.length();
        // every character is taken as 12 pixels wide
        int charWidth = 12;

        int cols = width / charWidth;

        int totalPixels = len * charWidth;

        // Rows round up; e.g. with width 180 there are 15 columns, and 40 characters make 480
        // pixels, giving 3 rows of 15, 15 and 10. Empty text gives no rows.
        int rowCount = totalPixels / width;
        if (totalPixels % width != 0) {
            rowCount++;
        }

        String[] chunks = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            if (i != rowCount - 1) {
                chunks[i] = text.substring(i * cols, i * cols + cols);
            } else {
                chunks[i] = text.substring(i * cols);
            }
        }
        lines = chunks;

        ScrollBackground bs = ScrollBackground.getInstance();
        bs.effects = new SpriteRow(3, bs
                .buffer.getWidth()
                - 6, bs.buffer.getHeight(), bs.buffer.getHeight() - 2, 3, 7, 8);

        bs.scrollOffset = 0;
        overflows = lines.length * GameUtil.lineHeight > bs.buffer
                .getHeight()
                - 6;
        linesPerPage = (bs.buffer
                .getHeight()
                - 6) / GameUtil.lineHeight;
    }
}

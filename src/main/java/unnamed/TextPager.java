package unnamed;

public final class TextPager {

    public String[] lines;
    public int linesPerPage;
    public int charIndex;
    public boolean overflows;
    private int width;
    public int lineIndex;

    public TextPager() {

        ScrollBackground bs;
        // Text width is the buffer width less 4.
        width = (bs = ScrollBackground.getInstance()).buffer
                .getWidth()
                - 4;

        charIndex = 0;
        linesPerPage = 0;
    }

    /**
     * Cuts text into fixed slices of width/12 characters. With width 172 a 30-character text gives
     * 3 rows: 14, 14 and 2 characters. The last slice takes all that remains. Empty text gives no
     * lines.
     */
    public final void wrapText(String text) {

        int len = text.length();
        int w = width;

        // every character is taken as 12 pixels wide
        int lineH = 12;

        int cols = w / lineH;

        int totalPixels = len * lineH;

        int rowCount = totalPixels / w;
        if (totalPixels % w != 0) {
            rowCount++;
        }

        String[] chunks = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            if (i != rowCount - 1) {
                String segment = text.substring(i * cols, i * cols + cols);
                chunks[i] = segment;
            } else {
                String last = text.substring(i * cols);
                chunks[i] = last;
            }
        }
        lines = chunks;

        ScrollBackground bs;
        (bs = ScrollBackground.getInstance()).effects = new SpriteRow(3, bs
                .buffer.getWidth()
                - 6, bs.buffer.getHeight(), bs.buffer.getHeight() - 2, 3, 7, 8);

        bs.scrollOffset = 0;
        // Overflows when the lines are taller than the buffer less 6; linesPerPage is how many fit
        // in that height.
        overflows = lines.length * GameUtil.lineHeight > (bs = ScrollBackground
                .getInstance()).buffer
                .getHeight()
                - 6;
        linesPerPage = ((bs = ScrollBackground.getInstance()).buffer
                .getHeight()
                - 6) / GameUtil.lineHeight;
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * frames holds triples per sequence: duration in ticks, then the part set index third. Each part
 * is 7 shorts: a 2x2 flip matrix, an x and y offset, and a row of partTransforms.
 */
public final class Animation {

    private short[][] frames;
    private short[][] parts;
    private short[][] partTransforms;
    private int index;
    private int tick;
    private Image sheet;
    private int frame;
    private int frameCount;
    public int totalFrames;
    private short[][] bounds;

    public Animation() {
        frames = null;
        parts = null;
        partTransforms = null;
    }

    public final void setSequence(int idx) {
        frame = idx;
        tick = 0;
        index = 0;
        totalFrames = countFrames();
    }

    public final void setData(Image img, short[][] fmap, short[][] pdata, short[][] xform) {
        sheet = img;
        frames = fmap;
        parts = pdata;
        partTransforms = xform;
        totalFrames = countFrames();
    }

    public final void setImage(Image img) {
        sheet = img;
    }

    /**
     * Only the four axis flips are drawn, and a part with any other matrix is skipped. The last
     * arguments match Graphics anchors TOP|RIGHT (24), BOTTOM|LEFT (36) and BOTTOM|RIGHT (40).
     */
    public final void drawParts(Graphics g, int ox, int oy, int animIdx) {
        int numParts = parts[animIdx].length / 7;
        for (int i = 0; i < numParts; i++) {
            short x = parts[animIdx][i * 7 + 4];
            short y = parts[animIdx][i * 7 + 5];
            short imgW = partTransforms[parts[animIdx][i * 7 + 6]][2];
            short imgH = partTransforms[parts[animIdx][i * 7 + 6]][3];
            short srcY = partTransforms[parts[animIdx][i * 7 + 6]][1];
            short srcX = partTransforms[parts[animIdx][i * 7 + 6]][0];
            short fmtA = parts[animIdx][i * 7];
            short fmtB = parts[animIdx][i * 7 + 1];
            short fmtC = parts[animIdx][i * 7 + 2];
            short fmtD = parts[animIdx][i * 7 + 3];
            if (fmtA == 1 && fmtB == 0 && fmtC == 0 && fmtD == 1) {
                AssetManager.getInstance().drawImageClipped(g, sheet, ox + x,
                        oy + y, imgW, imgH, srcY, srcX);
            } else if (fmtA == -1 && fmtB == 0 && fmtC == 0 && fmtD == 1) {
                AssetManager.getInstance().drawImageRegion(g, sheet, imgW, imgH, srcY, srcX,
                        2, ox + x, oy + y, 24);
            } else if (fmtA == 1 && fmtB == 0 && fmtC == 0 && fmtD == -1) {
                AssetManager.getInstance().drawImageRegion(g, sheet, imgW, imgH, srcY, srcX,
                        1, ox + x, oy + y, 36);
            } else if (fmtA == -1 && fmtB == 0 && fmtC == 0 && fmtD == -1) {
                AssetManager.getInstance().drawImageRegion(g, sheet, imgW, imgH, srcY, srcX,
                        3, ox + x, oy + y, 40);
            }
        }
    }

    /**
     * Total length in ticks; durations 4 and 6 give 10.
     */
    private int countFrames() {
        frameCount = frames[frame].length / 3;
        int sum = 0;
        for (int i = 0; i < frameCount; i++) {
            sum += frames[frame][i * 3];
        }
        return sum;
    }

    /**
     * True only once the final frame has run its full duration.
     */
    public final boolean isLastFrame() {
        if (tick >= frames[frame][index * 3] && index == frameCount - 1) {
            return true;
        }
        return false;
    }

    public final boolean isSequence(int idx) {
        if (frame == idx) {
            return true;
        }
        return false;
    }

    /**
     * Advances before drawing. Without loop, an ended sequence returns without drawing or ticking.
     */
    public final void playAnimation(Graphics g, int x, int y, boolean loop) {
        frameCount = frames[frame].length / 3;
        if (tick >= frames[frame][index * 3] && index < frameCount - 1) {
            index++;
            tick = 0;
        } else if (tick >= frames[frame][index * 3] && index == frameCount - 1) {
            if (!loop) {
                return;
            } else {
                index = 0;
                tick = 0;
            }
        }
        drawParts(g, x, y, frames[frame][index * 3 + 2]);
        tick++;
    }

    public final void render(Graphics g, int x, int y) {
        // Built once and never cleared, so it follows the parts in place at the first render.
        if (bounds == null) {
            // horizontal extent of every part set, used for the shadow below the figure
            bounds = new short[parts.length][2];
            for (int i = 0; i < parts.length; i++) {
                int lo;
                int hi;
                // Starting at 0 keeps the origin inside every extent.
                lo = hi = 0;
                int numParts = parts[i].length / 7;
                for (int j = 0; j < numParts; j++) {
                    int partStart = parts[i][j * 7 + 4];
                    int partEnd = partStart;
                    short imgW = partTransforms[parts[i][j * 7 + 6]][1];
                    short fmtA = parts[i][j * 7];
                    short fmtB = parts[i][j * 7 + 1];
                    short fmtC = parts[i][j * 7 + 2];
                    short fmtD = parts[i][j * 7 + 3];
                    // Parts flipped by -1 in the first entry grow to the left, the others to the
                    // right.
                    if (fmtA == 1 && fmtB == 0 && fmtC == 0 && fmtD == 1) {
                        partEnd += imgW;
                    } else if (fmtA == -1 && fmtB == 0 && fmtC == 0 && fmtD == 1) {
                        partStart -= imgW;
                    } else if (fmtA == 1 && fmtB == 0 && fmtC == 0 && fmtD == -1) {
                        partEnd += imgW;
                    } else if (fmtA == -1 && fmtB == 0 && fmtC == 0 && fmtD == -1) {
                        partStart -= imgW;
                    }
                    if (partStart < lo) {
                        lo = partStart;
                    }
                    if (partEnd > hi) {
                        hi = partEnd;
                    }
                }
                bounds[i][0] = (short) lo;
                bounds[i][1] = (short) hi;
            }
        }
        frameCount = frames[frame].length / 3;
        if (tick >= frames[frame][index * 3] && index < frameCount - 1) {
            index++;
            tick = 0;
        } else if (tick >= frames[frame][index * 3] && index == frameCount - 1) {
            // Sequences 0, 2 and 3 loop. Others hold the last frame by putting tick one below its
            // duration so this branch runs again.
            if (frame == 0 || frame == 2 || frame == 3) {
                index = 0;
                tick = 0;
            } else {
                index = frameCount - 1;
                tick = frames[frame][index * 3] - 1;
            }
        }
        // Shadow 10 pixels high at y + 43, spanning the current part set's extent.
        g.setColor(38, 34, 51);
        g.fillRoundRect(
                x + bounds[frames[frame][index * 3 + 2]][0],
                y + 48 - 5,
                bounds[frames[frame][index * 3 + 2]][1]
                        - bounds[frames[frame][index * 3 + 2]][0],
                10,
                50, 10);
        drawParts(g, x, y, frames[frame][index * 3 + 2]);
        tick++;
    }
}

/*
 * Plays frame-based animations cut from one sheet image: each frame names a part set, and each
 * part is a sheet region drawn at an offset and flipped by a 2x2 sign matrix. setData must run
 * before setSequence or any drawing, because every method indexes the arrays it installs.
 * playAnimation and render each advance the frame counter once per call and then draw, so the call
 * rate sets the speed; render also caches per-part-set horizontal extents for a shadow under the
 * figure.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {

    /**
     * One row per sequence, in triples: the frame's duration in ticks at offset 0 and its part-set
     * index at offset 2.
     */
    private short[][] frames;
    /**
     * One row per part set, in groups of seven: matrix entries m00, m01, m10, m11, then x, y and
     * an index into partTransforms.
     */
    private short[][] parts;
    /**
     * Sheet regions indexed by part: height, width, source x, source y.
     */
    private short[][] partTransforms;
    private int frameIndex;
    private int tick;
    private Image sheet;
    private int sequence;
    private int frameCount;
    public int totalFrames;
    /**
     * Per part set, the lowest and highest x its parts cover; built on the first render call and
     * then kept, so later setData calls do not rebuild it.
     */
    private short[][] bounds;

    public Animation() {
        frames = null;
        parts = null;
        partTransforms = null;
    }

    /**
     * Restarts at the first frame of the new sequence; frames must already be set.
     */
    public final void setSequence(int idx) {
        sequence = idx;
        tick = 0;
        frameIndex = 0;
        totalFrames = countFrames();
    }

    /**
     * Recomputes totalFrames for the current sequence but keeps frameIndex and tick, so
     * setSequence is needed to restart.
     */
    public final void setData(Image img, short[][] frameData, short[][] partData, short[][] transformData) {
        sheet = img;
        frames = frameData;
        parts = partData;
        partTransforms = transformData;
        totalFrames = countFrames();
    }

    public final void setImage(Image img) {
        sheet = img;
    }

    /**
     * Only the identity and the three sign flips (horizontal, vertical, both) are drawn; a part
     * with any other matrix is skipped. Unflipped parts go through drawImageClipped at (ox + x, oy
     * + y); flipped ones go through drawImageRegion with a transform code and anchor chosen per
     * flip.
     */
    public final void drawParts(Graphics g, int ox, int oy, int partSet) {
        int numParts = parts[partSet].length / 7;
        for (int i = 0; i < numParts; i++) {
            short x = parts[partSet][i * 7 + 4];
            short y = parts[partSet][i * 7 + 5];
            short srcX = partTransforms[parts[partSet][i * 7 + 6]][2];
            short srcY = partTransforms[parts[partSet][i * 7 + 6]][3];
            short width = partTransforms[parts[partSet][i * 7 + 6]][1];
            short height = partTransforms[parts[partSet][i * 7 + 6]][0];
            short m00 = parts[partSet][i * 7];
            short m01 = parts[partSet][i * 7 + 1];
            short m10 = parts[partSet][i * 7 + 2];
            short m11 = parts[partSet][i * 7 + 3];
            if (m00 == 1 && m01 == 0 && m10 == 0 && m11 == 1) {
                AssetManager.getInstance().drawImageClipped(g, sheet, ox + x,
                        oy + y, srcX, srcY, width, height);
            } else if (m00 == -1 && m01 == 0 && m10 == 0 && m11 == 1) {
                AssetManager.getInstance().drawImageRegion(g, sheet, srcX, srcY, width, height,
                        2, ox + x, oy + y, 24);
            } else if (m00 == 1 && m01 == 0 && m10 == 0 && m11 == -1) {
                AssetManager.getInstance().drawImageRegion(g, sheet, srcX, srcY, width, height,
                        1, ox + x, oy + y, 36);
            } else if (m00 == -1 && m01 == 0 && m10 == 0 && m11 == -1) {
                AssetManager.getInstance().drawImageRegion(g, sheet, srcX, srcY, width, height,
                        3, ox + x, oy + y, 40);
            }
        }
    }

    /**
     * Also sets frameCount; e.g. durations 3, 5 and 2 give frameCount 3 and a result of 10.
     */
    private int countFrames() {
        frameCount = frames[sequence].length / 3;
        int sum = 0;
        for (int i = 0; i < frameCount; i++) {
            sum += frames[sequence][i * 3];
        }
        return sum;
    }

    public final boolean isLastFrame() {
        // True only on the last frame once tick has reached its duration; e.g. with durations 3
        // and 5 it turns true at frameIndex 1, tick 5.
        if (tick >= frames[sequence][frameIndex * 3] && frameIndex == frameCount - 1) {
            return true;
        }
        return false;
    }

    public final boolean isSequence(int idx) {
        if (sequence == idx) {
            return true;
        }
        return false;
    }

    public final void playAnimation(Graphics g, int x, int y, boolean loop) {
        frameCount = frames[sequence].length / 3;
        // Moves on at most one frame per call. When a non-looping sequence has finished, the
        // method returns before drawing and leaves tick unchanged, so nothing is drawn rather than
        // the last frame being held.
        if (tick >= frames[sequence][frameIndex * 3] && frameIndex < frameCount - 1) {
            frameIndex++;
            tick = 0;
        } else if (tick >= frames[sequence][frameIndex * 3] && frameIndex == frameCount - 1) {
            if (!loop) {
                return;
            } else {
                frameIndex = 0;
                tick = 0;
            }
        }
        drawParts(g, x, y, frames[sequence][frameIndex * 3 + 2]);
        tick++;
    }

    public final void render(Graphics g, int x, int y) {
        if (bounds == null) {
            // horizontal extent of every part set, used for the shadow below the figure
            bounds = new short[parts.length][2];
            // Flipped parts extend left of their x by the width, unflipped ones right; lo and hi
            // start at 0, so the extent always includes the origin. E.g. an unflipped part at x 4,
            // width 10, and a flipped one at x -2, width 6, give lo -8 and hi 14.
            for (int i = 0; i < parts.length; i++) {
                int lo;
                int hi;
                lo = hi = 0;
                int numParts = parts[i].length / 7;
                for (int j = 0; j < numParts; j++) {
                    int partStart = parts[i][j * 7 + 4];
                    int partEnd = partStart;
                    short width = partTransforms[parts[i][j * 7 + 6]][1];
                    short m00 = parts[i][j * 7];
                    short m01 = parts[i][j * 7 + 1];
                    short m10 = parts[i][j * 7 + 2];
                    short m11 = parts[i][j * 7 + 3];
                    if (m00 == 1 && m01 == 0 && m10 == 0 && m11 == 1) {
                        partEnd += width;
                    } else if (m00 == -1 && m01 == 0 && m10 == 0 && m11 == 1) {
                        partStart -= width;
                    } else if (m00 == 1 && m01 == 0 && m10 == 0 && m11 == -1) {
                        partEnd += width;
                    } else if (m00 == -1 && m01 == 0 && m10 == 0 && m11 == -1) {
                        partStart -= width;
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
        frameCount = frames[sequence].length / 3;
        if (tick >= frames[sequence][frameIndex * 3] && frameIndex < frameCount - 1) {
            frameIndex++;
            tick = 0;
        } else if (tick >= frames[sequence][frameIndex * 3] && frameIndex == frameCount - 1) {
            // Sequences 0, 2 and 3 loop; any other holds its last frame by setting tick one below
            // the duration, so the tick++ below brings it back to the duration and the next call
            // holds again.
            if (sequence == 0 || sequence == 2 || sequence == 3) {
                frameIndex = 0;
                tick = 0;
            } else {
                frameIndex = frameCount - 1;
                tick = frames[sequence][frameIndex * 3] - 1;
            }
        }
        // A rounded rectangle 10 pixels high, 43 pixels below y, spanning the cached extent of the
        // part set being drawn; painted before the parts so it sits behind them.
        g.setColor(38, 34, 51);
        g.fillRoundRect(
                x + bounds[frames[sequence][frameIndex * 3 + 2]][0],
                y + 48 - 5,
                bounds[frames[sequence][frameIndex * 3 + 2]][1]
                        - bounds[frames[sequence][frameIndex * 3 + 2]][0],
                10,
                50, 10);
        drawParts(g, x, y, frames[sequence][frameIndex * 3 + 2]);
        tick++;
    }
}

/*
 * Draws and scores a timed bubble note with a fill gauge. update moves the note through its states
 * by time: state 0 becomes -1 at 100 before hitTime, and drawState draws the ring and icon once in
 * -1, then moves it to -2. In -2, each touch in the window from hitTime to hitTime + limit adds a
 * level-based bonus to counter. After the window, counter is graded into states 3 to 6, which
 * drawState hands to the base class's effect and final drawing. drawImageAt draws the icon, the
 * gauge filled by counter/limit, and a burst when the gauge overflows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BubbleStage extends BaseSprite {
    /**
     * Part indices passed to drawParts, one per frame of the overflow burst; step walks through
     * them.
     */
    private static final int[] burstFrames = new int[]{6, 7};
    /**
     * RGB colour per kind, used for the ring. kind indexes it directly, so it must be 0 to 8;
     * kinds 7 and 8 share a colour.
     */
    private int[][] palette;

    public BubbleStage(int kind, int hitTime, int offset, int limit) {
        this.palette = new int[][]{{0, 0, 0}, {249, 187, 187}, {178, 204, 254}, {159, 231, 171}, {241, 238, 144}, {144, 253, 252}, {255, 191, 139}, {221, 193, 255}, {221, 193, 255}};
        this.kind = kind;
        this.hitTime = hitTime;
        this.offset = offset;
        this.limit = limit;
    }

    BubbleStage(int kind) {
        this.palette = new int[][]{{0, 0, 0}, {249, 187, 187}, {178, 204, 254}, {159, 231, 171}, {241, 238, 144}, {144, 253, 252}, {255, 191, 139}, {221, 193, 255}, {221, 193, 255}};
        this.kind = kind;
    }

    public final void drawBody(Graphics graphics) {
    }

    public final void drawImageAt(Graphics graphics, IntPair point) {
        // Phases 1 and 3 draw icon frame 2 and phase 2 draws frame 0. Each fourth phase draws no
        // icon, so the icon blinks as phase advances once per call.
        if (this.phase % 4 != 0) {
            if (this.phase % 4 == 1) {
                drawIcon(graphics, point, 2, this.kind - 1);
            } else if (this.phase % 4 == 2) {
                drawIcon(graphics, point, 0, this.kind - 1);
            } else if (this.phase % 4 == 3) {
                drawIcon(graphics, point, 2, this.kind - 1);
            }
        }

        this.effect.playAnimation(graphics, this.position.x, this.position.y, true);
        // height of the filled part of the gauge, capped at the full image height
        int fillHeight;
        // For example, counter 30 with limit 60 and an image 60 pixels high gives 30.
        if ((fillHeight = this.counter * DanceScreen.crazyLineImage.getHeight() / this.limit) >= DanceScreen.crazyLineImage.getHeight()) {
            fillHeight = DanceScreen.crazyLineImage.getHeight();
        }

        int lineWidth = DanceScreen.crazyLineImage.getWidth();
        graphics.drawImage(DanceScreen.crazyKuImage, this.position.x + 36, this.position.y - 40, 0);
        // The gauge starts 3 pixels inside the frame image drawn at y - 40. Subtracting fillHeight
        // from its bottom makes the fill grow upward.
        int fillTop = this.position.y - 40 + 3 + DanceScreen.crazyLineImage.getHeight() - fillHeight;
        graphics.setClip(this.position.x + 36 + 3, fillTop, lineWidth, fillHeight);
        graphics.drawImage(DanceScreen.crazyLineImage, this.position.x + 36 + 3, this.position.y - 40 + 3, 0);
        // Restores the clip to the full 240 by 320 screen before the marker, which sits right of
        // the gauge, centred on the fill level.
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(DanceScreen.crazyPointImage, this.position.x + 36 + 3 + lineWidth, fillTop - (DanceScreen.crazyPointImage.getHeight() >> 1), 0);
        ++this.phase;
        // Plays each entry of burstFrames once, then clears the flag.
        if (this.missed) {
            this.secondaryEffect.drawParts(graphics, point.x, point.y, burstFrames[this.step]);
            ++this.step;
            if (this.step >= burstFrames.length) {
                this.missed = false;
            }
        }

    }

    public final void update(GameProgress progress, int time) {
        this.owner = progress;
        if (time == 0) {
            return;
        }

        if (this.state == 7) {
            return;
        }

        if (this.state == 0 && time >= this.hitTime - 100) {
            this.setState(-1);
            return;
        }

        if (this.state == -2) {
            if (time >= this.hitTime && time <= this.hitTime + this.limit && this.isTouching(this.position)) {
                GameCanvas.vibrate(100);
                this.group.tick();
                // limit is used both as the length of the touch window and as the counter target.
                this.counter += GameUtil.bonusScores[this.group.level];
                // Overfilling adds 100 to the group score and restarts the burst frames.
                if (this.counter > this.limit) {
                    this.group.addScore(100);
                    this.step = 0;
                    this.missed = true;
                }

                BaseSprite.resetInput();
                return;
            }

            // Graded in integer percent of limit. With limit 50: counter 50 or more gives 3, 40 to
            // 49 gives 4, 30 to 39 gives 5, and anything less gives 6.
            if (this.state == -2 && time > this.hitTime + this.limit) {
                if (this.counter >= this.limit) {
                    this.setState(3);
                    return;
                }

                if (this.counter >= this.limit * 80 / 100) {
                    this.setState(4);
                    return;
                }

                if (this.counter >= this.limit * 60 / 100) {
                    this.setState(5);
                    return;
                }

                this.setState(6);
            }
        }

    }

    public final void drawState(Graphics graphics, int time) {
        switch (this.state) {
            case -2: {
                // shrinking ring that closes in as the hit time approaches
                int radius;
                // The radius is 15 plus 2 for each full 100 left until hitTime + limit, e.g. 1000
                // left gives 35. Integer division keeps it at 15 until 100 past the end; after
                // that the ring is not drawn. The three arcs at radius, +1 and +2 make a ring 3
                // pixels wide.
                if ((radius = ((this.hitTime + this.limit - time) / 100 << 1) + 15) >= 15) {
                    graphics.setColor(this.palette[this.kind][0], this.palette[this.kind][1], this.palette[this.kind][2]);
                    graphics.drawArc(this.position.x - radius - 2, this.position.y - radius - 2, (radius << 1) + 4, (radius << 1) + 4, 0, 360);
                    graphics.drawArc(this.position.x - radius - 1, this.position.y - radius - 1, (radius << 1) + 2, (radius << 1) + 2, 0, 360);
                    graphics.drawArc(this.position.x - radius, this.position.y - radius, radius << 1, radius << 1, 0, 360);
                }

                this.drawWithBody(graphics, this.position);
                return;
            }
            case -1: {
                int radius;
                if ((radius = ((this.hitTime + this.limit - time) / 100 << 1) + 15) >= 15) {
                    graphics.setColor(this.palette[this.kind][0], this.palette[this.kind][1], this.palette[this.kind][2]);
                    graphics.drawArc(this.position.x - radius - 2, this.position.y - radius - 2, (radius << 1) + 4, (radius << 1) + 4, 0, 360);
                    graphics.drawArc(this.position.x - radius - 1, this.position.y - radius - 1, (radius << 1) + 2, (radius << 1) + 2, 0, 360);
                    graphics.drawArc(this.position.x - radius, this.position.y - radius, radius << 1, radius << 1, 0, 360);
                }

                // Kind 8 reuses kind 7's icon, matching their shared palette colour.
                int icon;
                if ((icon = this.kind - 1) == 7) {
                    icon = 6;
                }

                drawIcon(graphics, this.position, 2, icon);
                // Blanks the gauge area in white for this one frame. It then switches to -2, so
                // the ring and gauge draw normally from the next call.
                graphics.setColor(16777215);
                graphics.fillRect(this.position.x + 34, this.position.y - 40, 25, 66);
                this.setState(-2);
                return;
            }
            case 3:
            case 4:
            case 5:
                this.drawEffects(graphics);
                return;
            case 6:
                this.drawFinal(graphics);
                break;
            default:
                break;
        }

    }

    public final void evaluate() {
        // Effect sequence 1 once the group ticks reach 5, otherwise sequence 3.
        if (super.group.combo >= 5) {
            this.effect.setSequence(1);
        } else {
            this.effect.setSequence(3);
        }

    }
}

/*
 * Holds the player's saved progress and animates a fighter sprite from the TileMap tables. load
 * and save handle the same fields in the same order, so a field added to one must go into the
 * other at the same point. load also derives rankName from the unlock flags. paint runs once per
 * frame: it moves a tick counter through the current stage's timed segments, then switches to a
 * queued target stage or loops when the last segment ends. It draws each part of the frame with
 * its flip, and setStage resets playback and pushes the stage to the slot animations.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public final class GameProgress {
    public static String playerName = "";
    /**
     * stage selects a row of the action timings. segmentIndex is the current segment in that row,
     * and tickCount counts the paint calls spent on it.
     */
    private int stage;
    private int segmentCount;
    private int tickCount;
    private int segmentIndex;
    public MissionPlayer mission = new MissionPlayer(this);
    public CounterBank affection = new CounterBank();
    public boolean paused;
    public boolean dirty;
    public int day = 0;
    public int cash = 0;
    public NumberDisplay cashDisplay;
    /**
     * Bit flags; the count of set bits among the low four picks the rank shown after loading.
     */
    public byte unlockFlags = 0;
    public int ownedTones = 1;
    public int backgroundIndex = 0;
    public int lightIndex = 4;
    public boolean tutorialDone;
    public String rankName = "新进学员";
    private String[] rankNames;
    public boolean animating;
    private int targetStage;
    public Animation[] slots = new Animation[2];
    /**
     * Cached leftmost and rightmost x offsets for each frame, built on the first paint.
     */
    private short[][] bounds;

    public GameProgress() {
        this.rankNames = new String[]{"新进学员", "可爱后补", "漂亮二线", "靓丽一线", "性感领舞"};
    }

    public final boolean isActive() {
        return this.stage == 1;
    }

    public final void resetAll() {
        this.setStage(0);
        if (this.slots == null) {
            return;
        }

        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null) {
                this.slots[i].setSequence(0);
            }
        }

    }

    public final void restart() {
        this.day = 0;
        this.cash = 0;
        this.affection.init();
        this.resetSprite();
    }

    private void resetSprite() {
        this.mission = new MissionPlayer(this);
    }

    /**
     * Unlike reinitialize, this also clears playerName. Both store the reset state through
     * AssetManager.saveStory; restart does not save.
     */
    public final void newGame() {
        this.day = 0;
        this.cash = 0;
        playerName = "";
        this.resetSprite();
        this.affection.init();
        AssetManager.saveStory(this);
    }

    public final void reinitialize() {
        this.day = 0;
        this.cash = 0;
        this.resetSprite();
        this.affection.init();
        AssetManager.saveStory(this);
    }

    /**
     * Reads in the order save writes: day, cash, name, unlock byte, tones and one hidden flag per
     * mission step. Next come the label, filled count and capacity of each counter, then the
     * tutorial flag, background, light and sound index. A failure in the step flags or in one
     * counter entry is skipped and reading goes on. Any other failure ends the load and keeps what
     * was read so far.
     */
    public final void load(DataInputStream stream) {
        try {
            this.day = stream.readInt();
            this.cash = stream.readInt();
            playerName = stream.readUTF();
            // The mission is replaced before its step flags are read, so the flags land on a fresh
            // MissionPlayer.
            this.resetSprite();
            this.unlockFlags = (byte) stream.read();
            this.ownedTones = stream.readInt();
            MissionPlayer player = this.mission;

            try {
                for (int i = 0; i < player.steps.size; ++i) {
                    ((SceneNode) player.steps.get(i)).hidden = stream.readBoolean();
                }
            } catch (Exception e) {
            }

            CounterBank bank = this.affection;

            for (int i = 0; i < bank.counters.length; ++i) {
                LifeBar bar = bank.counters[i];

                try {
                    bar.label = stream.readUTF();
                    bar.filledCount = stream.readInt();
                    bar.capacity = stream.readInt();
                } catch (Exception e) {
                }
            }

            // rank follows the number of unlocked flags among the low four bits
            int unlocked = 0;

            for (int bit = 0; bit < 4; ++bit) {
                if ((this.unlockFlags >> bit & 1) == 1) {
                    ++unlocked;
                }
            }

            // For example, flags 0101 in binary give 2 set bits and the third rank name; all four
            // bits set gives the fifth and last entry.
            this.rankName = this.rankNames[unlocked];
            this.tutorialDone = stream.readBoolean();
            this.backgroundIndex = stream.readInt();
            this.lightIndex = stream.readInt();
            SoundManager.getInstance().soundIndex = stream.readInt();
        } catch (Exception e) {
        }
    }

    public final void save(DataOutputStream stream) {
        // Nothing is written while GameUtil.isBlocked() returns true.
        if (GameUtil.isBlocked()) {
            return;
        } else {
            try {
                // Day 1 with cash 0 is stored as 0.
                if (this.day == 1 && this.cash == 0) {
                    stream.writeInt(0);
                } else {
                    stream.writeInt(this.day);
                }

                stream.writeInt(this.cash);
                stream.writeUTF(playerName);
                stream.write(this.unlockFlags);
                stream.writeInt(this.ownedTones);
                MissionPlayer player = this.mission;

                try {
                    for (int i = 0; i < player.steps.size; ++i) {
                        stream.writeBoolean(((SceneNode) player.steps.get(i)).hidden);
                    }
                } catch (Exception e) {
                }

                CounterBank bank = this.affection;

                for (int i = 0; i < bank.counters.length; ++i) {
                    LifeBar bar = bank.counters[i];

                    try {
                        stream.writeUTF(bar.label);
                        stream.writeInt(bar.filledCount);
                        stream.writeInt(bar.capacity);
                    } catch (Exception e) {
                    }
                }

                stream.writeBoolean(this.tutorialDone);
                stream.writeInt(this.backgroundIndex);
                stream.writeInt(this.lightIndex);
                stream.writeInt(SoundManager.getInstance().soundIndex);
            } catch (Exception e) {
            }

        }
    }

    public final void clearSlots() {
        this.slots = new Animation[2];
    }

    /**
     * Resets segment playback and sets each non-null slot animation to the sequence number equal
     * to the stage.
     */
    public final void setStage(int stage) {
        this.stage = stage;
        this.segmentCount = 0;
        this.tickCount = 0;
        this.segmentIndex = 0;
        if (this.slots != null) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] != null) {
                    this.slots[i].setSequence(stage);
                }
            }
        }

    }

    /**
     * Plays stage once through. paint then switches to target when the stage's last segment ends,
     * and clears animating.
     */
    public final void setStageWithTarget(int stage, int target) {
        this.animating = true;
        this.targetStage = target;
        this.setStage(stage);
    }

    public final void paint(Graphics graphics, int x, int y, boolean shadow) {
        short[][] timings = TileMap.getInstance().fighterActionData;
        short[][] frames = TileMap.getInstance().fighterFrameData;
        short[][] regions = TileMap.getInstance().fighterImageData;
        // Each frame row holds 7 shorts per part: a 2 by 2 matrix of ±1 entries, x and y offsets,
        // and a region index; region rows start with height, then width. A horizontally mirrored
        // part extends left from its offset, the others extend right. minX and maxX start at 0, so
        // the origin is always inside: one mirrored part at offset -10 with width 20 gives -30 and
        // 0.
        if (this.bounds == null) {
            // horizontal extent of every frame, used for the shadow under the sprite
            short[][] boundRegions = TileMap.getInstance().fighterImageData;
            short[][] boundFrames = TileMap.getInstance().fighterFrameData;
            this.bounds = new short[boundFrames.length][2];

            for (int frame = 0; frame < boundFrames.length; ++frame) {
                int partCount = boundFrames[frame].length / 7;
                int minX = 0;
                int maxX = 0;

                for (int part = 0; part < partCount; ++part) {
                    int left;
                    int right = left = boundFrames[frame][part * 7 + 4];
                    short regionWidth = boundRegions[boundFrames[frame][part * 7 + 6]][1];
                    short m00 = boundFrames[frame][part * 7];
                    short m01 = boundFrames[frame][part * 7 + 1];
                    short m10 = boundFrames[frame][part * 7 + 2];
                    short m11 = boundFrames[frame][part * 7 + 3];
                    if (m00 == 1 && m01 == 0 && m10 == 0 && m11 == 1) {
                        right = left + regionWidth;
                    } else if (m00 == -1 && m01 == 0 && m10 == 0 && m11 == 1) {
                        left -= regionWidth;
                    } else if (m00 == 1 && m01 == 0 && m10 == 0 && m11 == -1) {
                        right = left + regionWidth;
                    } else if (m00 == -1 && m01 == 0 && m10 == 0 && m11 == -1) {
                        left -= regionWidth;
                    }

                    if (left < minX) {
                        minX = left;
                    }

                    if (right > maxX) {
                        maxX = right;
                    }
                }

                this.bounds[frame][0] = (short) minX;
                this.bounds[frame][1] = (short) maxX;
            }
        }

        // Each timing row is a list of 3-short segments: entry 0 is the duration in paint calls
        // and entry 2 the frame shown. For durations 5 then 4 with frames 3 then 7, frame 3 is
        // drawn on five calls, and the sixth call moves to segment 1 and draws frame 7.
        this.segmentCount = timings[this.stage].length / 3;
        if (this.tickCount >= timings[this.stage][this.segmentIndex * 3] && this.segmentIndex < this.segmentCount - 1) {
            ++this.segmentIndex;
            this.tickCount = 0;
        }

        // A queued target takes priority over looping. Stages that neither loop nor have a target
        // keep showing their last frame.
        if (this.animating && this.segmentIndex == this.segmentCount - 1 && this.tickCount >= timings[this.stage][this.segmentIndex * 3]) {
            this.setStage(this.targetStage);
            this.animating = false;
            this.segmentCount = timings[this.stage].length / 3;
        } else if (this.segmentIndex == this.segmentCount - 1 && this.tickCount >= timings[this.stage][this.segmentIndex * 3]) {
            // only these stages loop
            if (this.stage == 0 || this.stage == 2 || this.stage == 3) {
                this.segmentIndex = 0;
                this.tickCount = 0;
            }
        }

        short frame = timings[this.stage][this.segmentIndex * 3 + 2];
        if (shadow) {
            graphics.setColor(38, 34, 51);
            // The shadow is a dark rounded bar 10 pixels high, centred at y + 45, spanning the
            // frame's cached x extent.
            graphics.fillRoundRect(x + this.bounds[frame][0], y + 45 - 5, this.bounds[frame][1] - this.bounds[frame][0], 10, 50, 10);
        }

        int partCount = frames[frame].length / 7;

        for (int part = 0; part < partCount; ++part) {
            short dx = frames[frame][part * 7 + 4];
            short dy = frames[frame][part * 7 + 5];
            short regionX = regions[frames[frame][part * 7 + 6]][2];
            short regionY = regions[frames[frame][part * 7 + 6]][3];
            short regionWidth = regions[frames[frame][part * 7 + 6]][1];
            short regionHeight = regions[frames[frame][part * 7 + 6]][0];
            short m00 = frames[frame][part * 7];
            short m01 = frames[frame][part * 7 + 1];
            short m10 = frames[frame][part * 7 + 2];
            short m11 = frames[frame][part * 7 + 3];
            // Only the four axis-flip matrices are drawn; a part with any other matrix is skipped.
            // Transform codes 2, 1 and 3 equal MIDP Sprite's TRANS_MIRROR, TRANS_MIRROR_ROT180 and
            // TRANS_ROT180 values. The anchor moves to the right and/or bottom edge, so a flipped
            // region extends left or up from its offset, matching the bounds computed above.
            if (m00 == 1 && m01 == 0 && m10 == 0 && m11 == 1) {
                AssetManager.drawImageClipped(graphics, TileMap.getInstance().fighterImage, x + dx, y + dy, regionX, regionY, regionWidth, regionHeight);
            } else if (m00 == -1 && m01 == 0 && m10 == 0 && m11 == 1) {
                AssetManager.drawImageRegion(graphics, TileMap.getInstance().fighterImage, regionX, regionY, regionWidth, regionHeight, 2, x + dx, y + dy, 24);
            } else if (m00 == 1 && m01 == 0 && m10 == 0 && m11 == -1) {
                AssetManager.drawImageRegion(graphics, TileMap.getInstance().fighterImage, regionX, regionY, regionWidth, regionHeight, 1, x + dx, y + dy, 36);
            } else if (m00 == -1 && m01 == 0 && m10 == 0 && m11 == -1) {
                AssetManager.drawImageRegion(graphics, TileMap.getInstance().fighterImage, regionX, regionY, regionWidth, regionHeight, 3, x + dx, y + dy, 40);
            }
        }

        // The tick is counted after drawing, so a segment change takes effect on the next call.
        ++this.tickCount;
    }

    public final int getStage() {
        return this.stage;
    }
}

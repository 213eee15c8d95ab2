/*
 * Loads a chart resource into timed events and hit sprites, trims the sprites to the kinds that
 * suit the level, and keeps a play's combo and score state. level must be set before loading,
 * since loading filters by it; init then resets the nodes and counters and computes maxScore and
 * endTime. update, called per frame, fires at most one due event and updates every node.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Holds one chart: timed events, the sprites to hit, and the combo, score and max score counters
 * for a play.
 */
public final class Stage {

    public int score;

    /**
     * Difficulty index 0 to 6 into STEP_TICKS and the bonus tables.
     */
    public byte level;
    public BaseSprite[] nodes;
    public TimedEvent[] events;
    public int combo;
    /**
     * Index of the next event advance examines.
     */
    private int cursor;
    public int endTime;
    public int elapsed;

    /**
     * Combo steps between bonuses, per level.
     */
    public static final int[] STEP_TICKS = { 6, 7, 8, 9, 10, 5, 6 };
    private static int[] BONUS_BASE = { 400, 800, 1200, 1600, 2000, 200, 400 };
    private static int[] BONUS_STEP = { 100, 200, 300, 400, 500, 50, 100 };

    public boolean started;
    public boolean finished;
    public int maxCombo;
    public int count;
    public int maxScore;
    public int[] hitCounts;

    public final void addScore(int delta) {
        // Every score change, bonuses included, sets DanceScreen.scoreChanged.
        DanceScreen.scoreChanged = true;
        score += delta;
    }

    /**
     * Shares the other stage's arrays rather than copying them, so both hold the same node
     * objects.
     */
    public final void copyFrom(Stage other) {
        events = other.events;
        nodes = other.nodes;
        level = other.level;
    }

    /**
     * Clears combo and elapsed but keeps score.
     */
    public final void reset() {
        GameCanvas.vibrate(0);
        combo = 0;
        elapsed = 0;
        started = true;
    }

    public final boolean isDue() {
        // A zero combo is never due; from STEP_TICKS[level] on, every longer combo is.
        if (combo != 0 && combo >= STEP_TICKS[level]) {
            return true;
        }
        return false;
    }

    /**
     * True on exact multiples only, e.g. level 0 at combo 6 or 12 but not 7, the same combos where
     * tick pays a bonus.
     */
    public final boolean isBeatTick() {
        if (combo != 0 && combo % STEP_TICKS[level] == 0) {
            return true;
        }
        return false;
    }

    public final void tick() {
        combo++;
        started = true;

        // Every STEP_TICKS[level]-th combo step plays the sound and pays a growing bonus, e.g.
        // level 0 at combo 12 adds 400 + 100 * 2 = 600.
        if (combo != 0 && combo % STEP_TICKS[level] == 0) {
            SoundManager sm = SoundManager.getInstance();
            if (sm.soundIndex >= 0 && sm.sfxEnabled && sm.players != null
                    && sm.players[0] != null) {
                // A failed sound start is ignored, so the bonus below is still added.
                try {
                    sm.players[0].start();
                } catch (Exception e) {
                }
            }
            addScore(BONUS_BASE[level] + BONUS_STEP[level]
                    * (combo / STEP_TICKS[level]));
        }
        // maxCombo keeps the highest combo; reset() leaves it alone and only init() clears it.
        if (maxCombo < combo) {
            maxCombo = combo;
        }
    }

    public final void resetCursor() {
        computeEnd();
        cursor = 0;
    }

    /**
     * Needs at least one node, since endTime reads the last one.
     */
    public final void init() {
        computeEnd();
        maxCombo = 0;
        finished = false;
        cursor = 0;
        combo = 0;
        elapsed = 0;
        score = 0;
        hitCounts = new int[4];
        maxScore = 0;
        count = 0;

        // Each node counts once and is worth 300, twice if it has an offset; 10 nodes with 2
        // offsets give count 12 and maxScore 3600.
        for (int i = 0; i < nodes.length; i++) {
            maxScore += 300;
            count++;
            if (nodes[i].offset != 0) {
                count++;
                maxScore += 300;
            }
        }

        // Levels 2 and up, level 5 included, triple the total; levels below 2 quadruple it, e.g.
        // 3600 becomes 14400.
        if (level == 5) {
            maxScore *= 3;
        } else if (level >= 2) {
            maxScore *= 3;
        } else {
            maxScore <<= 2;
        }

        endTime = nodes[nodes.length - 1].hitTime + nodes[nodes.length - 1].limit + 1000;
    }

    public final void countHit(int type) {
        hitCounts[type]++;
    }

    public final void loadStage(String path) {

        System.out.println("str=" + path);
        // Any exception ends loading silently; the arrays keep whatever records were read before
        // it.
        try {
            // The chart must fit in 5120 bytes.
            DataInputStream inputData = new DataInputStream(GameUtil.openResource(getClass(), path));
            byte[] data = new byte[5120];
            int length = AssetManager.readFully(inputData, data);
            inputData.close();
            inputData = new DataInputStream(new ByteArrayInputStream(data, 0,
                    length));
            // Each record is a TimedEvent of two shorts, a tag byte, then the sprite's own data
            // read by readFrom.
            int recordCount = inputData.readShort();
            // the first three records carry events only; their sprites are not kept
            nodes = new BaseSprite[recordCount - 3];
            events = new TimedEvent[recordCount];
            for (int i = 0; i < events.length; i++) {
                events[i] = new TimedEvent();
                events[i].read(inputData);
                if (events[i].type == 1) {
                    System.out.println("index=" + i);
                    System.out
                            .println("======================>" + events[i].time);
                }
                // The low nibble picks the sprite type: 0 for TapNote, 13 for BubbleStage,
                // anything else for a Piece that also receives it. The high nibble goes to each
                // constructor; e.g. tag 0x23 builds Piece(2, 3).
                int tag = inputData.readByte();
                tag &= 0xFF;
                BaseSprite node = null;
                if ((tag & 0xF) == 0) {
                    node = new TapNote(tag >> 4 & 0xF);
                } else if ((tag & 0xF) == 13) {
                    node = new BubbleStage(tag >> 4 & 0xF);
                } else {
                    node = new Piece(tag >> 4 & 0xF, tag & 0xF);
                }
                node.readFrom(inputData);
                node.group = this;
                if (!(i < 3)) {
                    nodes[i - 3] = node;
                }
            }
            // Filtering runs after all records are read, so nodes keeps chart order minus the
            // dropped kinds.
            filterForLevel();
        } catch (Exception e) {
        }
    }

    /**
     * Level 5 keeps kinds 4 to 6, level 1 keeps 1 and 3 to 6, levels 0 and 6 keep 1 and 4 to 6;
     * levels 2, 3 and 4 keep every node.
     */
    private void filterForLevel() {
        if (level == 5) {
            filterNodes(new int[] { 4, 5, 6 });
        } else {
            if (level != 0 && level != 6) {
                if (level == 1) {
                    filterNodes(new int[] { 1, 3, 4, 5, 6 });
                }
            } else {
                filterNodes(new int[] { 1, 4, 5, 6 });
            }
        }
    }

    /**
     * Two passes, one to size the array and one to copy, keep the surviving nodes in their
     * original order.
     */
    private void filterNodes(int[] keep) {
        int kept = 0;
        for (int i = 0; i < nodes.length; i++) {
            if (containsType(keep, nodes[i].kind)) {
                kept++;
            }
        }
        BaseSprite[] filtered = new BaseSprite[kept];
        int idx = 0;
        for (int i = 0; i < nodes.length; i++) {
            if (containsType(keep, nodes[i].kind)) {
                filtered[idx++] = nodes[i];
            }
        }
        nodes = filtered;
    }

    private static boolean containsType(int[] kinds, int kind) {
        for (int j = 0; j < kinds.length; j++) {
            if (kind == kinds[j]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike loadStage, every record becomes a node with none skipped, and each node's group is
     * the template rather than this stage.
     */
    public final void loadStageFrom(Stage template, String path) {

        System.out.println("str=" + path);
        try {
            DataInputStream inputData = new DataInputStream(GameUtil.openResource(getClass(), path));
            byte[] data = new byte[5120];
            int length = AssetManager.readFully(inputData, data);
            inputData.close();
            inputData = new DataInputStream(new ByteArrayInputStream(data, 0,
                    length));
            int recordCount = inputData.readShort();
            nodes = new BaseSprite[recordCount];
            events = new TimedEvent[recordCount];
            for (int i = 0; i < events.length; i++) {
                events[i] = new TimedEvent();
                events[i].read(inputData);
                if (events[i].type == 1) {
                    System.out.println("index=" + i);
                    System.out
                            .println("======================>" + events[i].time);
                }
                int tag = inputData.readByte();
                tag &= 0xFF;
                BaseSprite node = null;
                if ((tag & 0xF) == 0) {
                    node = new TapNote(tag >> 4 & 0xF);
                } else if ((tag & 0xF) == 13) {
                    node = new BubbleStage(tag >> 4 & 0xF);
                } else {
                    node = new Piece(tag >> 4 & 0xF, tag & 0xF);
                }
                node.readFrom(inputData);
                node.group = template;
                nodes[i] = node;

            }
            filterForLevel();
        } catch (Exception e) {
        }
    }

    private void computeEnd() {

        for (int i = 0; i < nodes.length; i++) {
            nodes[i].reset();
        }

        // The last node in array order sets the end: its hit time plus limit plus one second.
        endTime = nodes[nodes.length - 1].hitTime
                + nodes[nodes.length - 1].limit + 1000;
    }

    /**
     * Consumes at most one event per call: once now reaches its time, the event's type becomes
     * gp's stage unless gp is active, and the cursor moves on either way. Returns true only after
     * every event is consumed; e.g. events at 0 and 500 with now 600 need two calls.
     */
    public final boolean advance(GameProgress gp, int now) {
        if (cursor >= 0 && cursor < events.length) {
            TimedEvent event = events[cursor];
            boolean consumed = false;
            if (now >= event.time) {
                if (!gp.isActive()) {
                    gp.setStage(event.type);
                }
                consumed = true;
            }
            if (consumed)
                cursor++;
            return false;
        }
        return true;
    }

    public final boolean isDone() {
        if (cursor >= events.length) {
            return true;
        }
        return false;
    }

    /**
     * Uses the last node's hit time plus limit; isPastGrace waits 3000 ms longer, and endTime 1000
     * ms longer.
     */
    public final boolean isPast(int currentTime) {
        if (currentTime >= nodes[nodes.length - 1].hitTime
                + nodes[nodes.length - 1].limit) {
            return true;
        }
        return false;
    }

    public final boolean isPastGrace(int currentTime) {
        if (currentTime >= nodes[nodes.length - 1].hitTime
                + nodes[nodes.length - 1].limit + 3000) {
            return true;
        }
        return false;
    }

    public final void update(GameProgress gp, int now) {
        advance(gp, now);
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].update(gp, now);
        }
    }
}

/*
 * Runs one timed hit prompt inside a dialog scene: a Piece at a slot's position is drawn against a
 * clock that stops at 2000 ms until the player resolves it, by the dialog finishing or by touching
 * the piece. update drives the clock and draws; isReady, polled separately, detects the resolution
 * and lets the dialog end once the piece's limit has run out.
 */
package unnamed;

public final class Bout extends DialogScene {

    private boolean warned;
    private boolean failed;
    private boolean resolved;
    private int phase = 0;
    private int slot;
    private BaseSprite node;
    private DanceScreen screen;
    private String label;
    private int startTime;

    /**
     * spec is a slot digit, then text up to '|' for the dialog, then the label; "2ab|cd" gives
     * slot 2, text "ab" and label "cd". The slot is 1-based into positions.
     */
    public Bout(DanceScreen screen, String spec) {
        super(screen, spec.substring(1).substring(0,
                spec.substring(1).indexOf("|")));
        label = spec.substring(1).substring(spec.substring(1).indexOf("|") + 1);
        this.screen = screen;
        slot = Integer.parseInt(spec.substring(0, 1));
        node = new Piece(slot, 2000, 10, 1000);
        node.position = new IntPair(GameUtil.positions[slot - 1][0],
                GameUtil.positions[slot - 1][1]);
        node.group = screen.track;
        node.secondaryEffect = screen.effectSprite;
        node.effect = new Animation();
        node.effect.setData(DanceScreen.laneImages[slot - 1],
                screen.lightActionData, screen.lightFrameData,
                screen.lightImageData);
    }

    /**
     * Returns false while waiting; the resolving call posts the slot's digit as a key code, e.g.
     * slot 2 posts '2', and shows the label. Readiness passes to the dialog only after update
     * marks failure.
     */
    public final boolean isReady() {
        if (!warned) {
            return false;
        }
        if (warned && !resolved) {
            resolved = super.isReady() || node.isTouching(node.position);
            if (resolved) {
                GameCanvas.keyCode = '0' + slot;
                super.text.wrapText(label);
            }
            return false;
        }
        if (!failed) {
            return false;
        }
        return super.isReady();
    }

    public final void update() {
        if (phase == 0) {
            startTime = (int) GameUtil.currentTime();
            phase++;
        } else {
            int now = (int) GameUtil.currentTime();
            int elapsed = now - startTime;
            // Shifting startTime pins elapsed at 2000 while the prompt waits; e.g. elapsed 2030
            // moves startTime up 30, so the next measure starts from 2000.
            if (elapsed >= 2000 && !warned) {
                startTime += elapsed - 2000;
                elapsed = 2000;
                warned = true;
            } else if (warned && !resolved) {
                startTime += elapsed - 2000;
                elapsed = 2000;
            } else if (elapsed >= 2000 + node.limit) {
                GameCanvas.keyCode = '0' + slot;
                elapsed = 2000 + node.limit;
                failed = true;
            }
            node.update(null, elapsed);
            node.drawState(screen.graphics, elapsed);
        }
        if (warned && !resolved || failed) {
            super.update();
        }
    }
}

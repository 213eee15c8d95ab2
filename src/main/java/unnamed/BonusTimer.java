/*
 * Runs a bonus dance round on a DanceScreen and judges it against 70% of the track's maxScore. The
 * constructor shows the text after the first "|" as dialog. It also starts a thread that resets
 * the game, quarters maxScore and starts scrolling. isReady is polled: a pass resumes the sound
 * and returns true. A failure cuts maxScore further and shows the dialog until it is done, then
 * scrolling starts again.
 */
package unnamed;

import javax.microedition.media.Player;

public final class BonusTimer extends DialogScene implements Runnable {
    private boolean finishing;
    private DanceScreen screen;

    public BonusTimer(DanceScreen screen, String text) {
        // When text holds no "|", indexOf gives -1, so the whole text is used.
        super(screen, text.substring(text.indexOf("|") + 1));
        this.screen = screen;
        text.substring(0, text.indexOf("|"));
        (new Thread(this)).start();
    }

    /**
     * Returns true only on the poll where the round ends in a pass. The threshold uses integer
     * maths, e.g. maxScore 25 gives 25*70/100 = 17.
     */
    public final boolean isReady() {
        if (!this.screen.scrolling) {
            if (this.finishing && super.isReady()) {
                this.screen.resetGame();
                this.finishing = false;
                this.screen.scrolling = true;
                return false;
            } else {
                return false;
            }
        } else if (this.screen.startTime != 0L && SoundManager.getInstance().getState() == Player.PREFETCHED && this.screen.track.score < this.screen.track.maxScore * 70 / 100) {
            this.screen.scrolling = false;
            this.finishing = true;
            this.screen.resetGame();
            // After a failed round the maxScore is cut to a sixth, e.g. 60 becomes 10.
            this.screen.track.maxScore /= 6;
            return false;
        } else if (this.screen.startTime != 0L && SoundManager.getInstance().getState() == Player.PREFETCHED && this.screen.track.score >= this.screen.track.maxScore * 70 / 100) {
            this.screen.scrolling = false;
            this.screen.resetGame();
            SoundManager.getInstance().setLoopCount(-1);
            SoundManager.getInstance().resume();
            return true;
        } else {
            return false;
        }
    }

    public final void update() {
        if (this.finishing) {
            super.update();
        }

    }

    public final void run() {
        this.screen.resetGame();
        // The bonus round runs with a quarter of the maxScore, e.g. 100 becomes 25.
        this.screen.track.maxScore /= 4;
        this.finishing = false;
        this.screen.scrolling = true;
    }
}

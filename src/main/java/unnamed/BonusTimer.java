package unnamed;

/**
 * Dialog that starts its own thread in the constructor, so run() may execute before or after the
 * first isReady() call.
 */
public final class BonusTimer extends DialogScene implements Runnable {
    private boolean finishing;
    private DanceScreen gameState;

    public BonusTimer(DanceScreen screen, String text) {
        // Only the text after the first "|" is shown in the dialog.
        super(screen, text.substring(text.indexOf("|") + 1));
        this.gameState = screen;
        text.substring(0, text.indexOf("|"));
        (new Thread(this)).start();
    }

    public final boolean isReady() {
        if (!this.gameState.scrolling) {
            if (this.finishing && super.isReady()) {
                this.gameState.resetGame();
                this.finishing = false;
                this.gameState.scrolling = true;
                return false;
            } else {
                return false;
            }
        } else if (this.gameState.startTime != 0L && SoundManager.getInstance().getState() == 300 && this.gameState.track.score < this.gameState.track.cost * 70 / 100) {
            this.gameState.scrolling = false;
            this.finishing = true;
            this.gameState.resetGame();
            // After a failed round the cost is cut to a sixth, e.g. 60 becomes 10.
            this.gameState.track.cost /= 6;
            return false;
        } else if (this.gameState.startTime != 0L && SoundManager.getInstance().getState() == 300 && this.gameState.track.score >= this.gameState.track.cost * 70 / 100) {
            this.gameState.scrolling = false;
            this.gameState.resetGame();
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
        this.gameState.resetGame();
        // The bonus round runs with a quarter of the cost, e.g. 100 becomes 25.
        this.gameState.track.cost /= 4;
        this.finishing = false;
        this.gameState.scrolling = true;
    }
}

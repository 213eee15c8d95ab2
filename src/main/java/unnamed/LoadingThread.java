/*
 * Loads the selected fighter's image on a background thread, picks a random stage target and
 * builds the character caption, then sets the owner's loaded flag. The flag is set last, after
 * everything else is stored, so the owner can poll it to know the results are in place.
 */
package unnamed;

public final class LoadingThread extends Thread {

    private long startTime;

    private final MainGameScreen owner;

    /**
     * With a fighter image already loaded, the owner is marked ready and no thread starts.
     */
    public LoadingThread(MainGameScreen owner) {
        this.owner = owner;
        owner.loaded = false;
        if (TileMap.getInstance().fighterImage != null) {
            owner.loaded = true;
            return;
        }
        start();
    }

    public final void run() {
        startTime = GameUtil.currentTime();
        TileMap.getInstance().fighterImage = null;
        TileMap.getInstance().fighterImage = AssetManager.getInstance().loadImage("/fighter"
                + owner.lastCarouselIndex + ".png");

        // randomInRange above 50 gives target 0, otherwise 3.
        owner.progress.setStageWithTarget(
                2,
                AssetManager.getInstance().randomInRange(0, 100) > 50 ? 0
                        : 3);

        owner.wrappedText = AssetManager.getInstance().splitBy(
                GameUtil.characterNames[owner.lastCarouselIndex]
                        + ":"
                        + owner.progress.affection.counters[owner.lastCarouselIndex].label
                        + "|", '|');

        // startTime now holds the load's duration; e.g. 300 ms of loading sleeps 700 more.
        startTime = GameUtil.currentTime() - startTime;
        // keep the loading screen up for at least one second
        if (startTime < 1000) {
            try {
                sleep(1000 - startTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        owner.loaded = true;

    }

}

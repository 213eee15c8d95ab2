package unnamed;

public final class SoundThread extends Thread {

    private final GameMenuScreen owner;

    /**
     * busy is set before the thread starts so the owner sees it at once; run clears it.
     */
    public SoundThread(GameMenuScreen owner) {
        this.owner = owner;
        owner.busy = true;
        start();
    }

    public final void run() {
        // Indexes from 10 up hold the file in the tens, e.g. 23 plays entry 2; those below 10 are
        // used as they are.
        if (GameUtil.songIds[GameMenuScreen.selectedSong] >= 10) {
            SoundManager.getInstance().playLoop(
                    GameUtil.soundPaths[GameUtil.songIds[GameMenuScreen.selectedSong] / 10],
                    GameUtil.soundMimeTypes[GameUtil.songIds[GameMenuScreen.selectedSong] / 10], -1);
        } else {
            SoundManager.getInstance().playLoop(
                    GameUtil.soundPaths[GameUtil.songIds[GameMenuScreen.selectedSong]],
                    GameUtil.soundMimeTypes[GameUtil.songIds[GameMenuScreen.selectedSong]], -1);
        }
        SoundManager.getInstance().resume();
        owner.busy = false;
    }
}

/*
 * Picks and loads the fighter portrait for the selected difficulty on a background thread, and
 * stores it in the shared TileMap.
 */
package unnamed;

/**
 * Loads the fighter image on its own thread, started by the constructor. menu.active is false
 * until run() has set the image.
 */
public final class FighterImageLoader extends Thread
{
    private final GameMenuScreen menu;
    
    public FighterImageLoader(GameMenuScreen screen)
    {
        menu = screen;
        menu.active = false;
        start();
    }
    
    public final void run()
    {
        // Indexes 0 and 1 always count as unlocked. Other indexes test the unlockFlags bit given
        // by the table: index 2 tests bit 0, and index 4 tests bit 3. difficultyIndex must be 0 to
        // 4.
        menu.hardMode = (menu.difficultyIndex == 0 || menu.difficultyIndex == 1) || (menu.progress.unlockFlags >> new int[] { 0, 1, 0, 2, 3 }[menu.difficultyIndex] & 0x1) == 1;
        // An index at or past the last levelMap entry uses the second-to-last entry; a locked
        // choice gets a placeholder image.
        if (menu.hardMode && menu.difficultyIndex >= menu.levelMap.length - 1)
        {
            TileMap.getInstance().fighterImage = AssetManager.getInstance().loadImage("/fighter" + menu.levelMap[menu.levelMap.length - 2] + ".png");
        }
        else if (menu.hardMode)
        {
            TileMap.getInstance().fighterImage = AssetManager.getInstance().loadImage("/fighter" + menu.levelMap[menu.difficultyIndex] + ".png");
        }
        else
        {
            TileMap.getInstance().fighterImage = AssetManager.getInstance().loadImage("/image/song/nobody.png");
        }
        menu.active = true;
    }
}

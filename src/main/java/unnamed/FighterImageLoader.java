package unnamed;

/**
 * Loads the fighter image on its own thread, started by the constructor. model.active is false
 * until run() has set the image.
 */
public final class FighterImageLoader extends Thread
{
    private final GameMenuScreen model;
    
    public FighterImageLoader(GameMenuScreen screen)
    {
        model = screen;
        model.active = false;
        start();
    }
    
    public final void run()
    {
        // Difficulty 0 and 1 are always open. Other indexes test an unlock bit from {0,1,0,2,3};
        // for example, index 3 tests bit 2.
        model.hardMode = (model.difficultyIndex == 0 || model.difficultyIndex == 1) || (model.saveData.unlockFlags >> new int[] { 0, 1, 0, 2, 3 }[model.difficultyIndex] & 0x1) == 1;
        // Indexes at or past the last levelMap slot use the second-to-last entry.
        if (model.hardMode && model.difficultyIndex >= model.levelMap.length - 1)
        {
            TileMap.getInstance().tileImage = AssetManager.getInstance().loadImage("/fighter" + model.levelMap[model.levelMap.length - 2] + ".png");
        }
        else if (model.hardMode)
        {
            TileMap.getInstance().tileImage = AssetManager.getInstance().loadImage("/fighter" + model.levelMap[model.difficultyIndex] + ".png");
        }
        else
        {
            TileMap.getInstance().tileImage = AssetManager.getInstance().loadImage("/image/song/nobody.png");
        }
        model.active = true;
    }
}

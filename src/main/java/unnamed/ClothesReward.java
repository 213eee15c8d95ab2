/*
 * A task that reads a one-byte clothes id and, when stepped, only prints that id to the console.
 */
package unnamed;

public final class ClothesReward implements Task
{
    private int clothesId; //服装ID
    
    public ClothesReward(GameProgress progress)
    {

    }
    
    public final void step()
    {
        System.out.println("获得了服装=" + clothesId);
    }
    
    public final void read(DataReader in)
    {
        clothesId = in.readLittleEndian(1);
    }
}

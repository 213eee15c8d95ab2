/*
 * read() takes an affection amount as four little-endian bytes from a DataReader. step() logs it
 * and passes it with index 1 to GameProgress's affection object, and passes zero if read() never
 * ran.
 */
package unnamed;

public final class AffectionTracker implements Task
{
    private GameProgress progress;
    private int affection;

    public AffectionTracker(final GameProgress progress)
    {
        this.progress = progress;
    }

    /**
     * Adds the loaded affection amount to affection slot 1.
     */
    public final void step()
    {
        System.out.println(new StringBuffer().append("小美增加好感度=").append(this.affection).toString());
        this.progress.affection.add(1, this.affection);
    }
    
    public final void read(final DataReader dataReader)
    {
        this.affection = dataReader.readLittleEndian(4);
    }
}

package unnamed;

/**
 * Task that adds a stored amount to affection slot 0.
 */
public final class CounterRecord implements Task
{
    private GameProgress progress;
    private int amount;
    
    public CounterRecord(GameProgress progress)
    {
        this.progress = progress;
    }
    
    public final void step()
    {
        progress.affection.add(0, amount);
    }
    
    public final void read(DataReader in)
    {
        // Four bytes, little-endian.
        amount = in.readLittleEndian(4);
    }
}

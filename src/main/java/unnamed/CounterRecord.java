package unnamed;

/**
 * Task that adds a stored amount to props slot 0.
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
        progress.props.add(0, amount);
    }
    
    public final void read(DataReader in)
    {
        // Four bytes, little-endian.
        amount = in.readLittleEndian(4);
    }
}

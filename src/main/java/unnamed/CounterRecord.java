package unnamed;

/**
 * Task that adds a stored amount to props slot 0.
 */
public final class CounterRecord implements Task
{
    private GameProgress owner;
    private int value;
    
    public CounterRecord(GameProgress game)
    {
        owner = game;
    }
    
    public final void step()
    {
        owner.props.add(0, value);
    }
    
    public final void read(DataReader in)
    {
        // Four bytes, little-endian.
        value = in.readLittleEndian(4);
    }
}

package unnamed;

/**
 * Condition that holds while the scene node at flagIndex is hidden.
 */
public final class FlagCondition implements Checkable
{
    private ObjectList flags;
    private int flagIndex;
    
    public FlagCondition(ObjectList flags, int index)
    {
        this.flags = flags;
        // flagIndex stays 0 until read replaces it.
        flagIndex = 0;
    }
    
    public final boolean test()
    {
        return ((SceneNode)flags.get(flagIndex)).hidden;
    }
    
    public final void read(DataReader in)
    {
        // Two bytes, little-endian.
        flagIndex = in.readLittleEndian(2);
    }
}

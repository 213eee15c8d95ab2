package unnamed;

/**
 * Condition that holds while the scene node at stepIndex is hidden.
 */
public final class FlagCondition implements Checkable
{
    private ObjectList steps;
    private int stepIndex;
    
    public FlagCondition(ObjectList steps, int index)
    {
        this.steps = steps;
        // stepIndex stays 0 until read replaces it.
        stepIndex = 0;
    }
    
    public final boolean test()
    {
        return ((SceneNode)steps.get(stepIndex)).hidden;
    }
    
    public final void read(DataReader in)
    {
        // Two bytes, little-endian.
        stepIndex = in.readLittleEndian(2);
    }
}

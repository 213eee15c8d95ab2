package unnamed;

public final class AffectionTracker implements Task
{
    private GameProgress stage;
    private int affection;

    public AffectionTracker(final GameProgress stage)
    {
        this.stage = stage;
    }

    /**
     * Adds the loaded affection amount to props slot 1.
     */
    public final void step()
    {
        System.out.println(new StringBuffer().append("小美增加好感度=").append(this.affection).toString());
        this.stage.props.add(1, this.affection);
    }
    
    public final void read(final DataReader dataReader)
    {
        // The amount is stored as 4 little-endian bytes.
        this.affection = dataReader.readLittleEndian(4);
    }
}

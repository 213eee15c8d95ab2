/*
 * Mission start condition that passes once the shared progress day value reaches a one-byte
 * threshold read from mission data.
 */
package unnamed;

public final class CounterCondition implements Checkable
{
	private GameProgress context;

	private int requiredCount;

	public CounterCondition(GameProgress context)
	{
		this.context = context;
	}

	public final boolean test()
	{
		if (context.day >= requiredCount)
		{
			return true;
		}
		return false;
	}

	public final void read(DataReader reader)
	{
		requiredCount = reader.readLittleEndian(1);
	}
}

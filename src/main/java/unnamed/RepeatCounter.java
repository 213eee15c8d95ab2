/*
 * Counts isReady calls and reports ready once the count reaches the number parsed at construction,
 * then clears the owning dance screen's combo and result flag.
 */
package unnamed;

public final class RepeatCounter extends Behavior
{
	private int repeatCount;

	private int counter;

	private DanceScreen owner;

	public RepeatCounter(DanceScreen owner, String count)
	{
		repeatCount = Integer.parseInt(count);
		this.owner = owner;
		counter = 0;
	}

	public final boolean isReady()
	{
		counter++;
		if (counter >= repeatCount)
		{
			owner.track.combo = 0;
			owner.showResult = false;
			return true;
		}
		return false;
	}

	public final void update()
	{
	}
}

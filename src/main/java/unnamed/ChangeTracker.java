/*
 * Keeps the last value given to setValue, starting at -1.
 */
package unnamed;

public final class ChangeTracker {
	private int current = -1;
	public ChangeTracker(int x, int y, int speed) {
		current = -1;
	}

	public final void setValue(int val) {
		if (current != val) {
			current = val;
		}
	}
}

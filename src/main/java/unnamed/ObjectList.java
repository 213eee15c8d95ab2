/*
 * Growable object list: add appends and enlarges the array by 10 slots when it is full, and clear
 * starts over with a new 10-slot array.
 */
package unnamed;

public final class ObjectList {
	private Object[] items = new Object[10];
	public int size = 0;
	public final void add(Object obj) {
		if (size >= items.length) {

			Object[] temp = new Object[items.length + 10];

			System.arraycopy(items, 0, temp, 0, items.length);

			items = temp;
		}
		items[size++] = obj;
	}

	public final void clear() {
		items = new Object[10];
		size = 0;
	}

	/**
	 * Any index outside 0 to size - 1 gives null, because slots past size are never written and an
	 * out-of-bounds index is caught.
	 */
	public final Object get(int index) {
		try {
			return items[index];

		} catch (Exception e) {
			return null;
		}
	}
}

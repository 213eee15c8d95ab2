package unnamed;

public final class ItemLoader implements Task {
	private int itemIndex;
	private MissionPlayer owner;

	public ItemLoader(MissionPlayer obj) {
		owner = obj;
	}

	public final void step() {
		owner.next = (SceneNode) owner.steps.get(itemIndex);
	}

	public final void read(DataReader data) {
		// Two-byte little-endian index; if it is out of range, step() sets owner.next to null.
		itemIndex = data.readLittleEndian(2);
	}
}

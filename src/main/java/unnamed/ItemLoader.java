package unnamed;

public final class ItemLoader implements Task {
	private int stepIndex;
	private MissionPlayer mission;

	public ItemLoader(MissionPlayer mission) {
		this.mission = mission;
	}

	public final void step() {
		mission.next = (SceneNode) mission.steps.get(stepIndex);
	}

	public final void read(DataReader reader) {
		// Two-byte little-endian index; if it is out of range, step() sets mission.next to null.
		stepIndex = reader.readLittleEndian(2);
	}
}

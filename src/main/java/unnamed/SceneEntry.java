package unnamed;

public final class SceneEntry {
	public ObjectList entries;
	GameProgress progress;
	ObjectList buffer;
	SceneEntry(GameProgress progress, ObjectList steps) {
		entries = new ObjectList();
		this.progress = progress;
		// The caller's list is held by reference, not copied.
		buffer = steps;
	}
}

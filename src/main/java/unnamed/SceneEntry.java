package unnamed;

public final class SceneEntry {
	public ObjectList entries;
	GameProgress stage;
	ObjectList buffer;
	SceneEntry(GameProgress progress, ObjectList steps) {
		entries = new ObjectList();
		stage = progress;
		// The caller's list is held by reference, not copied.
		buffer = steps;
	}
}

package unnamed;

public final class SceneEntry {
	public ObjectList entries;
	GameProgress stage;
	ObjectList buffer;
	SceneEntry(GameProgress stg, ObjectList rsrc) {
		entries = new ObjectList();
		stage = stg;
		// The caller's list is held by reference, not copied.
		buffer = rsrc;
	}
}

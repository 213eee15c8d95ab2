/*
 * Pairs a progress object and a step list with a new, empty entries list of its own.
 */
package unnamed;

public final class SceneEntry {
	public ObjectList entries;
	GameProgress progress;
	ObjectList steps;
	SceneEntry(GameProgress progress, ObjectList steps) {
		entries = new ObjectList();
		this.progress = progress;
		this.steps = steps;
	}
}

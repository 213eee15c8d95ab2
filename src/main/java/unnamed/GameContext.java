package unnamed;

/**
 * Pairs one GameProgress with one MissionPlayer and adds its own task list.
 */
public final class GameContext {
	GameProgress progress;
	MissionPlayer mission;
	
	// 任务列表
	public ObjectList tasks = new ObjectList();
	
	public int firstTask;
	public int lastTask;

	public GameContext(GameProgress progress, MissionPlayer mission) {
		this.progress = progress;	
		this.mission = mission;
	}
	
}

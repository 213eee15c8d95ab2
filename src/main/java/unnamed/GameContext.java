package unnamed;

/**
 * Pairs one GameProgress with one MissionPlayer and adds its own render list.
 */
public final class GameContext {
	GameProgress state;
	MissionPlayer view;
	
	// 渲染列表
	public ObjectList renderer = new ObjectList();
	
	public int score;
	public int delay;

	public GameContext(GameProgress state, MissionPlayer view) {
		this.state = state;	
		this.view = view;
	}
	
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds one scene playlist plus its conditions and director; nodes are chained through next.
 */
public final class SceneNode {
	public SceneNode next;
	public short index;
	public ObjectState playlist;
	public String title = "任务名字";
	public byte phase;
	public byte mode;
	
	public boolean hidden;
	public SceneEntry conditions;
	public GameContext director;

	public SceneNode(GameProgress progress, MissionPlayer mission) {
		conditions = new SceneEntry(progress, mission.steps);
		director = new GameContext(progress, mission);
		playlist = new ObjectState(progress, this);
	}
	
	/**
	 * Makes the last scene in the playlist the current one.
	 */
	public final void selectLast() {
		playlist.index = playlist.scenes.size - 1;
		playlist.currentScene = (Scene) playlist.scenes.get(playlist.index);
	}
	
	// Updates every scene of this node and of all following nodes, then makes them visible.
	public final void updateAll() {
		SceneNode current = this;
		do {
			ObjectState nodePlaylist = current.playlist;
			nodePlaylist.index = 0;
			int i = 0;
			while (i < nodePlaylist.scenes.size) {
				Scene scene = (Scene) nodePlaylist.scenes.get(i++);
				scene.update();
			}
			
			// The current scene is reset to the first only when one exists; an empty playlist
			// keeps its previous animation.
			if (nodePlaylist.scenes.size > 0)
				nodePlaylist.currentScene = (Scene) nodePlaylist.scenes
						.get(nodePlaylist.index);
			
			current.hidden = false;
			if (current.next == null)
				break;
			current = current.next;
		} while (true);
	}

	/**
	 * Draws only the current scene, and nothing while the node is hidden or has no current scene.
	 */
	public final void render(Graphics g) {
		if (this.hidden)
			return;
		if (this.playlist.currentScene != null)
			this.playlist.currentScene.render(g);
	}
}

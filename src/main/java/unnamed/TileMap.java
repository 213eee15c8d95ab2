package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds the map tables and tile image in one shared instance. Each table is loaded at most once;
 * it stays loaded until the field is set back to null.
 */
public final class TileMap {
	private static TileMap instance;

	public short[][] collisionData;

	public short[][] objectData;

	public short[][] terrainData;

	public Image tileImage;

	public short[][] decorData;

	public short[][] spriteData;

	public short[][] effectData;

	public static TileMap getInstance() {
		if (instance == null) {
			instance = new TileMap();
		}
		return instance;
	}

	private TileMap() {
	}

	/**
	 * Does nothing once terrainData is loaded, even if a different path is given.
	 */
	public final void loadTerrain(String path) {
		if (this.terrainData != null) {
			return;
		}
		terrainData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadObjects(String path) {
		if (this.objectData != null) {
			return;
		}
		objectData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadCollision(String path) {
		if (this.collisionData != null) {
			return;
		}
		collisionData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadDecor(String path) {
		if (this.decorData != null) {
			return;
		}
		decorData = AssetManager.getInstance().loadShortTable(path);
	}

	/**
	 * Note this fills effectData, while loadEffects fills spriteData. Each method checks the same
	 * field it assigns.
	 */
	public final void loadSprites(String path) {
		if (this.effectData != null) {
			return;
		}
		effectData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadEffects(String path) {
		if (this.spriteData != null) {
			return;
		}
		spriteData = AssetManager.getInstance().loadShortTable(path);
	}
}

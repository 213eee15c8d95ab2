package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds the fighter and ZBoyc animation tables and the fighter image in one shared instance.
 * Each table is loaded at most once; it stays loaded until the field is set back to null.
 */
public final class TileMap {
	private static TileMap instance;

	public short[][] fighterImageData;

	public short[][] fighterFrameData;

	public short[][] fighterActionData;

	public Image fighterImage;

	public short[][] zboycActionData;

	public short[][] zboycFrameData;

	public short[][] zboycImageData;

	public static TileMap getInstance() {
		if (instance == null) {
			instance = new TileMap();
		}
		return instance;
	}

	private TileMap() {
	}

	/**
	 * Does nothing once fighterActionData is loaded, even if a different path is given.
	 */
	public final void loadFighterActionData(String path) {
		if (this.fighterActionData != null) {
			return;
		}
		fighterActionData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadFighterFrameData(String path) {
		if (this.fighterFrameData != null) {
			return;
		}
		fighterFrameData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadFighterImageData(String path) {
		if (this.fighterImageData != null) {
			return;
		}
		fighterImageData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadZboycActionData(String path) {
		if (this.zboycActionData != null) {
			return;
		}
		zboycActionData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadZboycImageData(String path) {
		if (this.zboycImageData != null) {
			return;
		}
		zboycImageData = AssetManager.getInstance().loadShortTable(path);
	}

	public final void loadZboycFrameData(String path) {
		if (this.zboycFrameData != null) {
			return;
		}
		zboycFrameData = AssetManager.getInstance().loadShortTable(path);
	}
}

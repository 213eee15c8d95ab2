package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageInfo {
	public String title;
	public int frameIndex;
	public int bestScore;
	public int bestCombo;
	public boolean perfect;
	public boolean unlocked;
	public boolean finished;
	public int levelId;
	public ScrollingLabel label;

	public final void createLabel() {
		// The label starts 35 px right of the middle column and 18 px above the middle row, and
		// ends 5 px before the 240 px edge: with column x 100, x is 135 and width 100.
		label = new ScrollingLabel(
				GameUtil.xPositions[GameUtil.xPositions.length >> 1] + 35,
				GameUtil.yPositions[GameUtil.yPositions.length >> 1] - 18, 240
						- (GameUtil.xPositions[GameUtil.xPositions.length >> 1] + 40),
				title);
	}

	public StageInfo(String name, int index) {
		title = name;
		frameIndex = index;
		createLabel();
	}

	/**
	 * Writes 15 bytes: three ints, then three booleans. Write errors are swallowed, so a record
	 * may be partial.
	 */
	public final void save(DataOutputStream stream) {
		try {
			stream.writeInt(levelId);
			stream.writeInt(bestScore);
			stream.writeInt(bestCombo);
			stream.writeBoolean(perfect);
			stream.writeBoolean(unlocked);
			stream.writeBoolean(finished);
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads the 15 bytes save writes, in the same order. Read errors are swallowed, so the fields
	 * read so far keep their values.
	 */
	public final void load(DataInputStream stream) {
		try {
			levelId = stream.readInt();
			bestScore = stream.readInt();
			bestCombo = stream.readInt();
			perfect = stream.readBoolean();
			unlocked = stream.readBoolean();
			finished = stream.readBoolean();
		} catch (Exception ex) {
		}
	}

	/**
	 * Each image holds five equal frames side by side; frameIndex is 1-based, so frame 1 starts at
	 * x 0. enabled picks enabledImage.
	 */
	public final void drawTile(Graphics g, Image normalImage, Image enabledImage, int px,
			int py, boolean enabled) {
		if (enabled) {
			int w = enabledImage.getWidth() / 5;
			int h = enabledImage.getHeight();
			AssetManager.getInstance()
					.drawImageClipped(g, enabledImage, px + 5, py - 5,
							w * (frameIndex - 1), 0, w, h);
			return;
		}
		int w = normalImage.getWidth() / 5;
		int h = normalImage.getHeight();
		AssetManager.getInstance().drawImageClipped(g, normalImage, px + 5, py - 5,
				w * (frameIndex - 1), 0, w, h);
	}
}

/*
 * A script step that waits for one key. The first digit of the parameter picks the key kind, and
 * the rest goes to DialogScene. Each update draws that key's light image at the kind's fixed
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PointMarker extends DialogScene {
	private BaseSprite sprite;
	private Graphics screenGraphics;
	private int ticks;
	private int kind;

	public PointMarker(DanceScreen scn, String param) {
		super(scn, param.substring(1));
		screenGraphics = scn.graphics;
		kind = Integer.parseInt(param.substring(0, 1));
		sprite = new TapNote(kind, 0, 0, 0);
		sprite.position = new IntPair(GameUtil.positions[kind - 1][0],
				GameUtil.positions[kind - 1][1]);
	}

	public final boolean isReady() {
		boolean pressed = false;
		if (GameCanvas.keyCode == GameUtil.keyCodes[kind])
			pressed = true;
		// keyCode is cleared on every call, so a press counts only on the call that sees it.
		GameCanvas.keyCode = 0;
		return pressed;
	}

	public final void update() {
		ticks++;
		screenGraphics.drawImage(DanceScreen.keyLightImages[sprite.kind - 1],
				sprite.position.x - 15, sprite.position.y - 15, 0);
		super.update();
	}
}

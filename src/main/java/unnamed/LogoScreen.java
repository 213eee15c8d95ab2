/*
 * Shows three logo images in turn on a white 240×320 screen, then switches to scene 6. In phase 0
 * the first update loads the images while render paints white. In phase 1 update counts frames,
 * and render shows the first image below 20, the second below 40 and the third after that. Past 60
 * frames the switch happens, and release drops the images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen implements Screen2 {
	public final void handleKey() {
	}
	public final void handlePointer() {
	}
	private int frame;
	private int phase;
	private long startTime;
	private int frameDuration = 20;
	private Graphics graphics;
	private Image[] logoImages;
	private GameCanvas canvas;

	public LogoScreen(GameCanvas c) {
		canvas = c;
	}

	public final void update() {
		switch (phase) {
		default:
			break;

		case 0:
			startTime = GameUtil.currentTime();
			logoImages = new Image[3];
			logoImages[0] = AssetManager.getInstance().loadImage(
					"/image/logo/logo0.png");
			logoImages[1] = AssetManager.getInstance().loadImage(
					"/image/logo/logo1.png");
			logoImages[2] = AssetManager.getInstance().loadImage(
					"/image/logo/logo2.png");
			// startTime now holds how long the three loads took.
			startTime = GameUtil.currentTime() - startTime;
			phase = 1;
			frame = 0;
			break;

		case 1:
			frame++;
			if (frame > frameDuration * 3)
				canvas.switchScene(6);
			break;
		}
	}

	public final void render(Graphics g) {
		graphics = g;
		switch (phase) {
		default:
			break;

		case 0:
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, 240, 320);
			break;

		case 1:
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, 240, 320);
			if (frame < frameDuration) {
				// Anchor 17 is HCENTER|TOP, and the top edge is lifted by half the height so the
				// image is centred on 120,160.
				graphics.drawImage(logoImages[0], 120,
						160 - (logoImages[0].getHeight() >> 1), 17);
				break;
			}
			if (frame < (frameDuration << 1)) {
				graphics.drawImage(logoImages[1], 120,
						160 - (logoImages[1].getHeight() >> 1), 17);
				break;
			} else {
				graphics.drawImage(logoImages[2], 120,
						160 - (logoImages[2].getHeight() >> 1), 17);
				break;
			}
		}
	}

	public final void release() {
		logoImages = null;
	}

	public final void resume() {
	}

	public final void pause() {
	}
}

/*
 * Paints a loading screen from one shared instance: a fixed image, a bar that fills over 24 paint
 * calls, and a randomly chosen tip wrapped to 230 pixels and centred under a heading.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 加载动画。显示一张静态图加一串小提示。其实就是个进度条。
 * 
 */
public final class LoadingScreen {
	private static LoadingScreen instance;

	private int progress=0;

	private Image loadingImage;

	private String[] tipLines;

	private String[] tips = new String[] { "在任务选择中，你要看好女孩儿们的好感度再选择哦。否则谁也追不到的。",
			"在任务选择中，你要看准一个女孩儿的任务做到底，这样就可以追到这个女孩了。",
			"追到萱儿可开启舞蹈模式中的普通难度。",
			"追到梦梦可开启舞蹈模式中的困难难度。",
			"开启魔王难度需要玩家自己去探索，当然你的分数不能太低哦！",
			"您完成教学之后就可以进入剧情模式了。" };

	private LoadingScreen() {
		loadingImage = AssetManager.getInstance().loadImage("/image/load/l.png");
		tipLines = AssetManager.wrapByWidth(tips[AssetManager.getInstance()
				.randomInRange(0, tips.length - 1)], 230);
	}

	public static LoadingScreen getInstance() {
		if (instance == null) {
			instance = new LoadingScreen();
		}
		return instance;
	}

	/**
	 * Called by GameCanvas on each scene switch, so every load shows a new tip and an empty bar.
	 */
	public final void resetTip() {
		tipLines = AssetManager.wrapByWidth(tips[AssetManager.getInstance()
				.randomInRange(0, tips.length - 1)], 230);
		progress = 0;
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);

		g.drawImage(loadingImage, 22, 267, 0);

		g.setColor(77, 31, 96);
		g.fillRect(23, 290 + 6, 191, 8);

		g.setColor(0, 0, 0);
		g.fillRect(23 + 3, 290 + 8, 191 - 6, 4);

		g.setColor(227, 251, 255);
		// Fill width is 185 * progress / 24; at progress 12 it is 92 pixels, and at 24 it spans
		// the whole 185-pixel track.
		g.fillRect(23 + 3, 290 + 8, (191 - 6) * progress / 24, 4);

		g.drawString("小提示：", 120, 320 / 2, 33);

		for (int i = 0; i < tipLines.length; i++) {
			// Each wrapped line sits one font height below the previous one, starting at y 160.
			g.drawString(tipLines[i], 120, 320 / 2 + i
					* GameUtil.font.getHeight(), 17);
		}
		// Advances one step per paint call, so the bar moves with the frame rate, and stops once
		// the bar is full.
		if (progress < 24) {
			progress++;
		}
	}
}

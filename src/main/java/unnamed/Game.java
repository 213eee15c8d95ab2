/*
 * Holds a Midlet; start calls its setup and then showGameScreen, in that order.
 */
package unnamed;

import screen.Midlet;

/**
 * 游戏的启动：由 Midlet 创建，建立游戏画面并显示出来。
 */
public final class Game {
	private Midlet midlet;

	public Game(Midlet midlet) {
		this.midlet = midlet;
	}

	public final void start() {
		midlet.setup();
		midlet.showGameScreen();
	}
}

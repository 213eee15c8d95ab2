package unnamed;

public final class GameThread extends Thread {
	private final GameCanvas game;
	/**
	 * Starts itself on construction; the thread only calls game.pause() once and ends.
	 */
	public GameThread(GameCanvas c) {
		game = c;
		start();
		return;
	}

	public final void run() {
		game.pause();
		return;
	}
}

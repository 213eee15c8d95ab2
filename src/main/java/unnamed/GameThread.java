package unnamed;

public final class GameThread extends Thread {
	private final GameCanvas canvas;
	/**
	 * Starts itself on construction; the thread only calls canvas.resume() once and ends.
	 */
	public GameThread(GameCanvas c) {
		canvas = c;
		start();
	}

	public final void run() {
		canvas.resume();
	}
}

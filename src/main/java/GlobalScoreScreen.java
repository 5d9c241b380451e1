/** Fetches the global scorecard off the key-event thread, with the loading screen while it waits. */
final class GlobalScoreScreen implements Runnable {
	private final SurfCanvas2 menu;

	GlobalScoreScreen(SurfCanvas2 menu) {
		this.menu = menu;
		// The state is set before the thread starts, so the loading screen shows at once.
		Surfing.state = 999;
		new Thread(this).start();
	}

	public void run() {
		menu.fetchGlobalScores();
	}
}

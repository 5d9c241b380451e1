/** What the game counts while it runs. */
final class Stats {
	/**
	 * This is 1 after the first game started from the menu.
	 */
	int plays; // games started
}

package portal;

/**
 * Stand-in for the games portal, which is not rebuilt here: two plain pages for the "More games"
 * screen, so that its paging runs.
 */
public final class GamesPortal {

	private static final String[][] PAGES = {
		{ "PUZZLE GAMES", "MORE PUZZLES FROM THE SAME TEAM.", "http://localhost/puzzles" },
		{ "ACTION GAMES", "FAST GAMES FOR SHORT BREAKS.", "http://localhost/action" },
	};

	public static int pageCount() {
		return PAGES.length;
	}

	public static String title(int i) {
		return PAGES[i][0];
	}

	public static String body(int i) {
		return PAGES[i][1];
	}

	public static String url(int i) {
		return PAGES[i][2];
	}
}

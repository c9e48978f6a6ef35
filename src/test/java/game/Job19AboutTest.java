/*
 * Opens the About dialog from the main menu, checks that its text puts the version between two
 * help lines, then closes it with the right key.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job19AboutTest {

	@Test
	public void aboutShowsTheNameAndVersionAndCloses() {
		toMainMenu();
		tapRow(4);
		await("about", () -> GameCanvas.activeDialog != null);
		assertEquals(GameCanvas.helpLines[0] + " V.1.0.0" + GameCanvas.helpLines[31],
				new String(GameCanvas.activeDialog.text));
		rightKey();
		await("the main menu", () -> menu(0) && GameCanvas.activeDialog == null);
	}
}

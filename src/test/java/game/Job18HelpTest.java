/*
 * Opens each of the first two help pages and checks that row 0 shows helpLines[29] and row 1 shows
 * helpLines[30], each closing back to the help menu. It then opens the power-ups page through the
 * third box.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job18HelpTest {

	@Test
	public void theHelpPagesOpenAndClose() {
		toMainMenu();
		tapRow(3);
		await("the help menu", () -> menu(6));
		for (int row = 0; row < 2; row++) {
			tapRow(row);
			await("a help page", () -> GameCanvas.activeDialog != null);
			assertEquals(GameCanvas.helpLines[29 + row], new String(GameCanvas.activeDialog.text));
			rightKey();
			await("the help menu", () -> menu(6) && GameCanvas.activeDialog == null);
		}
		tapBox("altY", 2);
		await("the power-ups page", () -> menu(19));
		rightKey();
		await("the help menu", () -> menu(6));
	}
}

/*
 * Opens the exit question from the main menu twice, checking that the right key dismisses it and
 * the left key closes the game.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job21ExitTest {

	@Test
	public void theGameExitsAfterItsConfirm() {
		toMainMenu();
		tapRow(5);
		await("the exit question", () -> GameCanvas.activeDialog != null);
		assertEquals(GameCanvas.helpLines[41], new String(GameCanvas.activeDialog.text));
		rightKey();
		await("No: the main menu", () -> menu(0) && GameCanvas.activeDialog == null);
		// Dismissing the question must leave the game running.
		assertFalse(exited());
		tapRow(5);
		await("the exit question", () -> GameCanvas.activeDialog != null);
		leftKey();
		await("the game closed", () -> exited());
	}
}

/*
 * Lands a piece on Easy level 1, then opens the restart confirm from the pause menu twice: No must
 * keep the board, Yes must restart the same level with an empty board and a zero score.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job11RestartTest {

	@Test
	public void theLevelRestartsAfterItsConfirm() {
		toMainMenu();
		levels(0);
		dismissPanel();
		// A tap near the bottom drops the first piece so the bottom row holds coins.
		tap(180, 600);
		await("a landed piece", () -> bottomRowTaken());
		DiceRoller piece = piece();
		piece.nextShape = 4;
		// The next piece must be the single coin and already on the board.
		await("one coin falling", () -> piece.shape == 4 && piece.cells[0] >= 0);
		pause();
		tapBox("pauseMenuY", 1);
		// Menu state 18 is the restart confirm; the right key answers No, the left key Yes.
		await("the restart confirm", () -> GameCanvas.menuState == 18);
		rightKey();
		await("No: the pause menu", () -> GameCanvas.menuState == 11);
		assertTrue("the board is kept", bottomRowTaken());
		tapBox("pauseMenuY", 1);
		await("the restart confirm", () -> GameCanvas.menuState == 18);
		leftKey();
		await("play", () -> GameCanvas.subState == 0 && !canvas.frozen);
		assertFalse("an empty board", bottomRowTaken());
		assertEquals("the same level", 0, GameCanvas.currentLevel);
		assertEquals(0, canvas.score);
		// The same piece object is reused for the restarted level.
		await("a new piece on the board", () -> piece.cells[0] >= 0);
	}

	private static boolean bottomRowTaken() {
		for (int cell = 77; cell < 84; cell++) {
			if (canvas.cellActive[cell]) {
				return true;
			}
		}
		return false;
	}
}

/*
 * On Medium, forces every random draw to its highest value so a blocker lands in the last bottom
 * cell, then checks that its full row on target stays and scores nothing.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class Job09BlockerTest {

	@Test
	public void aBlockerLocksItsRowOnMedium() {
		toMainMenu();
		levels(1);
		dismissPanel();
		// every draw is the highest: a blocker comes, in the last column
		canvas.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
		// Cell 83 stays free for the blocker.
		fillBottomRow(canvas.rowTarget, 83);
		tap(180, 600);
		await("the blocker", () -> canvas.blockIds[83] == 16);
		assertEquals("it is the board's blocker", 83, canvas.lastBlockerCell);
		// The row is checked only once the next piece moves, after the landing was handled.
		await("the next piece falling", () -> DiceRoller.lastMoveOk);
		for (int cell = 77; cell < 84; cell++) {
			assertTrue("the full row on target stays, cell " + cell, canvas.cellActive[cell]);
		}
		assertEquals("no score", 0, canvas.score);
	}
}

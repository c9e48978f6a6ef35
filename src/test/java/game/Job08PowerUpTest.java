/*
 * Earns a power-up, closes its tutorial, steps it in all four directions, drops it onto the landed
 * piece and fires it, checking that it removes the coins it covers.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job08PowerUpTest {

	@Test
	public void aPowerUpIsMovedAndFired() {
		toMainMenu();
		levels(0);
		dismissPanel();
		// Giving the piece many ticks makes the next drop bring a power-up.
		canvas.ticksSincePowerup = 1000; // the piece has been falling long enough to earn a power-up
		tap(180, 600);
		await("the power-up", () -> canvas.powerupActive);
		assertEquals("at the top middle", 3, canvas.powerupCell);
		leftKey();
		await("the tutorial closed", () -> !canvas.powerupHintPending);

		// Each tap is handled before it returns, so the cell can be checked at once: right adds 1,
		// down 7, up subtracts 7, left 1.
		tap(315, 300);
		assertEquals("right", 4, canvas.powerupCell);
		tap(180, 600);
		assertEquals("down", 11, canvas.powerupCell);
		tap(180, 30);
		assertEquals("up", 4, canvas.powerupCell);
		tap(45, 300);
		assertEquals("left", 3, canvas.powerupCell);
		// From cell 3, eleven steps down reach 3 + 77 = 80, the bottom row.
		for (int i = 0; i < 11; i++) {
			tap(180, 600);
		}
		assertEquals("on the landed piece", 80, canvas.powerupCell);

		int hit = 0;
		// Counts the taken cells from 80 up to 80 plus the kind, the coins the blast is expected
		// to remove.
		for (int i = 0; i <= canvas.powerupKind; i++) {
			hit += canvas.cellActive[80 + i] ? 1 : 0;
		}
		int before = bottomCoins();
		leftKey();
		await("the blast", () -> !canvas.powerupActive);
		assertEquals("coins blasted", before - hit, bottomCoins());
	}

	// coins in the bottom three rows, where the landed piece lies
	private static int bottomCoins() {
		int n = 0;
		for (int cell = 63; cell < 84; cell++) {
			n += canvas.cellActive[cell] ? 1 : 0;
		}
		return n;
	}
}

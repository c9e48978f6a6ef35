/*
 * Plays the first piece of Easy level 1: moves it by side taps, turns it with the left key, then
 * drops it into a bottom row filled so the full row hits the row target and clears.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job07PieceTest {

	@Test
	public void aPieceMovesRotatesDropsAndAFullRowOnTargetClears() {
		toMainMenu();
		levels(0);
		DiceRoller piece = piece();
		// Set before the panel closes so the first falling piece is the line of three.
		piece.nextShape = 0; // a line of three comes first
		dismissPanel();
		// Cells count 7 per row, so a lead cell of 10 or more is below the top row.
		await("the line one row down", () -> piece.cells[0] >= 10);
		int column = piece.cells[0] % 7;

		tap(45, 300);
		await("a step left", () -> piece.cells[0] % 7 == column - 1);
		tap(315, 300);
		await("a step right", () -> piece.cells[0] % 7 == column);
		// Second cell one left of the first: flat; after the turn it is 7 further, one row below.
		assertEquals("lying flat", -1, piece.cells[1] - piece.cells[0]);
		leftKey();
		await("a turn", () -> piece.cells[1] - piece.cells[0] == 7);

		int[] filled = fillBottomRow(canvas.rowTarget);
		// A tap near the bottom drops the piece.
		tap(180, 600);
		await("the row cleared and scored", () -> canvas.score == 100);
		for (int cell : filled) {
			assertFalse("cleared cell " + cell, canvas.cellActive[cell]);
		}
	}
}

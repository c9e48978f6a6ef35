/*
 * Chooses Spanish from the first language menu, then English again from Options, and checks the
 * chosen index and the strings the game reads after each choice.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

import z.playw.MoneyMatcher.Mid;

public class Job02LanguageTest {

	@Test
	public void aLanguageIsChosenAtStartAndInOptions() {
		start();
		await("the language menu", () -> menu(4));
		// A tap below the last row hits no row, so the menu stays open.
		tap(240, GameCanvas.itemOffsets[1] + 150); // below the last language
		assertTrue("still choosing", menu(4));
		tapRow(1);
		await("the sound menu", () -> menu(5));
		assertEquals(1, Mid.languageIndex);
		assertEquals("Spanish strings", lines("langes.dat")[2], GameCanvas.helpLines[2]);

		tapRow(1);
		await("the start notice", () -> GameCanvas.activeDialog != null);
		tap(180, 320);
		await("the main menu", () -> menu(0));
		// Row 1 of the main menu opens Options, whose row 2 is the language menu.
		tapRow(1);
		await("options", () -> menu(3));
		tapRow(2);
		await("the language menu", () -> menu(4));
		tapRow(0);
		await("back in options", () -> menu(3));
		assertEquals(0, Mid.languageIndex);
		assertEquals("English strings", "PLAY", GameCanvas.helpLines[2]);
	}
}

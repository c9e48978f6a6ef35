/*
 * Walks from the main menu into options and the currency list, then picks the third entry and
 * checks that it lands back in options as index 2.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job15CurrencyTest {

	@Test
	public void aCurrencyIsChosen() {
		toMainMenu();
		tapRow(1);
		await("options", () -> menu(3));
		tapRow(1);
		await("the currency list", () -> menu(15));
		tapBox("itemY", 2);
		await("back in options", () -> menu(3));
		assertEquals(2, GameCanvas.currencyIndex);
	}
}

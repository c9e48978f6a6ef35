/*
 * With the pages shown first at start, backing out of them with the right key must open the whole
 * main menu, whose sixth row still opens the exit question.
 */
package game;

import static game.Game.*;

import org.junit.Test;

public class Job25PagesFirstTest {

	@Test
	public void backFromTheStartPagesOpensTheWholeMainMenu() {
		start("Pages-First: on");
		await("the language menu", () -> menu(4));
		tapRow(0);
		await("the sound menu", () -> menu(5));
		tapRow(1);
		await("the pages", () -> GameCanvas.screenState == 7 && GameCanvas.infoPages != null && !GameCanvas.loading);
		rightKey();
		await("the main menu", () -> menu(0));
		tapRow(5); // Exit, the sixth row
		await("the exit question", () -> GameCanvas.activeDialog != null);
	}
}

/*
 * Checks the quit confirm reached from the pause menu. Declining returns to a game that is still
 * paused. Accepting goes to the main menu and keeps the round's 200 as the best score.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job12QuitTest {

	@Test
	public void aGameIsQuitToTheMenuAfterItsConfirm() {
		toMainMenu();
		play(0);
		dismissPanel();
		canvas.score = 200;
		pause();
		tapBox("pauseMenuY", 3);
		await("the quit confirm", () -> canvas.quitConfirmShown);
		rightKey();
		await("No: the pause menu", () -> !canvas.quitConfirmShown);
		assertTrue("still paused", paused());
		tapBox("pauseMenuY", 3);
		await("the quit confirm", () -> canvas.quitConfirmShown);
		leftKey();
		await("the main menu", () -> menu(0));
		assertEquals("the round's score is the best", 200, GameCanvas.bestScore);
	}
}

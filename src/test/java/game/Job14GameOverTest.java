/*
 * Runs the timed round's clock out twice from 599 ticks. After the first game over, the left key
 * starts a new round with a restarted clock. After the second, the right key returns to the main
 * menu.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job14GameOverTest {

	@Test
	public void gameOverThenRetryThenMenu() {
		toMainMenu();
		play(0);
		dismissPanel();
		canvas.clockTicks = 599; // the clock is about to run out
		await("game over", () -> piece().gameOver);
		leftKey();
		await("a new round", () -> !piece().gameOver && GameCanvas.subState == 0);
		assertTrue("the clock starts again", canvas.clockTicks < 10);

		canvas.clockTicks = 599;
		await("game over", () -> piece().gameOver);
		rightKey();
		await("the main menu", () -> menu(0));
	}
}

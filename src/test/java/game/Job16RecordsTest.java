/*
 * Plays one timed round scored 700 and ended by the clock, then completes one Easy level. It then
 * opens the records from options and checks they show exactly these: best score 700 and levels
 * done 1, 0, 0.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job16RecordsTest {

	@Test
	public void recordsShowTheBestScoreAndTheLevelsDone() {
		toMainMenu();
		play(0);
		dismissPanel();
		canvas.score = 700;
		canvas.clockTicks = 599;
		await("game over", () -> piece().gameOver);
		rightKey();
		await("the main menu", () -> menu(0));

		levels(0);
		dismissPanel();
		// Completing the level, continuing with the left key and quitting leaves one Easy level
		// counted, while Medium and Hard stay at zero.
		completeLevel();
		leftKey();
		dismissPanel();
		quitToMenu();

		tapRow(1);
		await("options", () -> menu(3));
		tapRow(3);
		await("the records", () -> menu(16));
		assertEquals("best timed score", 700, GameCanvas.bestScore);
		assertArrayEquals("levels done: Easy, Medium, Hard", new int[] { 1, 0, 0 },
				new int[] { GameCanvas.easyLevelsDone, GameCanvas.mediumLevelsDone, GameCanvas.hardLevelsDone });
	}
}

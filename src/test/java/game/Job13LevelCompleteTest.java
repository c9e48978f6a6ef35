/*
 * Finishes Easy level 1, so the count of levels done rises and level 2 starts fresh with a row
 * target of 35 and the game still in English. It then forces nineteen levels done, so finishing
 * level 20 leads to the congratulations and back to the main menu.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job13LevelCompleteTest {

	@Test
	public void theTargetCompletesTheLevelAndLevelTwentyEndsInCongratulations() {
		toMainMenu();
		levels(0);
		dismissPanel();
		completeLevel();
		assertEquals("one Easy level done", 1, GameCanvas.easyLevelsDone);
		leftKey();
		await("level 2", () -> GameCanvas.currentLevel == 1 && canvas.rowTarget == 35 && canvas.score == 0);
		dismissPanel();
		assertEquals("the game stays in English", "PLAY", GameCanvas.helpLines[2]);

		quitToMenu();
		// With this count preset, the next entry into Easy goes through the continue-or-new
		// choice, and its first card resumes at index 19, the twentieth level.
		GameCanvas.easyLevelsDone = 19; // nineteen Easy levels done
		levels(0);
		await("continue or new", () -> GameCanvas.screenState == 4);
		tapBox("cardYs", 0);
		dismissPanel();
		assertEquals("level 20", 19, GameCanvas.currentLevel);
		completeLevel();
		assertEquals("all Easy levels done", 20, GameCanvas.easyLevelsDone);
		leftKey();
		await("the congratulations", () -> GameCanvas.subState == 8);
		leftKey();
		await("the main menu", () -> menu(0));
	}
}

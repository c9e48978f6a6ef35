/*
 * Enters Levels mode through its intro page and Easy, then declines and accepts the new-game
 * confirm to check that only Yes clears saved progress and starts level 1.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job06LevelsModeTest {

	@Test
	public void introDifficultyAndANewGameWithItsConfirm() {
		toMainMenu();
		// Set before Play so the game sees saved progress and offers continue or new.
		GameCanvas.easyLevelsDone = 3; // three Easy levels done, as a saved game holds
		play(1);
		await("the levels intro page", () -> GameCanvas.screenState == 3);
		assertTrue("the intro page", introPending());
		tap(180, 320);
		await("the difficulty list", () -> !introPending());
		tapBox("playButtonY", 0);
		await("continue or new", () -> GameCanvas.screenState == 4);
		assertEquals("Easy", 0, GameCanvas.difficulty);

		// Card 1 is the new game.
		tapBox("cardYs", 1);
		await("the new-game confirm", () -> GameCanvas.screenState == 5);
		// The right key answers No, the left key Yes.
		rightKey();
		await("back to continue or new", () -> GameCanvas.screenState == 4);
		assertEquals("No keeps the progress", 3, GameCanvas.easyLevelsDone);
		tapBox("cardYs", 1);
		await("the new-game confirm", () -> GameCanvas.screenState == 5);
		leftKey();
		await("level 1", () -> GameCanvas.screenState == 6);
		assertEquals("Yes clears the progress", 0, GameCanvas.easyLevelsDone);
		assertEquals(0, GameCanvas.currentLevel);
		assertEquals("level 1 row target", 25, canvas.rowTarget);
	}
}

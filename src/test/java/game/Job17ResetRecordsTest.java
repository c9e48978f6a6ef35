/*
 * Presets the records as a saved game holds them, then opens the records screen and its reset
 * confirm twice. No keeps the best score of 900. Yes zeroes the best score and all three level
 * counts, and makes the levels intro pending again.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job17ResetRecordsTest {

	@Test
	public void recordsAreResetAfterTheConfirm() {
		toMainMenu();
		GameCanvas.bestScore = 900; // records as a saved game holds them
		GameCanvas.easyLevelsDone = 4;
		GameCanvas.hardLevelsDone = 2;
		set(GameCanvas.class, "showLevelsIntro", (byte) 0);
		tapRow(1);
		await("options", () -> menu(3));
		tapRow(3);
		await("the records", () -> menu(16));
		// The reset button is tapped by position, 25 pixels below the eighth button's y.
		tap(240, GameCanvas.buttonY[7] + 25);
		await("the reset confirm", () -> menu(17));
		tapBox("recordY", 1);
		await("No: the records", () -> menu(16));
		assertEquals("kept", 900, GameCanvas.bestScore);

		tap(240, GameCanvas.buttonY[7] + 25);
		await("the reset confirm", () -> menu(17));
		tapBox("recordY", 0);
		await("Yes: the records", () -> menu(16));
		assertArrayEquals("best score and levels done", new int[4], new int[] { GameCanvas.bestScore,
				GameCanvas.easyLevelsDone, GameCanvas.mediumLevelsDone, GameCanvas.hardLevelsDone });
		assertTrue("the levels intro shows again", introPending());
	}
}

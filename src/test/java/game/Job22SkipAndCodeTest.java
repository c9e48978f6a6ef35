/*
 * Turns on the skip button and key codes, then completes Easy level 1 by the skip button alone. It
 * then types a digit sequence one key at a time until the canvas marks the code as taken.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job22SkipAndCodeTest {

	@Test
	public void theSkipButtonCompletesTheLevelAndTheKeyCodeIsTaken() {
		toMainMenu("Skip-Level: on", "Cheat-Code: on");
		levels(0);
		dismissPanel();
		tapSkipButton();
		await("level complete", () -> canvas.levelWon && !GameCanvas.levelComplete);
		assertEquals("one Easy level done", 1, GameCanvas.easyLevelsDone);

		for (char c : "97103".toCharArray()) {
			key(c);
		}
		await("the key code taken", () -> canvas.cheatUnlocked);
	}
}

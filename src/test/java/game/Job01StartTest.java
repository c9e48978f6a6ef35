/*
 * Starts the game and checks that its intro runs to the loading bar and then opens the language
 * menu, with English strings read until a language is chosen.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

import z.playw.MoneyMatcher.Mid;

public class Job01StartTest {

	@Test
	public void theIntroRunsAndTheLanguageMenuOpens() {
		start();
		int[] step = { 0 };
		await("the language menu", () -> {
			if (GameCanvas.screenState == 0) {
				// The highest step seen is kept, since the polling may miss single steps of the
				// intro.
				step[0] = Math.max(step[0], GameCanvas.startupStep);
			}
			return menu(4);
		});
		assertTrue("the intro ran up to its loading bar, step " + step[0], step[0] >= 6);
		assertArrayEquals("one row per language", Mid.languageMenuLayout, GameCanvas.currentLayout);
		assertEquals("English is read until one is chosen", "PLAY", GameCanvas.helpLines[2]);
	}
}

/*
 * Pauses and resumes a timed game from the pause menu, then hides the canvas behind another screen
 * and checks that the game pauses itself and resumes from the same menu.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import z.playw.MoneyMatcher.Mid;

public class Job10PauseTest {

	@Test
	public void pauseAndResumeAlsoWhenTheGameIsHidden() {
		toMainMenu();
		play(0);
		dismissPanel();
		pause();
		tapBox("pauseMenuY", 0);
		await("play again", () -> GameCanvas.subState == 0 && !canvas.frozen);

		// Showing another screen hides the canvas, as an incoming call does.
		Display.getDisplay(Mid.instance).setCurrent(new Form("a call"));
		await("the pause menu after hiding", Game::paused);
		Display.getDisplay(Mid.instance).setCurrent(canvas);
		// Row 0 of the pause menu resumes.
		tapBox("pauseMenuY", 0);
		await("play again", () -> GameCanvas.subState == 0 && !canvas.frozen);
	}
}

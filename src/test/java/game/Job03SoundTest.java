/*
 * Switches sound on from the start-up sound menu, then off again from Options, and checks the
 * shared sound flag after each choice.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

import z.playw.MoneyMatcher.Mid;

public class Job03SoundTest {

	@Test
	public void soundIsSwitchedOnAtStartAndOffInOptions() {
		start();
		await("the language menu", () -> menu(4));
		tapRow(0);
		await("the sound menu", () -> menu(5));
		// Row 0 of the sound menu is on, row 1 off.
		tapRow(0);
		await("the start notice", () -> GameCanvas.activeDialog != null);
		assertTrue("sound on", Mid.soundOn);
		tap(180, 320);
		await("the main menu", () -> menu(0));

		tapRow(1);
		await("options", () -> menu(3));
		tapRow(0);
		await("the sound menu", () -> menu(5));
		tapRow(1);
		await("back in options", () -> menu(3));
		assertFalse("sound off", Mid.soundOn);
	}
}

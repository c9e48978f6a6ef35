/*
 * Walks the start-up menus to the start notice, checks its text, and closes it with a tap.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Job04NoticeTest {

	@Test
	public void theStartNoticeClosesOnATap() {
		start();
		await("the language menu", () -> menu(4));
		tapRow(0);
		await("the sound menu", () -> menu(5));
		tapRow(1);
		await("the start notice", () -> GameCanvas.activeDialog != null);
		// The notice shows string 46 of the chosen language.
		assertEquals(GameCanvas.helpLines[46], new String(GameCanvas.activeDialog.text));
		tap(180, 320);
		await("the main menu", () -> menu(0) && GameCanvas.activeDialog == null);
	}
}

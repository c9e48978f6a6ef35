/*
 * Starts with a more-games link in the descriptor and opens the pages screen. It checks that the
 * screen holds the portal's pages plus one info page, and turns forward and back by tapping the
 * right and left sides. It then accepts, so that the link reaches the device and the game exits.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;

import portal.GamesPortal;

public class Job20MoreGamesTest {

	@Test
	public void theMoreGamesPagesTurnAndGoOpensTheLink() {
		List<String> device = new ArrayList<>();
		// Collects every device message text, so the opened link can be found among them.
		Message.addListener((level, title, text, error) -> device.add(text));
		toMainMenu("GMG-URL: http://localhost/go");
		tapRow(2);
		await("the pages", () -> GameCanvas.screenState == 7 && GameCanvas.infoPages != null && !GameCanvas.loading);
		assertEquals("portal pages and the info page", GamesPortal.pageCount() + 1, GameCanvas.infoPages.length);
		assertEquals(GamesPortal.title(0), GameCanvas.infoPages[0].title);
		tap(350, 320);
		await("the next page", () -> GameCanvas.pageIndex == 1);
		tap(10, 320);
		await("the first page", () -> GameCanvas.pageIndex == 0);

		leftKey();
		await("the link opened", () -> device.toString().contains("http://localhost/go"));
		await("the game closed", () -> exited());
	}
}

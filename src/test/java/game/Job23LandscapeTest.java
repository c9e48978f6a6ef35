/*
 * Turns the screen to a landscape size during a round and checks that the game pauses and its
 * clock stands still for 600 ms. It then turns back and resumes from the first pause-menu box.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import z.playw.MoneyMatcher.Mid;

public class Job23LandscapeTest {

	@Test
	public void landscapeWidthPausesTheGame() {
		toMainMenu();
		play(0);
		dismissPanel();
		turn(640, 360);
		await("the pause menu", Game::paused);
		int clock = canvas.clockTicks;
		sleep(600);
		assertEquals("the clock stands", clock, canvas.clockTicks);
		turn(360, 640);
		tapBox("pauseMenuY", 0);
		await("play again", () -> GameCanvas.subState == 0 && !canvas.frozen);
	}

	/**
	 * Resizes the emulated display, tells the MIDlet's display of the change and waits until the
	 * canvas reports the new width.
	 */
	private static void turn(int width, int height) {
		DeviceDisplayImpl screen = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
		screen.setDisplayRectangle(new Rectangle(0, 0, width, height));
		MIDletBridge.getMIDletAccess(Mid.instance).getDisplayAccess().sizeChanged();
		await("the new width", () -> canvas.getWidth() == width);
	}
}

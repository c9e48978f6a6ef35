/*
 * Starts a timed game and checks its mode, its round target, its row target from the allowed set,
 * and that its clock counts real seconds.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class Job05TimedGameTest {

	@Test
	public void aTimedGameStartsWithItsTenMinuteClockAndARowTarget() {
		toMainMenu();
		play(0);
		await("the game", () -> GameCanvas.screenState == 6);
		assertEquals("timed mode", 0, GameCanvas.gameMode);
		assertEquals("round target", 10000, canvas.targetScore);
		assertTrue("row target " + canvas.rowTarget,
				Arrays.asList(25, 35, 50, 60, 80, 100, 110, 125, 160, 200).contains(canvas.rowTarget));
		// A fresh clock showing 10:00 has a sum of zero over its two counters.
		assertEquals("the clock shows 10:00", 0, canvas.clockTicks + canvas.clockMinutes);

		dismissPanel();
		long begin = System.currentTimeMillis();
		await("three clock seconds", () -> canvas.clockTicks >= 3);
		long took = System.currentTimeMillis() - begin;
		// Three clock seconds must take at least 2.5 s of real time, which leaves slack for
		// polling but fails a clock that runs faster than real time.
		assertTrue("three clock seconds took " + took + " ms", took >= 2500);
	}
}

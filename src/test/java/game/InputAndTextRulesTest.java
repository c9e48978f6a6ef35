/*
 * Checks the touch queue, the key queue, text wrapping and the language files by calling the
 * game's classes directly, with no emulator started. Each test feeds known input and compares what
 * comes back in order, so a change to a queue's ring indexes or to the wrapping rules shows here
 * first.
 */
package game;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The touch and key queues, text wrapping and the language files; no device needed. */
public class InputAndTextRulesTest {

	@Test
	public void theTouchQueueHandsOutEventsInOrderRoundItsRing() {
		EventQueue touches = new EventQueue();
		// 150 batches of three events each pass through the queue, so reads and writes go round
		// its storage many times; each batch is read back before the next is pushed.
		for (int i = 0; i < 450; i += 3) {
			for (int j = i; j < i + 3; j++) {
				if (j % 2 == 0) {
					touches.pushPress(j, -j);
				} else {
					touches.pushRelease(j, -j);
				}
			}
			for (int j = i; j < i + 3; j++) {
				// An even j was pushed as a press and polls as kind 0, and an odd j polls as kind
				// 1; firstValue and secondValue carry the pushed pair.
				assertEquals("kind of event " + j, j % 2, touches.poll());
				assertArrayEquals(new int[] { j, -j }, new int[] { touches.firstValue, touches.secondValue });
			}
			assertFalse(touches.hasPending);
		}
		touches.pushPress(1, 1);
		// Poll gives -1 once nothing is left to read.
		touches.reset();
		assertEquals("reset drops what is unread", -1, touches.poll());
		touches.releaseEnabled = false;
		touches.pushRelease(1, 1);
		assertEquals("a disabled kind is dropped", -1, touches.poll());
	}

	@Test
	public void theKeyQueueHandsOutKeysInOrderRoundItsRing() {
		// The key handler is shared static state, so it is reset first to drop keys left by
		// earlier code.
		MultiTapInput keys = GameCanvas.keyHandler;
		keys.reset();
		for (int i = 0; i < 130; i++) {
			keys.pressKey('0' + i % 10);
			keys.releaseKey('0' + i % 10);
			// Four keys go in per round but only the digit's press and release come back as that
			// digit; the soft key reads as '\0' and the fourth read yields NO_KEY.
			keys.pressKey(-6); // left soft key
			keys.pressKey(12345); // no key
			assertEquals('0' + i % 10, keys.nextChar());
			assertEquals(MultiTapInput.TYPE_KEY_PRESSED, keys.lastType);
			assertEquals('0' + i % 10, keys.nextChar());
			assertEquals(MultiTapInput.TYPE_KEY_RELEASED, keys.lastType);
			assertEquals('\0', keys.nextChar());
			assertEquals(MultiTapInput.NO_KEY, keys.nextChar());
		}
		// Loading is put back to false at once so later code on the shared canvas state is not
		// left dropping keys.
		GameCanvas.loading = true;
		keys.pressKey('5');
		GameCanvas.loading = false;
		assertFalse("keys are dropped while loading", keys.hasPending);
	}

	@Test
	public void wrappedLinesKeepEveryWordInOrderWithinTheWidth() {
		TextRenderer font = new TextRenderer(ImageLoader.getInstance().readResource("DDerby_mediumfont240.ajo"), 0,
				"DDerby_mediumfont240");
		char[] text = Game.lines("langen.dat")[29].toCharArray(); // the how-to-play page
		List<String> words = Arrays.asList(new String(text).trim().split("[ \n]+"));
		for (int width : new int[] { 120, 200, 356 }) {
			List<String> wrapped = new ArrayList<>();
			for (short[] line : font.wrapLines(text, width)) {
				// Each line holds its first index, its last index (inclusive) and its width; a
				// last index below the first is an empty line.
				String shown = line[1] < line[0] ? "" : new String(text, line[0], line[1] - line[0] + 1);
				assertFalse("a break inside " + shown, shown.contains("\n"));
				assertEquals("width of " + shown, font.textWidth(shown.toCharArray()), line[2]);
				// A line may pass the width only when it holds a single word, which cannot be
				// broken.
				assertTrue("too wide at " + width + ": " + shown, line[2] <= width || !shown.trim().contains(" "));
				if (!shown.trim().isEmpty()) {
					wrapped.addAll(Arrays.asList(shown.trim().split(" +")));
				}
			}
			assertEquals("words at width " + width, words, wrapped);
		}
	}

	@Test
	public void languageFilesAreReadLineByLineAsUtf8() {
		for (String file : new String[] { "langen.dat", "langes.dat" }) {
			// loadStrings must split a file exactly as Game.lines does: UTF-8, lines ending in
			// "\r\n", '^' turned into a line break.
			String[] read = Game.call(GameCanvas.class, "loadStrings", file);
			assertArrayEquals(file, Game.lines(file), read);
			assertTrue(file + " has every string the game uses", read.length >= 103);
		}
		// Every occurrence of the key is replaced, not only the first.
		assertEquals("VISIT http://x/ OR http://x/",
				GameCanvas.replaceAll("VISIT $MGINFOURL OR $MGINFOURL", "$MGINFOURL", "http://x/"));
	}
}

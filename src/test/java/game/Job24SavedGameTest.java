/*
 * Checks that progress and settings survive a restart on a file record store. The test runs main
 * in a separate JVM with its own temporary user home. There, firstSession picks the second
 * language row and the second sound row, then skips Easy level 1 until the record shows it. This
 * JVM then points user.home at the same directory and starts again. It expects the sound menu in
 * Spanish, the intro already seen, one Easy level done and a resume into level 2.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import z.playw.MoneyMatcher.Mid;

/**
 * The first session runs in a process of its own (main below): Spanish, sound off, level 1 of
 * Easy done. The test then starts the game afresh on the same record store.
 */
public class Job24SavedGameTest {

	/**
	 * Both sessions pass these arguments, so the second one reads the records the first one left
	 * under user.home.
	 */
	private static final String[] FILE_STORE = { "--rms", "file" };

	@Test
	public void progressAndSettingsAreReadBackOnTheNextStart() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		File log = new File(home, "first-session.log");
		Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
				getClass().getName()).redirectErrorStream(true).redirectOutput(log).start();
		// The child gets at most 90 seconds, and its output goes to the log for diagnosis.
		assertTrue("first session ended, see " + log, first.waitFor(90, TimeUnit.SECONDS));
		assertEquals("first session passed, see " + log, 0, first.exitValue());

		// This must come before startWith, so this session opens the directory the first one
		// wrote.
		System.setProperty("user.home", home.getPath());
		startWith(FILE_STORE);
		await("the sound menu in the language chosen before", () -> menu(5));
		assertEquals("Spanish", 1, Mid.languageIndex);
		assertFalse("the levels intro was seen", introPending());
		assertEquals("Easy levels done", 1, GameCanvas.easyLevelsDone);
		tapRow(1);
		await("the start notice", () -> GameCanvas.activeDialog != null);
		tap(180, 320);
		await("the main menu", () -> menu(0));
		levels(0);
		await("continue or new", () -> GameCanvas.screenState == 4);
		tapBox("cardYs", 0);
		await("level 2", () -> GameCanvas.screenState == 6 && GameCanvas.currentLevel == 1);
		// Walking in reverse order deletes files before the directories that hold them.
		Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
	}

	public static void main(String[] args) {
		try {
			firstSession();
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}

	private static void firstSession() {
		startWith(FILE_STORE, "Skip-Level: on");
		await("the language menu", () -> menu(4));
		tapRow(1);
		await("the sound menu", () -> menu(5));
		tapRow(1);
		await("the start notice", () -> GameCanvas.activeDialog != null);
		tap(180, 320);
		await("the main menu", () -> menu(0));
		levels(0);
		dismissPanel();
		tapSkipButton();
		// Polls until the record's third byte reads 1, and any read error counts as not yet saved.
		await("level 1 saved", () -> {
			try {
				DataInputStream record = Mid.readRecord("MOMA");
				record.skipBytes(2);
				return record.readByte() == 1; // Easy levels done
			} catch (Exception e) {
				return false;
			}
		});
	}
}

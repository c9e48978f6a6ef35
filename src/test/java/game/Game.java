package game;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import z.playw.MoneyMatcher.Mid;

/**
 * Starts the game on MicroEmulator's headless 360x640 device and drives it as a user does:
 * touches and keys go through the device's event thread to the canvas, then the game loop runs.
 */
final class Game {

	static GameCanvas canvas;
	private static DisplayAccess display;

	/** Coin value of each coin id. */
	static final int[] VALUE = { 1, 2, 3, 5, 5, 10, 15, 20, 25, 30, 40, 50, 75, 100, 200 };

	private Game() {
	}

	/** Starts the MIDlet; each jad line ("Key: value") goes into the descriptor it reads. */
	static void start(String... jad) {
		startWith(new String[0], jad);
	}

	static void startWith(String[] options, String... jad) {
		try {
			File file = File.createTempFile("game", ".jad");
			file.deleteOnExit();
			StringBuilder text = new StringBuilder("MIDlet-1: Game,,z.playw.MoneyMatcher.Mid\nMIDlet-Version: 1.0.0\n");
			for (String line : jad) {
				text.append(line).append('\n');
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(text.toString().getBytes("UTF-8"));
			}
			List<String> args = new ArrayList<>(Arrays.asList("--resizableDevice", "360", "640"));
			args.addAll(Arrays.asList(options));
			args.addAll(Arrays.asList("--appclassloader", "system", Mid.class.getName(), "--propertiesjad",
					file.getPath()));
			Headless.main(args.toArray(new String[0]));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		await("the game's canvas", () -> Mid.instance != null
				&& Display.getDisplay(Mid.instance).getCurrent() instanceof GameCanvas);
		canvas = (GameCanvas) Display.getDisplay(Mid.instance).getCurrent();
		display = MIDletBridge.getMIDletAccess(Mid.instance).getDisplayAccess();
	}

	/** Start, English, sound off, notice closed: the main menu. */
	static void toMainMenu(String... jad) {
		start(jad);
		await("the language menu", () -> menu(4));
		tapRow(0);
		await("the sound menu", () -> menu(5));
		tapRow(1);
		await("the start notice", () -> GameCanvas.activeDialog != null);
		tap(180, 320);
		await("the main menu", () -> menu(0) && GameCanvas.activeDialog == null);
	}

	/** The MIDlet has told the device it is done. */
	static boolean exited() {
		return !(MIDletBridge.getCurrentMIDlet() instanceof Mid);
	}

	static boolean menu(int id) {
		return GameCanvas.screenState == 1 && GameCanvas.menuState == id && !GameCanvas.loading;
	}

	static void await(String what, BooleanSupplier ok) {
		long end = System.currentTimeMillis() + 15000;
		while (!ok.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A touch: press and release at (x, y), both handled by the canvas when this returns. */
	static void tap(int x, int y) {
		await("the canvas to take touches (not loading, not hidden)", () -> !GameCanvas.loading && !GameCanvas.hidden);
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		flush();
	}

	static void key(int code) {
		display.keyPressed(code);
		display.keyReleased(code);
		flush();
	}

	// waits until the device's event thread has handled everything sent before
	private static void flush() {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(Mid.instance).callSerially(done::countDown);
		await("the device to handle the events", () -> done.getCount() == 0 || exited());
	}

	static void leftKey() {
		tap(20, 625);
	}

	static void rightKey() {
		tap(340, 625);
	}

	/**
	 * Taps row i of the menu list where the paint laid it out; a menu builds its touch regions as
	 * it paints, so this waits for a paint begun after the call.
	 */
	static void tapRow(int i) {
		for (int paints = 0; paints < 2; paints++) {
			long before = GameCanvas.lastRepaintTime;
			await("a paint", () -> GameCanvas.lastRepaintTime > before);
		}
		await("menu row " + i, () -> GameCanvas.itemOffsets.length > i && GameCanvas.itemOffsets[i] > 0);
		tap(240, GameCanvas.itemOffsets[i] + 25);
	}

	/** Taps the fixed row box whose top is entry i of the canvas's layout array. */
	static void tapBox(String layout, int i) {
		int[] tops = get(canvas, layout);
		tap(240, tops[i] + 25);
	}

	/** Play, then the mode row: 0 timed, 1 levels. */
	static void play(int mode) {
		tapRow(0);
		await("the mode screen", () -> GameCanvas.screenState == 2);
		tapBox("playButtonY", mode);
	}

	/** Levels mode from the main menu: intro page if shown, then the difficulty row. */
	static void levels(int difficulty) {
		play(1);
		await("the levels screen", () -> GameCanvas.screenState == 3);
		if (introPending()) {
			tap(180, 320);
			await("the difficulty list", () -> !introPending());
		}
		tapBox("playButtonY", difficulty);
	}

	/** The levels intro page shows on the levels screen (the first-time flag of the settings). */
	static boolean introPending() {
		return get(GameCanvas.class, "showLevelsIntro").equals((byte) 1);
	}

	/** Waits for the level panel and taps it away. */
	static void dismissPanel() {
		await("the level panel", () -> GameCanvas.screenState == 6 && canvas.drewPanel);
		tap(180, 320);
		await("play", () -> !GameCanvas.showingIntro);
	}

	static boolean paused() {
		return GameCanvas.subState == 7 && GameCanvas.menuState == 11 && canvas.frozen;
	}

	static void pause() {
		rightKey();
		await("the pause menu", Game::paused);
	}

	/** Pause, Main menu, Yes. */
	static void quitToMenu() {
		pause();
		tapBox("pauseMenuY", 3);
		await("the quit confirm", () -> canvas.quitConfirmShown);
		leftKey();
		await("the main menu", () -> menu(0));
	}

	/** The player has made the level's target score. */
	static void completeLevel() {
		canvas.score = canvas.targetScore;
		await("level complete", () -> canvas.levelWon && !GameCanvas.levelComplete);
	}

	/** Taps the skip-level button, drawn beside the bottom bar's left icon. */
	static void tapSkipButton() {
		Image icon = Game.<Image[]>get(GameCanvas.class, "buttonImages")[0], button = GameCanvas.cheatImage;
		tap(icon.getWidth() + 4 + button.getWidth() / 2, 640 - icon.getHeight() + button.getHeight() / 2);
	}

	static DiceRoller piece() {
		return get(canvas, "currentPiece");
	}

	/** Coin ids of n coins whose values add up to sum, or null. */
	static int[] coins(int n, int sum) {
		if (n == 0) {
			return sum == 0 ? new int[0] : null;
		}
		for (int id = VALUE.length - 1; id >= 0; id--) {
			if (VALUE[id] <= sum - (n - 1)) {
				int[] rest = coins(n - 1, sum - VALUE[id]);
				if (rest != null) {
					int[] all = Arrays.copyOf(rest, n);
					all[n - 1] = id;
					return all;
				}
			}
		}
		return null;
	}

	/**
	 * Fills the bottom row around the cells where the falling piece will land, so that with the
	 * piece's coins the full row adds up to sum; the cells in keepFree stay empty. Returns the
	 * filled cells.
	 */
	static int[] fillBottomRow(int sum, int... keepFree) {
		DiceRoller p = piece();
		int[][] seen = new int[1][];
		// a piece fully on the board, read between two of its moves
		await("the piece on the board", () -> {
			int[] pos = p.cells;
			for (int cell : pos) {
				if (cell > -500 && (cell < 0 || canvas.blockIds[cell] < 0)) {
					return false;
				}
			}
			seen[0] = pos;
			return pos == p.cells;
		});
		int lowest = 0;
		for (int cell : seen[0]) {
			lowest = Math.max(lowest, cell / 7);
		}
		List<Integer> free = new ArrayList<>();
		for (int c = 0; c < 7; c++) {
			free.add(77 + c);
		}
		for (int cell : keepFree) {
			free.remove((Integer) cell);
		}
		int pieceSum = 0;
		for (int cell : IntStream.of(seen[0]).distinct().toArray()) {
			if (cell >= 0 && cell / 7 == lowest) {
				pieceSum += VALUE[canvas.blockIds[cell]];
				free.remove((Integer) (77 + cell % 7));
			}
		}
		int[] cells = new int[free.size()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = free.get(i);
		}
		putCoins(cells, coins(cells.length, sum - pieceSum));
		return cells;
	}

	/** The lines of a language file as the game should read them. */
	static String[] lines(String file) {
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(Game.class.getResource("/x/" + file).toURI()));
			return new String(bytes, "UTF-8").replace('^', '\n').split("\r\n");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Puts coins into the given cells; the cells are marked taken last. */
	static void putCoins(int[] cells, int[] ids) {
		for (int i = 0; i < cells.length; i++) {
			canvas.blockIds[cells[i]] = ids[i];
		}
		for (int cell : cells) {
			canvas.cellActive[cell] = true;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object target, String name) {
		try {
			return (T) field(target, name).get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target instanceof Class ? null : target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object target, String name) throws NoSuchFieldException {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Calls a private method of the game. */
	@SuppressWarnings("unchecked")
	static <T> T call(Object target, String name, Object... args) {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method m : type.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				try {
					return (T) m.invoke(target instanceof Class ? null : target, args);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e.getCause() != null ? e.getCause() : e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}
}

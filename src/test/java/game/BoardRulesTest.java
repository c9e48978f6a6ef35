/*
 * Checks the board rules, the level tables, the settings and high-score records and text drawing
 * against one canvas that stays live for the whole class. The game is started once and every test
 * drives the same canvas and piece mover through the helpers from Game, calling private methods by
 * name. Each test begins on level 1 on easy with an empty board. The board is 7 columns by 12
 * rows, and cell 7 * row + column runs from 0 to 83. Records are written and read back through
 * Mid's record helpers.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import z.playw.MoneyMatcher.Mid;

/** Rules of the board, the level tables and the record stores, on the canvas of a started game. */
public class BoardRulesTest {

	private static DiceRoller piece;

	@BeforeClass
	public static void startOnTheLanguageMenu() {
		start();
		await("the language menu", () -> menu(4)); // the game loop leaves the board alone here
		// The mover is taken only after the menu shows, and every test then uses this one
		// instance.
		piece = piece();
	}

	@Before
	public void levelOneOnEasy() {
		// Difficulty and mode are static, so they are reset here: the level-table test changes
		// both.
		GameCanvas.difficulty = 0;
		GameCanvas.gameMode = 1;
		call(canvas, "setupLevel", (byte) 0);
		// Runs after setupLevel so that each test starts on an empty board.
		emptyBoard();
	}

	private static void emptyBoard() {
		call(canvas, "resetState");
	}

	@Test
	public void movesAreRefusedAtTheEdgesOnTakenCellsAndAtTheFloor() {
		// Spawns at cell 3, so sliding left stops at column 0 and sliding right at column 6.
		spawn(3); // one coin
		assertEquals("left edge", 0, slide(1)[0]);
		assertEquals("right edge", 6, slide(2)[0]);

		emptyBoard();
		spawn(0); // a line of three, lying
		// The pivot comes first with a neighbour on each side, so the pivot stops one cell in from
		// either edge.
		assertArrayEquals("left edge", new int[] { 1, 0, 2 }, slide(1));
		assertArrayEquals("right edge", new int[] { 5, 4, 6 }, slide(2));

		emptyBoard();
		spawn(3);
		// Cell 2 is left of the spawn cell 3, and cell 59 is row 8, column 3, so the coin falls to
		// 52. One step right it falls through to the floor at 81.
		putCoins(new int[] { 2, 59 }, new int[] { 0, 0 });
		piece.handleKey(1);
		assertEquals("taken cell on the left", 3, piece.cells[0]);
		while ((Boolean) call(piece, "tryShift", 7)) {
		}
		assertEquals("stops on the taken cell below", 52, piece.cells[0]);
		piece.handleKey(2);
		while ((Boolean) call(piece, "tryShift", 7)) {
		}
		assertEquals("stops at the floor", 81, piece.cells[0]);
	}

	@Test
	public void turnsWrapAroundTheFourStepsAndAreRefusedOnTakenCells() {
		spawn(0);
		call(piece, "tryShift", 7);
		// Two rows down give the -7 offset room on the board.
		call(piece, "tryShift", 7); // room above and below
		// The turn starts from the lying step, offset -1. Key 4 steps 1 → 2 → 3 → 0 → 1 through
		// the shape-0 offsets -7, -1, 7, 1, and key 3 walks back.
		int[] forward = { 7, 1, -7, -1 };
		for (int step : forward) {
			piece.handleKey(4);
			assertEquals("forward", step, offset());
		}
		int[] back = { -7, 1, 7, -1 };
		for (int step : back) {
			piece.handleKey(3);
			assertEquals("back", step, offset());
		}

		// The piece is back on step 1. A coin at pivot + 7 blocks step 2, so the offset stays -1.
		putCoins(new int[] { piece.cells[0] + 7 }, new int[] { 0 });
		piece.handleKey(4);
		assertEquals("a turn into a taken cell", -1, offset());
	}

	@Test
	public void everyShapeTakesItsFourTurnsWithAllItsCoinsOnTheBoard() {
		// Shape 2 counts 2 because its other cell stays above the board. A single coin's cells do
		// not change when it turns.
		int[] coins = { 3, 3, 2, 1, 1, 1 };
		for (int shape = 0; shape < 6; shape++) {
			emptyBoard();
			spawn(shape);
			call(piece, "tryShift", 7);
			call(piece, "tryShift", 7);
			int[] start = piece.cells.clone();
			for (int turn = 0; turn < 4; turn++) {
				int[] before = piece.cells.clone();
				piece.handleKey(4);
				assertEquals("shape " + shape + ", turn " + turn, coins[shape], taken());
				assertEquals("shape " + shape + " turns unless it is one coin", coins[shape] > 1,
						!Arrays.equals(before, piece.cells));
			}
			assertArrayEquals("shape " + shape + " back after four turns", start, piece.cells);
		}
	}

	private static int taken() {
		int n = 0;
		// Counts every active cell, so on an emptied board only the piece's coins count.
		for (boolean cell : canvas.cellActive) {
			n += cell ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aFullRowClearsOnlyWhenItsCoinsAddUpExactlyToTheTarget() {
		canvas.rowTarget = 25;
		canvas.targetScore = 300;
		canvas.targetRows = 3;
		row(11, 3, 3, 3, 3, 2, 0, 0); // 5+5+5+5+3+1+1
		// The coin in column 3 must fall one row once row 11 clears.
		row(10, -1, -1, -1, 5, -1, -1, -1);
		clearPass();
		assertEquals("a row scores", 100, canvas.score);
		assertArrayEquals("the coin above drops into the cleared row", new int[] { -1, -1, -1, 5, -1, -1, -1 }, ids(11));

		emptyBoard();
		row(11, 3, 3, 3, 3, 2, 0, 1); // 26
		row(10, 3, 3, 3, 3, 2, 0, -1); // 24, six coins
		clearPass();
		assertEquals("no row off target or short", 0, canvas.score);

		emptyBoard();
		// Both rows hit 25, but one pass clears only row 10. Row 11 is full, so nothing falls onto
		// it, and the second pass clears it for 200.
		row(10, 3, 3, 3, 3, 2, 0, 0);
		row(11, 4, 4, 4, 4, 2, 0, 0);
		clearPass();
		assertArrayEquals("one row a pass, the upper first", new int[] { 4, 4, 4, 4, 2, 0, 0 }, ids(11));
		clearPass();
		assertEquals(200, canvas.score);

		emptyBoard();
		row(11, 3, 3, 3, 3, 2, 0, 0);
		// Cell 38 is row 5, column 3. After row 11 clears, the blocker is at 45 on row 6, and a
		// row of 25 beside it still scores nothing.
		row(5, -1, -1, -1, 16, -1, -1, -1);
		call(canvas, "markRowBlocked", 38);
		canvas.blockerCell = 38;
		clearPass();
		assertEquals("the blocker drops with its row", 16, canvas.blockIds[45]);
		row(6, 3, 3, 3, -1, 3, 2, 1); // 25 beside the blocker
		clearPass();
		assertEquals("the blocker's row is locked", 100, canvas.score);
	}

	@Test
	public void aBlockerGoesIntoTheBottomRowWhateverTheDraw() {
		Random random = canvas.random;
		try {
			for (int draw = 0; draw < 6; draw++) {
				int fixed = draw;
				// Every draw returns draw % bound. The canvas is shared, so the real generator
				// goes back in finally.
				canvas.random = new Random() {
					@Override
					public int nextInt(int bound) {
						return fixed % bound;
					}
				};
				int cell = call(canvas, "chooseBlockerCell", 1);
				assertTrue("draw " + draw + " gives cell " + cell, cell >= 77 && cell < 84);
			}
		} finally {
			canvas.random = random;
		}
	}

	@Test
	public void levelTablesSetTheRowTargetTheScoreTargetAndAHundredPointsARow() {
		// row target, level target, lowest and highest coin id, for levels 1 to 20
		int[][] levels = { { 25, 300, 0, 4 }, { 35, 300, 1, 5 }, { 50, 400, 3, 5 }, { 60, 400, 3, 6 },
				{ 80, 400, 3, 7 }, { 100, 500, 4, 7 }, { 110, 600, 5, 8 }, { 125, 600, 5, 8 }, { 160, 700, 6, 9 },
				{ 195, 700, 7, 10 }, { 250, 700, 8, 11 }, { 350, 700, 9, 12 }, { 500, 800, 11, 13 },
				{ 550, 800, 11, 13 }, { 550, 900, 11, 13 }, { 550, 1000, 11, 13 }, { 850, 800, 11, 14 },
				{ 850, 900, 11, 14 }, { 850, 1100, 11, 14 }, { 850, 1200, 11, 14 } };
		int[] dropMillis = { 900, 700, 500 }, powerUpTicks = { 100, 150, 200 };
		GameCanvas.gameMode = 1;
		for (int d = 0; d < 3; d++) {
			GameCanvas.difficulty = d;
			for (int level = 0; level < 20; level++) {
				call(canvas, "setupLevel", (byte) level);
				int[] want = levels[level].clone();
				// Level 9 on medium and hard uses 150 instead of the 160 on easy.
				if (level == 8 && d > 0) {
					want[0] = 150;
				}
				assertArrayEquals("difficulty " + d + " level " + (level + 1), want, levelNow());
				assertEquals(100, canvas.targetScore / canvas.targetRows);
				assertArrayEquals(new int[] { dropMillis[d], powerUpTicks[d] },
						new int[] { canvas.dropIntervalMillis, canvas.powerupDelay });
			}
		}
		// timed rounds: row target and coin ids by tier
		int[][] tiers = { { 25, 0, 3 }, { 35, 1, 5 }, { 50, 3, 5 }, { 60, 3, 6 }, { 80, 3, 7 }, { 100, 4, 7 },
				{ 110, 5, 8 }, { 125, 5, 8 }, { 160, 6, 9 }, { 200, 7, 10 } };
		// Timed mode draws a tier at random, so 30 setups only check that each result is one of
		// the tiers.
		GameCanvas.gameMode = 0;
		for (int round = 0; round < 30; round++) {
			call(canvas, "setupLevel", (byte) 0);
			int[] now = levelNow();
			assertEquals("round target", 10000, now[1]);
			assertEquals(100, canvas.targetScore / canvas.targetRows);
			assertTrue("tier " + Arrays.toString(now), Arrays.stream(tiers)
					.anyMatch(t -> Arrays.equals(t, new int[] { now[0], now[2], now[3] })));
		}
	}

	@Test
	public void theSettingsRecordHoldsThirteenBytesInItsOrder() throws Exception {
		set(GameCanvas.class, "showLevelsIntro", (byte) 0);
		GameCanvas.currentLevel = 7;
		GameCanvas.easyLevelsDone = 8;
		GameCanvas.mediumLevelsDone = 3;
		GameCanvas.hardLevelsDone = 1;
		GameCanvas.bestScore = 0x01020304;
		GameCanvas.languageChosen = 1;
		// Five bytes come first, then bestScore as a big-endian int (1, 2, 3, 4), then
		// languageChosen as an int.
		GameCanvas.saveSettings();
		assertArrayEquals(new byte[] { 0, 7, 8, 3, 1, 1, 2, 3, 4, 0, 0, 0, 1 }, record("MOMA"));

		Mid.writeRecord("MOMA", bytes(new byte[] { 1, 2, 20, 19, 18, 0, 0, 1, 0, 0, 0, 0, 0 }));
		call(GameCanvas.class, "loadSettings");
		// Bytes 0, 0, 1, 0 read as bestScore 256.
		assertArrayEquals(new int[] { 1, 2, 20, 19, 18, 256, 0 }, settings());

		Mid.writeRecord("MOMA", bytes(new byte[] { 0, 4, 5, 6, 7 })); // a record cut short
		call(GameCanvas.class, "loadSettings");
		// Only the five bytes present change. bestScore keeps 256 and languageChosen keeps 0 from
		// the load before.
		assertArrayEquals("what is there is read", new int[] { 0, 4, 5, 6, 7, 256, 0 }, settings());
	}

	@Test
	public void aScoreGoesIntoTheTopFiveInOrder() throws Exception {
		// Five big-endian ints, highest first. Inserting 35 pushes out 10, 60 goes on top and
		// pushes out 20, and 5 is below the fifth place so it is not added.
		Mid.writeRecord("MM", ints(50, 40, 30, 20, 10));
		call(canvas, "updateHighScores", 35);
		assertArrayEquals(ints(50, 40, 35, 30, 20).toByteArray(), record("MM"));
		call(canvas, "updateHighScores", 60);
		call(canvas, "updateHighScores", 5);
		assertArrayEquals(ints(60, 50, 40, 35, 30).toByteArray(), record("MM"));
	}

	@Test
	public void textIsClippedAtTheScreenEdgeAndKeptInsideItsBox() {
		Image screen = Image.createImage(360, 640);
		TextRenderer font = new TextRenderer(ImageLoader.getInstance().readResource("DDerby_mediumfont240.ajo"), 0,
				"DDerby_mediumfont240");
		Graphics g = screen.getGraphics();
		g.fillRect(0, 0, 360, 640); // black; the glyphs are white
		// Anchor 0 puts the baseline at y = 100, and glyphs that start at x = 300 run past column
		// 359, so the pixel at (359, 99) shows that the glyph is clipped and still drawn.
		font.drawString(g, "MMMMMM", 300, 100, 0); // on the baseline
		// The array is sized for the largest read below, 540 rows.
		int[] pixels = new int[360 * 540];
		screen.getRGB(pixels, 0, 1, 359, 99, 1, 1);
		assertEquals("the glyph at the edge", 0xFFFFFFFF, pixels[0]);

		g.fillRect(0, 0, 360, 640);
		font.drawWrapped(g, GameCanvas.helpLines[29], 0, 0, 200, 100, Graphics.LEFT | Graphics.TOP);
		screen.getRGB(pixels, 0, 360, 0, 100, 360, 540);
		assertTrue("wrapped text below its box", Arrays.stream(pixels).allMatch(p -> p == 0xFF000000));
		screen.getRGB(pixels, 0, 360, 0, 0, 360, 100);
		// 36000 is the 360 x 100 pixels of the box band.
		assertFalse("wrapped text in its box", Arrays.stream(pixels, 0, 36000).allMatch(p -> p == 0xFF000000));
	}

	private static void spawn(int shape) {
		piece.nextShape = shape;
		call(piece, "spawnPiece");
	}

	// moves one way until the move is refused
	private static int[] slide(int action) {
		int[] before;
		do {
			before = piece.cells;
			piece.handleKey(action);
		} while (piece.cells != before);
		return piece.cells.clone();
	}

	private static int offset() {
		return piece.cells[1] - piece.cells[0];
	}

	// coin ids of a row, -1 for an empty cell
	private static void row(int r, int... ids) {
		for (int c = 0; c < 7; c++) {
			if (ids[c] >= 0) {
				putCoins(new int[] { 7 * r + c }, new int[] { ids[c] });
			}
		}
	}

	private static int[] ids(int r) {
		int[] ids = new int[7];
		for (int c = 0; c < 7; c++) {
			ids[c] = canvas.cellActive[7 * r + c] ? canvas.blockIds[7 * r + c] : -1;
		}
		return ids;
	}

	// the board check the game runs each tick after a piece has landed
	private static void clearPass() {
		piece.state = 1;
		piece.lastCheckResult = false;
		DiceRoller.lastMoveOk = false;
		call(canvas, "updateBoard");
	}

	private static int[] levelNow() {
		// Subtracting 1 lists the highest coin id as inclusive, as the level table does.
		return new int[] { canvas.rowTarget, canvas.targetScore, canvas.minCoinId, canvas.maxCoinId - 1 };
	}

	private static int[] settings() {
		return new int[] { (Byte) get(GameCanvas.class, "showLevelsIntro"), GameCanvas.currentLevel, GameCanvas.easyLevelsDone,
				GameCanvas.mediumLevelsDone, GameCanvas.hardLevelsDone, GameCanvas.bestScore, GameCanvas.languageChosen };
	}

	private static byte[] record(String name) throws Exception {
		DataInputStream in = Mid.readRecord(name);
		// The record arrives as a byte stream, so available() gives its whole length. A missing
		// record reads as empty.
		byte[] all = new byte[in == null ? 0 : in.available()];
		if (in != null) {
			in.readFully(all);
		}
		return all;
	}

	private static ByteArrayOutputStream bytes(byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(b, 0, b.length);
		return out;
	}

	private static ByteArrayOutputStream ints(int... values) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		for (int v : values) {
			data.writeInt(v);
		}
		return out;
	}
}

package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import z.playw.MoneyMatcher.Mid;

/**
 * Full-screen canvas laid out in a 360x640 coordinate space. Most state is static and shared by
 * all instances, while the board, level and animation fields belong to each instance.
 */
public final class GameCanvas extends Canvas implements InputListener {
	// 15 touch regions of 11 values each
	public static int[] regions = new int[165];
	// Arguments of the command queued by a touch; index 4 holds the command id
	public static int[] pendingCommand = new int[11];
	public static int headerHeight;
	public static Graphics g;
	public static int frameMillis;
	public static final int MAX_FRAME_DELTA;
	private static byte showLevelsIntro;
	public static DialogScreen activeDialog;
	public static byte screenState;
	public static byte menuState;
	public static byte subState;
	public static byte pausedSubState;
	/** Diameters of the outer and inner pulse rings. */
	private int[] outerDiameters = new int[2];
	private int[] innerDiameters = new int[2];
	public static int accentColor;
	public static int[][] glowBuffers;
	public static int[] backBuffer;
	public static Image logoImage;
	public static int logoX;
	public static int logoY;
	public static int logoHeight;
	public static Image cheatImage;
	/**
	 * Start of the current startup step, on the frameClock.
	 */
	public static long stepStartTime;
	public static int startupStep;
	public static int backgroundColor;
	public static int ringColor;
	private static Image menuLogo;
	private static Image borderImage;
	public static Image cursorImage;
	/**
	 * Indexed directly by block id for ids below blockerIdBase.
	 */
	public static Image[] coinImages;
	/**
	 * Indexed by block id minus blockerIdBase, so only entries 0 to 2 are ever read.
	 */
	private static Image[] blockerImages;
	private static Image[] nextShapeImages;
	private static Image bottomBarImage;
	private static Image headerBarImage;
	private static Image[] buttonImages;
	public static Image titleBarImage;
	private static Image menuCharacter;
	private static Image[] symbolImages;
	/**
	 * A value of -1 marks an empty cell, which drawBoard skips; clearing and shifting write -1
	 * into the cells they vacate. Must be at least as long as cellActive, because drawBoard
	 * indexes both with the same i.
	 */
	public int[] blockIds;
	/**
	 * Its length sets how many cells drawBoard visits on each frame.
	 */
	public boolean[] cellActive;
	/**
	 * Used for both the horizontal and the vertical step in drawBoard, so cells are square.
	 */
	private int cellWidth;
	private int cellStepY;
	private int boardX;
	private int boardY;
	public boolean gameRunning;
	private long lastMoveTime;
	private int frameTicks;
	private int tickGroups;
	private int shapeUpdateArg;
	// the current falling shape
	private DiceRoller currentPiece;
	/**
	 * Selects the setup mode. 0 rolls random parameters and 1 uses the level and difficulty
	 * tables; any other value makes setupLevel change nothing.
	 */
	public static short gameMode;
	public static String[] helpLines;
	public static MultiTapInput keyHandler;
	public static EventQueue touchHandler;
	public static TextRenderer bigFont;
	public static TextRenderer titleFont;
	public static TextRenderer bodyFont;
	public static Image menuBgImage;
	public static Image splashImage;
	public static Image overlayImage;
	public static int loadProgress;
	public static int loadTotal;
	public static boolean loading;
	public static byte softKeyType;
	public static short[][] menuItems;
	public static short[] currentLayout;
	public byte[] historyBuffer;
	/**
	 * Index of the top history entry in historyBuffer, or -1 when the history is empty.
	 */
	public int historyTop;
	public int[] offsets;
	public GameConfig config;
	public boolean menuLoaded;
	public ScrollPicker controller;
	public static Image buttonImage;
	public static Image cornerImage;
	public static Image pauseButtonImage;
	public static Image menuButtonImage;
	public boolean gameLoaded;
	public Random randomSource;
	public int[] highScores;
	public static boolean hidden;
	public static long lastRepaintTime;
	public boolean splashDrawn;
	public int[] itemY;
	public int[] buttonXs;
	public static int[] buttonY;
	public int[] recordY;
	public static LevelRecord[] infoPages;
	public static int pageIndex;
	public static int[] boardTops;
	/**
	 * Expected to be 0, 1 or 2. It picks the mode 1 timing, the per-level column and which counter
	 * drawLevelComplete advances. Other values leave those untouched.
	 */
	public static int difficulty;
	public static int itemSpacing;
	public byte initDone;
	/**
	 * Set to 960, below the 640-pixel screen, to park the cursor out of sight once a blink run
	 * ends.
	 */
	public static int highlightY;
	public static int cursorX;
	public int blinkStep;
	public int blinkLimit;
	public int animPhase;
	public static long blinkStartTime;
	public Image[] gameBackgrounds;
	public Image panelImage;
	public int backgroundIndex;
	public Image gameStrip;
	public Image rowStripImage;
	public Image timerBarImage;
	public Image[] blastFrames;
	public Image[] rowClearImages;
	public Image congoImage;
	public Image arrowImage;
	public static int offsetX;
	public static int offsetY;
	public static int cellSize;
	public int[] cellValues;
	public int rowTarget;
	public static boolean showingIntro;
	/**
	 * Level being played, 0-based; setupLevel reads it. drawLevelComplete sets it to the counter
	 * it just advanced, but only while that counter was below 19.
	 */
	public static byte currentLevel;
	public static byte easyLevelsDone;
	public static byte mediumLevelsDone;
	public static byte hardLevelsDone;
	public static int bestScore;
	public int clockTicks;
	public int clockMinutes;
	public int clockTickLimit;
	public boolean drewPanel;
	public int[] buttonYs;
	/**
	 * Consumed by drawLevelComplete, which does its state changes once and then clears this flag.
	 */
	public static boolean levelComplete;
	public long ticksSincePowerup;
	public int powerupDelay;
	/**
	 * Overwritten by updateBoard as a snapshot of cellActive while rows shift, so it must hold at
	 * least as many entries as cellActive.
	 */
	public static boolean[] activeSnapshot;
	/**
	 * Overwritten by updateBoard as a snapshot of blockIds while rows shift, so it must hold at
	 * least as many entries as cellActive.
	 */
	public static int[] blockIdSnapshot;
	public int targetScore;
	public int score;
	public int targetRows;
	public boolean rowFlashing;
	public boolean powerupActive;
	public boolean frozen;
	/**
	 * Pixel origin of each cell, used by drawPowerup and by the bonus overlay, together with
	 * cellYs.
	 */
	public int[] cellXs;
	public int[] cellYs;
	public int powerupCell;
	public static Image[] powerupImages;
	public boolean powerupBlasting;
	public int powerupKind;
	public Font systemFont;
	public int[] nextShapePos;
	public int rowSum0;
	public int rowSum1;
	public int rowSum2;
	public int rowSum3;
	public int rowSum4;
	public int rowSum5;
	public int rowSum6;
	public int rowSum7;
	public int rowSum8;
	public int rowSum9;
	public int rowSum10;
	public int rowSum11;
	public int rowFlashCell;
	public int clearStart;
	public static long frameClock;
	public static int pulseOffsetX;
	public static int pulseOffsetY;
	public static int bufferStride;
	public static int[] itemOffsets;
	public static int lastTouchY;
	public boolean quitConfirmShown;
	public boolean highlightVisible;
	public int[] pauseMenuY;
	public int[] playButtonY;
	public int[] altY;
	public int[] cardYs;
	public int[] gapY;
	public static boolean menuItemPressed;
	public int dragAnchorY;
	public static int dragCount;
	public static boolean hintShown;
	public static int languageChosen;
	public static boolean firstLaunch;
	public static int pendingDialog;
	public static int keyRepeat;
	public static int speedFactor;
	public boolean exitPrompted;
	public static boolean showNotice;
	public static int currencyIndex;
	public int cheatIndex;
	public boolean cheatUnlocked;
	public char[] cheatCode;
	public static boolean running;
	public static boolean repaintNeeded;
	public static long runTimeMillis;
	public static int accumulator;
	private static Player midiPlayer;
	public static long lastTime;
	public static int blockerIdBase;
	/**
	 * Cleared every time an alternate tile is drawn successfully.
	 */
	public static boolean interruptPending;
	public static boolean atEdge;
	public static int shapeIndex;
	public int maxCoinId;
	public int minCoinId;
	public int previousPairBlockerCell;
	public int pairBlockerHits;
	public int cellGroupStatus;
	/**
	 * Together with pairBlockerCell, -1 means nothing is chosen; any other value switches the left
	 * soft key to buttonImages[3] during play.
	 */
	public int lastBlockerCell;
	public int pairBlockerCell;
	public int singleBlockerPick;
	public int blockerType;
	public int blockerStage;
	/**
	 * Grows by 7, one whole row, for each step a cascade stage flag moves down in
	 * clearMatchingRow.
	 */
	public int blockerCell;
	/**
	 * rowBlockedN is set while row N holds a blocker. While it is set, clearMatchingRow never
	 * clears that row, even when the row is full and its sum matches.
	 */
	public boolean rowBlocked0;
	public boolean rowBlocked1;
	public boolean rowBlocked2;
	public boolean rowBlocked3;
	public boolean rowBlocked4;
	public boolean rowBlocked5;
	public boolean rowBlocked6;
	public boolean rowBlocked7;
	public boolean rowBlocked8;
	public boolean rowBlocked9;
	public boolean rowBlocked10;
	public boolean rowBlocked11;
	public Random random;
	public int dropIntervalMillis;
	public long waitTicks;
	public boolean gameStarted;
	public int countdown;
	public int blastFrame;
	public int rowClearFrame;
	public boolean powerupHintPending;
	public boolean levelWon;
	public boolean endTunePending;
	public boolean blockerCheckPending;
	public static Player audioPlayer;

	static {
		pendingCommand[4] = -1;
		// Fills all 165 slots with -1, so every unused slot reads -1.
		for (int i = 0; i < regions.length; i++) {
			regions[i] = -1;
		}
		headerHeight = 30;
		frameMillis = 80;
		// MAX_FRAME_DELTA is final and computed here, so it must stay below the frameMillis
		// assignment. That gives 80 * 2 = 160, while reading frameMillis any earlier would give 0.
		MAX_FRAME_DELTA = frameMillis * 2;
		showLevelsIntro = 1;
		activeDialog = null;
		screenState = 0;
		menuState = 0;
		subState = 0;
		accentColor = -16711936;
		glowBuffers = new int[2][];
		cheatImage = null;
		startupStep = 0;
		backgroundColor = -16777216;
		ringColor = -6951677;
		coinImages = new Image[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null };
		blockerImages = new Image[] { null, null, null };
		nextShapeImages = new Image[] { null, null, null, null };
		bottomBarImage = null;
		headerBarImage = null;
		buttonImages = new Image[] { null, null, null, null, null };
		titleBarImage = null;
		menuCharacter = null;
		symbolImages = new Image[] { null, null, null, null };
		gameMode = 0;
		// Each ^-separated group lists the characters of one key, in the order 0 to 9, then * and
		// #. In groups with letters, the digit comes last.
		keyHandler = new MultiTapInput("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");
		touchHandler = new EventQueue();
		splashImage = null;
		overlayImage = null;
		loadProgress = 0;
		loadTotal = 0;
		loading = false;
		softKeyType = 0;
		// Rows are looked up by position, so the empty arrays hold their places and must not be
		// removed. Row 4 is taken from Mid.languageMenuLayout.
		menuItems = new short[][] { { 2, 3, 19, 6, 20, 21 }, new short[0], { 23, 22 }, { 5, 76, 4, 77 },
				Mid.languageMenuLayout, { 25, 26 }, { 27, 28, 97 }, { 8, 9, 10 }, new short[0], new short[0], new short[0],
				{ 32, 94, 5, 33 }, { 54, 55 }, { 16, 17, 18 }, new short[0], new short[0], new short[0], new short[0],
				new short[0] };
		hidden = false;
		// Stays -1 until a loading step repaints and records the time.
		lastRepaintTime = -1L;
		buttonY = new int[] { 183, 223, 273, 313, 353, 393, 433, 473 };
		infoPages = null;
		pageIndex = 0;
		boardTops = new int[] { 213, 293, 373 };
		difficulty = 0;
		itemSpacing = 50;
		highlightY = 960;
		cursorX = 0;
		blinkStartTime = -1L;
		offsetX = 8;
		offsetY = 8;
		cellSize = 27;
		currentLevel = 0;
		easyLevelsDone = 0;
		mediumLevelsDone = 0;
		hardLevelsDone = 0;
		bestScore = 0;
		levelComplete = false;
		powerupImages = new Image[] { null, null };
		frameClock = 0L;
		pulseOffsetX = 65;
		pulseOffsetY = 34;
		bufferStride = 126;
		lastTouchY = 0;
		dragCount = 0;
		hintShown = false;
		languageChosen = 0;
		firstLaunch = true;
		pendingDialog = -1;
		keyRepeat = 0;
		speedFactor = 1;
		showNotice = true;
		currencyIndex = 0;
		running = false;
		repaintNeeded = false;
		runTimeMillis = 0L;
		midiPlayer = null;
		blockerIdBase = 15;
		interruptPending = false;
		atEdge = false;
	}

	private static void setupTouchRegions() {
		clearRegions();
		// Screen 1, and any screen other than 6 and 7, ends up with all regions cleared.
		switch (screenState) {
		case 1:
			return;
		case 6:
			setupModeRegions();
			return;
		case 7:
			setupMenuRegions();
			break;
		default:
			break;
		}
	}

	private static void setupMenuRegions() {
		clearRegions();
		// Both bar regions sit at y 610 (640 minus the 30-pixel headerHeight) and are headerHeight tall.
		addRegion(0, 640 - headerHeight, 180, headerHeight, 0, 1, -1, -1, -1, -1, -1);
		// Needs buttonImage, so loadSplashAssets must have run first. The region starts buttonImage's
		// width plus 5 pixels in from the right edge of the 360-pixel screen.
		addRegion(360 - buttonImage.getWidth() - 5, 640 - headerHeight, 180, headerHeight, 1, 1, -1, -1, -1, -1, -1);
		// The side strips are 60 pixels wide at x 0 and x 300 and cover y 213 to 426, the middle
		// third of the 640-pixel height.
		addRegion(0, 213, 60, 213, 3, 1, -1, -1, -1, -1, -1);
		addRegion(300, 213, 60, 213, 4, 1, -1, -1, -1, -1, -1);
	}

	private static void setupModeRegions() {
		clearRegions();
		switch (subState) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// Substates 0 to 5 share one layout: a 120-wide region at each end of the bottom bar
			// and one covering the whole 360x640 screen. Any other substate is left with no
			// regions.
			addRegion(0, 640 - headerHeight, 120, headerHeight, 0, 1, -1, -1, -1, -1, -1);
			addRegion(240, 640 - headerHeight, 120, headerHeight, 1, 1, -1, -1, -1, -1, -1);
			addRegion(0, 0, 360, 640, 2, 1, -1, -1, -1, -1, -1);
			break;
		default:
			break;
		}
	}

	public GameCanvas() {
		blockIds = null;
		historyBuffer = new byte[100];
		historyTop = -1;
		offsets = new int[4];
		menuLoaded = false;
		gameLoaded = false;
		splashDrawn = false;
		itemY = new int[] { 213, 298, 383, 468 };
		buttonXs = new int[] { 160, 244, 328, 412 };
		recordY = new int[] { 380, 460, 238, 188 };
		initDone = 0;
		blinkStep = 0;
		blinkLimit = 1;
		animPhase = 0;
		gameBackgrounds = new Image[] { null, null, null, null, null };
		panelImage = null;
		backgroundIndex = 0;
		gameStrip = null;
		rowStripImage = null;
		timerBarImage = null;
		blastFrames = new Image[] { null, null, null };
		rowClearImages = new Image[] { null, null, null };
		congoImage = null;
		arrowImage = null;
		rowTarget = 0;
		clockTicks = 0;
		clockMinutes = 0;
		clockTickLimit = 0;
		buttonYs = new int[] { 241, 335 };
		ticksSincePowerup = 0L;
		powerupDelay = 500;
		targetScore = 0;
		score = 0;
		targetRows = 0;
		// Seven columns 40 pixels apart, from 76 to 316, repeated for each of twelve rows.
		// Together with cellYs this gives the 84 cells that cellActive and blockIds hold.
		cellXs = new int[] { 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196,
				236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196,
				236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196,
				236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196,
				236, 276, 316 };
		// Twelve rows 40 pixels apart, from 105 to 545, with each value repeated for the seven
		// cells of its row.
		cellYs = new int[] { 105, 105, 105, 105, 105, 105, 105, 145, 145, 145, 145, 145, 145, 145, 185, 185, 185, 185,
				185, 185, 185, 225, 225, 225, 225, 225, 225, 225, 265, 265, 265, 265, 265, 265, 265, 305, 305, 305,
				305, 305, 305, 305, 345, 345, 345, 345, 345, 345, 345, 385, 385, 385, 385, 385, 385, 385, 425, 425,
				425, 425, 425, 425, 425, 465, 465, 465, 465, 465, 465, 465, 505, 505, 505, 505, 505, 505, 505, 545,
				545, 545, 545, 545, 545, 545 };
		powerupCell = 0;
		powerupKind = 0;
		nextShapePos = new int[] { 280, 15 };
		clearStart = 0;
		pauseMenuY = new int[] { 208, 291, 375, 469 };
		playButtonY = new int[] { 193, 272, 352 };
		altY = new int[] { 213, 302, 398 };
		cardYs = new int[] { 194, 274 };
		gapY = new int[] { 246, 328 };
		dragAnchorY = 320;
		cheatIndex = 0;
		cheatUnlocked = false;
		cheatCode = new char[] { '9', '7', '1', '0', '3' };
		maxCoinId = 0;
		minCoinId = 0;
		previousPairBlockerCell = -1;
		pairBlockerHits = -1;
		cellGroupStatus = -1;
		lastBlockerCell = -1;
		pairBlockerCell = -1;
		singleBlockerPick = 0;
		blockerType = -1;
		blockerStage = 0;
		blockerCell = -1;
		rowBlocked0 = false;
		rowBlocked1 = false;
		rowBlocked2 = false;
		rowBlocked3 = false;
		rowBlocked4 = false;
		rowBlocked5 = false;
		rowBlocked6 = false;
		rowBlocked7 = false;
		rowBlocked8 = false;
		rowBlocked9 = false;
		rowBlocked10 = false;
		rowBlocked11 = false;
		random = new Random();
		dropIntervalMillis = 0;
		waitTicks = 0L;
		countdown = 0;
		blastFrame = 0;
		rowClearFrame = 0;
		powerupHintPending = false;
		levelWon = false;
		endTunePending = true;
		gameRunning = true;
		setFullScreen(true);
		systemFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		loadSettings();
		startupStep = 0;
		subState = 0;
		screenState = 0;
		menuState = 0;
		// This array fixes the board size, and blockIds takes its length from it, so it has to
		// be created first.
		cellActive = new boolean[84];
		currentPiece = new DiceRoller(this);
		blockIds = new int[cellActive.length];
		for (int i = 0; i < blockIds.length; i++) {
			// Every cell starts at -1 before resetState runs.
			blockIds[i] = -1;
		}
		resetState();
	}

	private void setFullScreen(boolean fullScreen) {
		super.setFullScreenMode(fullScreen);
	}

	/**
	 * Reads the "MOMA" record in the order saveSettings writes it: five bytes (intro
	 * flag, current level, then the easy, medium and hard level counters) then two ints (best
	 * score, language-chosen flag), 13 bytes in all. Any exception, such as
	 * a missing or short record, ends the read silently. Fields read before the failure keep their
	 * new values and the rest keep their static defaults.
	 */
	private static void loadSettings() {
		DataInputStream dis = Mid.readRecord("MOMA");
		try {
			Thread.sleep(100L);
			showLevelsIntro = dis.readByte();
			currentLevel = dis.readByte();
			easyLevelsDone = dis.readByte();
			mediumLevelsDone = dis.readByte();
			hardLevelsDone = dis.readByte();
			bestScore = dis.readInt();
			languageChosen = dis.readInt();
			// A complete read is written straight back, so after this the stored record holds all
			// seven fields.
			saveSettings();
			dis.close();
			Thread.sleep(200L);
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Saves the whole settings record. Its write order
	 * and the read order in loadSettings must change together. A failed write is only printed, and
	 * the in-memory values stay as they are.
	 */
	public static void saveSettings() {
		try {
			Thread.sleep(200L);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeByte(showLevelsIntro);
			dos.writeByte(currentLevel);
			dos.writeByte(easyLevelsDone);
			dos.writeByte(mediumLevelsDone);
			dos.writeByte(hardLevelsDone);
			dos.writeInt(bestScore);
			dos.writeInt(languageChosen);
			Mid.writeRecord("MOMA", bos);
			dos.close();
			bos.close();
			Thread.sleep(200L);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	// Redraws the loading screen and advances the progress counter
	private void stepLoading() {
		if (loading) {
			// The frame is painted before loadProgress is incremented, so each frame shows the
			// count from the previous step. serviceRepaints blocks until that paint has finished,
			// so the screen updates even while the loader holds this thread.
			repaint();
			this.serviceRepaints();
			loadProgress++;
			lastRepaintTime = System.currentTimeMillis();
		}
	}

	/**
	 * Being static, this cannot call stepLoading, so the loading flag is raised and lowered
	 * without any frame being drawn.
	 */
	private static void loadLogo() {
		loading = true;
		loadTotal = 2;
		loadProgress = 0;
		logoImage = ImageLoader.getInstance().loadImage("zed.png");
		logoHeight = logoImage.getHeight();
		// Centres the logo on the 360x640 screen; a 100x60 image would sit at (130, 290).
		logoX = 180 - (logoImage.getWidth() >> 1);
		logoY = 320 - (logoHeight >> 1);
		loading = false;
	}

	/**
	 * Sets glowBuffers itself to null after clearing its rows, so a second call would throw
	 * NullPointerException. Nothing here recreates the array.
	 */
	private static void unloadLogo() {
		logoImage = null;
		glowBuffers[0] = null;
		glowBuffers[1] = null;
		glowBuffers = null;
		backBuffer = null;
		System.gc();
	}

	private void loadSplashAssets() {
		loading = true;
		loadTotal = 11;
		loadProgress = 0;
		stepLoading();
		stepLoading();
		ImageLoader.getInstance();
		stepLoading();
		bigFont = new TextRenderer(ImageLoader.getInstance().readResource("DDerby_big.ajo"), 0, "DDerby_big");
		new TextRenderer(ImageLoader.getInstance().readResource("DDerby_medium.ajo"), 0, "DDerby_medium");
		ImageLoader.getInstance();
		stepLoading();
		splashImage = ImageLoader.getInstance().loadImage("splash1.png");
		stepLoading();
		buttonImage = ImageLoader.getInstance().loadImage("n1.png");
		stepLoading();
		cornerImage = ImageLoader.getInstance().loadImage("n2.png");
		stepLoading();
		ImageLoader.getInstance().loadImage("n2.png");
		pauseButtonImage = ImageLoader.getInstance().loadImage("n3.png");
		menuButtonImage = ImageLoader.getInstance().loadImage("n4.png");
		// Accepts "on" in any mix of upper and lower case; any other value, or none, skips the
		// cheat image.
		if ((Mid.skipOption != null)
				&& ((Mid.skipOption.equals("on")) || (Mid.skipOption.equals("On"))
						|| (Mid.skipOption.equals("oN")) || (Mid.skipOption.equals("ON")))) {
			cheatImage = ImageLoader.getInstance().loadImage("cheat.png");
			ImageLoader.getInstance();
		}
		stepLoading();
		// Only eight steps have run against a total of 11, so the count jumps from 8 to 11. The
		// last stepLoading then draws a full bar and leaves loadProgress at 12.
		loadProgress = loadTotal;
		stepLoading();
		loading = false;
	}

	private static void unloadSplashFont() {
		bigFont = null;
		System.gc();
	}

	private void loadMenuAssets() {
		// Loads only once per canvas, because menuLoaded is set only at the end of this method.
		if (menuLoaded)
			return;
		loading = true;
		loadTotal = 10;
		loadProgress = 0;
		stepLoading();
		menuLogo = ImageLoader.getInstance().loadImage("mm_logo.png");
		ImageLoader.getInstance();
		borderImage = ImageLoader.getInstance().loadImage("MENUSTRIP1.png");
		ImageLoader.getInstance();
		cursorImage = ImageLoader.getInstance().loadImage("MENUSTRIP2.png");
		ImageLoader.getInstance();
		bottomBarImage = ImageLoader.getInstance().loadImage("bottombar.png");
		ImageLoader.getInstance();
		gameStrip = ImageLoader.getInstance().loadImage("strip_game.png");
		ImageLoader.getInstance();
		headerBarImage = ImageLoader.getInstance().loadImage("headerbar.png");
		ImageLoader.getInstance();
		titleBarImage = ImageLoader.getInstance().loadImage("titlebar.png");
		ImageLoader.getInstance();
		menuCharacter = ImageLoader.getInstance().loadImage("menucharacter.png");
		ImageLoader.getInstance();
		for (int i = 0; i < symbolImages.length; i++) {
			symbolImages[i] = ImageLoader.getInstance().loadImage("symbol_" + i + ".png");
			ImageLoader.getInstance();
		}
		ImageLoader.getInstance();
		stepLoading();
		this.config = new GameConfig(ImageLoader.getInstance().readResource("icon.ajo"), 0, true);
		ImageLoader.getInstance();
		stepLoading();
		menuBgImage = ImageLoader.getInstance().loadImage("m_bg.png");
		ImageLoader.getInstance();
		stepLoading();
		titleFont = new TextRenderer(ImageLoader.getInstance().readResource("DDerby_bigfont240.ajo"), 0,
				"DDerby_bigfont240");
		ImageLoader.getInstance();
		stepLoading();
		bodyFont = new TextRenderer(ImageLoader.getInstance().readResource("DDerby_mediumfont240.ajo"), 0,
				"DDerby_mediumfont240");
		ImageLoader.getInstance();
		stepLoading();
		stepLoading();
		// Uses buttonImage's width, so the splash load has to come before the menu load.
		addRegion(360 - buttonImage.getWidth() - 5, 640 - headerHeight, 180, headerHeight, 1, 1, -1, -1, -1, -1, -1);
		this.controller = new ScrollPicker();
		// Seven steps have run against a total of 10; setting the count to the total lets the last
		// frame show a full bar.
		loadProgress = loadTotal;
		stepLoading();
		menuLoaded = true;
		loading = false;
	}

	private void loadGameAssets(boolean reload) {
		// Loads only once per canvas, because gameLoaded is set only at the end of this method.
		if (gameLoaded) {
			return;
		}
		loading = true;
		loadTotal = 22;
		loadProgress = 0;
		stepLoading();
		for (int i = 0; i < this.gameBackgrounds.length; i++) {
			this.gameBackgrounds[i] = ImageLoader.getInstance().loadImage("GAMEBG" + i + ".png");
			ImageLoader.getInstance();
		}
		rowStripImage = ImageLoader.getInstance().loadImage("strip_gamesmall.png");
		ImageLoader.getInstance();
		ImageLoader.getInstance().loadImage("gameBgBorder.png");
		ImageLoader.getInstance();
		panelImage = ImageLoader.getInstance().loadImage("gameOver.png");
		ImageLoader.getInstance();
		timerBarImage = ImageLoader.getInstance().loadImage("timerbar.png");
		ImageLoader.getInstance();
		for (int i = 0; i < powerupImages.length; i++) {
			powerupImages[i] = ImageLoader.getInstance().loadImage("pwr" + i + ".png");
			ImageLoader.getInstance();
		}
		// the last coin slot is not loaded from a file
		for (int i = 0; i < coinImages.length - 1; i++) {
			coinImages[i] = ImageLoader.getInstance().loadImage("cn_" + i + ".png");
			ImageLoader.getInstance();
		}
		for (int i = 0; i < blockerImages.length; i++) {
			blockerImages[i] = ImageLoader.getInstance().loadImage("Blocker_" + i + ".png");
			ImageLoader.getInstance();
		}
		for (int i = 0; i < nextShapeImages.length; i++) {
			nextShapeImages[i] = ImageLoader.getInstance().loadImage("NextShape" + i + ".png");
			ImageLoader.getInstance();
		}
		for (int i = 0; i < buttonImages.length; i++) {
			buttonImages[i] = ImageLoader.getInstance().loadImage("fc" + i + ".png");
			ImageLoader.getInstance();
		}
		for (int i = 0; i < this.blastFrames.length; i++) {
			this.blastFrames[i] = ImageLoader.getInstance().loadImage("pwr_blst" + i + ".png");
			ImageLoader.getInstance();
		}
		for (int i = 0; i < this.rowClearImages.length; i++) {
			this.rowClearImages[i] = ImageLoader.getInstance().loadImage("rw_clr" + i + ".png");
			ImageLoader.getInstance();
		}
		for (int i = 0; i < symbolImages.length; i++) {
			symbolImages[i] = ImageLoader.getInstance().loadImage("symbol_" + i + ".png");
			ImageLoader.getInstance();
		}
		congoImage = ImageLoader.getInstance().loadImage("congo_man.png");
		ImageLoader.getInstance();
		arrowImage = ImageLoader.getInstance().loadImage("arrow.png");
		ImageLoader.getInstance();
		// Only one step runs during this load, so the bar goes from 0 straight to the total of 22
		// on the last frame.
		loadProgress = loadTotal;
		stepLoading();
		gameLoaded = true;
		loading = false;
	}

	private int randomInt(int bound) {
		if (randomSource == null) {
			randomSource = new Random();
		}
		if (randomSource != null) {
			// The remainder of a negative int is negative or zero, so abs keeps the result in
			// 0..bound-1. For example, nextInt -17 with bound 7 gives -3, which is returned as 3.
			// A bound of 0 throws ArithmeticException.
			return Math.abs(randomSource.nextInt() % bound);
		}
		return -1;
	}

	/** One information page: title, body text, link and optional picture. */
	public static final class LevelRecord {
		public String title = null;
		public String body = null;
		public String url = null;
		public Image image = null;
	}
		
	/**
	 * Returns a value from min to max - 1, e.g. (10, 4) gives 4..9. max must differ from min or
	 * the modulo throws ArithmeticException. Math.abs is needed because nextInt() % n can be
	 * negative.
	 */
	private int randomInRange(int max, int min) {
		
		int ret=-1;
		
		if (randomSource == null) randomSource = new java.util.Random();
			
		if (randomSource != null) {
			ret = Math.abs(randomSource.nextInt() % (max - min)) + min;
		}

		return ret;		
	}
	
	private void resetImages() {
		System.out.println("heyy aya re DON ooooooo");
		
		for (int i = 0; i < gameBackgrounds.length; i += 1)
			gameBackgrounds[i] = null;
		rowStripImage = panelImage = timerBarImage = null;
		
		for (int i = 0; i < powerupImages.length; i += 1)
			powerupImages[i] = null;
		
		// The loop stops one short, so the last tile image is kept.
		for (int i = 0; i < coinImages.length-1; i += 1)
			coinImages[i] = null;
		
		for (int i = 0; i < blockerImages.length; i += 1)
			blockerImages[i] = null;
		
		for (int i = 0; i < nextShapeImages.length; i += 1)
			nextShapeImages[i] = null;
		
		for (int i = 0; i < buttonImages.length; i += 1)
			buttonImages[i] = null;
		
		for (int i = 0; i < blastFrames.length; i += 1)
			blastFrames[i] = null;
		for (int i = 0; i < rowClearImages.length; i += 1)
			rowClearImages[i] = null;
		gameLoaded = false;
		stepLoading();
	}

	/**
	 * loading makes paint show the progress bar while the language data loads. helpLines becomes
	 * null if the file cannot be read.
	 */
	private void setLanguage(int langIndex) {
		Mid.languageIndex = langIndex;

		loading = true;
		loadTotal = 5;
		loadProgress = 0;			
		stepLoading();
		
		System.out.println("langindex=="+Mid.languageIndex);
		
		Mid.saveLanguage();
		stepLoading();

		// The file name depends on languageIndex, so the index must be set before this line.
		helpLines = loadStrings("lang" + Mid.languageCodes[Mid.languageIndex] +".dat");
		stepLoading();
		
		loadProgress = loadTotal;
		
		stepLoading();
		languageChosen = 1;
		loading = false;
	}
	
	/**
	 * Splits the file into lines at each '\n' byte and decodes each line as UTF-8 on its own.
	 * Splitting by byte works because multi-byte UTF-8 sequences never contain 0x0A. Bytes after
	 * the last '\n' are never added. Any failure returns null rather than a partial array.
	 */
	private static String[] loadStrings(final String filename)
    {
        byte[] rawBytes = null;
        final Vector linesVec = new Vector();
        String result[] = null;
        try
        {
            final ImageLoader imageLoader = ImageLoader.getInstance();
            rawBytes = imageLoader.readResource(filename);
            final ByteArrayInputStream bis = new ByteArrayInputStream(rawBytes);
            final ByteArrayOutputStream lineStream = new ByteArrayOutputStream();
            int c;
            while ((c = bis.read()) != -1)
            {
                lineStream.write(c);
                if (c == '\n')
                {
                    final String currentLine = new String(lineStream.toByteArray(), "UTF-8");
                    linesVec.addElement(currentLine);
                    lineStream.reset();
                }
            }
            result = new String[linesVec.size()];
            for (int i = 0; i < linesVec.size(); i++)
            {
                result[i] = (String) linesVec.elementAt(i);
                // Only a "\r\n" ending is stripped, so a line ending in a bare '\n' keeps that
                // newline.
                if (result[i].endsWith("\r\n"))
                {
                    result[i] = result[i].substring(0, result[i].length() - 2);
                    
                }
                // '^' marks a line break inside one entry, so a single entry can span several
                // drawn lines.
                result[i] = GameCanvas.replaceAll(result[i], "^", "\n");
            }
            return result;
        }
        catch (Exception e)
        {
            return null;
        }
    }

	/**
	 * Merges one score into the five stored best scores, kept in descending order. A larger score
	 * takes a slot and the displaced value moves down, so [50,40,30,20,10] with 35 becomes
	 * [50,40,35,30,20] and 10 drops off. An equal score displaces nothing. If the "MM" record
	 * cannot be opened, nothing is saved and highScores stays all zero.
	 */
	private void updateHighScores(int score) {
		highScores = new int[5];
		
		try {
			
			int temp;
			
			DataInputStream is = Mid.readRecord("MM");
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(bas);
            if(is != null)
            {
            	for (int i = 0; i < highScores.length; i++) {
            		highScores[i]=is.readInt();
					
					// Swapping carries the smaller value to the next slot, which keeps the list
					// sorted without a second pass.
					if (score > highScores[i]) {
						
						temp = highScores[i];
						highScores[i] = score;
						score = temp;
						
					}
					
					outputStream.writeInt(highScores[i]);
				}
				
            	Mid.writeRecord("MM", bas);
            }                
            
            outputStream.close();
            bas.close();
	
	} catch (IOException e) {
		
		e.printStackTrace();
		
	}
		
	}
	
	public final void showNotify() {

		hidden = false;
		repaint();
		serviceRepaints();
		
		if (controller != null)
			controller.heldDirection = -1;
		
		// Resume the music when sound is enabled.
		if(Mid.soundOn) {
						
			// Menu music restarts only when no loading bar or new-record screen is showing.
			if((screenState == 1) && languageChosen != 0 && !loading && !exitPrompted) {
								
				stopMusic();
				initMusic("menu.mid");
				playMusic();
				
				try {
					Thread.sleep(100);
				} catch (Exception e){}
	
			}
			
			if((screenState == 6) && (subState == 8)) {
								
				stopMusic();
				initMusic("win.mid");
				playMusic();

			}
		}

		keyHandler.reset();
		DialogScreen.scrollDirection=-1;
		
		repaint();
		serviceRepaints();
		
		touchHandler.reset();
	}
	
	public final void hideNotify() {
		hidden = true;

		if (controller != null) controller.heldDirection = -1;
		saveSettings();
		
		if(Mid.soundOn) {
			stopMusic();
			
			try {
				Thread.sleep(100);
			} catch (Exception e){}
		}
		
		// Leaving the game while it is running brings up the pause screen.
		if(!showingIntro && screenState == 6 && subState != 6 && subState != 7 && subState != 9) {
			pausedSubState = subState;
			frozen = true;
			subState = 7;
			changeState((byte)11, (byte)-1, 0);
		}
		DialogScreen.scrollDirection=-1;
		keyHandler.reset();
		
		repaint();
		serviceRepaints();
		
		touchHandler.reset();
	}
	
	private static boolean isLandscape(int width){// a canvas wider than 360 is treated as landscape
		if(width > 360){
			System.out.println("here in ladscape########################" );
			return true;
		}
		
		return false;
		
	}
	
	 public final void paint(Graphics graphics)
	     {
		
	        try {
		 
		 GameCanvas.g = graphics;
		 
		 // The layout is fixed at 360x640, so a wider canvas shows only a message, centred at x
		 // 180.
		 if(isLandscape(getWidth())){
			 
			 	graphics.setColor(0x0000);
			 	graphics.fillRect(0, 0, getWidth(), getHeight());
				if(bigFont != null){
					if ( helpLines != null)
						bigFont.drawWrapped(graphics, helpLines [43], 180 , 130, getWidth() - 100, getHeight()/2, 0);
				}
				return;
			 
		 }
		 
		 graphics.setColor(0x0000);
		 graphics.fillRect(0, 0, 360, 640);
		 
		 lastRepaintTime = System.currentTimeMillis();
		 
		 paintScreen(graphics);
		 
		 return;
	      
		}catch (Exception e) {return;}
	 }
	 
	private void paintScreen(Graphics g){
		
		// Until running is set, every frame is plain black.
		if (!running) {
			g.setColor(0xFF000000);
			g.fillRect(0, 0, 360, 640);
			return;
		}
		
		// The loading bar takes precedence over an open dialog, and a dialog over every screen
		// state.
		if (loading) {
			drawProgressBar(g);
			clearRegions();
			return;
		} else if (activeDialog != null) {
			activeDialog.paint(g);
			return;
		}
		
		switch (screenState) {
		case 0:
			paintSplash(g);
			return;
		case 1:
			paintMenu(g);
			return;
		case 2:
			drawModeMenu(g);
			return;
		case 3:
			// In state 3, showLevelsIntro 1 shows the levels-mode intro and any other value shows
			// the difficulty menu.
			if (showLevelsIntro == 1) {
				drawIntro(g);
				return;
			}
			drawDifficultyMenu(g);
			return;
		case 4:
			drawContinueMenu(g);
			return;
		case 5:
			drawNewGameConfirm(g);
			return;
		case 6:
			drawByState(g);
			return;
		case 7:
			paintPage(g);
			break;
		default:
			break;
		}
	}
	
	// Draws the splash logo; phase 3 adds the expanding pulse rings and glow.
	private void paintSplash(Graphics g) {

		// splashDrawn stays false while the splash is being drawn and turns true once the frame is
		// complete.
		splashDrawn = false;
		g.setColor (0);
		g.fillRect (0, 0, 360, 640);

		// startupStep selects the splash phase here. Only phase 3 animates, timed from stepStartTime.
		switch(startupStep){
		case 1:
			g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
			g.drawRGB(backBuffer, 0, bufferStride, logoX, logoY, bufferStride, logoHeight, true);
			break;
		case 2:
			g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
			break;
		case 3:
			g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
			drawPulse (g, 0, frameClock, 0);

			// Each glow is a 70x70 ARGB block, offset by 35 so it is centred on the pulse point.
			// The first shows for 150 ms, the second for 100 ms once the second pulse starts 150
			// ms later.
			if ((frameClock - stepStartTime) < 150L) {
				g.drawRGB (glowBuffers[0], 0, 70, logoX + pulseOffsetX - 35, logoY + pulseOffsetY - 35, 70,
						70, true);
			}

			if (frameClock - stepStartTime > 150L) {
				drawPulse (g, 1, frameClock - 150L, -10);

				if (frameClock - 150L - stepStartTime < 100L) {
					g.drawRGB (glowBuffers[1], 0, 70, logoX + pulseOffsetX - 35, logoY + pulseOffsetY - 35, 70,
							70, true);
				}
			}
			
			break;
		case 4:
				g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
			
			break;
		case 5:
		case 6:
		case 7:
			g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
			break;
		}
		
		splashDrawn = true;
       
	}
	
	private void drawPulse (Graphics g, int pulseNum, long time, int fadeOffset) {
		// The result darkens the ring colour rather than sizing it. It grows with time, e.g. 200
		// ms in gives 320*200/400 + 10 = 170, so each channel drops by 170.
		int fade = (int)(320L * (time - stepStartTime) / 400L) + 10 + fadeOffset;
		g.setColor (blendColor(ringColor, -fade));
		for(int i = 0; i < 1; i += 1) {
			// The loop runs once with i = 0, so (1 - i << 1) is 2: the arc is drawn one pixel
			// outside the stored diameter on every side.
			g.drawArc (logoX + pulseOffsetX - (outerDiameters[pulseNum]>>1) - (1 - i),
					logoY + pulseOffsetY - (outerDiameters[pulseNum]>>1) - (1 - i),
					outerDiameters[pulseNum] + (1 - i << 1),
					outerDiameters[pulseNum] + (1 - i << 1), 0, 360);
		}
		// The inner ring is drawn only for a positive diameter. It fades faster: 250 ms in gives
		// 350*100/200 + 50 = 225.
		if(innerDiameters[pulseNum] > 0){
			fade = (int)(350L * (time - stepStartTime - 150L) / 200L) + 50 + fadeOffset;
			
			g.setColor (blendColor(ringColor, -fade));
			for(int i = 0; i < 1; i += 1) {
				g.drawArc (logoX + pulseOffsetX - (innerDiameters[pulseNum]>>1) - (1 - i),
						logoY + pulseOffsetY - (innerDiameters[pulseNum]>>1) - (1 - i),
						innerDiameters[pulseNum] + (1 - i << 1),
						innerDiameters[pulseNum] + (1 - i << 1), 0, 360);
				
			}
		}
	}
	
	/**
	 * Adds brightness to the bytes at bits 0-7, 8-15 and 16-23, clamps each to 0..255 and keeps
	 * the top byte. For example, 0xFF808080 with -50 gives 0xFF4E4E4E, and with -170 it gives
	 * 0xFF000000.
	 */
	private static int blendColor(int color, int brightness) {
		int r = (color & 0xFF) + brightness;
		int g = ((color & 0xFF00) >> 8) + brightness;
		int b = ((color & 0xFF0000) >> 16) + brightness;
		// The shift sign-extends a set top bit, and the & 0xFF on return restores the single byte.
		int a = (color & 0xFF000000) >> 24;
		if (r > 0xFF)
			r = 0xFF;
		if (r < 0)
			r = 0;
		
		if (g > 0xFF)
			g = 0xFF;
		if (g < 0)
			g = 0;
		
		if (b > 0xFF)
			b = 0xFF;
		if (b < 0)
			b = 0;
		return (((a&0x000000FF) << 24) | ((b&0x000000FF) << 16) | ((g&0x000000FF) << 8) | (r&0x000000FF));// Cap

	}
	
	private void paintMenu(Graphics g) {		
			
		paintBackground (g);
		g.setClip(0, 0, 360, 640);
		if(menuState == 19){
			paintPowerUps(g);
		}else if(menuState == 16){
			paintScores(g);
		}else if(menuState == 17){
			paintEraseConfirm(g);
		}else if(menuState == 15){
			paintCurrencyMenu(g);
		}else{
			
			if ( menuState == 4 ){
				g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP );
				
				titleFont.drawString (g, helpLines[4], 180, 26, Graphics.TOP | Graphics.HCENTER);
			}else if( menuState == 0){
				g.drawImage(menuLogo, 1, 0, Graphics.LEFT | Graphics.TOP );				
				
			}else{
				g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP );
				// menuState indexes helpLines directly for the title, so each menu state needs a
				// matching entry.
				titleFont.drawString (g, helpLines[menuState], 180, 26, Graphics.TOP | Graphics.HCENTER);
				
			}
			
			drawCursor(g);
			drawMenuList(g, controller);
		}
		drawSoftKeys (g, softKeyType);		
		
		// Menu music is re-requested on every paint, but not while the canvas is hidden.
		if(!hidden) {
			initMusic("menu.mid");
			playMusic();
		}
		
	}
	
	private void paintCurrencyMenu(Graphics g) {
		g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP );
		
		titleFont.drawString (g, helpLines[76], 180, 26, Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, 0, 360, 640);
		
		drawCursor(g);
		
		for(int i = 0; i<4; ++i) g.drawImage(borderImage, (360 - borderImage.getWidth()), itemY[i] - 25, Graphics.LEFT | Graphics.TOP);
		
		bigFont.drawString( g, helpLines[80], 245, itemY[ 0 ], Graphics.HCENTER | Graphics.VCENTER );
		bigFont.drawString( g, helpLines[81], 245, itemY[ 1 ] , Graphics.HCENTER | Graphics.VCENTER );
		bigFont.drawString( g, helpLines[82], 245, itemY[ 2 ] , Graphics.HCENTER | Graphics.VCENTER );
		bigFont.drawString( g, helpLines[83], 245, itemY[ 3 ] , Graphics.HCENTER | Graphics.VCENTER );
					
		g.drawImage(symbolImages[0],  150, itemY[ 0 ] - 7, Graphics.LEFT | Graphics.TOP);
		g.drawImage(symbolImages[1],  160, itemY[ 1 ] - 7, Graphics.LEFT | Graphics.TOP);
		g.drawImage(symbolImages[2],  155, itemY[ 2 ] - 7, Graphics.LEFT | Graphics.TOP);
		g.drawImage(symbolImages[3],  165, itemY[ 3 ] - 7, Graphics.LEFT | Graphics.TOP);
	}
	
	private void paintPowerUps(Graphics g) {
		
		// Images are loaded on first use, checked through the first entry only. Files are named
		// pwr0.png, pwr1.png and so on, and Blocker_0.png and so on.
		if(powerupImages[0] == null) {
			int k;
			for (k = 0; k < powerupImages.length; k++) {
				powerupImages [k] = ImageLoader.getInstance().loadImage("pwr"+ k + ".png");

			}
			
		}
		if(blockerImages[0]==null)
		{
			for(int k=0; k<blockerImages.length; k++)
			{
				blockerImages[k]=ImageLoader.getInstance().loadImage("Blocker_"+k+".png");
				
			}
		}
		
		GameCanvas.drawBackground(g);
		g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP );		
		
		titleFont.drawString (g, helpLines[97], 180, 26, Graphics.TOP | Graphics.HCENTER);
		
		g.drawImage(powerupImages [0], 90, buttonXs[ 0 ], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawString (g, "- " + helpLines[99] + " 1",
				(powerupImages [1].getWidth()) + 100+5, buttonXs[ 0 ] + 12, Graphics.LEFT | Graphics.TOP);
		
		g.drawImage(powerupImages [1], 90, buttonXs[ 1 ], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawString (g, "- " + helpLines[99] + " 2",
				(powerupImages [1].getWidth()) + 100+5, buttonXs[ 1 ] + 12, Graphics.LEFT | Graphics.TOP);
		
		g.drawImage(blockerImages[0], 90, buttonXs[ 2 ], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawString (g, "- " + helpLines[98],
				(powerupImages [1].getWidth()) + 100+5,  buttonXs [ 2 ] + 12, Graphics.LEFT | Graphics.TOP);
				
	}
	
	private void paintScores(Graphics g) {
		g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP );
		
		titleFont.drawString (g, helpLines[77], 180, 26, Graphics.TOP | Graphics.HCENTER);

		bigFont.drawString (g, helpLines[14], 140 , buttonY [0], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawString (g, helpLines[88] + bestScore, 145, buttonY [1] + 10, Graphics.LEFT | Graphics.TOP);
		bigFont.drawString (g, helpLines[15], 145, buttonY [2], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawString (g, helpLines[12], 145, buttonY [3] + 10, Graphics.LEFT | Graphics.TOP);
		
		bodyFont.drawString (g, helpLines[16] + " : "+ easyLevelsDone, 145, buttonY [4] + 10, Graphics.LEFT | Graphics.TOP);
		bodyFont.drawString (g, helpLines[17] + " : " + mediumLevelsDone, 145, buttonY [5] + 10, Graphics.LEFT | Graphics.TOP);
		bodyFont.drawString (g, helpLines[18] + " : "+hardLevelsDone, 145, buttonY [6] + 10, Graphics.LEFT | Graphics.TOP);

		drawCursor(g);
		
		g.drawImage(borderImage, (360 - borderImage.getWidth() - 54), buttonY [7] - 10, Graphics.LEFT | Graphics.TOP);
		bigFont.drawString (g, helpLines[89], 181 , buttonY [7] + 20, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	private void paintEraseConfirm(Graphics g) {
		
		drawBackground(g);
		g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP );
		
		titleFont.drawString (g, helpLines [89], 180, 26, Graphics.TOP | Graphics.HCENTER);
		bigFont.drawWrapped(g, helpLines [90], 27, recordY[3], 340, 160, Graphics.TOP | Graphics.HCENTER);
		
		drawCursor(g);
		for(int i = 0; i < 2; ++i) {
			g.drawImage(borderImage, 360 - borderImage.getWidth() - 33, recordY[i], Graphics.LEFT | Graphics.TOP);
		}
		
		bigFont.drawString (g, helpLines [25], 360 - (borderImage.getWidth() / 2) - 33, recordY[0] + (borderImage.getHeight() / 2) - 2, Graphics.HCENTER | Graphics.VCENTER);
		bigFont.drawString (g, helpLines [26], 360 - (borderImage.getWidth() / 2) - 33, recordY[1] + (borderImage.getHeight() / 2) - 2, Graphics.HCENTER | Graphics.VCENTER);

	}
	
	private static void paintBackground(Graphics g) {
		if(menuBgImage == null) 
			menuBgImage = ImageLoader.getInstance().loadImage("m_bg.png");
		
		g.drawImage(menuBgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(menuCharacter, 0, menuCharacter.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
	}
	
	public static void drawBackground(Graphics g) {
		if(menuBgImage == null) 
			menuBgImage = ImageLoader.getInstance().loadImage("m_bg.png");
		
		g.drawImage(menuBgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	private void layoutScreen() {
		
		setPosition (360, 640);
		
		// The game does not update while an animation is running.
		if(!showingIntro) {
			updateGame();
		}
		
		}
		
	private void paintPage(Graphics g) {
		
		g.setColor (0);
		g.fillRect (0, 0, 360, 640);
		
		bigFont.drawString (g, infoPages[pageIndex].title.toUpperCase(), 180, 64, Graphics.HCENTER | Graphics.VCENTER);
		int bodyY = 64 + bigFont.fontHeight;
		int bodyH = 640 - bodyY - 29;
		
		// A picture takes the middle of the screen, so the body moves below it into a fixed
		// 192-pixel box. Without a picture the body fills the screen from under the title to 29
		// pixels above the bottom.
		if(infoPages[pageIndex].image != null) {
			g.drawImage(infoPages[pageIndex].image, 180, 243, Graphics.HCENTER | Graphics.VCENTER);
			bodyY = 384;
			bodyH = 192;
		}
		
		bodyFont.drawWrapped (g, infoPages[pageIndex].body.toUpperCase(), 2, bodyY, 356, bodyH, Graphics.TOP | Graphics.HCENTER);
		// Arrows appear only where a previous or next page exists.
		if(Mid.pagingEnabled) {
			if(pageIndex > 0) 
				drawScrollArrow(g, 10, 320, 0xFFFFFF, (byte) 1, 5);
			
			if(pageIndex < infoPages.length - 1)
				drawScrollArrow(g, 350, 320, 0xFFFFFF, (byte) 0, 5);
		}

		g.drawImage(cornerImage, -1, 614, Graphics.LEFT | Graphics.VCENTER);
		g.drawImage(buttonImage, 361, 614, Graphics.RIGHT | Graphics.VCENTER);
	}
		
	// Draws a blinking triangle of vertical lines; orientation 1 points left.
	private static void drawScrollArrow(Graphics g, int x, int y, int color, byte orientation, int radius) {
		int height = 2 * radius - 1;
		int dx = 1;
		g.setColor(color);
		g.setClip(0,0,360, 640);
		if(orientation == 1) dx = -1;
		
		y -= radius;
		// Blinks: the arrow shows only in the upper half of each second of lastTime.
		if(lastTime % 1000 > 500) {
			// Each column is two pixels shorter and starts one pixel lower, so columns stay
			// centred on y. Radius 5 gives heights 9, 7, 5, 3, 1, starting at y - 5.
			for(; height > 0; height -= 2, ++y, x += dx) {
				g.drawLine(x, y, x, y + height - 1);
			}
		}
	}
	
	private void initPages() {
		loading = true;
		loadProgress = 0;
		loadTotal = 5;
		int pageCount = Mid.pageCount + 1;
		
		// The progress total counts the fetched pages only when paging is on.
		if(Mid.pagingEnabled) {
			loadTotal += pageCount;
			stepLoading();
		}
		
		// One page per message plus a final info page, which is built from helpLines rather than
		// fetched.
		infoPages = new LevelRecord[pageCount];
		
		infoPages [pageCount - 1] = new LevelRecord();
		infoPages [pageCount - 1].title = helpLines[19];
		
		if (!Mid.networkEnabled) {
			infoPages [pageCount - 1].body = replaceAll(helpLines[38], "$MGINFOURL", Mid.infoUrl);
		} else {
			if (Mid.adMode.equals("off"))
				infoPages [pageCount - 1].body = helpLines[40];
			else
				infoPages [pageCount - 1].body = helpLines[39];
			
			if (!Mid.liveMode) {
				infoPages [pageCount - 1].body = infoPages [pageCount - 1].body + helpLines[61];
			}
			
			infoPages [pageCount - 1].body = infoPages [pageCount - 1].body + helpLines[62];
		}
		
		infoPages [pageCount - 1].url = Mid.infoUrl;
		stepLoading();
		
		for (int i = 0; i < pageCount - 1; ++i) {
			infoPages[i] = Mid.getPage(i);
			
			stepLoading();
		}
		
		// Reset so the page screen opens on the first page.
		pageIndex = 0;
		
		loading = false;
	}
	

    /**
     * Draws the soft keys for a bit set of key kinds; -1 draws nothing. Bit 1 and bit 0x10 choose
     * the left image. Bits 2, 4, 8, 0x20 and 0x40 are tested in that order, and the first match
     * decides the right side. Bit 8 draws the helpLines[37] text in place of the right image.
     */
    public static void drawSoftKeys(Graphics g, int softkeyType) {

        if (softkeyType == -1) {
            return;
        }

        // Resets the clip to the whole screen, since a caller may have narrowed it.
        g.setClip(0, 0, 360, 640);
        bigFont.setPalette(0);
        // Screen states 2, 3 and 4 skip the bit tests and always get the right button, except
        // under menuState 15 or 17.
        if (screenState != 2 && screenState != 3 && screenState != 4) {

            if (screenState == 7 && activeDialog == null) {
                g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                if (menuState == 15 || menuState == 17) {
                    return;
                }
            } else {

                if ((softkeyType & 1) == 1 && pendingDialog == 21) {
                    System.out.println("menustate = = == " + menuState);
                    if (menuState != 19) {
                        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                    }
                } else if ((softkeyType & 0x10) == 16 && (menuState != 15 && menuState != 17)) {
                    g.drawImage(buttonImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                }

                if ((softkeyType & 2) == 2) {
                    if (menuState == 15 || menuState == 17) {
                        return;
                    }
                } else if ((softkeyType & 4) == 4 && (menuState != 4)) {

                    if (menuState == 15 || menuState == 17) {
                        return;
                    }
                } else if ((softkeyType & 8) == 8) {

                    bigFont.drawString(g, helpLines[37], 361, 614, Graphics.VCENTER | Graphics.RIGHT);
                    return;
                } else if ((softkeyType & 0x20) == 32) {
                    if (menuState == 15 || menuState == 17) {
                        return;
                    }
                } else if ((softkeyType & 0x40) != 64 || menuState == 15 || menuState == 17) {
                    return;
                }
            }
        } else if (menuState == 15 || menuState == 17) {
            return;
        }
        // Anchored on its right edge at x 361, one pixel past the screen edge.
        g.drawImage(buttonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);
    }

    private static void drawIntro(Graphics g) {

        drawBackground(g);

        g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);
        titleFont.drawString(g, helpLines[78], 360 / 2, 26, Graphics.HCENTER | Graphics.TOP);

        bodyFont.drawWrapped(g, helpLines[79], 27, 226, 310, 340, Graphics.HCENTER | Graphics.TOP);
        long elapsed = System.currentTimeMillis();
        elapsed = elapsed - blinkStartTime;
        // blink: visible during the second half of each second
        if (elapsed % 1000L >= 500L) {
            bigFont.drawString(g, helpLines[45], 360 / 2, 500, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void drawContinueMenu(Graphics g) {

        paintBackground(g);
        g.setClip(0, 0, 360, 640);

        g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);

        // Only difficulties 0, 1 and 2 have a title; any other value leaves the header blank.
        if (difficulty == 0) {
            titleFont.drawString(g, helpLines[16], 360 / 2, 26, Graphics.HCENTER | Graphics.TOP);
        } else if (difficulty == 1) {
            titleFont.drawString(g, helpLines[17], 360 / 2, 26, Graphics.HCENTER | Graphics.TOP);
        } else if (difficulty == 2) {
            titleFont.drawString(g, helpLines[18], 360 / 2, 26, Graphics.HCENTER | Graphics.TOP);
        }
        drawCursor(g);

        // boardTops needs at least two entries here and three in drawDifficultyMenu. Each frame sits
        // 25 px above its row top, and its label sits 5 px below it.
        for (int i = 0; i < 2; i++) {
            g.drawImage(borderImage, 360 - borderImage.getWidth(), boardTops[i] - 25, Graphics.TOP | Graphics.LEFT);
        }
        bigFont.drawString(g, helpLines[23], 240, boardTops[0] + 5, Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, helpLines[100], 240, boardTops[1] + 5, Graphics.HCENTER | Graphics.VCENTER);

        drawSoftKeys(g, softKeyType);
    }

    private void drawDifficultyMenu(Graphics g) {

        paintBackground(g);
        g.setClip(0, 0, 360, 640);
        g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);
        titleFont.drawString(g, helpLines[15], 180, 26, Graphics.TOP | Graphics.HCENTER);

        drawCursor(g);

        for (int i = 0; i < 3; i++) {
            g.drawImage(borderImage, 360 - borderImage.getWidth(), boardTops[i] - 25, Graphics.TOP | Graphics.LEFT);
        }
        bigFont.drawString(g, helpLines[16], 240, boardTops[0] + 5, Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, helpLines[17], 240, boardTops[1] + 5, Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, helpLines[18], 240, boardTops[2] + 5, Graphics.HCENTER | Graphics.VCENTER);

        drawSoftKeys(g, softKeyType);
    }

    private void drawModeMenu(Graphics g) {

        paintBackground(g);
        g.setClip(0, 0, 360, 640);

        g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);
        titleFont.drawString(g, helpLines[13], 360 / 2, 26, Graphics.HCENTER | Graphics.TOP);
        drawCursor(g);

        for (int i = 0; i < 2; i++) {
            g.drawImage(borderImage, 360 - borderImage.getWidth(), boardTops[i] - 25, Graphics.TOP | Graphics.LEFT);
        }
        bigFont.drawString(g, helpLines[14], 240, boardTops[0] + 5, Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, helpLines[15], 240, boardTops[1] + 5, Graphics.HCENTER | Graphics.VCENTER);

        drawSoftKeys(g, softKeyType);
    }

    /**
     * @param g the graphics object
     */
    private static void drawProgressBar(Graphics g) {

        g.setColor(0);
        g.fillRect(0, 0, 360, 640);

        // Fonts and strings may not be loaded yet while loading is in progress, so the label is
        // drawn only once both exist.
        if (bigFont != null && helpLines != null) {
            bigFont.drawString(g, helpLines[42], 360 / 2, 320, Graphics.HCENTER | Graphics.VCENTER);
        }

        g.setColor(-16777216);
        g.fillRect(4, 640 - 6, 360 - 8, 4);

        g.setColor(-16777216);
        g.fillRect(5, 640 - 5, 360 - 10, 2);

        // White on the black frame. loadTotal must be nonzero. The fill is 350 px scaled by
        // progress; 5 of 10 done gives 175 px.
        g.setColor(-1);
        g.fillRect(5, 640 - 5, ((360 - 10) * loadProgress) / loadTotal, 2);
    }

    /**
     * @param g  the graphics object
     * @param sl the picker
     **/
    private void drawMenuList(Graphics g, ScrollPicker sl) {

        int rowY;
        // Every nonzero menuState takes this branch. Here rows start one spacing above the first
        // item. Otherwise they start 2.5 spacings above it: with spacing 40, that is 100 px.
        if (menuState == 11 || (menuState != 0 && menuState != 0)) {
            itemSpacing = 50;
            rowY = sl.getFirstItemY() - itemSpacing;
        } else {
            itemSpacing = 40;
            rowY = sl.getFirstItemY() - 2 * itemSpacing;
            rowY -= itemSpacing / 2;
        }

        // Seeds the cursor once per entry into the screen; initDone stays 1 until something else
        // clears it. menuChoice values outside 0..4 leave the cursor where it was.
        if (menuState == 4 && initDone == 0) {

            switch (Mid.menuChoice) {
                case 0:
                    sl.cursor = 0;
                    break;
                case 1:
                    sl.cursor = 1;
                    break;
                case 2:
                    sl.cursor = 2;
                    break;
                case 3:
                    sl.cursor = 3;
                    break;
                case 4:
                    sl.cursor = 4;
                    break;
                default:
                    break;
            }
            initDone = 1;
        } else if (menuState == 5 && initDone == 0) {
            // Sound on puts the cursor on row 0 and sound off on row 1.
            if (Mid.soundOn) {
                sl.cursor = 0;
            } else {
                sl.cursor = 1;
            }
            initDone = 1;
        }
        if (subState == 7 && screenState == 6) {
            drawCursor(g);
        }
        // Records each visible row's top y in itemOffsets, then steps down by that row's size
        // plus the spacing. A row counts as selected only while the picker is active.
        for (int i = sl.firstVisible; i <= sl.lastVisible; i++) {

            itemOffsets[i] = rowY;
            boolean isSelected = sl.active ? i == sl.cursor : false;
            drawListItem(g, i, rowY, isSelected);
            rowY += ScrollPicker.itemStep(i) + itemSpacing;

        }

        sl.paintItems();

        sl.paint(g);
    }

    private void drawListItem(Graphics g, int index, int y, boolean selected) {

        // Only modes 0 and 3 draw rows; modes 1 and 2 leave the area empty.
        switch (controller.mode) {
            case 0:
                drawListRow(g, index, y, selected);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                drawNumberedRow(g, index, y);
                break;
            default:
                break;
        }
    }

    private void drawCursor(Graphics g) {

        int x;
        if (menuState == 16) {
            x = 58;
        } else {

            if (menuState == 17) {
                x = 360 - borderImage.getWidth() - 37;
            } else {
                int base;
                int offset;

                // Both branches share the same base, so only the 1 or 5 px offset differs.
                if (screenState == 4 || screenState == 2 || screenState == 3 || menuState == 15) {
                    base = 360 - cursorImage.getWidth();
                    offset = 1;
                } else {
                    base = 360 - cursorImage.getWidth();
                    offset = 5;
                }
                x = base + offset;
            }
        }
        cursorX = x;

        // The cursor shows only while highlightVisible and firstLaunch hold. Each paint counts one step.
        // At blinkLimit the run resets, the cursor is parked off screen, and the paint call is
        // held for 100 ms.
        if (highlightVisible && blinkStep < blinkLimit && firstLaunch) {
            blinkStep++;
            System.out.println("wait_higlighter#################" + blinkStep);
            g.drawImage(cursorImage, cursorX, highlightY, Graphics.LEFT | Graphics.TOP);
        } else if (blinkStep >= blinkLimit) {
            highlightVisible = false;
            blinkStep = 0;
            highlightY = 960;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

        }
    }

    private void drawListRow(Graphics g, int i, int y, boolean selected) {
        bigFont.setPalette(1);
        // Under menuState 4 the row text comes from Mid.languageNames; otherwise it comes from helpLines.
        // currentLayout maps the row index to the string index in both cases.
        if (menuState == 4) {

            if (selected) {

                char[] name = null;
                if (menuState == 4) {
                    name = Mid.languageNames[currentLayout[i]].toCharArray();
                } else {
                    name = helpLines[currentLayout[i]].toCharArray();
                }
            }

            g.drawImage(borderImage, 360 - borderImage.getWidth() + 4, y - 11, Graphics.LEFT | Graphics.TOP);
            bigFont.drawString(g, Mid.languageNames[currentLayout[i]], 242, y + 6, Graphics.HCENTER | Graphics.TOP);
        } else {
            if (selected) {

                char[] name = null;

                if (menuState == 4) {
                    name = Mid.languageNames[currentLayout[i]].toCharArray();
                } else {
                    name = helpLines[currentLayout[i]].toCharArray();
                }

                // Advances once per paint, only for the selected row, and only outside menuState
                // 4.
                ++animPhase;
            }
            g.drawImage(borderImage, 360 - borderImage.getWidth() + 4, y - 11, Graphics.LEFT | Graphics.TOP);
            bigFont.drawString(g, helpLines[currentLayout[i]], 242, y + 6, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private void drawNumberedRow(Graphics g, int i, int y) {
        bigFont.drawString(g, "" + (i + 1) + ".   " + highScores[i], 360 / 10, y, Graphics.LEFT | Graphics.TOP);
        // Graphics.setColor(int) uses only the low 24 bits as RGB.
        g.setColor(0x11111111);
        // Rule under the row, at its size plus 2 px, spanning x 36 to 324.
        g.drawLine(360 / 10, y + ScrollPicker.itemSizes[i] + 2, 360 - 360 / 10, y + ScrollPicker.itemSizes[i] + 2);
    }

    private static void drawPauseButton(Graphics g) {

        g.drawImage(pauseButtonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);

    }

    private void drawByState(Graphics g) {
        switch (subState) {
            case 0:
                drawFrame(g);

                // While showingIntro is set, a panel covers the board. In mode 0 (time attack) it
                // shows the intro text; in mode 1 (levels) it shows the level number, 1-based from
                // currentLevel, with its targets.
                if (showingIntro) {
                    drewPanel = true;

                    if (gameMode == 0) {

                        g.drawImage(panelImage, 0, 180, Graphics.LEFT | Graphics.TOP);
                        bodyFont.drawWrapped(g, helpLines[96], 36, 253, 320, 340, Graphics.HCENTER | Graphics.TOP);
                        long elapsed = System.currentTimeMillis();
                        elapsed = elapsed - blinkStartTime;
                        if (elapsed % 1000L >= 500L) {
                            bigFont.drawString(g, helpLines[45], 360 / 2, 640 - cursorImage.getHeight() - 20, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else {

                        setupLevel(currentLevel);
                        g.drawImage(panelImage, 0, 180, Graphics.LEFT | Graphics.TOP);
                        bigFont.drawWrapped(g, helpLines[73] + " " + (currentLevel + 1), 26, 205, 310, 640, Graphics.HCENTER | Graphics.TOP);
                        bodyFont.drawString(g, helpLines[86] + rowTarget, 178, 260, Graphics.HCENTER | Graphics.TOP);
                        bodyFont.drawWrapped(g, helpLines[87] + targetScore, 17, 300, 336, 340, Graphics.HCENTER | Graphics.TOP);
                        long elapsed = System.currentTimeMillis();
                        elapsed = elapsed - blinkStartTime;
                        if (elapsed % 1000L >= 500L) {
                            bigFont.drawString(g, helpLines[45], 360 / 2, 440, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                } else {

                    g.drawImage(bottomBarImage, 0, headerBarImage.getHeight() + gameStrip.getHeight(), Graphics.LEFT | Graphics.TOP);
                    g.drawImage(headerBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(gameStrip, 0, headerBarImage.getHeight(), Graphics.LEFT | Graphics.TOP);

                    g.drawImage(arrowImage, rowStripImage.getWidth() + 126 + 21 - 8, headerBarImage.getHeight() + 10, Graphics.HCENTER | Graphics.TOP);

                    drawBoard(g);

                    // These four spellings cover every letter case of "on"; a null setting shows
                    // no icon.
                    if (Mid.skipOption != null && (Mid.skipOption.equals("on") || Mid.skipOption.equals("On") || Mid.skipOption.equals("oN") || Mid.skipOption.equals("ON"))) {
                        int dim = buttonImages[0].getWidth();
                        dim += 4;
                        g.drawImage(cheatImage, dim, 640 - buttonImages[0].getHeight(), Graphics.LEFT | Graphics.TOP);
                    }
                    // Left key choice during play. The first three cases need neither a completed
                    // level (levelWon) nor game over (currentPiece.gameOver); after them, a
                    // completed level wins over game over. While a power-up is active and
                    // powerupHintPending is set, with neither flag up, no key is drawn.
                    if (!levelWon && !currentPiece.gameOver && !powerupActive && lastBlockerCell == -1 && pairBlockerCell == -1) {
                        g.drawImage(buttonImages[0], 0, 640 - buttonImages[0].getHeight() + 1, Graphics.LEFT | Graphics.TOP);
                    } else if (!levelWon && !currentPiece.gameOver && (lastBlockerCell != -1 || pairBlockerCell != -1) && !powerupActive) {

                        g.drawImage(buttonImages[3], 0, 640 - buttonImages[0].getHeight() + 1, Graphics.LEFT | Graphics.TOP);
                    } else if (!levelWon && !currentPiece.gameOver && powerupActive && !powerupHintPending) {
                        g.drawImage(buttonImages[1], 0, 640 - buttonImages[0].getHeight() + 1, Graphics.LEFT | Graphics.TOP);
                    } else if (levelWon) {
                        int dim = buttonImages[0].getWidth();
                        dim += 20;
                        g.drawImage(buttonImages[2], dim, 640 - buttonImages[0].getHeight() + 1, Graphics.LEFT | Graphics.TOP);
                    } else if (currentPiece.gameOver) {
                        int dim = buttonImages[0].getWidth();
                        dim += 20;
                        g.drawImage(buttonImages[4], dim, 640 - buttonImages[0].getHeight() + 1, Graphics.LEFT | Graphics.TOP);
                    }

                    // currencyIndex must be a valid index into symbolImages.
                    g.drawImage(symbolImages[currencyIndex], 187, 16, Graphics.HCENTER | Graphics.TOP);
                    // The label length doubles as a pixel offset. With rowTarget 7 it is 13, so
                    // the count goes at x 213. Later, width is 26, which puts the timer bar at x
                    // 118 and the timer text at y 604.
                    int labelLength = ("Rowcount :: " + rowTarget).length();

                    bigFont.drawString(g, "" + rowTarget, 185 + labelLength + 15, 13, Graphics.HCENTER | Graphics.TOP);

                    if (gameMode == 0) {
                        bodyFont.drawString(g, "" + score, 105, 20, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        bodyFont.drawString(g, "" + score + "/" + targetScore, 85, 20, Graphics.HCENTER | Graphics.TOP);
                    }

                    if (powerupActive) {
                        drawPowerup(g);
                        if (powerupHintPending) {
                            g.drawImage(panelImage, 0, 180, Graphics.LEFT | Graphics.TOP);

                            bodyFont.drawWrapped(g, helpLines[91], 60, 233, 260, 640, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);

                        }
                        int width = 2 * labelLength;
                        g.drawImage(timerBarImage, 180 - width - 36, 640 - timerBarImage.getHeight(), Graphics.LEFT | Graphics.TOP);
                        // Shows the seconds left of 20, padded to two digits; countdown 15 gives "
                        // 00 : 05".
                        if ((20 - countdown) >= 10) {

                            bigFont.drawString(g, " 00 : " + (20 - countdown), 165 + labelLength, 640 - width - 10, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            bigFont.drawString(g, " 00 : 0" + (20 - countdown), 165 + labelLength, 640 - width - 10, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                    int width = 2 * labelLength;
                    if (gameMode == 0) {
                        if (gameStarted) {
                            g.drawImage(panelImage, 0, 180, Graphics.LEFT | Graphics.TOP);

                            bodyFont.drawWrapped(g, helpLines[85] + " " + rowTarget, 60, 233, 280, 640, Graphics.HCENTER | Graphics.TOP);
                            long elapsed = System.currentTimeMillis();
                            elapsed = elapsed - blinkStartTime;
                            if (elapsed % 1000L >= 500L) {
                                bigFont.drawString(g, helpLines[45], 360 / 2, 410, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                    }
                    if (levelWon && !rowFlashing) {
                        drawBoard(g);
                        drawLevelComplete(g);
                        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                    }

                    if (currentPiece.gameOver) {
                        drawGameOver(g);
                        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                        g.drawImage(menuButtonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);
                    }

                    int len = ("Rowcount :: " + rowTarget).length();

                    if (gameMode == 0) {

                        if (!powerupActive) {
                            g.drawImage(timerBarImage, 180 - width - 36, 640 - timerBarImage.getHeight(), Graphics.LEFT | Graphics.TOP);

                            // Counts down from 10 minutes: clockTicks steps are shown as seconds
                            // and clockMinutes as minutes. On a whole minute it shows "(10 -
                            // clockMinutes) : 00". Otherwise it shows the minutes and seconds left.
                            // With clockMinutes 3 and clockTicks 125, that is "06 : " and "55". The
                            // padding gives two digits only while clockMinutes stays within 0..9.
                            if ((clockTicks % 60) == 0) {
                                bigFont.drawString(g, "" + (10 - clockMinutes) + " : ", 180 - (len / 2) - 8, 640 - width - 10, Graphics.HCENTER | Graphics.TOP);
                                bigFont.drawString(g, " 00", 160 + bigFont.textWidth + 11, 640 - width - 10, Graphics.HCENTER | Graphics.TOP);

                            } else {

                                bigFont.drawString(g, "0" + (9 - clockMinutes) + " : ", 180 - (len / 2) - 8, 640 - width - 10, Graphics.HCENTER | Graphics.TOP);

                                if ((60 - clockTicks % 60) >= 10) {
                                    bigFont.drawString(g, ("" + (60 - clockTicks % 60)), 174 + bigFont.textWidth, 640 - width - 10, Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    bigFont.drawString(g, " 0" + (60 - clockTicks % 60), 174 + bigFont.textWidth, 640 - width - 10, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        }
                    }
                }

                // The pause key appears only when no intro panel, level-complete or game-over
                // screen covers play.
                if (!currentPiece.gameOver && !levelWon && !showingIntro) {
                    drawPauseButton(g);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            case 7:
                // These two menus draw whole screens of their own and skip the list below.
                if (menuState == 21) {
                    drawSoundMenu(g);
                    return;
                } else if (menuState == 18) {
                    drawRestartConfirm(g);
                    return;
                }
                if (quitConfirmShown) {
                    drawBackground(g);
                    g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);
                    titleFont.drawWrapped(g, helpLines[21], 0, 22, 360, 40, Graphics.HCENTER | Graphics.VCENTER);

                    bigFont.drawWrapped(g, helpLines[44], 59, 320, 260, 640, Graphics.TOP | Graphics.HCENTER);

                    g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                    g.drawImage(buttonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);

                } else {

                    clearRegions();
                    paintBackground(g);

                    g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);
                    // menuState doubles as the helpLines index for the menu title, so it must be
                    // within that array.
                    titleFont.drawWrapped(g, helpLines[menuState], 0, 22, 360, 40, Graphics.HCENTER | Graphics.VCENTER);
                    drawMenuList(g, controller);
                    drawSoftKeys(g, softKeyType);
                }
                break;
            case 8:
                drawCongoScreen(g);
                g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                break;
            default:
                break;
        }
    }

    private void drawSoundMenu(Graphics g) {

        paintBackground(g);
        g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);

        titleFont.drawString(g, helpLines[5], 180, 26, Graphics.HCENTER | Graphics.TOP);
        drawCursor(g);

        int i;
        for (i = 0; i < 2; ++i) {
            g.drawImage(borderImage, 360 - borderImage.getWidth() + 4, buttonYs[i], Graphics.LEFT | Graphics.TOP);
        }

        bigFont.drawString(g, helpLines[25], 240, buttonYs[0] + borderImage.getHeight() / 2 - 2, Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, helpLines[26], 240, buttonYs[1] + borderImage.getHeight() / 2 - 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    private static void drawNewGameConfirm(Graphics g) {

        drawBackground(g);

        g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);
        titleFont.drawString(g, helpLines[100], 180, 26, Graphics.HCENTER | Graphics.TOP);
        bigFont.drawWrapped(g, helpLines[102], 36, 213, 300, 640, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
        g.drawImage(buttonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);
    }

    private static void drawRestartConfirm(Graphics g) {
        drawBackground(g);
        g.drawImage(titleBarImage, 0, 1, Graphics.LEFT | Graphics.TOP);
        titleFont.drawString(g, helpLines[94], 180, 26, Graphics.HCENTER | Graphics.TOP);
        bigFont.drawWrapped(g, helpLines[95], 36, 213, 300, 640, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
        g.drawImage(buttonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);
    }

    private void drawCongoScreen(Graphics g) {

        drawBackground(g);

        // Loaded on first use and kept for later paints. The getInstance calls around the load only
        // make sure the loader exists.
        if (congoImage == null) {

            ImageLoader.getInstance();
            congoImage = ImageLoader.loadImage("congo_man.png");
            ImageLoader.getInstance();

        }

        g.drawImage(congoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        bigFont.drawWrapped(g, helpLines[93], 60, (768 / 6), 260, 640, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Game-over screen, drawn on every call. The background is placed at y 180.
     */
    private void drawGameOver(Graphics g) {
        g.drawImage(this.panelImage, 0, 180, Graphics.LEFT | Graphics.TOP);
        if(gameMode == 0) {
            bigFont.drawWrapped(g, new StringBuffer().append(helpLines[101]).append(" : ").append(this.score).toString(), 50, 213, 310, 640, Graphics.TOP | Graphics.HCENTER);
            bigFont.drawWrapped(g, helpLines[53], 60, 238, 290, 640, Graphics.TOP | Graphics.HCENTER);
            // After the assignment this test fails on later frames while score is unchanged, so
            // bestScore and saveSettings run once per new record, not once per frame.
            if(this.score > GameCanvas.bestScore) {
                GameCanvas.bestScore = this.score;
                saveSettings();
            }
        } else {
            // Outside mode 0 the score line is not shown, and the prompt sits 5 px higher.
            bigFont.drawWrapped(g, helpLines[53], 60, 233, 260, 640, Graphics.TOP | Graphics.HCENTER);
        }
    }
    
    /**
     * Level-complete screen. The state changes run only on the first call after levelComplete is
     * set; the drawing below runs on every call.
     */
    private void drawLevelComplete(Graphics g) {
        if(levelComplete) {
            System.out.println("FirstTimedrawLevelCompleteFirstTimedrawLevelCompleteFirstTimedrawLevelComplete");
            if(gameMode == 0) {
                if(this.score > GameCanvas.bestScore) 
                    {GameCanvas.bestScore = this.score;
                    saveSettings();
                }
                // Mode 0 ignores the level argument, so this rolls a new random tier rather than
                // going to a fixed level.
                setupLevel((byte) 0);
                clockTicks = 0;
                clockMinutes = 0;
            } else {
                System.out.println("elseelseelseelseelseelseelseelseelseelseelseelseelseelseelseelseelseelse");
                // Difficulty 0, 1 and 2 advance easyLevelsDone, mediumLevelsDone and hardLevelsDone
                // respectively. Any other difficulty advances none of them but still calls
                // saveSettings.
                if(difficulty == 0) {
                    // Each counter stops at 20. For example, 18 becomes 19 and currentLevel becomes
                    // 19. At 19 or above the counter is set to 20 and currentLevel keeps its
                    // previous value.
                    if(GameCanvas.easyLevelsDone < 19) {
                        GameCanvas.easyLevelsDone = (byte)(GameCanvas.easyLevelsDone + 1);
                        GameCanvas.currentLevel = GameCanvas.easyLevelsDone;
                    } else {
                        GameCanvas.easyLevelsDone = 20;
                    }
                } else if(difficulty == 1) {
                    if(GameCanvas.mediumLevelsDone < 19) {
                        GameCanvas.mediumLevelsDone = (byte)(GameCanvas.mediumLevelsDone + 1);
                        GameCanvas.currentLevel = GameCanvas.mediumLevelsDone;
                    } else {
                        GameCanvas.mediumLevelsDone = 20;
                    }
                } else if(difficulty == 2) {
                    if(GameCanvas.hardLevelsDone < 19) {
                        GameCanvas.hardLevelsDone = (byte)(GameCanvas.hardLevelsDone + 1);
                        GameCanvas.currentLevel = GameCanvas.hardLevelsDone;
                    } else {
                        GameCanvas.hardLevelsDone = 20;
                    }
                }
                // Outside mode 0 saveSettings always runs here. In mode 0 it runs only on a new best
                // score.
                saveSettings();
            }
            // Cleared only after the updates above, so they happen exactly once per completed
            // level.
            levelComplete = false;
        }
        g.drawImage(this.panelImage, 0, 170, Graphics.LEFT | Graphics.TOP);
        if(gameMode == 0) {
            bodyFont.drawWrapped(g, new StringBuffer().append(helpLines[88]).append(" ").append(this.score).toString(), 90, 180, 260, 640, Graphics.TOP | Graphics.HCENTER);
            bigFont.drawWrapped(g, helpLines[84], 60, 233, 260, 640, Graphics.TOP | Graphics.HCENTER);
        } else {
            bigFont.drawWrapped(g, helpLines[84], 60, 233, 260, 640, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Starts a power-up only when ticksSincePowerup is above powerupDelay, the piece's last move
     * failed (currentPiece.lastCheckResult is false) and no row-clear flash (rowFlashing) is
     * playing. Otherwise nothing changes.
     */
    private void startPowerup() {
        if(ticksSincePowerup <= powerupDelay || currentPiece.lastCheckResult || rowFlashing) {
            return;
        }
            powerupActive = true;
            powerupBlasting = false;
            // In drawBoard's row-major layout, index 3 is row 0, column 3 of 0 to 6.
            powerupCell = 3;
            // Resetting ticksSincePowerup makes the guard above fail again until ticksSincePowerup rises past
            // powerupDelay once more.
            ticksSincePowerup = 0L;
            // Also indexes powerupImages in drawPowerup and chooses between one and two animation
            // frames there.
            powerupKind = randomInt(2);
            blockerCheckPending = true;
    }

    // Mode 0 picks random parameters; otherwise they follow the level and difficulty.
    private void setupLevel(byte level) {
        // Pauses the calling thread about 20 ms before and after the setup. An interrupt during
        // either pause is ignored.
        try {Thread.sleep(20);} catch (final Exception e) {}
            // Only gameMode 0 and 1 are handled. Any other value leaves every field as it
            // was.
            levels:
            switch(GameCanvas.gameMode) {
                case 0: {
                    // Mode 0 uses fixed timing, and it is the only mode that sets clockTickLimit.
                    powerupDelay = 200;
                    clockTickLimit = 1000;
                    dropIntervalMillis = 900;
                    // Each tier sets rowTarget, minCoinId and maxCoinId. For any value outside 0
                    // to 10, the default jumps past the levels label, which skips targetScore and
                    // targetRows as well and leaves all these fields unchanged.
                    switch(randomInt(10)) {
                        case 0: {
                            rowTarget = 25;
                            minCoinId = 0;
                            maxCoinId = 4;
                            break;
                        }   
                        case 1: {
                            rowTarget = 35;
                            minCoinId = 1;
                            maxCoinId = 6;
                            break;
                        }   
                        case 2: {
                            rowTarget = 50;
                            minCoinId = 3;
                            maxCoinId = 6;
                            break;
                        }  
                        case 3: {
                            rowTarget = 60;
                            minCoinId = 3;
                            maxCoinId = 7;
                            break;
                        }  
                        case 4: {
                            rowTarget = 80;
                            minCoinId = 3;
                            maxCoinId = 8;
                            break;
                        }   
                        case 5: {
                            rowTarget = 100;
                            minCoinId = 4;
                            maxCoinId = 8;
                            break;
                        }   
                        case 6: {
                            rowTarget = 110;
                            minCoinId = 5;
                            maxCoinId = 9;
                            break;
                        }  
                        case 7: {
                            rowTarget = 125;
                            minCoinId = 5;
                            maxCoinId = 9;
                            break;
                        }   
                        case 8: {
                            rowTarget = 160;
                            minCoinId = 6;
                            maxCoinId = 10;
                            break;
                        }  
                        case 9: {
                            rowTarget = 200;
                            minCoinId = 7;
                            maxCoinId = 11;
                            break;
                        }   
                        case 10: {
                            rowTarget = 250;
                            minCoinId = 8;
                            maxCoinId = 12;
                            break;
                        }  
                        default:
                            break levels;
                    }
                    // These two values are shared by every mode 0 tier.
                    targetScore = 10000;
                    targetRows = 100;
                    break;
                }
                case 1: {
                    // Mode 1 timing by difficulty: 0 gives 900 ms and powerupDelay 100, 1 gives 700
                    // ms and 150, 2 gives 500 ms and 200.
                    if(difficulty == 0) {
                        dropIntervalMillis = 900;
                    } else if(GameCanvas.difficulty == 1) {
                        dropIntervalMillis = 700;
                    } else if(GameCanvas.difficulty == 2) {
                        dropIntervalMillis = 500;
                    }
                    switch(GameCanvas.difficulty) {
                        case 0: {
                            powerupDelay = 100;
                            break;
                        }   
                        case 1: {
                            powerupDelay = 150;
                            break;
                        }   
                        case 2: {
                            powerupDelay = 200;
                            break;
                        }   
                    }
                    // Table for levels 0 to 19. For example, level 5 at difficulty 1 ends with
                    // dropIntervalMillis 700, powerupDelay 150, rowTarget 100, minCoinId 4,
                    // maxCoinId 8, targetScore 500, targetRows 5 and blockerStage 0. Levels outside 0 to
                    // 19 keep the previous values for all fields except the timing set above.
                    switch(level) {
                        case 0: {
                            // At difficulty 0, blockerStage is never assigned in this table and
                            // keeps its previous value. Difficulties 1 and 2 reset it to 0.
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 25;
                                    minCoinId = 0;
                                    maxCoinId = 5;
                                    targetScore = 300;
                                    targetRows = 3;
                                    break;
                                }   
                                case 1: {
                                    rowTarget = 25;
                                    minCoinId = 0;
                                    maxCoinId = 5;
                                    targetScore = 300;
                                    targetRows = 3;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 25;
                                    minCoinId = 0;
                                    maxCoinId = 5;
                                    targetScore = 300;
                                    targetRows = 3;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }       
                        case 1: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 35;
                                    minCoinId = 1;
                                    maxCoinId = 6;
                                    targetScore = 300;
                                    targetRows = 3;
                                    break;
                                }  
                                case 1: {
                                    rowTarget = 35;
                                    minCoinId = 1;
                                    maxCoinId = 6;
                                    targetScore = 300;
                                    targetRows = 3;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 35;
                                    minCoinId = 1;
                                    maxCoinId = 6;
                                    targetScore = 300;
                                    targetRows = 3;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }  
                        case 2: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 50;
                                    minCoinId = 3;
                                    maxCoinId = 6;
                                    targetScore = 400;
                                    targetRows = 4;
                                    break;
                                }   
                                case 1: {
                                    rowTarget = 50;
                                    minCoinId = 3;
                                    maxCoinId = 6;
                                    targetScore = 400;
                                    targetRows = 4;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 50;
                                    minCoinId = 3;
                                    maxCoinId = 6;
                                    targetScore = 400;
                                    targetRows = 4;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }   
                        case 3: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 60;
                                    minCoinId = 3;
                                    maxCoinId = 7;
                                    targetScore = 400;
                                    targetRows = 4;
                                    break;
                                }   
                                case 1: {
                                    rowTarget = 60;
                                    minCoinId = 3;
                                    maxCoinId = 7;
                                    targetScore = 400;
                                    targetRows = 4;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 60;
                                    minCoinId = 3;
                                    maxCoinId = 7;
                                    targetScore = 400;
                                    targetRows = 4;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        } 
                        case 4: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 80;
                                    minCoinId = 3;
                                    maxCoinId = 8;
                                    targetScore = 400;
                                    targetRows = 4;
                                    break;
                                }
                                case 1: {
                                    rowTarget = 80;
                                    minCoinId = 3;
                                    maxCoinId = 8;
                                    targetScore = 400;
                                    targetRows = 4;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 80;
                                    minCoinId = 3;
                                    maxCoinId = 8;
                                    targetScore = 400;
                                    targetRows = 4;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }  
                        case 5: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 100;
                                    minCoinId = 4;
                                    maxCoinId = 8;
                                    targetScore = 500;
                                    targetRows = 5;
                                    break;
                                }  
                                case 1: {
                                    rowTarget = 100;
                                    minCoinId = 4;
                                    maxCoinId = 8;
                                    targetScore = 500;
                                    targetRows = 5;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 100;
                                    minCoinId = 4;
                                    maxCoinId = 8;
                                    targetScore = 500;
                                    targetRows = 5;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 6: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 110;
                                    minCoinId = 5;
                                    maxCoinId = 9;
                                    targetScore = 600;
                                    targetRows = 6;
                                    break;
                                }   
                                case 1: {
                                    rowTarget = 110;
                                    minCoinId = 5;
                                    maxCoinId = 9;
                                    targetScore = 600;
                                    targetRows = 6;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 110;
                                    minCoinId = 5;
                                    maxCoinId = 9;
                                    targetScore = 600;
                                    targetRows = 6;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 7: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 125;
                                    minCoinId = 5;
                                    maxCoinId = 9;
                                    targetScore = 600;
                                    targetRows = 6;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 125;
                                    minCoinId = 5;
                                    maxCoinId = 9;
                                    targetScore = 600;
                                    targetRows = 6;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 125;
                                    minCoinId = 5;
                                    maxCoinId = 9;
                                    targetScore = 600;
                                    targetRows = 6;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 8: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 160;
                                    minCoinId = 6;
                                    maxCoinId = 10;
                                    targetScore = 700;
                                    targetRows = 7;
                                    break;
                                }   
                                // Level 8 is the one level whose rowTarget differ by difficulty:
                                // 160 at difficulty 0 and 150 at 1 and 2.
                                case 1: {
                                    rowTarget = 150;
                                    minCoinId = 6;
                                    maxCoinId = 10;
                                    targetScore = 700;
                                    targetRows = 7;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 150;
                                    minCoinId = 6;
                                    maxCoinId = 10;
                                    targetScore = 700;
                                    targetRows = 7;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }     
                        case 9: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 195;
                                    minCoinId = 7;
                                    maxCoinId = 11;
                                    targetScore = 700;
                                    targetRows = 7;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 195;
                                    minCoinId = 7;
                                    maxCoinId = 11;
                                    targetScore = 700;
                                    targetRows = 7;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 195;
                                    minCoinId = 7;
                                    maxCoinId = 11;
                                    targetScore = 700;
                                    targetRows = 7;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 10: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 250;
                                    minCoinId = 8;
                                    maxCoinId = 12;
                                    targetScore = 700;
                                    targetRows = 7;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 250;
                                    minCoinId = 8;
                                    maxCoinId = 12;
                                    targetScore = 700;
                                    targetRows = 7;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 250;
                                    minCoinId = 8;
                                    maxCoinId = 12;
                                    targetScore = 700;
                                    targetRows = 7;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }  
                        case 11: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 350;
                                    minCoinId = 9;
                                    maxCoinId = 13;
                                    targetScore = 700;
                                    targetRows = 7;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 350;
                                    minCoinId = 9;
                                    maxCoinId = 13;
                                    targetScore = 700;
                                    targetRows = 7;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 350;
                                    minCoinId = 9;
                                    maxCoinId = 13;
                                    targetScore = 700;
                                    targetRows = 7;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }  
                        case 12: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 500;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 800;
                                    targetRows = 8;
                                    break;
                                }   
                                case 1: {
                                    rowTarget = 500;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 800;
                                    targetRows = 8;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 500;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 800;
                                    targetRows = 8;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 13: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 800;
                                    targetRows = 8;
                                    break;
                                }    
                                // This branch does not reset blockerStage, unlike difficulty 1 on
                                // every other level.
                                case 1: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 15000;
                                    targetScore = 800;
                                    targetRows = 8;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 800;
                                    targetRows = 8;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 14: {
                           switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 900;
                                    targetRows = 9;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 900;
                                    targetRows = 9;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 900;
                                    targetRows = 9;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                        case 15: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 1000;
                                    targetRows = 10;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 1000;
                                    targetRows = 10;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 550;
                                    minCoinId = 11;
                                    maxCoinId = 14;
                                    targetScore = 1000;
                                    targetRows = 10;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;  
                        }
                        case 16: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 800;
                                    targetRows = 8;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 800;
                                    targetRows = 8;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 800;
                                    targetRows = 8;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                        case 17: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 900;
                                    targetRows = 9;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 900;
                                    targetRows = 9;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 900;
                                    targetRows = 9;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                        case 18: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 1100;
                                    targetRows = 11;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 1100;
                                    targetRows = 11;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 1100;
                                    targetRows = 11;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                        case 19: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 1200;
                                    targetRows = 12;
                                    break;
                                }    
                                case 1: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 1200;
                                    targetRows = 12;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    rowTarget = 850;
                                    minCoinId = 11;
                                    maxCoinId = 15;
                                    targetScore = 1200;
                                    targetRows = 12;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                    }
                    
                    break;
                }    
            }
        
    try {Thread.sleep(20);} catch (final Exception e) {}
  }
	// Sets the cell's point value from its block type.
	private void updateCellValue(int cell){
	    	if(!currentPiece.lastCheckResult ){
	    		if(currentPiece.state==0)
	    			return;
	    		switch(this.blockIds[cell]){	    	
	    		case 0:
	    			cellValues[cell]=1;
	    			break;
	    		case 1:
	    			cellValues[cell]=2;
	    			break;
	    		case 2:
	    			cellValues[cell]=3;
	    			break;
	    		// Ids 3 and 4 share the same value of 5.
	    		case 3:
	    			cellValues[cell]=5;
	    			break;
	    		case 4:
	    			cellValues[cell]=5;
	    			break;
	    		case 5:
	    			cellValues[cell]=10;
	    			break;
	    		case 6:
	    			cellValues[cell]=15;
	    			break;
	    		case 7:
	    			cellValues[cell]=20;
	    			break;
	    		case 8:
	    			cellValues[cell]=25;
	    			break;
	    		case 9:
	    			cellValues[cell]=30;
	    			break;
	    		case 10:
	    			cellValues[cell]=40;
	    			break;
	    		case 11:
	    			cellValues[cell]=50;
	    			break;
	    		case 12:
	    			cellValues[cell]=75;
	    			break;
	    		case 13:
	    			cellValues[cell]=100;
	    			break;	    	
	    		case 14:
	    			cellValues[cell]=200;
	    			break;
	    		}
	    	}
	    }
	/**
	 * While powerupBlasting is set, the current blast frame is drawn 2 px up and left of the power-
	 * up cell (and of the next cell for a two-cell power-up). Otherwise the power-up image for
	 * powerupKind is drawn at the exact cell origin.
	 */
	private void drawPowerup(Graphics g){
		
		if(powerupBlasting ){								
    		if(this.powerupKind==0)
    			g.drawImage(blastFrames[blastFrame],this.cellXs[powerupCell]-2,this.cellYs[powerupCell]-2,0);
    		else{
    			System.out.println("powerupAnimIndex=="+blastFrame);
        		g.drawImage(blastFrames[blastFrame],this.cellXs[powerupCell]-2,this.cellYs[powerupCell]-2,0);
    			// The second frame takes its x from powerupCell+1 but reuses the y of powerupCell, so
    			// both frames sit on one row. powerupCell+1 must be a valid index into cellXs.
    			g.drawImage(blastFrames[blastFrame],this.cellXs[powerupCell+1]-2,this.cellYs[powerupCell]-2,0);
    		}
    	}
    	else{
    		// powerupImages needs an entry for every value powerupKind can hold.
    		g.drawImage(powerupImages[powerupKind],this.cellXs[this.powerupCell],this.cellYs[this.powerupCell],0);
    	}
	}
	private void drawBoard(Graphics g) {               	         	
        for(int i=0;i<cellActive.length;i++){
        	// For example, i = 17 gives row 2 and column 3, so x = boardX + 3*cellWidth and y =
        	// boardY + 2*cellWidth.
        	int row = i/7;
        	int col = i%7;
        	int x = boardX + col*cellWidth;
        	int y = boardY + row*cellWidth;
        	g.setColor(0x6600CC);
        	// Called once for every cell, and again after each active cell, so whatever it paints
        	// lands above the tiles drawn before it.
        	drawScoreboard(g);
            if(cellActive[i]){ 
            	// Refreshes cellValues for each active cell on every frame, and only for active
            	// cells.
            	updateCellValue(i);
            	// This unbraced check limits tile drawing to the first 84 cells, which is 12 rows
            	// of 7. The drawScoreboard call below still runs for every active cell, including
            	// those past 84.
            	if(i<84)
	            	if(blockIds[i]!=-1){
	            		// Ids below blockerIdBase use coinImages. Ids from blockerIdBase to
	            		// blockerIdBase+2 use blockerImages; for example, with blockerIdBase 10,
	            		// id 12 draws entry 2. Larger ids draw nothing.
	            		if(blockIds[i]<blockerIdBase){
	            			g.drawImage(coinImages[blockIds[i]],x,y, Graphics.LEFT | Graphics.TOP);
	            		}
	            		else if(blockIds[i]<=2+blockerIdBase){
	            			
	            			try{
	            				g.drawImage(blockerImages[blockIds[i]-blockerIdBase], x, y, Graphics.LEFT | Graphics.TOP);    
	            				// Placed after the draw, so the flag is cleared only when the draw
	            				// did not throw.
	            				interruptPending=false;
	            			}
	            			catch(Exception e){
	            				System.out.println(" e : "+e);
	            			}
	            		}
	            	}
	            	drawScoreboard(g);
            	}
        	}  
        // Drawn after every cell so the overlay sits on top of the tiles. It stops once levelWon
        // is set.
        if(rowFlashing &&!levelWon){
        	
        	// The font and colour stay set on g afterwards and carry over to drawNextPiece.
        	g.setFont(systemFont);
        	g.setColor(0);
        	System.out.println("########################"+rowClearFrame);
        	g.drawImage(rowClearImages[rowClearFrame], cellXs[rowFlashCell], cellYs[rowFlashCell],0);  
        }
        // Drawn last, so it sits above the board and the row-clear flash.
        drawNextPiece(g);        
  }
	

    /**
     * Does nothing while DiceRoller.lastMoveOk is true. Otherwise it runs updateCellValue on every
     * active cell, clears at most one row, and shifts the cells above that row down by one.
     */
    private void updateBoard() {
        if (!DiceRoller.lastMoveOk) {
            int cell;
            // This pass runs before the row check even when no row clears, so every active cell is
            // visited on each call.
            for (cell = 0; cell < this.cellActive.length; cell++) {
                if (this.cellActive[cell]) {
                    updateCellValue(cell);
                }
            }
            if (clearMatchingRow()) {  // a row was cleared: add the score and move the cells before it down one row
                // Integer division, so the remainder is lost: targetScore 25 with targetRows 2 adds 12.
                // If targetRows is 0 this throws ArithmeticException before any cell moves.
                this.score += this.targetScore / this.targetRows;

                // The snapshot is needed because the shift writes to slot+7. Reading from the live
                // arrays while writing them would pick up cells already moved during the same
                // pass.
                for (cell = 0; cell < this.cellActive.length; cell++) {
                    activeSnapshot[cell] = this.cellActive[cell];
                    blockIdSnapshot[cell] = this.blockIds[cell];
                }
                // Only cells above the cleared row are emptied. Because of this, a gap above moves
                // down with the cells, and after the shift the top row (0 to 6) is always empty.
                for (cell = 0; cell < this.cellActive.length; cell++) {
                    if (this.cellActive[cell] && cell < this.clearStart) {
                        this.cellActive[cell] = false;
                        this.blockIds[cell] = -1;
                    }
                }

                // slot < clearStart keeps slot+7 at most 83, even if activeSnapshot is longer than the
                // board. Only cells that were active are written back. Their targets were emptied
                // by the previous loop or by clearMatchingRow, so nothing is left behind.
                for (cell = 0; cell < activeSnapshot.length; cell++) {
                    if (activeSnapshot[cell] && cell < this.clearStart) {
                        this.cellActive[cell + 7] = activeSnapshot[cell];
                        this.blockIds[cell + 7] = blockIdSnapshot[cell];
                    }
                }
                // updateCellValue runs again on every active cell at its new index, after the shift has
                // finished.
                for (cell = 0; cell < this.cellActive.length; cell++) {
                    if (this.cellActive[cell]) {
                        updateCellValue(cell);
                    }
                }
            }
        }

    }

    /**
     * Draws the preview for currentPiece.nextShape at nextShapePos[0], nextShapePos[1].
     */
    private void drawNextPiece(Graphics graphics) {
        // The roll value does not map to the image index in order: 0 uses image 2, 1 uses image 3,
        // 2 uses image 1, and 3 to 5 all share image 0.
        switch (this.currentPiece.nextShape) {
            case 0:
                graphics.drawImage(nextShapeImages[2], this.nextShapePos[0], this.nextShapePos[1], Graphics.LEFT | Graphics.TOP);
                return;
            case 1:
                graphics.drawImage(nextShapeImages[3], this.nextShapePos[0], this.nextShapePos[1], Graphics.LEFT | Graphics.TOP);
                return;
            case 2:
                graphics.drawImage(nextShapeImages[1], this.nextShapePos[0], this.nextShapePos[1], Graphics.LEFT | Graphics.TOP);
                return;
            case 3:
            case 4:
            case 5:
                graphics.drawImage(nextShapeImages[0], this.nextShapePos[0], this.nextShapePos[1], Graphics.LEFT | Graphics.TOP);
                return;
            // Any other roll value draws nothing and leaves the previous frame's content under the
            // preview.
            default:
                return;
        }
    }

    /**
     * Draws 12 background strips and the current sum of each board row beside its strip.
     */
    private void drawScoreboard(Graphics graphics) {
        int row;

        // Each strip starts 2 pixels less than its height below the one before, so neighbours
        // overlap by 2 pixels. For example, with a 20-pixel image the strips sit at boardY,
        // boardY+18, boardY+36 and so on.
        for (row = 0; row < 12; row++) {
            graphics.drawImage(this.rowStripImage, 0, this.boardY + row * (this.rowStripImage.getHeight() - 2), Graphics.LEFT | Graphics.TOP);
        }
        // The sums are only recomputed when currentPiece.state is not 0. In state 0 the fields keep
        // their last values, so the frozen numbers stay on screen.
        if (this.currentPiece.state != 0) {
            // These twelve fields hold the sums of rows 0 to 11 in order, each sum covering indexes
            // 7r to 7r+6. The values are read even for inactive cells.
            this.rowSum0 = this.cellValues[0] + this.cellValues[1] + this.cellValues[2] + this.cellValues[3] + this.cellValues[4] + this.cellValues[5] + this.cellValues[6];
            this.rowSum1 = this.cellValues[7] + this.cellValues[8] + this.cellValues[9] + this.cellValues[10] + this.cellValues[11] + this.cellValues[12] + this.cellValues[13];
            this.rowSum2 = this.cellValues[14] + this.cellValues[15] + this.cellValues[16] + this.cellValues[17] + this.cellValues[18] + this.cellValues[19] + this.cellValues[20];
            this.rowSum3 = this.cellValues[21] + this.cellValues[22] + this.cellValues[23] + this.cellValues[24] + this.cellValues[25] + this.cellValues[26] + this.cellValues[27];
            this.rowSum4 = this.cellValues[28] + this.cellValues[29] + this.cellValues[30] + this.cellValues[31] + this.cellValues[32] + this.cellValues[33] + this.cellValues[34];
            this.rowSum5 = this.cellValues[35] + this.cellValues[36] + this.cellValues[37] + this.cellValues[38] + this.cellValues[39] + this.cellValues[40] + this.cellValues[41];
            this.rowSum6 = this.cellValues[42] + this.cellValues[43] + this.cellValues[44] + this.cellValues[45] + this.cellValues[46] + this.cellValues[47] + this.cellValues[48];
            this.rowSum7 = this.cellValues[49] + this.cellValues[50] + this.cellValues[51] + this.cellValues[52] + this.cellValues[53] + this.cellValues[54] + this.cellValues[55];
            this.rowSum8 = this.cellValues[56] + this.cellValues[57] + this.cellValues[58] + this.cellValues[59] + this.cellValues[60] + this.cellValues[61] + this.cellValues[62];
            this.rowSum9 = this.cellValues[63] + this.cellValues[64] + this.cellValues[65] + this.cellValues[66] + this.cellValues[67] + this.cellValues[68] + this.cellValues[69];
            this.rowSum10 = this.cellValues[70] + this.cellValues[71] + this.cellValues[72] + this.cellValues[73] + this.cellValues[74] + this.cellValues[75] + this.cellValues[76];
            this.rowSum11 = this.cellValues[77] + this.cellValues[78] + this.cellValues[79] + this.cellValues[80] + this.cellValues[81] + this.cellValues[82] + this.cellValues[83];
        }

        // x = 35 and y = strip top + 16. The step of
        // image height minus 2 must match the strip loop above so each number lines up with its
        // strip.
        bodyFont.drawString(graphics, "" + this.rowSum0, 35, this.boardY + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum1, 35, this.boardY + (this.rowStripImage.getHeight() - 2) + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum2, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 2 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum3, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 3 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum4, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 4 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum5, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 5 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum6, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 6 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum7, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 7 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum8, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 8 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum9, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 9 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum10, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 10 + 16, Graphics.TOP | Graphics.HCENTER);
        bodyFont.drawString(graphics, "" + this.rowSum11, 35, this.boardY + (this.rowStripImage.getHeight() - 2) * 11 + 16, Graphics.TOP | Graphics.HCENTER);
    }

    // Clears the first full row of seven cells whose values add up to rowTarget.
    private boolean clearMatchingRow() {
        // Rows are tested from row 0 down to row 11, and only the first match is cleared, so a
        // call clears at most one row. The sum must equal rowTarget exactly, all seven cells must
        // be active, and the row's own blocker flag must be clear. A cleared row sets rowFlashCell and
        // clearStart to its first index; updateBoard relies on clearStart to know which cells to
        // shift.
        if (this.cellValues[0] + this.cellValues[1] + this.cellValues[2] + this.cellValues[3] + this.cellValues[4] + this.cellValues[5] + this.cellValues[6] == this.rowTarget && !this.rowBlocked0 && this.cellActive[0] && this.cellActive[1] && this.cellActive[2] && this.cellActive[3] && this.cellActive[4] && this.cellActive[5] && this.cellActive[6] && !this.rowBlocked0) {
            this.rowFlashCell = 0;
            this.rowFlashing = true;
            this.blockIds[0] = -1;
            this.blockIds[1] = -1;
            this.blockIds[2] = -1;
            this.blockIds[3] = -1;
            this.blockIds[4] = -1;
            this.blockIds[5] = -1;
            this.blockIds[6] = -1;
            this.clearStart = 0;
            clearCellValues();
            this.cellActive[0] = false;
            this.cellActive[1] = false;
            this.cellActive[2] = false;
            this.cellActive[3] = false;
            this.cellActive[4] = false;
            this.cellActive[5] = false;
            this.cellActive[6] = false;
            return true;
        } else if (this.cellValues[7] + this.cellValues[8] + this.cellValues[9] + this.cellValues[10] + this.cellValues[11] + this.cellValues[12] + this.cellValues[13] == this.rowTarget && !this.rowBlocked1 && this.cellActive[7] && this.cellActive[8] && this.cellActive[9] && this.cellActive[10] && this.cellActive[11] && this.cellActive[12] && this.cellActive[13] && !this.rowBlocked1) {
            this.rowFlashCell = 7;
            this.rowFlashing = true;
            this.blockIds[7] = -1;
            this.blockIds[8] = -1;
            this.blockIds[9] = -1;
            this.blockIds[10] = -1;
            this.blockIds[11] = -1;
            this.blockIds[12] = -1;
            this.blockIds[13] = -1;
            this.clearStart = 7;
            clearCellValues();
            this.cellActive[7] = false;
            this.cellActive[8] = false;
            this.cellActive[9] = false;
            this.cellActive[10] = false;
            this.cellActive[11] = false;
            this.cellActive[12] = false;
            this.cellActive[13] = false;
            // Row 0 has no row above it, so its branch moves no flag. From row 1 on, each branch
            // tests the rows above in order, and the first blocker flag found moves down one row
            // with the cells, blockerCell 7 with it; for example, a flag on row 1 with row 4
            // cleared ends on row 2.
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[14] + this.cellValues[15] + this.cellValues[16] + this.cellValues[17] + this.cellValues[18] + this.cellValues[19] + this.cellValues[20] == this.rowTarget && !this.rowBlocked2 && this.cellActive[14] && this.cellActive[15] && this.cellActive[16] && this.cellActive[17] && this.cellActive[18] && this.cellActive[19] && this.cellActive[20] && !this.rowBlocked2) {
            this.rowFlashCell = 14;
            this.rowFlashing = true;
            this.blockIds[14] = -1;
            this.blockIds[15] = -1;
            this.blockIds[16] = -1;
            this.blockIds[17] = -1;
            this.blockIds[18] = -1;
            this.blockIds[19] = -1;
            this.blockIds[20] = -1;
            this.clearStart = 14;
            clearCellValues();
            this.cellActive[14] = false;
            this.cellActive[15] = false;
            this.cellActive[16] = false;
            this.cellActive[17] = false;
            this.cellActive[18] = false;
            this.cellActive[19] = false;
            this.cellActive[20] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[21] + this.cellValues[22] + this.cellValues[23] + this.cellValues[24] + this.cellValues[25] + this.cellValues[26] + this.cellValues[27] == this.rowTarget && !this.rowBlocked3 && this.cellActive[21] && this.cellActive[22] && this.cellActive[23] && this.cellActive[24] && this.cellActive[25] && this.cellActive[26] && this.cellActive[27] && !this.rowBlocked3) {
            this.rowFlashCell = 21;
            this.rowFlashing = true;
            this.blockIds[21] = -1;
            this.blockIds[22] = -1;
            this.blockIds[23] = -1;
            this.blockIds[24] = -1;
            this.blockIds[25] = -1;
            this.blockIds[26] = -1;
            this.blockIds[27] = -1;
            this.clearStart = 21;
            clearCellValues();
            this.cellActive[21] = false;
            this.cellActive[22] = false;
            this.cellActive[23] = false;
            this.cellActive[24] = false;
            this.cellActive[25] = false;
            this.cellActive[26] = false;
            this.cellActive[27] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[28] + this.cellValues[29] + this.cellValues[30] + this.cellValues[31] + this.cellValues[32] + this.cellValues[33] + this.cellValues[34] == this.rowTarget && !this.rowBlocked4 && this.cellActive[28] && this.cellActive[29] && this.cellActive[30] && this.cellActive[31] && this.cellActive[32] && this.cellActive[33] && this.cellActive[34] && !this.rowBlocked4) {
            this.rowFlashCell = 28;
            this.rowFlashing = true;
            this.blockIds[28] = -1;
            this.blockIds[29] = -1;
            this.blockIds[30] = -1;
            this.blockIds[31] = -1;
            this.blockIds[32] = -1;
            this.blockIds[33] = -1;
            this.blockIds[34] = -1;
            this.clearStart = 28;
            clearCellValues();
            this.cellActive[28] = false;
            this.cellActive[29] = false;
            this.cellActive[30] = false;
            this.cellActive[31] = false;
            this.cellActive[32] = false;
            this.cellActive[33] = false;
            this.cellActive[34] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked3) {
                this.rowBlocked3 = false;
                this.rowBlocked4 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[35] + this.cellValues[36] + this.cellValues[37] + this.cellValues[38] + this.cellValues[39] + this.cellValues[40] + this.cellValues[41] == this.rowTarget && !this.rowBlocked5 && this.cellActive[35] && this.cellActive[36] && this.cellActive[37] && this.cellActive[38] && this.cellActive[39] && this.cellActive[40] && this.cellActive[41] && !this.rowBlocked5) {
            this.rowFlashCell = 35;
            this.rowFlashing = true;
            this.blockIds[35] = -1;
            this.blockIds[36] = -1;
            this.blockIds[37] = -1;
            this.blockIds[38] = -1;
            this.blockIds[39] = -1;
            this.blockIds[40] = -1;
            this.blockIds[41] = -1;
            this.clearStart = 35;
            clearCellValues();
            this.cellActive[35] = false;
            this.cellActive[36] = false;
            this.cellActive[37] = false;
            this.cellActive[38] = false;
            this.cellActive[39] = false;
            this.cellActive[40] = false;
            this.cellActive[41] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked3) {
                this.rowBlocked3 = false;
                this.rowBlocked4 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked4) {
                this.rowBlocked4 = false;
                this.rowBlocked5 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[42] + this.cellValues[43] + this.cellValues[44] + this.cellValues[45] + this.cellValues[46] + this.cellValues[47] + this.cellValues[48] == this.rowTarget && !this.rowBlocked6 && this.cellActive[42] && this.cellActive[43] && this.cellActive[44] && this.cellActive[45] && this.cellActive[46] && this.cellActive[47] && this.cellActive[48] && !this.rowBlocked6) {
            this.rowFlashCell = 42;
            this.rowFlashing = true;
            this.blockIds[42] = -1;
            this.blockIds[43] = -1;
            this.blockIds[44] = -1;
            this.blockIds[45] = -1;
            this.blockIds[46] = -1;
            this.blockIds[47] = -1;
            this.blockIds[48] = -1;
            this.clearStart = 42;
            clearCellValues();
            this.cellActive[42] = false;
            this.cellActive[43] = false;
            this.cellActive[44] = false;
            this.cellActive[45] = false;
            this.cellActive[46] = false;
            this.cellActive[47] = false;
            this.cellActive[48] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked3) {
                this.rowBlocked3 = false;
                this.rowBlocked4 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked4) {
                this.rowBlocked4 = false;
                this.rowBlocked5 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked5) {
                this.rowBlocked5 = false;
                this.rowBlocked6 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[49] + this.cellValues[50] + this.cellValues[51] + this.cellValues[52] + this.cellValues[53] + this.cellValues[54] + this.cellValues[55] == this.rowTarget && !this.rowBlocked7 && this.cellActive[49] && this.cellActive[50] && this.cellActive[51] && this.cellActive[52] && this.cellActive[53] && this.cellActive[54] && this.cellActive[55] && !this.rowBlocked7) {
            this.rowFlashCell = 49;
            this.rowFlashing = true;
            this.blockIds[49] = -1;
            this.blockIds[50] = -1;
            this.blockIds[51] = -1;
            this.blockIds[52] = -1;
            this.blockIds[53] = -1;
            this.blockIds[54] = -1;
            this.blockIds[55] = -1;
            this.clearStart = 49;
            clearCellValues();
            this.cellActive[49] = false;
            this.cellActive[50] = false;
            this.cellActive[51] = false;
            this.cellActive[52] = false;
            this.cellActive[53] = false;
            this.cellActive[54] = false;
            this.cellActive[55] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked3) {
                this.rowBlocked3 = false;
                this.rowBlocked4 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked4) {
                this.rowBlocked4 = false;
                this.rowBlocked5 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked5) {
                this.rowBlocked5 = false;
                this.rowBlocked6 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked6) {
                this.rowBlocked6 = false;
                this.rowBlocked7 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[56] + this.cellValues[57] + this.cellValues[58] + this.cellValues[59] + this.cellValues[60] + this.cellValues[61] + this.cellValues[62] == this.rowTarget && !this.rowBlocked8 && this.cellActive[56] && this.cellActive[57] && this.cellActive[58] && this.cellActive[59] && this.cellActive[60] && this.cellActive[61] && this.cellActive[62] && !this.rowBlocked8) {
            this.rowFlashCell = 56;
            this.rowFlashing = true;
            System.out.println("rowBlocker_8===" + this.rowBlocked7);
            System.out.println("rowBlocker_9===" + this.rowBlocked8);
            this.blockIds[56] = -1;
            this.blockIds[57] = -1;
            this.blockIds[58] = -1;
            this.blockIds[59] = -1;
            this.blockIds[60] = -1;
            this.blockIds[61] = -1;
            this.blockIds[62] = -1;
            this.clearStart = 56;
            clearCellValues();
            this.cellActive[56] = false;
            this.cellActive[57] = false;
            this.cellActive[58] = false;
            this.cellActive[59] = false;
            this.cellActive[60] = false;
            this.cellActive[61] = false;
            this.cellActive[62] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked3) {
                this.rowBlocked3 = false;
                this.rowBlocked4 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked4) {
                this.rowBlocked4 = false;
                this.rowBlocked5 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked5) {
                this.rowBlocked5 = false;
                this.rowBlocked6 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked6) {
                this.rowBlocked6 = false;
                this.rowBlocked7 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked7) {
                this.rowBlocked7 = false;
                this.rowBlocked8 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[63] + this.cellValues[64] + this.cellValues[65] + this.cellValues[66] + this.cellValues[67] + this.cellValues[68] + this.cellValues[69] == this.rowTarget && !this.rowBlocked9 && this.cellActive[63] && this.cellActive[64] && this.cellActive[65] && this.cellActive[66] && this.cellActive[67] && this.cellActive[68] && this.cellActive[69] && !this.rowBlocked9) {
            this.rowFlashCell = 63;
            this.rowFlashing = true;
            this.blockIds[63] = -1;
            this.blockIds[64] = -1;
            this.blockIds[65] = -1;
            this.blockIds[66] = -1;
            this.blockIds[67] = -1;
            this.blockIds[68] = -1;
            this.blockIds[69] = -1;
            this.clearStart = 63;
            clearCellValues();
            this.cellActive[63] = false;
            this.cellActive[64] = false;
            this.cellActive[65] = false;
            this.cellActive[66] = false;
            this.cellActive[67] = false;
            this.cellActive[68] = false;
            this.cellActive[69] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked3) {
                this.rowBlocked3 = false;
                this.rowBlocked4 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked4) {
                this.rowBlocked4 = false;
                this.rowBlocked5 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked5) {
                this.rowBlocked5 = false;
                this.rowBlocked6 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked6) {
                this.rowBlocked6 = false;
                this.rowBlocked7 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked7) {
                this.rowBlocked7 = false;
                this.rowBlocked8 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked8) {
                this.rowBlocked8 = false;
                this.rowBlocked9 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[70] + this.cellValues[71] + this.cellValues[72] + this.cellValues[73] + this.cellValues[74] + this.cellValues[75] + this.cellValues[76] == this.rowTarget && !this.rowBlocked10 && this.cellActive[70] && this.cellActive[71] && this.cellActive[72] && this.cellActive[73] && this.cellActive[74] && this.cellActive[75] && this.cellActive[76] && !this.rowBlocked10) {
            this.rowFlashCell = 70;
            this.rowFlashing = true;
            this.blockIds[70] = -1;
            this.blockIds[71] = -1;
            this.blockIds[72] = -1;
            this.blockIds[73] = -1;
            this.blockIds[74] = -1;
            this.blockIds[75] = -1;
            this.blockIds[76] = -1;
            this.clearStart = 70;
            clearCellValues();
            this.cellActive[70] = false;
            this.cellActive[71] = false;
            this.cellActive[72] = false;
            this.cellActive[73] = false;
            this.cellActive[74] = false;
            this.cellActive[75] = false;
            this.cellActive[76] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked3) {
                this.rowBlocked3 = false;
                this.rowBlocked4 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked4) {
                this.rowBlocked4 = false;
                this.rowBlocked5 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked5) {
                this.rowBlocked5 = false;
                this.rowBlocked6 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked6) {
                this.rowBlocked6 = false;
                this.rowBlocked7 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked7) {
                this.rowBlocked7 = false;
                this.rowBlocked8 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked8) {
                this.rowBlocked8 = false;
                this.rowBlocked9 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked9) {
                this.rowBlocked9 = false;
                this.rowBlocked10 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[77] + this.cellValues[78] + this.cellValues[79] + this.cellValues[80] + this.cellValues[81] + this.cellValues[82] + this.cellValues[83] == this.rowTarget && !this.rowBlocked11 && this.cellActive[77] && this.cellActive[78] && this.cellActive[79] && this.cellActive[80] && this.cellActive[81] && this.cellActive[82] && this.cellActive[83] && !this.rowBlocked11) {
            this.rowFlashCell = 77;
            this.rowFlashing = true;
            this.blockIds[77] = -1;
            this.blockIds[78] = -1;
            this.blockIds[79] = -1;
            this.blockIds[80] = -1;
            this.blockIds[81] = -1;
            this.blockIds[82] = -1;
            this.blockIds[83] = -1;
            this.clearStart = 77;
            clearCellValues();
            this.cellActive[77] = false;
            this.cellActive[78] = false;
            this.cellActive[79] = false;
            this.cellActive[80] = false;
            this.cellActive[81] = false;
            this.cellActive[82] = false;
            this.cellActive[83] = false;
            if (this.rowBlocked0) {
                this.rowBlocked0 = false;
                this.rowBlocked1 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked1) {
                this.rowBlocked1 = false;
                this.rowBlocked2 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked2) {
                this.rowBlocked2 = false;
                this.rowBlocked3 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked3) {
                this.rowBlocked3 = false;
                this.rowBlocked4 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked4) {
                this.rowBlocked4 = false;
                this.rowBlocked5 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked5) {
                this.rowBlocked5 = false;
                this.rowBlocked6 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked6) {
                this.rowBlocked6 = false;
                this.rowBlocked7 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked7) {
                this.rowBlocked7 = false;
                this.rowBlocked8 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked8) {
                this.rowBlocked8 = false;
                this.rowBlocked9 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked9) {
                this.rowBlocked9 = false;
                this.rowBlocked10 = true;
                this.blockerCell += 7;
            }
            else if (this.rowBlocked10) {
                this.rowBlocked10 = false;
                this.rowBlocked11 = true;
                this.blockerCell += 7;
            }
            return true;
        }
        // Reached when no row qualifies. Nothing is changed in that case, and updateBoard skips
        // scoring and shifting.
        return false;
    }

    private void clearCellValues() {
        for (int i = 0; i < this.cellValues.length; ++i) {
            this.cellValues[i] = 0;
        }
    }

    private void drawFrame(final Graphics graphics) {
        graphics.drawImage(this.gameBackgrounds[this.backgroundIndex], 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    private void updateState() {
        // frameClock is a clock built from frame lengths, not wall time. It gains the fixed
        // frameMillis on every update, however long the frame really took. A 1000 ms fade at 80 ms
        // frames takes about 13 updates.
        GameCanvas.frameClock += GameCanvas.frameMillis;
        final int width = this.getWidth();
        if (isLandscape(width)) {
            // When isLandscape reports true, the frame skips the input queues and state updates.
            // It only makes sure the strings and the big font are loaded, and stops the music.
            if (GameCanvas.helpLines == null) {
                if (Mid.languageIndex == -1) {
                    // A languageIndex of -1 means no language chosen yet. Strings are loaded for
                    // index 0, then -1 is put back so the marker survives.
                    setLanguage(Mid.languageIndex = 0);
                    Mid.languageIndex = -1;
                }
                else {
                    setLanguage(Mid.languageIndex);
                }
            }
            if (GameCanvas.bigFont == null) {
                GameCanvas.bigFont = new TextRenderer(ImageLoader.getInstance().readResource("DDerby_big.ajo"), 0, "DDerby_big");
            }
            if (GameCanvas.screenState == 6) {
                this.hideNotify();
            }
            if (GameCanvas.screenState == 1 || GameCanvas.screenState == 0) {
                stopMusic();
            }
            return;
        }
        // Back in portrait, hidden is taken again from isShown(), undoing hideNotify's mark.
        hidden = !this.isShown();
        this.processTouches();
        this.processKeys();
        switch (GameCanvas.screenState) {
            case 0: {
                // The startup sequence advances the clock by 80 ms per update, menus by 100 ms.
                GameCanvas.frameMillis = 80;
                this.updateTransition();
                return;
            }
            case 1: {
                GameCanvas.frameMillis = 100;
                this.updateController();
                // hintShown is handled once: it resets the picker's focus and is then cleared.
                if (GameCanvas.hintShown) {
                    this.controller.style = 1;
                    GameCanvas.hintShown = false;
                    this.controller.heldDirection = -1;
                    break;
                }
                break;
            }
            case 6: {
                // The game ticks every 200 ms: five ticks make a second of its clocks.
                GameCanvas.frameMillis = 200;
                layoutScreen();
                return;
            }
            case 7: {
                setupTouchRegions();
                break;
            }
        }
    }

    private void repaintNow() {
        this.repaint();
        // serviceRepaints blocks until the queued paint has run, so the frame is on screen when
        // this returns.
        this.serviceRepaints();
    }

    private static void advanceStep(final int steps) {
        // Records the step's start time, so each step measures its duration as frameClock -
        // stepStartTime from zero.
        stepStartTime = GameCanvas.frameClock;
        GameCanvas.startupStep += steps;
    }

    private void updateTransition() {
        // startupStep is the step index of the startup sequence; every step ends with
        // advanceStep(1). The timed steps only move on while splashDrawn is true, so with it false
        // the sequence stays on the current step.
        switch (GameCanvas.startupStep) {
            case 2: {
                if (this.splashDrawn && GameCanvas.frameClock - stepStartTime > 100L) {
                    advanceStep(1);
                    break;
                }
                break;
            }
            case 5: {
                int alpha = 0;
                if (this.splashDrawn && GameCanvas.frameClock - stepStartTime < 100L) {
                    // Fade out over 100 ms: alpha rises from 0 to 255. At dt = 50 it is 127. When
                    // dt is exactly 100, neither test passes and the step waits one more frame.
                    if ((alpha = (int)(255L * (GameCanvas.frameClock - stepStartTime) / 100L)) > 255) {
                        alpha = 255;
                    }
                    fillBackBuffer(alpha << 24 | (GameCanvas.backgroundColor & 0xFFFFFF));
                    break;
                }
                if (this.splashDrawn && GameCanvas.frameClock - stepStartTime > 100L) {
                    advanceStep(1);
                    drawProgressBar(GameCanvas.g);
                    break;
                }
                break;
            }
            case 6: {
                drawProgressBar(GameCanvas.g);
                if (this.splashDrawn && GameCanvas.frameClock - stepStartTime > 1000L) {
                    advanceStep(1);
                    break;
                }
                break;
            }
            case 0: {
                // Step 0 loads and allocates everything the later steps draw with. The glow
                // buffers must exist before step 3 calls buildRadialGlow.
                loadLogo();
                loadSplashAssets();
                loadMenuAssets();
                allocateBackBuffer();
                allocateGlowBuffers();
                this.outerDiameters[0] = 4;
                this.outerDiameters[1] = 4;
                advanceStep(1);
                break;
            }
            case 4: {
                if (this.splashDrawn && GameCanvas.frameClock - stepStartTime > 1000L) {
                    advanceStep(1);
                    break;
                }
                break;
            }
            case 1: {
                if (this.splashDrawn && GameCanvas.frameClock - stepStartTime < 1000L) {
                    // Fade in over 1000 ms: alpha is 255 - n of the background colour. At dt =
                    // 500, n = 127 and alpha = 128.
                    int alpha = (int)(255L * (GameCanvas.frameClock - stepStartTime) / 1000L);
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    fillBackBuffer((255 - alpha) << 24 | (GameCanvas.backgroundColor & 0xFFFFFF));
                    break;
                }
                if (this.splashDrawn && GameCanvas.frameClock - stepStartTime > 1000L) {
                    advanceStep(1);
                    break;
                }
                break;
            }
            case 7: {
                // Last step: with a nonzero languageChosen the saved language is used and state 5
                // opens. Otherwise language 0 is loaded and the language menu (state 4) opens.
                // Either way play moves on to screenState 1.
                unloadLogo();
                if (GameCanvas.languageChosen != 0) {
                    setLanguage(Mid.languageIndex);
                    this.changeState((byte)5, (byte)1, 0);
                }
                else {
                    setLanguage(Mid.languageIndex = 0);
                    this.changeState((byte)4, (byte)1, 0);
                }
                GameCanvas.screenState = 1;
                break;
            }
            // Two pulses, the second started 150 ms after the first. Each outer ring's diameter
            // grows from 4 to 354 over 400 ms. Each inner ring waits 150 ms, then grows from 4 to
            // 364 over 250 ms. At dt = 200 the first pulse has outer 4+175 = 179 and inner
            // 4+360*50/250 = 76.
            case 3: {
                // The outer window is 550 ms, the 400 ms of the second pulse plus its 150 ms delay.
                // The advance in the else branch therefore happens only once dt reaches 550,
                // although it tests for more than 400.
                if (this.splashDrawn && GameCanvas.frameClock - stepStartTime < 550L) {
                    if (this.splashDrawn && GameCanvas.frameClock - stepStartTime < 400L) {
                        this.outerDiameters[0] = 4 + (int)(350L * (GameCanvas.frameClock - stepStartTime) / 400L);
                        if (GameCanvas.frameClock - stepStartTime > 150L) {
                            this.innerDiameters[0] = 4 + (int)(360L * (GameCanvas.frameClock - stepStartTime - 150L) / 250L);
                        }
                        else {
                            buildRadialGlow(0, GameCanvas.frameClock);
                        }
                    }
                    if (this.splashDrawn && GameCanvas.frameClock - stepStartTime > 150L) {
                        this.outerDiameters[1] = 4 + (int)(350L * (GameCanvas.frameClock - stepStartTime - 150L) / 400L);
                        if (GameCanvas.frameClock - 150L - stepStartTime > 150L) {
                            this.innerDiameters[1] = 4 + (int)(360L * (GameCanvas.frameClock - stepStartTime - 150L - 150L) / 250L);
                            break;
                        }
                        buildRadialGlow(1, GameCanvas.frameClock - 150L);
                        break;
                    }
                    break;
                }
                else {
                    if (this.splashDrawn && GameCanvas.frameClock - stepStartTime > 400L) {
                        advanceStep(1);
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws the growing glow for pulse (0 or 1) into glowBuffers[pulse], a 70x70 ARGB square
     * centred on (35,35). time is the clock value to draw for; the second pulse passes a time 150 ms
     * behind, so both glows follow the same curve. Pixels outside the current radius are not
     * written and keep whatever the buffer already held.
     */
    private static void buildRadialGlow(final int pulse, final long time) {
        // Intensity equals the elapsed time (150*dt/150), capped at 255 below. The radius grows
        // linearly and reaches the full 35 at dt = 150.
        final int rawIntensity = (int)(150L * (time - stepStartTime) / 150L);
        final int radius = (int)(35L * (time - stepStartTime) / 150L);
        int intensity;
        if ((intensity = rawIntensity) > 255) {
            intensity = 255;
        }
        final int glowColor = blendColor(GameCanvas.accentColor, intensity);
        final int alphaFloor = 200 - intensity;
        for (int i = 0; i < 70; ++i) {
            for (int j = 0; j < 70; ++j) {
                final int distanceSq;
                // While dt is 0 the radius is 0 and no pixel passes the strict test, so the
                // division below never sees a zero radius.
                if ((distanceSq = (j - 35) * (j - 35) + (i - 35) * (i - 35)) < radius * radius) {
                    // Alpha falls from the centre to the edge, plus a floor of 200 minus
                    // intensity, halved. Worked case at dt = 150: intensity 150 and floor 50, so
                    // the centre gets (255+50)/2 = 152 and the rim about (0+50)/2 = 25.
                    final int alpha = (255 - 255 * distanceSq / (radius * radius) + alphaFloor) / 2;
                    GameCanvas.glowBuffers[pulse][i * 70 + j] = (((alpha > 255) ? 255 : alpha) << 24 | (glowColor & 0xFFFFFF));
                }
            }
        }
    }

    private static void allocateGlowBuffers() {
        // 4900 = 70 * 70, the square that buildRadialGlow draws into.
        GameCanvas.glowBuffers[0] = new int[4900];
        GameCanvas.glowBuffers[1] = new int[4900];
    }

    private void allocateBackBuffer() {
        GameCanvas.backBuffer = new int[GameCanvas.logoHeight * GameCanvas.bufferStride];
        fillBackBuffer(GameCanvas.backgroundColor);
    }

    /**
     * Fills the first row, then copies it into each following row. backBuffer must already hold
     * logoHeight * bufferStride ints and have at least one row.
     */
    private static void fillBackBuffer(final int color) {
        for (int i = 0; i < GameCanvas.bufferStride; ++i) {
            GameCanvas.backBuffer[i] = color;
        }
        for (int j = 1; j < GameCanvas.logoHeight; ++j) {
            System.arraycopy(GameCanvas.backBuffer, 0, GameCanvas.backBuffer, j * GameCanvas.bufferStride, GameCanvas.bufferStride);
        }
    }

    private void updateController() {
        this.controller.update(GameCanvas.frameClock);
    }

    private void changeState(final byte menu, final byte softKeyType, final int pickerMode) {
        this.setState(menu, softKeyType, pickerMode, false);
    }

    private void setState(final byte menu, final byte softKeyType, final int pickerMode, final boolean forcePush) {
        // Entering state 0 clears the history before any push, so state 0 always starts a fresh
        // stack.
        if (menu == 0) {
            this.historyTop = -1;
        }
        // Without the force flag, the current screen is saved only when the target differs from it
        // and the new flags have bit 0x4 set. The push happens before menu is overwritten, so
        // the saved entry is the screen being left.
        if (!forcePush) {
            if (menu != GameCanvas.menuState && (softKeyType & 0x4) == 0x4) {
                if (GameCanvas.screenState == 6 && (menu == 11 || menu == 12)) {
                    this.pushState();
                }
                else {
                    this.pushState();
                }
            }
        }
        else {
            this.pushState();
        }
        GameCanvas.menuState = menu;
        GameCanvas.softKeyType = softKeyType;
        this.loadLayout();
        final int length = GameCanvas.currentLayout.length;
        final int lineHeight = GameCanvas.bigFont.fontHeight;
        final int[] itemHeights = new int[length];
        for (int i = 0; i < length; ++i) {
            // In a seven-item layout opened with n == 1, item 5 gets a quarter of a line height;
            // every other item gets a full line.
            if (i == 5 && length == 7 && pickerMode == 1) {
                itemHeights[i] = lineHeight / 4;
            }
            else {
                itemHeights[i] = lineHeight;
            }
        }
        this.controller.init(pickerMode, this.offsets, itemHeights, 8, true, 1);
    }

    private void popState(final int pickerMode, final boolean reset) {
        if (!reset) {
            // Pops the top entry in the same 10-byte layout pushState writes: state, flags,
            // cursor at +2, scrollOffset at +6.
            final int entryOffset = this.historyTop * 10;
            GameCanvas.menuState = this.historyBuffer[entryOffset];
            final int flagsOffset = entryOffset + 1;
            GameCanvas.softKeyType = this.historyBuffer[flagsOffset];
            final int cursorOffset = flagsOffset + 1;
            this.controller.cursor = readInt(this.historyBuffer, cursorOffset);
            this.controller.scrollOffset = readInt(this.historyBuffer, cursorOffset + 4);
            --this.historyTop;
            this.loadLayout();
            this.controller.initFromCount(pickerMode, this.offsets, GameCanvas.currentLayout.length, GameCanvas.bigFont.fontHeight, 8, true, 0, this.controller.cursor, this.controller.scrollOffset);
        }
        else {
            // Resetting instead of popping goes through state 0, which also empties the history.
            this.changeState((byte)0, (byte)1, 0);
        }
    }

    /**
     * State 4 takes its layout from Mid.languageMenuLayout and every other state indexes
     * menuItems, so menuState must be a valid index there. offsets gets four values that differ
     * only for states 21 and 0.
     */
    private void loadLayout() {
        short[] layout = null;
        switch (GameCanvas.menuState) {
            case 4: {
                layout = Mid.languageMenuLayout;
                break;
            }
            default: {
                layout = GameCanvas.menuItems[GameCanvas.menuState];
                break;
            }
        }
        GameCanvas.currentLayout = layout;
        switch (GameCanvas.menuState) {
            case 21: {
                this.offsets[0] = 0;
                this.offsets[1] = 80;
                this.offsets[2] = 360;
                this.offsets[3] = 457;
                break;
            }
            case 0: {
                this.offsets[0] = 0;
                this.offsets[1] = 120;
                this.offsets[2] = 360;
                this.offsets[3] = 495;
                break;
            }
            default: {
                this.offsets[0] = 0;
                this.offsets[1] = 40;
                this.offsets[2] = 360;
                this.offsets[3] = 571;
                break;
            }
        }
        // A new zeroed array on every layout change, sized to the item count. Hit tests read it by
        // item index.
        GameCanvas.itemOffsets = new int[GameCanvas.currentLayout.length];
    }

    // Each history entry takes 10 bytes: state, flags and the picker's two saved positions.
    private void pushState() {
        // The stack holds at most 10 entries (indices 0 to 9, bytes 0 to 99), so historyBuffer needs
        // at least 100 bytes. A push onto a full stack is dropped without notice, and the oldest
        // entries stay.
        if (this.historyTop >= 9) {
            return;
        }
        // historyTop is the index of the top entry and -1 means empty, so the first push lands at
        // byte 0.
        int top = this.historyTop;
        ++top;
        this.historyTop = top;
        final int entryOffset = top * 10;
        this.historyBuffer[entryOffset] = GameCanvas.menuState;
        final int flagsOffset = entryOffset + 1;
        this.historyBuffer[flagsOffset] = GameCanvas.softKeyType;
        final int cursorOffset = flagsOffset + 1;
        writeInt(this.historyBuffer, cursorOffset, this.controller.cursor);
        writeInt(this.historyBuffer, cursorOffset + 4, this.controller.scrollOffset);
    }

    /**
     * Big-endian, four bytes. readInt masks each byte with 0xFF to undo sign extension, so -1 is
     * stored as FF FF FF FF and read back as -1.
     */
    private static void writeInt(final byte[] buffer, final int offset, final int value) {
        buffer[offset] = (byte)((value & 0xFF000000) >> 24);
        buffer[offset + 1] = (byte)((value & 0xFF0000) >> 16);
        buffer[offset + 2] = (byte)((value & 0xFF00) >> 8);
        buffer[offset + 3] = (byte)(value & 0xFF);
    }

    private static int readInt(final byte[] buffer, final int offset) {
        return (buffer[offset] & 0xFF) << 24 | (buffer[offset + 1] & 0xFF) << 16 | (buffer[offset + 2] & 0xFF) << 8 | (buffer[offset + 3] & 0xFF);
    }

    public final void keyPressed(final int keyCode) {
        GameCanvas.keyHandler.pressKey(keyCode);
    }

    public final void keyReleased(final int keyCode) {
        GameCanvas.keyHandler.releaseKey(keyCode);
    }

    /**
     * Tests the bottom-left (0) or bottom-right (1) corner of the 360x640 layout, in a box 20
     * pixels larger than cornerImage. The bounds are strict, so edge pixels miss, and any other
     * corner value returns false.
     */
    private static boolean isInCorner(final int x, final int y, final int corner) {
        switch (corner) {
            case 0: {
                if (x > 0 && x < GameCanvas.cornerImage.getWidth() + 20 && y > 640 - (GameCanvas.cornerImage.getHeight() + 20) && y < 640) {
                    return true;
                }
                break;
            }
            case 1: {
                if (x > 360 - (GameCanvas.cornerImage.getWidth() + 20) && x < 360 && y > 640 - (GameCanvas.cornerImage.getHeight() + 20) && y < 640) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Hit boxes are in a 360x640 layout and the touch is shifted down by 20 to match it.
     * highlightY = 960 puts the highlight below the 640 screen height, meaning no item is hit.
     * Each hit box uses ScrollPicker.itemHeight, and the per-item constants
     * subtracted line the highlight up with the item art.
     */
    private void handlePointerPressed(final int x, final int y) {
        final int touchY = y + 20;
        // Touches count only while blinkStep is below blinkLimit. Every counted touch ends by
        // setting highlightVisible, unless a branch returns early.
        if (this.blinkStep < this.blinkLimit) {
            switch (GameCanvas.screenState) {
                case 2: {
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[0] && touchY < this.playButtonY[0] + ScrollPicker.itemHeight) {
                        GameCanvas.highlightY = this.playButtonY[0] - 13;
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[1] && touchY < this.playButtonY[1] + ScrollPicker.itemHeight) {
                        GameCanvas.highlightY = this.playButtonY[1] - 12;
                        break;
                    }
                    GameCanvas.highlightY = 960;
                    break;
                }
                case 3: {
                    // While showLevelsIntro is nonzero, touches on this screen change nothing.
                    if (GameCanvas.showLevelsIntro != 0) {
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[0] && touchY < this.playButtonY[0] + ScrollPicker.itemHeight) {
                        GameCanvas.highlightY = this.playButtonY[0] - 12;
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[1] && touchY < this.playButtonY[1] + ScrollPicker.itemHeight) {
                        GameCanvas.highlightY = this.playButtonY[1] - 11;
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[2] && touchY < this.playButtonY[2] + ScrollPicker.itemHeight) {
                        GameCanvas.highlightY = this.playButtonY[2] - 11;
                        break;
                    }
                    GameCanvas.highlightY = 960;
                    break;
                }
                case 4: {
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.cardYs[0] && touchY < this.cardYs[0] + ScrollPicker.itemHeight) {
                        GameCanvas.highlightY = this.cardYs[0] - 13;
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.cardYs[1] && touchY < this.cardYs[1] + ScrollPicker.itemHeight) {
                        GameCanvas.highlightY = this.cardYs[1] - 14;
                        break;
                    }
                    GameCanvas.highlightY = 960;
                    break;
                }
                case 1: {
                    switch (GameCanvas.menuState) {
                        case 0: {
                            // A touch in the top 160 pixels of the main menu parks the highlight
                            // above the screen at -100, not at 960.
                            if (x > ScrollPicker.itemX && x < 360 && touchY > 0 && touchY < 160) {
                                GameCanvas.highlightY = -100;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[2] && touchY < GameCanvas.itemOffsets[2] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[2] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[3] && touchY < GameCanvas.itemOffsets[3] + ScrollPicker.itemHeight) {
                                System.out.println("MenyBlockY[3]-10 ==" + (GameCanvas.itemOffsets[3] - 10));
                                GameCanvas.highlightY = GameCanvas.itemOffsets[3] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[4] && touchY < GameCanvas.itemOffsets[4] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[4] - 18;
                                break;
                            }
                            // The sixth main-menu item is hit-tested only when Mid.hideExtraItem
                            // is false.
                            if (!Mid.hideExtraItem && x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[5] && touchY < GameCanvas.itemOffsets[5] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[5] - 18;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 4: {
                            // Rows past the languages of Mid's table are not there.
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 18;
                                break;
                            }
                            if (GameCanvas.itemOffsets.length > 2 && x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[2] && touchY < GameCanvas.itemOffsets[2] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[2] - 18;
                                break;
                            }
                            if (GameCanvas.itemOffsets.length > 3 && x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[3] && touchY < GameCanvas.itemOffsets[3] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[3] - 18;
                                break;
                            }
                            if (GameCanvas.itemOffsets.length > 4 && x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[4] && touchY < GameCanvas.itemOffsets[4] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[4] - 18;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 3: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[2] && touchY < GameCanvas.itemOffsets[2] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[2] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[3] && touchY < GameCanvas.itemOffsets[3] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[3] - 18;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 6: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemHeight) {
                                // The first two items also reset the dialog's scroll position. The
                                // third uses altY, not itemOffsets.
                                DialogScreen.scrollOffset = 0;
                                GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemHeight) {
                                DialogScreen.scrollOffset = 0;
                                GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.altY[2] && touchY < this.altY[2] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.altY[2] - 20;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 5: {
                            // Touches above the first item or below the second clear the
                            // highlight. A touch between the two items leaves highlightY as it
                            // was.
                            if (x > ScrollPicker.itemX && x < 360 && touchY > 0 && touchY < this.gapY[0] || x > ScrollPicker.itemX && x < 360 && touchY > this.gapY[1] + ScrollPicker.itemHeight && touchY < 640) {
                                GameCanvas.highlightY = 960;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.gapY[0] && touchY < this.gapY[0] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.gapY[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.gapY[1] && touchY < this.gapY[1] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.gapY[1] - 19;
                                break;
                            }
                            break;
                        }
                        case 15: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.itemY[0] && touchY < this.itemY[0] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.itemY[0] - 32;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.itemY[1] && touchY < this.itemY[1] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.itemY[1] - 32;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.itemY[2] && touchY < this.itemY[2] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.itemY[2] - 32;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.itemY[3] && touchY < this.itemY[3] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.itemY[3] - 32;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 17: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.recordY[0] && touchY < this.recordY[0] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.recordY[0] - 7;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.recordY[1] && touchY < this.recordY[1] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = this.recordY[1] - 7;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 16: {
                            // A touch anywhere above the button sets blinkStep to 5 and returns
                            // before highlightVisible is set. A touch below it, left of the corner
                            // area, is ignored entirely.
                            if (x > 0 && x < 360 && touchY > 0 && touchY < GameCanvas.buttonY[7] + 5) {
                                this.blinkStep = 5;
                                return;
                            }
                            if (x > 0 && x < 360 - GameCanvas.cornerImage.getHeight() - 10 && touchY > GameCanvas.buttonY[7] + ScrollPicker.itemHeight && touchY < 640) {
                                return;
                            }
                            if (isInCorner(x, touchY, 1)) {
                                GameCanvas.highlightY = 960;
                                break;
                            }
                            if (x > 62 && x < 360 && touchY > GameCanvas.buttonY[7] && touchY < GameCanvas.buttonY[7] + ScrollPicker.itemHeight) {
                                GameCanvas.highlightY = GameCanvas.buttonY[7] - 17;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    switch (GameCanvas.subState) {
                        case 7: {
                            if (GameCanvas.menuState == 5) {
                                if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemHeight) {
                                    GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 10;
                                    break;
                                }
                                if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemHeight) {
                                    GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 10;
                                    break;
                                }
                                break;
                            }
                            else if (!this.quitConfirmShown) {
                                if (GameCanvas.menuState == 21) {
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.buttonYs[0] && touchY < this.buttonYs[0] + ScrollPicker.itemHeight) {
                                        GameCanvas.highlightY = this.buttonYs[0] - 8;
                                        break;
                                    }
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.buttonYs[1] && touchY < this.buttonYs[1] + ScrollPicker.itemHeight) {
                                        GameCanvas.highlightY = this.buttonYs[1] - 8;
                                        System.out.println("Highlighter_MenuY==" + GameCanvas.highlightY);
                                        break;
                                    }
                                    GameCanvas.highlightY = 960;
                                    break;
                                }
                                else if (GameCanvas.menuState != 21) {
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.pauseMenuY[0] && touchY < this.pauseMenuY[0] + ScrollPicker.itemHeight) {
                                        GameCanvas.highlightY = this.pauseMenuY[0] - 14;
                                        break;
                                    }
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.pauseMenuY[1] && touchY < this.pauseMenuY[1] + ScrollPicker.itemHeight) {
                                        GameCanvas.highlightY = this.pauseMenuY[1] - 14;
                                        break;
                                    }
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.pauseMenuY[2] && touchY < this.pauseMenuY[2] + ScrollPicker.itemHeight) {
                                        GameCanvas.highlightY = this.pauseMenuY[2] - 16;
                                        break;
                                    }
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.pauseMenuY[3] && touchY < this.pauseMenuY[3] + ScrollPicker.itemHeight) {
                                        GameCanvas.highlightY = this.pauseMenuY[3] - 25;
                                        break;
                                    }
                                    GameCanvas.highlightY = 960;
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            System.out.println("after pointer press y==" + GameCanvas.highlightY);
            this.highlightVisible = true;
        }
        if (this.blinkStep > this.blinkLimit) {
            return;
        }
    }

	public final void pointerPressed(int x, int y) {

		if (loading || hidden || screenState <= 0) {
			return;
		}

		handlePointerPressed(x, y - 20);

		switch (screenState) {
		case 6:

			// On sub-state 8 the first corner is passed to the menu handler with a zero character.
			if (subState == 8 && isInCorner(x, y, 0)) {
				onMenuReturnKey('\0');
			}
			else if(showingIntro && subState == 0 && drewPanel)
			{
				// The first tap after an animation that drew its panel only dismisses it and
				// clears the regions; music restarts only if sound is enabled.
				if (Mid.soundOn) {
				stopMusic();
				 initMusic("SolviRio.mid");
				 playMusic();}

				showingIntro = false;
				drewPanel = false;
				clearRegions();
			}
			else if(!showingIntro && subState == 0)
			{
				// left column of the board
			    if (x > 0  && x < 90   && y >  headerBarImage.getHeight()&& y < 640 - bottomBarImage.getHeight()) {
			    	// A return in this method also skips the second handlePointerPressed, the
			    	// flush flag and the touch-queue push at the end, which every break still
			    	// reaches.
			    	if(showingIntro)
				{
					return;
				}

			    	if (this.powerupActive) {
						// The cursor walks a grid seven cells wide; a multiple of 7 is the left
						// edge, so it does not move from there.
						if ((this.powerupCell % 7 != 0) && !this.powerupHintPending) {

							this.powerupCell--;
							break;
						}

					}
			    	// Movement keys are ignored while a reward is pending or while score equals
			    	// targetScore.
			    	if(currentPiece.gameOver||score==targetScore)
			    		break;
					currentPiece.handleKey(1);

			    }

				// right column of the board
				else if(x > 270   && x < 360   && y > headerBarImage.getHeight() && y < 640 - bottomBarImage.getHeight())
				{
					if(showingIntro)
						return;

					if(powerupActive && !powerupHintPending)
					{
						if (this.powerupKind == 1) {

							// With powerupKind 1 (a two-cell power-up) the cursor stops one column short of the right
							// edge: from 4 it moves to 5, and from 5 it stays put.
							if ((this.powerupCell - 5) % 7 != 0) {
								this.powerupCell++;
							}
						}

						if (this.powerupKind == 0) {
							// With powerupKind 0 (a one-cell power-up) the cursor may reach the last column: from 5 it
							// moves to 6, and from 6 it stays put.
							if ((this.powerupCell + 1) % 7 != 0) {
								this.powerupCell++;
							}

						}
						break;
					}
					if( score==targetScore ||currentPiece.gameOver)
						break;
					currentPiece.handleKey(2);

				}

			// top banner
			else if(x > 0   && x < 360    && y >0 && y < headerBarImage.getHeight())
			{
				if(showingIntro)
					return;

				if(powerupActive )
				{

					System.out.println("MovePowerUpIndex=="+this.powerupCell);
					// Moving up one row needs powerupCell of 7 or more, so the top row (0 to 6)
					// stays in place.
					if(this.powerupCell > 6  && powerupActive)
					 if( !powerupHintPending)
						this.powerupCell -= 7;
				}

			}
			// the extra bottom-bar button is only shown when this option is switched on
			else if(Mid.skipOption!=null &&(Mid.skipOption.equals("on") ||Mid.skipOption.equals("On")||Mid.skipOption.equals("oN")||Mid.skipOption.equals("ON")))
			{
				// Here the bottom button starts one button width further right than in the branch
				// below, so a tap between width+4 and width+44 falls through to the skip test
				// next.
				if(x > 2 * buttonImages[0].getWidth() + 4  && x < 360 - buttonImages[0].getWidth()  && y > 640 - bottomBarImage.getHeight() && y < 640)
				{
					if(showingIntro)
						return;
					if(powerupActive && !powerupHintPending)
					{
						// Moving down one row needs powerupCell below 77: 76 becomes 83, while 77
						// and above stay put.
						if(this.powerupCell < 77  && powerupActive)
						{	this.powerupCell += 7;
						System.out.println("MovePowerUpIndex=="+this.powerupCell);
						}
						break;
					}

					if( score==targetScore ||currentPiece.gameOver)
						break;
						currentPiece.handleKey(5);

				}

				else if(x > buttonImages[0].getWidth() + 4 && x < buttonImages[0].getWidth() + 44 && y > 640 - buttonImages[0].getHeight()  && y < 640-buttonImages[0].getHeight() + 25)
				{
					if(Mid.skipOption!=null &&(Mid.skipOption.equals("on") ||Mid.skipOption.equals("On")||Mid.skipOption.equals("oN")||Mid.skipOption.equals("ON"))  )
					{
						levelComplete = true;
						levelWon = true;

						stopMusic();
						initMusic("win.mid");
						playMusic();
					}
				}
				else if (this.isInCorner(x, y, 0)) {

					if(showingIntro)
					{
						// A tap during an animation only stops it, and the 200 ms sleep runs on
						// the event thread before the switch is left.
						showingIntro = false;

						try {
							Thread.sleep(200);
						} catch (Exception e) {

						}
						break;
					}

					if (this.levelWon) {
						this.endTunePending = true;
						stopMusic();

						// In timed mode (gameMode 0) the board resets to sub-state 0 and no level is
						// set up.
						if (gameMode == 0) {
							this.frozen = false;
							resetState();

							subState = 0;
							screenState = 6;

							break;

						}

						stopMusic();
						restartGame();

						if (difficulty == 0) {
							// The difficulty picks which levels-done counter is checked; at 19
							// or less the currentLevel level is set up, and above 19 the win sub-state 8
							// is entered instead.
							if (easyLevelsDone <= 19) {

								setupLevel(currentLevel);
							} else {

								subState = 8;

								initMusic("win.mid");
								playMusic();

							}
						} else if (difficulty == 1) {

							if (mediumLevelsDone <= 19) {

								setupLevel(currentLevel);
							} else {

								subState = 8;

								initMusic("win.mid");
								playMusic();

							}
						} else if (difficulty == 2) {

							if (hardLevelsDone <= 19) {

								setupLevel(currentLevel);
							} else {

								subState = 8;

								initMusic("win.mid");
								playMusic();

							}
						}
					saveSettings();

					} else if (currentPiece.gameOver) {
						this.endTunePending = true;
						stopMusic();

						initMusic("SolviRio.mid");
						playMusic();

						if (gameMode == 0) {

							// The best score is stored only when it is beaten, and the board
							// restarts at level 0.
							if (score > bestScore) {

								bestScore = score;
								saveSettings();
							}
							resetState();
							this.frozen = false;
							showingIntro = false;

							setupLevel((byte) 0);
							clockTicks = 0;
							clockMinutes = 0;
							subState = 0;
							screenState = 6;

							break;

						}
						resetState();

						break;

					} else {

						if (powerupActive) {
							// In row-clearing mode the first tap only clears powerupHintPending; a later tap
							// starts powerupBlasting.
							if (powerupHintPending) {
								powerupHintPending = false;

							} else {
								powerupBlasting = true;
							}

						} else {

							// Key 4 is sent only while cells[1] is above -500, and a locked
							// state returns without any tail work.
							if (this.currentPiece.cells[1] > -500) {
								if (atEdge)
									return;
								currentPiece.handleKey(4);
							}

						}

					}

				} else if (this.isInCorner(x, y, 1)) {

					// With a reward pending, the second corner leaves for the menu screen (state
					// 1); otherwise it freezes play and opens sub-state 7.
					if (currentPiece.gameOver) {
						System.out.println("currentShape.isGameOver==#####################");
						if (gameMode == 0 && score > bestScore) {

							bestScore = score;
							saveSettings();
						}
						stopMusic();
						initMusic("menu.mid");
						playMusic();

						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}
						screenState = 1;

						changeState((byte) 0, (byte) 1, 0);
						break;

					} else if (!showingIntro && !currentPiece.gameOver && !levelWon) {

						if (Mid.soundOn) {
						stopMusic();
						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}}
						this.frozen = true;

						System.out.println("RSKKKKKKKKKKKKKKKKKKK==#####################");
						subState = 7;
						changeState((byte) 11, (byte) 1, 0);

						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}

					}

				}
			}
			else
			{
				if(x > buttonImages[0].getWidth() + 4 && x < 360 - buttonImages[0].getWidth()  && y > 640 - bottomBarImage.getHeight() && y < 640)
				{
					if(showingIntro)
						return;
					if(powerupActive && !powerupHintPending)
					{
						if(this.powerupCell < 77  && powerupActive)
						{	this.powerupCell += 7;
						System.out.println("MovePowerUpIndex=="+this.powerupCell);
						}
						break;
					}

					if(currentPiece.gameOver || score==targetScore)
						break;
						currentPiece.handleKey(5);

				}

				else if(x > buttonImages[0].getWidth() + 4 && x < buttonImages[0].getWidth() + 44 && y > 640 - buttonImages[0].getHeight()  && y < 640-buttonImages[0].getHeight() + 25)
				{
					if(Mid.skipOption!=null &&(Mid.skipOption.equals("on") ||Mid.skipOption.equals("On")||Mid.skipOption.equals("oN")||Mid.skipOption.equals("ON"))  )
					{
						levelComplete = true;
						levelWon = true;

						stopMusic();
						initMusic("win.mid");
						playMusic();
					}
				}
				else if (this.isInCorner(x, y, 0)) {

					if(showingIntro)
					{
						showingIntro = false;

						try {
							Thread.sleep(200);
						} catch (Exception e) {

						}
						break;
					}

					if (this.levelWon) {
						this.endTunePending = true;
						stopMusic();

						if (gameMode == 0) {
							this.frozen = false;
							resetState();

							subState = 0;
							screenState = 6;

							break;

						}

						stopMusic();
						restartGame();

						if (difficulty == 0) {
							if (easyLevelsDone <= 19) {

								setupLevel(currentLevel);
							} else {

								subState = 8;

								initMusic("win.mid");
								playMusic();

							}
						} else if (difficulty == 1) {

							if (mediumLevelsDone <= 19) {

								setupLevel(currentLevel);
							} else {

								subState = 8;

								initMusic("win.mid");
								playMusic();

							}
						} else if (difficulty == 2) {

							if (hardLevelsDone <= 19) {

								setupLevel(currentLevel);
							} else {

								subState = 8;

								initMusic("win.mid");
								playMusic();

							}
						}
					saveSettings();

					} else if (currentPiece.gameOver) {
						this.endTunePending = true;
						stopMusic();

						initMusic("SolviRio.mid");
						playMusic();

						if (gameMode == 0) {

							if (score > bestScore) {

								bestScore = score;
								saveSettings();
							}
							resetState();
							this.frozen = false;
							showingIntro = false;

							setupLevel((byte) 0);
							clockTicks = 0;
							clockMinutes = 0;
							subState = 0;
							screenState = 6;

							break;

						}
						resetState();

						break;

					} else {

						if (powerupActive) {
							if (powerupHintPending) {
								powerupHintPending = false;

							} else {
								powerupBlasting = true;
							}

						} else {

							if (this.currentPiece.cells[1] > -500) {
								if (atEdge)
									return;
								currentPiece.handleKey(4);
							}

						}

					}

				} else if (this.isInCorner(x, y, 1)) {
					// This branch clears the regions before either corner-1 action runs.
					clearRegions();

					if (currentPiece.gameOver) {
						System.out.println("currentShape.isGameOver==#####################");
						if (gameMode == 0 && score > bestScore) {

							bestScore = score;
							saveSettings();
						}
						stopMusic();
						initMusic("menu.mid");
						playMusic();

						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}
						screenState = 1;

						changeState((byte) 0, (byte) 1, 0);
						break;

					} else if (!showingIntro && !currentPiece.gameOver && !levelWon) {

						if (Mid.soundOn) {
						stopMusic();
						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}}
						this.frozen = true;
						clearRegions();

						System.out.println("RSKKKKKKKKKKKKKKKKKKK==#####################");
						subState = 7;
						changeState((byte) 11, (byte) 1, 0);

						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}

					}

				}
			}
			}
			break;

		default:
			break;
		}

		// Reached after every break out of the switch, but not after an early return.
		handlePointerPressed(x, y - 20);

		firstLaunch = true;
		touchHandler.pushPress(x, y);
	}

	public static void clearRegions() {
		for (int i = 0; i < regions.length; ++i)
			regions[i] = -1;
	}

	public final void selectRegion(int mx, int my, boolean scroll, byte scrollDir) {
		final int index = findRegion(mx, my, scroll, scrollDir);
		if (index != -1 && GameCanvas.regions[index + 5] == 1)
			for (int i = 0; i < GameCanvas.pendingCommand.length; i++)
				GameCanvas.pendingCommand[i] = GameCanvas.regions[index + i];
		}
	
	public final void pointerReleased(final int x, final int y) {
		if (loading || hidden || screenState <= 0)
			return;
		// A tap that changed the screen here is not queued again for the new screen's regions.
		final byte screen = screenState, menu = menuState;
		switch (screenState) {
		case 1:
			if ((x > ScrollPicker.itemX && x < 360 && y > 0 && y < 140)) {
				return;
			}
			switch (menuState) {
			case 0:
				if (x > 0 && x < 360 && y > 0 && y < 160) {
					return;
				}
				break;
			case 3:
				if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[0] && y < itemOffsets[0]
						+ ScrollPicker.itemHeight)) {
					changeState((byte) 5, (byte) -1, 0);
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[1] && y < itemOffsets[1]
						+ ScrollPicker.itemHeight)) {
					clearRegions();
					menuState = 15;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[2] && y < itemOffsets[2]
						+ ScrollPicker.itemHeight)) {
					clearRegions();
					changeState((byte) 4, (byte) 5, 0);
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[3] && y < itemOffsets[3]
						+ ScrollPicker.itemHeight)) {
					menuState = 16;
					clearRegions();
				} else if (isInCorner(x, y, 1)) {
					setState((byte) 0, (byte) 1, 0, false);
				}
				break;
			case 4:
				// The language menu has a row for each language of Mid's table, up to five.
				clearRegions();
				if ((x > 0 && x < 360 && y > 0 && y < 106)) {
					return;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[0] && y < itemOffsets[0]
						+ ScrollPicker.itemHeight)) {
					controller.cursor = 0;
					setLanguage(controller.cursor);
					if (historyTop < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[1] && y < itemOffsets[1]
						+ ScrollPicker.itemHeight)) {
					controller.cursor = 1;
					setLanguage(controller.cursor);
					if (historyTop < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();
				} else if ((itemOffsets.length > 2 && x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[2] && y < itemOffsets[2]
						+ ScrollPicker.itemHeight)) {
					controller.cursor = 2;
					setLanguage(controller.cursor);
					if (historyTop < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();

					return;
				} else if ((itemOffsets.length > 3 && x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[3] && y < itemOffsets[3]
						+ ScrollPicker.itemHeight)) {
					controller.cursor = 3;
					setLanguage(controller.cursor);
					if (historyTop < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();
				} else if ((itemOffsets.length > 4 && x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[4] && y < itemOffsets[4]
						+ ScrollPicker.itemHeight)) {
					controller.cursor = 4;
					setLanguage(controller.cursor);
					if (historyTop < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();
				} else if ((x > 0 && x < 360 && y > 590 && y < 320)) {
					return;
				}
				break;
			case 6:
				if ((x > ScrollPicker.itemX && x < 360
						&& y > altY[0] && y < altY[0]
						+ ScrollPicker.itemHeight)) {
					menuItemPressed = true;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > altY[1] && y < altY[1]
						+ ScrollPicker.itemHeight)) {
					menuItemPressed = true;
				} else if ((x > 0 && x < 360 - (buttonImage.getWidth()) - 5
						&& y > 640 - (buttonImage.getWidth()) - 5 && y < 640)) {
					return;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > altY[2] && y < altY[2]
						+ ScrollPicker.itemHeight) && !menuItemPressed) {
					System.out.println("menuState = MENU_ITEM;==");
					menuState = 19;
				} else if (isInCorner(x, y, 1) && !menuItemPressed) {
					menuItemPressed = false;
					changeState((byte) 0, (byte) -1, 0);
				}
				break;
			case 15:
				if ((x > ScrollPicker.itemX && x < 360
						&& y > itemY[0] && y < itemY[0]
						+ ScrollPicker.itemHeight)) {
					currencyIndex = 0;
					changeState((byte) 3, (byte) 5, 0);
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemY[1] && y < itemY[1]
						+ ScrollPicker.itemHeight)) {
					currencyIndex = 1;
					changeState((byte) 3, (byte) 5, 0);
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemY[2] && y < itemY[2]
						+ ScrollPicker.itemHeight)) {
					currencyIndex = 2;
					changeState((byte) 3, (byte) 5, 0);
					return;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemY[3] && y < itemY[3]
						+ ScrollPicker.itemHeight)) {
					currencyIndex = 3;
					changeState((byte) 3, (byte) 5, 0);
				} else if(isInCorner(x, y, 1)){
					return;
					
				}
				break;
			case 16:
				if ((x > 0 && x < 360 && y > 0 && y < buttonY[7] + 5)) {
					return;

				}
				if (x > ScrollPicker.itemX && x < 360 && y > buttonY[7] && y < buttonY[7]
						+ ScrollPicker.itemHeight) {
					onPauseKey('5');

				} else if (isInCorner(x, y, 1)) {
					changeState((byte) 3, (byte) 5, 0);
					return;
				}

				break;
			case 17:
				if ((x > ScrollPicker.itemX && x < 360 && y > recordY[0] - 4 && y < recordY[0] + ScrollPicker.itemHeight
						+ 5)) {
					showLevelsIntro = 1;
					easyLevelsDone = 0;
					mediumLevelsDone = 0;
					hardLevelsDone = 0;
					bestScore = 0;
					menuState = 16;
					System.out.println("here in record eraseeeeee");
					return;
				} else if ((x > ScrollPicker.itemX && x < 360 && y > recordY[1] && y < recordY[1]
						+ ScrollPicker.itemHeight)) {

					menuState = 16;
					break;
				}
				if (isInCorner(x, y, 1)) {
					return;
				}
				return;
			case 19:
				if ((x > 0 && x < 360 && y > 0 && y < 640 - (buttonImage.getWidth()) - 5)) {
					return;
				} else if (isInCorner(x, y, 1)) {
					changeState((byte) 6, (byte) 4, 0);
				}
				break;
			default:
				break;
			}
			
			break;
		case 2:
			clearRegions();
			if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[0] && y < playButtonY[0]
					+ ScrollPicker.itemHeight)) {

				if (Mid.soundOn) {
					stopMusic();
				}

				gameMode = 0;

				showingIntro = true;

				resetState();
				setupLevel((byte) 0);
				clockTicks = 0;
				clockMinutes = 0;
				subState = 0;
				screenState = 6;
				loadGameAssets(true);

			} else if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[1] && y < playButtonY[1]
					+ ScrollPicker.itemHeight)) {

				gameMode = 1;
				difficulty = 0;
				screenState = 3;
			} else if (isInCorner(x, y, 1)) {

				clearRegions();
				controller.paintItems();
				screenState = 1;
				setState((byte) 0, (byte) 1, 0, false);

			}
			break;
		case 3:
		
			if (showLevelsIntro == 1) {

				if (Mid.soundOn) {
					stopMusic();
				}

				showLevelsIntro = 0;
				screenState = 3;
			} else if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[0] && y < playButtonY[0]
					+ ScrollPicker.itemHeight)) {
				restartGame();
				currentLevel = easyLevelsDone;
				difficulty = 0;
				if (currentLevel == 0) {

					stopMusic();
					subState = 0;
					screenState = 6;
					setupLevel(currentLevel);
					loadGameAssets(true);
				} else {

					screenState = 4;
				}
			} else if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[1] && y < playButtonY[1]
					+ ScrollPicker.itemHeight)) {
				restartGame();
				currentLevel = mediumLevelsDone;
				difficulty = 1;
				if (currentLevel == 0) {

					stopMusic();
					subState = 0;
					screenState = 6;
					setupLevel(currentLevel);
					loadGameAssets(true);
				} else {

					screenState = 4;
				}
			} else if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[2] && y < playButtonY[2]
					+ ScrollPicker.itemHeight)) {
				restartGame();
				currentLevel = hardLevelsDone;
				difficulty = 2;
				if (currentLevel == 0) {

					stopMusic();
					subState = 0;
					screenState = 6;

					setupLevel(currentLevel);
					loadGameAssets(true);
				} else {

					screenState = 4;
				}
			}
			else if (isInCorner(x, y, 1)) {
				screenState = 2;
				gameMode = 0;

			}
			clearRegions();

			break;

		case 4:
			if ((x > ScrollPicker.itemX && x < 360 && y > cardYs[0] && y < cardYs[0] + ScrollPicker.itemHeight)) {
				restartGame();
				if (difficulty == 0) {
					if (easyLevelsDone == 20) {
						easyLevelsDone = 19;
					}
					currentLevel = easyLevelsDone;
					setupLevel(currentLevel);

				} else if (difficulty == 1) {
					if (mediumLevelsDone == 20) {
						mediumLevelsDone = 19;
					}
					currentLevel = mediumLevelsDone;
					setupLevel(currentLevel);
				} else if (difficulty == 2) {
					if (hardLevelsDone == 20) {
						hardLevelsDone = 19;
					}
					currentLevel = hardLevelsDone;
					setupLevel(currentLevel);
				}

				if (currentLevel > 19) {

					if (Mid.soundOn) {
						stopMusic();
					}

					screenState = 6;

					subState = 8;
					break;
				}
				if (Mid.soundOn) {
					stopMusic();
				}
				subState = 0;
				screenState = 6;

				loadGameAssets(true);

			} else if ((x > ScrollPicker.itemX && x < 360 && y > cardYs[1] && y < cardYs[1] + ScrollPicker.itemHeight)) {
				screenState = 5;
			}

			else if (isInCorner(x, y, 1)) {
				screenState = 3;
				repaint();serviceRepaints();
			}
			break;
		case 5:

			if (isInCorner(x, y, 1)) {
				onLevelSelectKey('\u0001');
			}
			if (isInCorner(x, y, 0)) {
				onLevelSelectKey('\0');
			}
			break;
		case 6:

			switch (subState) {
			case 7:

				System.out.println("Play_Exit===" + quitConfirmShown);

				clearRegions();
				if (quitConfirmShown) {

					if ((x > 0 && x < 360 && y > 0 && y < 640 - (buttonImage.getWidth()) - 5)) {
						return;

					}

					if (isInCorner(x, y, 1)) {

						quitConfirmShown = false;

					}

					if (isInCorner(x, y, 0)) {

						if (gameMode == 0 && score > bestScore) {
							bestScore = score;
							saveSettings();

						}
						clearRegions();
						quitConfirmShown = false;
						frozen = false;
						controller.paintItems();

						if (Mid.soundOn) {
							stopMusic();
							initMusic("menu.mid");
							playMusic();
						}
						screenState = 1;
						setState((byte) 0, (byte) 1, 0, false);
					}

				break;
				}
				if (menuState == 18) {
			
					if (isInCorner(x, y, 0)) {

						onRestartKey('\0');
						break;
					} else if (isInCorner(x, y, 1)) {
						onRestartKey('\u0001');
						break;
					}
					return;

				}
				if (menuState == 21) {
									if (x > ScrollPicker.itemX && x < 360 && y > buttonYs[0]+4 && y < buttonYs[0] + ScrollPicker.itemHeight) {
										 Mid.soundOn=true;
										 System.out.println("here in sound on"+Mid.soundOn);
										 menuState = 11;
										 
										 repaint();
											serviceRepaints();
										
									} else if (x > ScrollPicker.itemX && x < 360 && y > buttonYs[1] &&
									  y < buttonYs[1] + ScrollPicker.itemHeight) {
											stopMusic();
									Mid.soundOn=false;
									System.out.println("here in sound off"+Mid.soundOn);

									menuState = 11;
									
									repaint();
									serviceRepaints();

								}
									else{
									 return;
									}
									break;

									}
				if(menuState != 21){
					if ((x > 0 && x < 360 && y > 0 && y < 160)) {
						return;

					}

					if ((x > 0 && x < 360 && y > pauseMenuY[3] + ScrollPicker.itemHeight + 2 && y < 640)) {
						return;

					}

					if ((x > ScrollPicker.itemX && x < 360 && y > pauseMenuY[0] && y < pauseMenuY[0]
							+ ScrollPicker.itemHeight)) {

						showingIntro = false;
						frozen = false;
						subState = 0;
						if (currentPiece.gameOver == true) {
							stopMusic();
							initMusic("lose.mid");
							playMusic();
						}else if (levelWon) {
							stopMusic();
							initMusic("win.mid");
							playMusic();
						} else {
							stopMusic();
							initMusic("SolviRio.mid");
							playMusic();
						}

					} else if ((x > ScrollPicker.itemX && x < 360 && y > pauseMenuY[1] && y < pauseMenuY[1]
							+ ScrollPicker.itemHeight)) {

						menuState = 18;
					} else if ((x > ScrollPicker.itemX && x < 360 && y > pauseMenuY[2] && y < pauseMenuY[2]
							+ ScrollPicker.itemHeight)) {

						menuState = 21;
						System.out.println("here in igm sound");
					} else if ((x > ScrollPicker.itemX - 10 && x < 360 && y > pauseMenuY[3] - 8 && y < pauseMenuY[3]
							+ ScrollPicker.itemHeight + 16)) {

						quitConfirmShown = true;
					}
				}

				break;
			default:
				break;
			}
			break;
		case 7:

			// The right strip from x 300 is setupMenuRegions' next-page region.
			if ((x > ScrollPicker.itemX && x < 300 && y > 0 && y < 590)) {
				return;

			}

			if (isInCorner(x, y, 0)) {
				try {
					running = false;
					repaintNeeded = false;
					saveSettings();
					Mid.instance.platformRequest(Mid.instance.getAppProperty("GMG-URL"));
					running = false;
					resetImages();
					Mid.instance.exitApp();
				} catch (final Exception e) {
				}
				break;
			}

			if (isInCorner(x, y, 1)) {
				screenState = 1;
				changeState((byte) 0, (byte) 1, 0);
			}

			break;
		default:
			break;
		}

		try {
			Thread.sleep(40);
		} catch (final Exception e) {
		}
		hintShown = false;
		if (screen == screenState && menu == menuState)
			touchHandler.pushRelease(x, y);
	}

	// Regions are stored as 11-int records. With scroll set, the region with command 31
	// (scrollDir 0) or 32 (scrollDir 1) is returned wherever it lies; otherwise the one under
	// x, y, never 31 or 32.
	private static int findRegion(final int x, final int y,
			final boolean scroll, final byte scrollDir) {
		int index = -1;
		for (int i = 0; i < regions.length && index == -1; i += 11) {
			if (scroll && scrollDir == 0) {
				index = (regions[i + 4] == 31) ? i : -1;
			} else if (scroll && scrollDir == 1) {
				index = (regions[i + 4] == 32) ? i : -1;
			}
			else {
				index = ((x >= regions[i] && x < (regions[i] + regions[i + 2])
						&& y >= regions[i + 1] && y < (regions[i + 1] + regions[i + 3]))
						&& (regions[i + 4] != -1)) ? ((regions[i + 4] != 31 && regions[i + 4] != 32) ? i : -1)
						: -1;
			}
		}
		return index;
	}
	
	public static boolean addRegion(final int x, final int y,
			final int w, final int h, final int command,
			final int enabled, final int arg1, final int arg2, final int arg3,
			final int focusIndex, final int arg4) {
		boolean result;
		int i;
		for (i = 0, result = false; i < regions.length && !result; i += 11) {
			if (regions[i + 4] == -1) {
				result = true;
				regions[i + 0] = x;
				regions[i + 1] = y;
				regions[i + 2] = w;
				regions[i + 3] = h;
				regions[i + 4] = command;
				regions[i + 5] = enabled;
				regions[i + 6] = arg1;
				regions[i + 7] = arg2;
				regions[i + 8] = arg3;
				regions[i + 9] = focusIndex;
				regions[i + 10] = arg4;
			}
		}
		return result;
	}
	
	public final void pointerDragged(final int x, final int y) {
		switch(screenState) {

		case 1:
			switch (menuState) {

					case 6:
					if (y > dragAnchorY) {
						DialogScreen.pageDown();
					} else if (y < dragAnchorY) {
						DialogScreen.pageUp();
					
					}
					break;

				default:
					break;
				}
				break;
		default:
		    break;
		}
	}

    public final void onCommand(int command, int arg1, int arg2, int arg3, int arg4) {
        switch (command) {
            case 0:
                if (screenState == 1 && activeDialog == null) {
                    break;
                }
                keyHandler.enqueue((byte) 0, '\0');
                controller.reset();
                break;
            case 1:
                keyHandler.enqueue((byte) 0, '\u0001');
                controller.reset();
                break;
            case 2:
                keyHandler.enqueue((byte) 0, '\u0002');
                break;
            case 3:
                keyHandler.enqueue((byte) 0, '\u0003');
                break;
            case 4:
                keyHandler.enqueue((byte) 0, '\u0004');
                break;
            case 5:
                keyHandler.enqueue((byte) 0, '\u0005');
                break;
            case 6:
                keyHandler.enqueue((byte) 0, '\u0006');
                break;
            case 7:
                keyHandler.enqueue((byte) 0, '\t');
                break;
            case 8:
                changeState((byte) arg1, (byte) arg2, arg3);
                break;
            case 9:
                soundOn();
                break;
            case 10:
                soundOff();
                break;
            case 11:
                showHelp();
                controller.reset();
                break;
            case 12:
                showControls();
                controller.reset();
                break;
            case 13:
                DialogScreen.scrollOffset = 0;
                showAbout();
                controller.reset();
                break;
            case 16:
                openSettings();
                controller.reset();
                break;
            case 17:
                switchScreenTo(speedFactor);
                break;
            case 18:
                switchScreen();
                break;
            case 20:
                resumePlay();
                break;
            case 21:
                if (DialogScreen.setup(1, 0, helpLines[44].toCharArray(), null, bigFont, this, 3) == 1) {
                    returnToMenu();
                }
                break;
            case 22:
                startLoading();
                controller.reset();
                break;
            case 27:
                pendingDialog = 21;
                confirmExit();
                controller.reset();
                break;
            case 31:
                if (activeDialog == null) {
                    controller.scroll(frameClock, arg4);
                    controller.scroll(frameClock, arg4);
                    controller.scroll(frameClock, -1);
                    break;
                }
                if (DialogScreen.scrollable) {
                    DialogScreen.pageDown();
                }
                break;
            case 32:
                if (activeDialog == null) {
                    controller.scroll(frameClock, arg4);
                    controller.scroll(frameClock, arg4);
                    controller.scroll(frameClock, -1);
                    break;
                }
                if (DialogScreen.scrollable) {
                    DialogScreen.pageUp();
                }
                break;
            case 56:
                returnToMenu();
                break;
            case 57:
                onStartSelected();
                break;
            case 58:
                onContinueSelected();
                break;
            case 59:
                switchScreenTo(keyRepeat);
                break;
            case 60:
                keyHandler.enqueue((byte) 0, '\u0002');
                if (activeDialog != null) {
                    activeDialog.choice = 0;
                }
                break;
            case 61:
                keyHandler.enqueue((byte) 0, '\u0002');
                if (activeDialog != null) {
                    activeDialog.choice = 1;
                }
                break;
            case 62:
                menuState = 15;
                break;
            case 63:
                menuState = 16;
                break;
            default:
                break;
        }
        try {
            Thread.sleep(40L);
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void processTouches() {
        if (touchHandler != null && !loading) {
            while (touchHandler.hasPending) {
                touchHandler.poll();
                int offset = 0;
                if (Mid.altLayout) {
                    offset++;
                }
                switch (touchHandler.type) {
                    case 0:
                        selectRegion(touchHandler.firstValue, touchHandler.secondValue, false, (byte) 2);
                        applyFocus(pendingCommand[4], offset);
                        lastTouchY = touchHandler.secondValue;
                        touchHandler.firstValue = -1;
                        touchHandler.secondValue = -1;
                        break;
                    case 1:
                        // A release after only a short drag counts as a tap
                        if (dragCount < 8) {
                            selectRegion(touchHandler.firstValue, touchHandler.secondValue, false, (byte) 2);
                            runPendingCommand();
                        }
                        touchHandler.type = -1;
                        lastTouchY = touchHandler.secondValue;
                        touchHandler.firstValue = -1;
                        touchHandler.secondValue = -1;
                        dragCount = 0;
                        break;
                    case 2:
                        if (screenState == 1 || subState == 7 || subState == 9) {
                            selectRegion(touchHandler.firstValue, touchHandler.secondValue, false, (byte) 2);
                            applyFocus(pendingCommand[4], offset);
                            if (touchHandler.secondValue > lastTouchY) {
                                selectRegion(touchHandler.firstValue, touchHandler.secondValue, true, (byte) 1);
                            } else if (touchHandler.secondValue < lastTouchY) {
                                selectRegion(touchHandler.firstValue, touchHandler.secondValue, true, (byte) 0);
                            }
                            runPendingCommand();
                            touchHandler.type = -1;
                        }
                        lastTouchY = touchHandler.secondValue;
                        touchHandler.firstValue = -1;
                        touchHandler.secondValue = -1;
                        dragCount++;
                        break;
                    default:
                        break;
                }
            }
            return;
        }
    }

    // Moves the menu focus to the item that belongs to the given command
    private void applyFocus(int command, int offset) {
        switch (command) {
            case 8:
                switch (pendingCommand[6]) {
                    case 3:
                        controller.cursor = 3;
                        break;
                    case 4:
                        controller.cursor = 1;
                        break;
                    case 5:
                        controller.cursor = 0;
                        break;
                    case 6:
                        controller.cursor = 3;
                        break;
                    case 7:
                        controller.cursor = 2;
                        break;
                    case 13:
                        controller.cursor = 2;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                controller.cursor = 0;
                break;
            case 10:
                controller.cursor = 1;
                break;
            case 11:
                controller.cursor = 0;
                break;
            case 12:
                controller.cursor = 1;
                break;
            case 13:
                controller.cursor = 5 + offset;
                break;
            case 14:
                controller.cursor = 0;
                break;
            case 15:
                controller.cursor = 1;
                break;
            case 16:
                controller.cursor = 2;
                break;
            case 17:
                controller.cursor = 1;
                break;
            case 18:
                controller.cursor = 1;
                break;
            case 19:
                controller.cursor = 0;
                break;
            case 20:
                controller.cursor = 0;
                break;
            case 21:
                controller.cursor = 2;
                break;
            case 22:
                controller.cursor = 3 + offset;
                break;
            case 23:
                controller.cursor = 3;
                break;
            case 27:
                controller.cursor = 6 + offset;
                break;
            case 28:
                switch (pendingCommand[9]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        controller.cursor = pendingCommand[9];
                        break;
                    default:
                        break;
                }
                break;
            case 33:
                controller.cursor = 2;
                break;
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
                controller.cursor = command - 34;
                break;
            case 55:
                controller.cursor = 0;
                break;
            case 56:
                controller.cursor = 1;
                break;
            case 57:
                controller.cursor = 1;
                break;
            case 58:
                controller.cursor = 0;
                break;
            case 59:
                controller.cursor = 0;
                break;
            case 60:
                if (activeDialog != null) {
                    activeDialog.choice = 0;
                }
                break;
            case 61:
                if (activeDialog != null) {
                    activeDialog.choice = 1;
                }
                break;
            case 62:
                controller.cursor = 1;
                break;
            case 63:
                controller.cursor = 3;
                break;
            default:
                break;
        }
        pendingCommand[4] = -1;
    }

    private void runPendingCommand() {
        if (pendingCommand[4] != -1) {
            int command = pendingCommand[4];
            pendingCommand[4] = -1;
            onCommand(command, pendingCommand[6], pendingCommand[7], pendingCommand[8], pendingCommand[10]);
        }
    }

    private void processKeys() {
        if (keyHandler != null && !hidden && screenState > 0 && !loading) {
            while (keyHandler.hasPending) {
                char key = keyHandler.nextChar();
                switch (keyHandler.lastType) {
                    case 0:
                        checkCheatCode(key);
                        // Left and right, posted by the side strips of the page screen, turn
                        // its pages where paintPage draws an arrow.
                        if (screenState == 7 && key == '\u0003' && pageIndex > 0) {
                            pageIndex--;
                        } else if (screenState == 7 && key == '\u0004' && pageIndex < infoPages.length - 1) {
                            pageIndex++;
                        }
                        keyHandler.lastType = -100;
                        break;
                    case 1:
                        keyHandler.lastType = -100;
                        break;
                    default:
                        break;
                }
            }
            return;
        }
    }

    public static void clearScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 360, 640);
    }

    private void onStartSelected() {
        if (historyTop >= 0) {
            popState(0, false);
            return;
        }
        changeState((byte) 0, (byte) 1, 0);
    }

    private void onContinueSelected() {
        if (historyTop >= 0) {
            popState(0, false);
            return;
        }
        changeState((byte) 0, (byte) 1, 0);
    }

    private void confirmExit() {
        stopMusic();
        exitPrompted = true;
        if (Mid.skipExitPrompt) {
            screenState = 7;
            initPages();
            return;
        }
        if (titleFont == null) {
            titleFont = new TextRenderer(ImageLoader.getInstance().readResource("DDerby_bigfont240.ajo"), 0, "DDerby_bigfont240");
            ImageLoader.getInstance();
        }
        if (DialogScreen.setup(1, 1, helpLines[41].toCharArray(), helpLines[21].toCharArray(), bigFont, this, 3) == 1) {
            running = false;
            return;
        }
        pendingDialog = -1;
        controller.cursor = 5;
        changeState((byte) 0, (byte) 1, 0);
    }

    private void startLoading() {
        resetImages();
        screenState = 7;
        stopMusic();
        initPages();
    }

    private static void switchScreen() {
        screenState = 2;
    }

    private void switchScreenTo(int target) {
        switchScreen();
    }

    private void openSettings() {
        updateHighScores(-1);
        changeState((byte) 10, (byte) 4, 3);
    }

    private void showAbout() {
        DialogScreen.setup(9, 1,
                new StringBuffer().append(String.valueOf(helpLines[0])).append(" V.").append(Mid.version)
                .append(String.valueOf(helpLines[31])).toString().toCharArray(), helpLines[20].toCharArray(), bodyFont, this, 4);
    }

    private void showControls() {
        DialogScreen.setup(0, 1, helpLines[30].toCharArray(), helpLines[28].toCharArray(), bodyFont, this, 4);
    }

    private void showHelp() {
        DialogScreen.setup(0, 1, helpLines[29].toCharArray(), helpLines[27].toCharArray(), bodyFont, this, 4);
    }

    private void showPendingNotice() {
        if (showNotice) {
            DialogScreen.setup(6, 3, helpLines[46].toCharArray(), null, bigFont, this, -1);
            overlayImage = null;
            showNotice = false;
        }
    }

    private void soundOff() {
        stopMusic();
        Mid.soundOn = false;
        if (Mid.pagesFirst) {
            screenState = 7;
            initPages();
            return;
        }
        showPendingNotice();
        if (historyTop >= 0) {
            changeState((byte) 3, (byte) 5, 0);
        } else {
            changeState((byte) 0, (byte) 1, 0);
        }
    }

    private void soundOn() {
        Mid.soundOn = true;
        if (screenState != 6) {
            stopMusic();
            initMusic("menu.mid");
            playMusic();
        }
        if (Mid.pagesFirst) {
            screenState = 7;
            initPages();
            return;
        }
        showPendingNotice();
        if (historyTop >= 0) {
            changeState((byte) 3, (byte) 5, 0);
        } else {
            changeState((byte) 0, (byte) 1, 0);
        }
    }

    private void resumePlay() {
        subState = pausedSubState;
        frozen = false;
    }

    private void returnToMenu() {
        if (gameMode == 0 && score > bestScore) {
            bestScore = score;
            saveSettings();
        }
        resetGame();
        resetState();
        loadSplashAssets();
        initMusic("menu.mid");
        playMusic();
        screenState = 1;
        changeState((byte) 0, (byte) 1, 0);
        resetState();
        initMusic("menu.mid");
        playMusic();
        try {
            Thread.sleep(100L);
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void onMenuReturnKey(char key) {
        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                gameMode = 0;
                screenState = 1;
                changeState((byte) 0, (byte) 1, 0);
                stopMusic();
                initMusic("menu.mid");
                playMusic();
                break;
            case '\u0001':
                return;
            case '\u0005':
            case '2':
                return;
            case '\u0006':
            case '8':
                return;
            default:
                break;
        }
    }

    private void onLevelSelectKey(char key) {
        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                if (Mid.soundOn) {
                    stopMusic();
                }
                if (difficulty == 0) {
                    easyLevelsDone = 0;
                    currentLevel = easyLevelsDone;
                    setupLevel(currentLevel);
                } else if (difficulty == 1) {
                    mediumLevelsDone = 0;
                    currentLevel = mediumLevelsDone;
                    setupLevel(currentLevel);
                } else if (difficulty == 2) {
                    hardLevelsDone = 0;
                    currentLevel = hardLevelsDone;
                    setupLevel(currentLevel);
                }
                subState = 0;
                screenState = 6;
                loadGameAssets(true);
                break;
            case '\u0001':
                screenState = 4;
                repaint();
                serviceRepaints();
                return;
            case '\u0005':
            case '2':
                repaint();
                serviceRepaints();
                return;
            case '\u0006':
            case '8':
                repaint();
                serviceRepaints();
                return;
            default:
                break;
        }
    }

    private void onRestartKey(char key) {
        System.out.println("here in restart keypress");
        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                subState = 0;
                if (gameMode == 0) {
                    score = 0;
                    frozen = false;
                    showingIntro = true;
                    resetState();
                    setupLevel((byte) 0);
                    clockTicks = 0;
                    clockMinutes = 0;
                    subState = 0;
                    screenState = 6;
                    break;
                }
                // Replay the level that was just left instead of the next one
                if (levelWon) {
                    switch (difficulty) {
                        case 0:
                            easyLevelsDone--;
                            currentLevel = easyLevelsDone;
                            break;
                        case 1:
                            mediumLevelsDone--;
                            currentLevel = mediumLevelsDone;
                            break;
                        case 2:
                            hardLevelsDone--;
                            currentLevel = hardLevelsDone;
                            break;
                        default:
                            break;
                    }
                }
                frozen = false;
                resetState();
                break;
            case '\u0001':
                menuState = 11;
                break;
            case '\u0005':
            case '2':
                break;
            case '\u0006':
            case '8':
                break;
            default:
                return;
        }
        repaint();
        serviceRepaints();
    }

    private void onPauseKey(char key) {
        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                menuState = 17;
                break;
            case '\u0001':
                menuState = 3;
                controller.cursor = 3;
                break;
            case '\u0005':
            case '2':
                break;
            case '\u0006':
            case '8':
                break;
            default:
                return;
        }
        repaint();
        serviceRepaints();
    }

    private void checkCheatCode(char key) {
        if (!cheatUnlocked && Mid.cheatsEnabled) {
            if (key == cheatCode[cheatIndex]) {
                cheatIndex++;
                if (cheatIndex != cheatCode.length) {
                    return;
                }
                cheatUnlocked = true;
            }
            cheatIndex = 0;
            return;
        }
    }

    public final void runLoop() {
        try {
            keyHandler.reset();
            touchHandler.reset();
            lastTime = System.currentTimeMillis();
            accumulator = 0;
            running = true;
            while (running) {
                repaintNeeded = false;
                int pending = (int) (accumulator + elapsedMillis());
                // Run as many fixed-length updates as the elapsed time allows
                while (true) {
                    accumulator = pending;
                    if (accumulator < frameMillis || !running) {
                        break;
                    }
                    repaintNeeded = true;
                    updateState();
                    pending = accumulator - frameMillis;
                }
                if (repaintNeeded && running) {
                    repaint();
                    serviceRepaints();
                }
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            keyHandler.reset();
        } catch (Exception e) {}
        touchHandler.reset();
    }

    private static void initMusic(String fileName) {
        try {
            if (midiPlayer == null) {
                byte[] bytes = ImageLoader.getInstance().readResource(fileName);
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                try {
                    midiPlayer = Manager.createPlayer(stream, "audio/midi");
                } catch (MediaException e) {
                    System.out.println(new StringBuffer().append("here in initmusic exception ").append(e).toString());
                }
                Thread.sleep(150L);
            }
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("here in initmusic exception ").append(e).toString());
            if (midiPlayer != null) {
                midiPlayer.close();
                midiPlayer = null;
            }
            return;
        }
    }

    private static void playMusic() {
        if (!Mid.soundOn) {
            return;
        }
        if (midiPlayer != null && Mid.soundOn && midiPlayer.getState() != 400) {
            try {
                Thread.sleep(50L);
                if (midiPlayer.getState() == 100) {
                    midiPlayer.realize();
                }
                if (midiPlayer.getState() == 200) {
                    midiPlayer.setLoopCount(-1);
                    midiPlayer.prefetch();
                }
                if (midiPlayer.getState() == 300) {
                    midiPlayer.start();
                }
                return;
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("media exception :->").append(e).toString());
                return;
            }
        }
    }

    private static void stopMusic() {
        if (!Mid.soundOn) {
            return;
        }
        try {
            Thread.sleep(100L);
            if (midiPlayer != null) {
                if (midiPlayer.getState() == 400) {
                    midiPlayer.stop();
                }
                midiPlayer.deallocate();
                midiPlayer.close();
                midiPlayer = null;
                Thread.sleep(100L);
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    // Time since the previous call, capped at MAX_FRAME_DELTA
    public static long elapsedMillis() {
        long now = System.currentTimeMillis();
        long delta = now - lastTime;
        lastTime = now;
        runTimeMillis += delta;
        if (delta < MAX_FRAME_DELTA) {
            return delta;
        }
        return MAX_FRAME_DELTA;
    }

    public static final String replaceAll(String text, String search, String replacement) {
        if (text.length() == 0) {
            return text;
        }
        int length;
        if ((length = search.length()) == 0) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        int index;
        for (; (index = text.indexOf(search)) != -1; text = text.substring(index + length)) {
            if (index != 0) {
                buffer.append(new StringBuffer().append(text.substring(0, index - length + search.length())).append(replacement)
                        .toString());
            } else {
                buffer.append(replacement);
            }
        }
        buffer.append(text);
        return buffer.toString();
    }


    // Splits a line into fields on a separator character; empty fields become null.
    public static String[] splitString(String line, char separator) {
        Vector fields = new Vector();
        int start = 0;
        int end = line.indexOf(separator);
        while (end >= 0) {
            String field = line.substring(start, end);
            fields.addElement(field.equals("") ? null : field);
            start = end + 1;
            end = line.indexOf(separator, start);
        }
        String last = line.substring(start, line.length());
        fields.addElement(last.equals("") ? null : last);
        String[] out = new String[fields.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (String) fields.elementAt(i);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // Setup / state reset
    // ------------------------------------------------------------------

    private void resetGame() {
        keyHandler.reset();
        stopMusic();
        unloadSplashFont();
        screenState = -1;
    }

    // Empties the board and clears every row-blocker flag.
    private void clearFlags() {
        // Only occupancy is cleared; the block colours in blockIds stay.
        for (int i = 0; i < cellActive.length; i++) {
            cellActive[i] = false;
        }
        rowBlocked0 = false;
        rowBlocked1 = false;
        rowBlocked2 = false;
        rowBlocked3 = false;
        rowBlocked4 = false;
        rowBlocked5 = false;
        rowBlocked6 = false;
        rowBlocked7 = false;
        rowBlocked8 = false;
        rowBlocked9 = false;
        rowBlocked10 = false;
        rowBlocked11 = false;
    }

    // Sets the board origin and derives the cell size from the given width.
    private void setPosition(int width, int height) {
        boardX = 76;
        boardY = 105;
        // Seven columns fill the width right of the board origin, minus a 2-pixel margin. For
        // example, width 240 gives (240 - 78) / 7 = 23. Rows use the same step, so cells are
        // square.
        cellWidth = (width - (boardX + 2)) / 7;
        cellStepY = cellWidth;
    }

    // Row of a cell index on the 7-column board; negative indices lie above the board.
    public static int cellToRow(int cell) {
        // Indices above the board give negative rows. -1 to -6 map to row -1, so they never share
        // a row with a board cell.
        if (cell < 0) {
            return -(Math.abs(cell) / 7 + 1);
        }
        return cell / 7;
    }

    // True when the index lies on the board.
    private boolean isValidCell(int cell) {
        return cell >= 0 && cell < cellActive.length;
    }

    // True when the index lies on the board and the cell is empty.
    private boolean isCellFree(int cell) {
        if (isValidCell(cell)) {
            return !cellActive[cell];
        }
        return false;
    }

    // Checks that the shape keeps its row layout when re-anchored at column 3,
    // so it does not wrap across a board edge.
    private boolean matchesShape(int[] shape) {
        int[] anchored = new int[shape.length];
        for (int i = 0; i < shape.length; i++) {
            anchored[i] = shape[i];
        }
        // Walks backwards so alt[0] is rebased last and every earlier entry still subtracts the
        // original first cell. The result is alt[i] = shape[i] - shape[0] + 3, the same shape
        // anchored at column 3 of row 0.
        for (int i = anchored.length - 1; i >= 0; i--) {
            anchored[i] = anchored[i] - anchored[0];
            anchored[i] = anchored[i] + 3;
        }
        // Row offsets must match the anchored copy. For example, {6, 7} spans rows 0 and 1, but
        // its copy {3, 4} stays in row 0, so it is rejected as wrapping from column 6 to column 0.
        // An empty shape passes.
        for (int i = 0; i < shape.length; i++) {
            if (cellToRow(shape[i]) - cellToRow(shape[0]) != cellToRow(anchored[i]) - cellToRow(anchored[0])) {
                return false;
            }
        }
        return true;
    }

    // Moves a piece from the 'from' cells to the 'to' cells, carrying the block colours over.
    // When a target cell is taken the move fails; this may also remove or spawn blockers.
    public final boolean tryMove(int[] from, int[] to) {
        if (interruptPending) {
            return false;
        }
        // For shape 2 the third entry replaces the second. Both arrays are changed in place, so
        // the caller sees the change.
        if (currentPiece.shape == 2) {
            if (from[2] > 0) {
                from[1] = from[2];
            }
            if (to[2] > 0) {
                to[1] = to[2];
            }
        }
        System.out.println("currentShape.mType==" + currentPiece.shape);
        if (currentPiece.shape != 0) {
            int nextIndex = 0;
            // Runs for indices 0 and 1. Each pass overwrites atEdge, so index 1 decides it, and
            // shapeIndex is left at 2. Both arrays need at least two entries here.
            while (true) {
                shapeIndex = nextIndex;
                if (shapeIndex >= 2) {
                    break;
                }
                atEdge = from[shapeIndex] <= 0 || to[shapeIndex] <= 0;
                nextIndex = shapeIndex + 1;
            }
        } else if (to[1] <= 4) {
            System.out.println("to[shId]==" + to[shapeIndex]);
            atEdge = true;
        } else {
            atEdge = false;
        }
        if (!matchesShape(to)) {
            return false;
        }
        boolean canMove = false;
        // Every target is checked before anything changes, so a failed move leaves the board as it
        // was. A target that is free, or above the board (negative), allows the move. A taken
        // target that is not one of the piece's own cells aborts with false.
        for (int i = 0; i < to.length; i++) {
            boolean aboveBoard = to[i] < 0;
            if (!ArrayUtils.contains(to[i], from)) {
                if (isCellFree(to[i]) || aboveBoard) {
                    canMove = true;
                } else {
                    if (pairBlockerHits >= 0) {
                        pairBlockerHits++;
                    }
                    switch (cellGroupStatus) {
                        // Status 0 with the counter at 2 removes the two-cell blocker at
                        // previousPairBlockerCell and pulls the cells above it down. Setting the
                        // counter to -1 stops further counting.
                        case 0:
                            if (pairBlockerHits == 2) {
                                cellActive[previousPairBlockerCell] = cellActive[previousPairBlockerCell + 1] = false;
                                blockIds[previousPairBlockerCell] = blockIds[previousPairBlockerCell + 1] = -1;
                                pairBlockerHits = -1;
                                dropCells(previousPairBlockerCell, 2, cellGroupStatus);
                                if (lastBlockerCell == pairBlockerCell || lastBlockerCell == pairBlockerCell + 1) {
                                    lastBlockerCell = -1;
                                }
                                pairBlockerCell = -1;
                            }
                            break;
                        default:
                            break;
                    }
                    System.out.println("Generate Blocker&&&&&&&&&&&&&==" + random.nextInt(3));
                    // Each nextInt call draws a new number, so the printed value is not the one
                    // tested. The two tests together pass with chance 1/3 + 2/3 * 1/3 = 5/9. A
                    // blocker follows only when gameMode is 1 on difficulty 1 or 2.
                    if (random.nextInt(3) == 2 || random.nextInt(3) == 1) {
                        if (difficulty == 1 && gameMode == 1) {
                            spawnBlocker();
                        }
                        if (difficulty == 2 && gameMode == 1) {
                            spawnBlocker();
                        }
                    }
                    return false;
                }
            }
        }
        if (canMove) {
            // Holds at most three colours, packed in the order the old cells are met. Cells
            // without a colour are skipped, so later colours shift forward. Colours are read back
            // by target index, so 'to' may have no more than three entries.
            int[] heldColorIds = new int[3];
            for (int i = 0; i < heldColorIds.length; i++) {
                heldColorIds[i] = -1;
            }
            // Old cells are emptied before the targets are set, so cells that appear in both lists
            // end up occupied.
            for (int i = 0; i < from.length; i++) {
                if (isValidCell(from[i])) {
                    cellActive[from[i]] = false;
                    if (blockIds[from[i]] != -1) {
                        int fillPos = 0;
                        while (true) {
                            if (fillPos >= heldColorIds.length) {
                                break;
                            } else if (heldColorIds[fillPos] == -1) {
                                heldColorIds[fillPos] = blockIds[from[i]];
                                break;
                            } else {
                                fillPos++;
                            }
                        }
                    }
                    blockIds[from[i]] = -1;
                }
            }
            for (int i = 0; i < to.length; i++) {
                boolean aboveBoard = to[i] < 0;
                if (!aboveBoard) {
                    cellActive[to[i]] = true;

                    if (heldColorIds[i] != -1) {
                        blockIds[to[i]] = heldColorIds[i];
                    }
                    // A target without a carried colour gets a random one, reduced modulo
                    // blockerIdBase, the number of block colours.
                    if (blockIds[to[i]] == -1) {
                        blockIds[to[i]] = randomInRange(maxCoinId, minCoinId) % blockerIdBase;
                    }
                }
            }
        }
        return canMove;
    }

    // Picks a random cell near the bottom of the board for a blocker of the given size
    // (1 or 2 cells); -1 when none could be chosen.
    private int chooseBlockerCell(int size) {
        int cell = -1;
        try {
            switch (size) {
                case 1:
                    // 80 plus 0 to 5; 84 and 85 fold back to 82 and 83, so the pick stays on the
                    // bottom row. singleBlockerPick keeps this first pick, taken before the climb.
                    cell = 80 + (random.nextInt(100) % 6);
                    System.out.println("blocker_pos==" + cell);
                    if (cell > 83) {
                        cell -= 2;
                    }
                    singleBlockerPick = cell;
                    if (cellActive[cell]) {
                        // Climbs one row (7 cells) at a time to the first empty cell. If the
                        // column is full, the climb leaves the board, the negative index throws
                        // and -1 is returned.
                        do {
                            cell -= 7;
                        } while (cellActive[cell]);
                        break;
                    }
                    break;
                case 2:
                    int freeCell = 80 + (random.nextInt(100) % 5);
                    while (cellActive[freeCell]) {
                        freeCell -= 7;
                    }
                    // Six cells on from the free cell, moved back a row if that passes the last
                    // index. The cell is then drawn between there and the last index. A zero span
                    // throws on the modulo and also ends in -1.
                    int rangeStart = freeCell + 6;
                    if (cellActive.length - 1 < rangeStart) {
                        rangeStart -= 7;
                    }
                    cell = rangeStart + Math.abs(random.nextInt()) % ((cellActive.length - 1) - rangeStart);
                    // A pick in the last column moves one left, so both cells of the pair stay in
                    // one row.
                    if ((cell + 1) % 7 == 0) {
                        cell--;
                    }
                    System.out.println("blocker_pos==" + cell);
                    System.out.println("blockerpos_1x1==" + singleBlockerPick);
                    // Keeps the pair off the single blocker's first pick: shifts right from
                    // columns 0 and 1, otherwise two cells left.
                    if (cell == singleBlockerPick || cell + 1 == singleBlockerPick) {
                        if (cell % 7 == 0 || cell % 7 == 1) {
                            cell++;
                        } else {
                            cell -= 2;
                        }
                    }
                    break;
                default:
                    break;
            }
            return cell;
        } catch (Exception e) {
            System.out.println("Ex: " + e.getMessage());
            return -1;
        }
    }

    // Fills a run of 'count' cells from the cells above it, repeating row by row up the board.
    private void dropCells(int startCell, int count, int drop) {
        try {
            // Copies each row's cells into the row below, moving upward until the source would be
            // in the top row. Example: start 80 copies 73 into 80, 66 into 73, ..., 3 into 10,
            // then stops, leaving cell 3 empty. Only drop 0 sets a source row; any other value
            // reads index -1, which throws and is caught.
            while (startCell - 7 > 0) {
                int upper = -1;
                if (drop == 0) {
                    upper = startCell - 7;
                }
                for (int i = 0; i < count; i++) {
                    cellActive[startCell + i] = cellActive[upper + i];
                    cellActive[upper + i] = false;
                    blockIds[startCell + i] = blockIds[upper + i];
                    blockIds[upper + i] = -1;
                }
                startCell = upper;
                // The board is rebuilt from the occupied cells after every row step.
                clearCellValues();
                for (int cell = 0; cell < cellActive.length; cell++) {
                    if (cellActive[cell]) {
                        updateCellValue(cell);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Ex2: " + e.getMessage());
        }
    }

    // Places a single-cell blocker if none has been placed yet.
    private void spawnBlocker() {
        if (difficulty == 1 && blockerStage == 0) {
            blockerType = 1;
        }
        if (difficulty == 2 && blockerStage == 0) {
            blockerType = 1;
        }
        // blockerType is always 1 here, whatever the difficulty tests above set.
        blockerType = 1;
        switch (blockerType) {
            case 1:
                // At most one blocker per game: blockerStage counts the attempt even when no cell
                // was found.
                if (blockerStage == 0) {
                    blockerCell = chooseBlockerCell(blockerType);
                    lastBlockerCell = blockerCell;
                    if (blockerCell != -1) {
                        cellActive[blockerCell] = true;
                        // The blocker id lies past the ordinary colours 0 to blockerIdBase - 1.
                        blockIds[blockerCell] = blockerIdBase + blockerType;
                        markRowBlocked(blockerCell);
                    }
                    // -1 keeps tryMove's two-cell removal, which runs only for status 0, from
                    // running.
                    cellGroupStatus = -1;
                    blockerStage++;
                }
                break;
            default:
                break;
        }
    }

    // Sets the blocker flag of the row that contains the given cell.
    private void markRowBlocked(int cell) {
        // Row r (cells 7r to 7r + 6) sets rowBlockedR. Cells outside 0 to 83 set nothing.
        if (cell >= 0 && cell <= 6) {
            rowBlocked0 = true;
        }
        if (cell >= 7 && cell <= 13) {
            rowBlocked1 = true;
        }
        if (cell >= 14 && cell <= 20) {
            rowBlocked2 = true;
        }
        if (cell >= 21 && cell <= 27) {
            rowBlocked3 = true;
        }
        if (cell >= 28 && cell <= 34) {
            rowBlocked4 = true;
        }
        if (cell >= 35 && cell <= 41) {
            rowBlocked5 = true;
        }
        if (cell >= 42 && cell <= 48) {
            rowBlocked6 = true;
        }
        if (cell >= 49 && cell <= 55) {
            rowBlocked7 = true;
        }
        if (cell >= 56 && cell <= 62) {
            rowBlocked8 = true;
        }
        if (cell >= 63 && cell <= 69) {
            rowBlocked9 = true;
        }
        if (cell >= 70 && cell <= 76) {
            rowBlocked10 = true;
        }
        if (cell >= 77 && cell <= 83) {
            rowBlocked11 = true;
        }
    }

    // Resets the board, counters and piece state for a new game.
    private void resetState() {
        currentPiece.gameOver = false;
        shapeUpdateArg = 0;
        frameTicks = 0;
        tickGroups = 0;
        // 1 rather than the current time, so the first tick's drop check passes at once.
        lastMoveTime = 1L;
        // 84 cells: 12 rows of 7.
        cellValues = new int[84];
        activeSnapshot = new boolean[84];
        blockIdSnapshot = new int[84];
        rowSum0 = 0;
        rowSum1 = 0;
        rowSum2 = 0;
        rowSum3 = 0;
        rowSum4 = 0;
        rowSum5 = 0;
        rowSum6 = 0;
        rowSum7 = 0;
        rowSum8 = 0;
        rowSum9 = 0;
        rowSum10 = 0;
        rowSum11 = 0;
        // Column 3 is the middle of the seven columns.
        powerupCell = 3;
        rowFlashing = false;
        powerupActive = false;
        powerupHintPending = true;
        levelWon = false;
        pairBlockerCell = -1;
        lastBlockerCell = -1;
        ticksSincePowerup = 0L;
        countdown = 0;
        blockerStage = 0;
        score = 0;
        currentPiece.gameOver = false;
        for (int i = 0; i < blockIds.length; i++) {
            blockIds[i] = -1;
        }
        backgroundIndex = randomInt(4);
        for (int i = 0; i < cellValues.length; i++) {
            cellValues[i] = 0;
        }
        for (int i = 0; i < currentPiece.cells.length; i++) {
            // -1000 puts every position far off the board.
            currentPiece.cells[i] = -1000;
        }
        // The next drop starts a new piece rather than moving the one taken off.
        currentPiece.falling = false;
        clearFlags();
        // Blocks the calling thread for 300 ms; restartGame adds another 300.
        try {
            Thread.sleep(300L);
        } catch (Exception e) {
        }
    }

    // The target is reached: the piece takes no more moves while the last row clear finishes.
    private void finishLevel() {
        currentPiece.state = 1;
    }

    // Flags a restart and resets the game.
    private void restartGame() {
        showingIntro = true;
        resetState();
        try {
            Thread.sleep(300L);
        } catch (Exception e) {
        }
    }

    // ------------------------------------------------------------------
    // Frame loop
    // ------------------------------------------------------------------

    // One game tick: timers, piece fall, win/lose checks and the line-clear sequence.
    private void updateGame() {
        long now = System.currentTimeMillis();
        // Accumulates even when the game is not running.
        frameClock += frameMillis;
        if (gameRunning) {
            if (!currentPiece.gameOver && !levelWon && !powerupActive && !gameStarted) {
                if (!powerupActive && !frozen) {
                    if (rowFlashing && rowClearFrame < rowClearImages.length - 1) {
                        rowClearFrame++;
                        repaint();
                        serviceRepaints();
                    } else {
                        rowFlashing = false;
                        rowClearFrame = 0;
                    }
                    updateBoard();
                    if (score != targetScore && !currentPiece.gameOver && !powerupActive && DiceRoller.lastMoveOk) {
                        ticksSincePowerup += 1L;
                    }
                    // The piece drops only when the last move failed and nothing is flashing or
                    // clearing.
                    if (!DiceRoller.lastMoveOk && score != targetScore && !currentPiece.gameOver && !powerupActive && !rowFlashing
                            && rowClearFrame == 0) {
                        startPowerup();
                    }
                    frameTicks++;
                    // With gameMode 0, clockTicks advances every 5 frames. Each 60 steps add
                    // one to clockMinutes, and 600 steps end the game.
                    if (gameMode == 0 && frameTicks % 5 == 0) {
                        clockTicks++;
                        if (clockTicks % 60 == 0) {
                            clockMinutes++;
                        }
                        if (clockTicks >= 600) {
                            currentPiece.gameOver = true;
                        }
                    }
                    // levelWon is set only once flashing has stopped, so this check repeats each
                    // tick until it has.
                    if (score >= targetScore && !levelWon) {
                        finishLevel();
                        if (!rowFlashing) {
                            levelComplete = true;
                            levelWon = true;
                            repaint();
                            serviceRepaints();
                            // Clearing endTunePending makes the win tune play only once.
                            if (endTunePending && !hidden) {
                                stopMusic();
                                initMusic("win.mid");
                                playMusic();
                                endTunePending = false;
                            }
                        }
                    }
                    currentPiece.handleKey(shapeUpdateArg);
                    if (!powerupActive && (now - lastMoveTime > dropIntervalMillis || currentPiece.isDropping())) {
                        lastMoveTime = now;
                        currentPiece.advance();
                        // The game ends when the last check failed while cell 2 of the top row
                        // holds a block and the next piece is not a single coin (shapes 3 to 5),
                        // or when clockTicks passes clockTickLimit.
                        if (!currentPiece.lastCheckResult && blockIds[2] != -1
                                && (currentPiece.nextShape != 3 && currentPiece.nextShape != 4 && currentPiece.nextShape != 5)
                                || clockTicks > clockTickLimit) {
                            currentPiece.gameOver = true;
                        }
                    }
                    // Keeps tickGroups at frameTicks / 48; it never decreases.
                    if (frameTicks / 48 > tickGroups) {
                        tickGroups = frameTicks / 48;
                    }
                }
            } else {
                if (endTunePending && currentPiece.gameOver) {
                    stopMusic();
                    initMusic("lose.mid");
                    playMusic();
                    endTunePending = false;
                }
                if (powerupActive) { // line-clear sequence is playing
                    if (powerupBlasting) {
                        waitTicks = 0L;
                        // Clearing the flags also resets blockerCheckPending, so the blocker-down step below
                        // is skipped when the piece sits on the blocker's cell.
                        if (powerupKind == 1 && powerupCell + 1 == blockerCell && blockerCheckPending) {
                            rowBlocked0 = false;
                            rowBlocked1 = false;
                            rowBlocked2 = false;
                            rowBlocked3 = false;
                            rowBlocked4 = false;
                            rowBlocked5 = false;
                            rowBlocked6 = false;
                            rowBlocked7 = false;
                            rowBlocked8 = false;
                            lastBlockerCell = -1;
                            blockerCheckPending = false;
                            rowBlocked9 = false;
                            rowBlocked10 = false;
                            rowBlocked11 = false;
                        }
                        if (powerupKind == 0 && powerupCell == blockerCell && blockerCheckPending) {
                            rowBlocked0 = false;
                            rowBlocked1 = false;
                            rowBlocked2 = false;
                            rowBlocked3 = false;
                            rowBlocked4 = false;
                            rowBlocked5 = false;
                            rowBlocked6 = false;
                            rowBlocked7 = false;
                            rowBlocked8 = false;
                            lastBlockerCell = -1;
                            blockerCheckPending = false;
                            rowBlocked9 = false;
                            rowBlocked10 = false;
                            rowBlocked11 = false;
                        }
                        if (blockerCheckPending) {
                            advanceBlockerDown();
                            blockerCheckPending = false;
                        }
                        // Advances one coin frame per tick. The board settles only after the last
                        // frame.
                        if (blastFrame < blastFrames.length - 1) {
                            blastFrame++;
                            repaintNow();
                            return;
                        }
                        // Clears the piece's cells first, then lets the remaining blocks fall.
                        if (powerupKind == 0 && cellActive[powerupCell]
                                || powerupKind == 1 && (cellActive[powerupCell] || cellActive[powerupCell + 1])) {
                            moveEventPiece(powerupCell, 1);
                            moveEventPiece(0, 0);
                        }
                        clearCellValues();
                        for (int i = 0; i < cellActive.length; i++) {
                            if (cellActive[i]) {
                                updateCellValue(i);
                            }
                        }
                        updateBoard();
                        powerupActive = false;
                        blastFrame = 0;
                        countdown = 0;
                        drawScoreboard(g);
                        return;
                    }
                    // countdown grows on every fifth tick, and only while powerupHintPending and
                    // frozen are both false. The 21st step, at waitTicks 100, ends the clear.
                    if (waitTicks++ % 5L == 0L && !powerupHintPending && !frozen) {
                        countdown++;
                    }
                    if (countdown > 20) {
                        powerupActive = false;
                        countdown = 0;
                        return;
                    }
                }
            }
        }
    }

    // Moves the row-blocker flag one row down.
    private void advancePlayingBlocker() {
        // Only the topmost set flag moves. A flag already on the bottom row (rowBlocked11) stays
        // where it is.
        if (rowBlocked0) {
            rowBlocked0 = false;
            rowBlocked1 = true;
        } else if (rowBlocked1) {
            rowBlocked1 = false;
            rowBlocked2 = true;
        } else if (rowBlocked2) {
            rowBlocked2 = false;
            rowBlocked3 = true;
        } else if (rowBlocked3) {
            rowBlocked3 = false;
            rowBlocked4 = true;
        } else if (rowBlocked4) {
            rowBlocked4 = false;
            rowBlocked5 = true;
        } else if (rowBlocked5) {
            rowBlocked5 = false;
            rowBlocked6 = true;
        } else if (rowBlocked6) {
            rowBlocked6 = false;
            rowBlocked7 = true;
        } else if (rowBlocked7) {
            rowBlocked7 = false;
            rowBlocked8 = true;
            System.out.println("here comes in rowBlocker_9 " + rowBlocked8);
            System.out.println("here comes in rowBlocker_8 " + rowBlocked7);
        } else if (rowBlocked8) {
            rowBlocked8 = false;
            rowBlocked9 = true;
        } else if (rowBlocked9) {
            rowBlocked9 = false;
            rowBlocked10 = true;
        } else if (rowBlocked10) {
            rowBlocked10 = false;
            rowBlocked11 = true;
        }
    }

    // When the blocker sits above the current piece in the same column, moves it one row down.
    private void advanceBlockerDown() {
        if (powerupKind == 0) {
            System.out.println("##############################");
            // Goes on only when the blocker is 1 to 8 rows straight above powerupCell, at a positive
            // index. Otherwise it returns without moving the blocker.
            if (powerupCell - 7 > 0 && powerupCell - 7 == blockerCell) {
                System.out.println("here comes in 1111");
            } else if (!((powerupCell - 14 > 0 && powerupCell - 14 == blockerCell)
                    || (powerupCell - 21 > 0 && powerupCell - 21 == blockerCell)
                    || (powerupCell - 28 > 0 && powerupCell - 28 == blockerCell)
                    || (powerupCell - 35 > 0 && powerupCell - 35 == blockerCell)
                    || (powerupCell - 42 > 0 && powerupCell - 42 == blockerCell))) {
                if (powerupCell - 49 > 0 && powerupCell - 49 == blockerCell) {
                    System.out.println("here comes in 2222");
                } else if (!(powerupCell - 56 > 0 && powerupCell - 56 == blockerCell)) {
                    return;
                }
            }
        } else if (powerupKind == 1) {
            // Same test, applied to either cell of a two-wide piece.
            if (!((powerupCell - 7 > 0 && powerupCell - 7 == blockerCell)
                    || (powerupCell + 1) - 7 > 0 && (powerupCell + 1) - 7 == blockerCell
                    || (powerupCell - 14 > 0 && powerupCell - 14 == blockerCell)
                    || (powerupCell + 1) - 14 > 0 && (powerupCell + 1) - 14 == blockerCell
                    || (powerupCell - 21 > 0 && powerupCell - 21 == blockerCell)
                    || (powerupCell + 1) - 21 > 0 && (powerupCell + 1) - 21 == blockerCell
                    || (powerupCell - 28 > 0 && powerupCell - 28 == blockerCell)
                    || (powerupCell + 1) - 28 > 0 && (powerupCell + 1) - 28 == blockerCell
                    || (powerupCell - 35 > 0 && powerupCell - 35 == blockerCell)
                    || (powerupCell + 1) - 35 > 0 && (powerupCell + 1) - 35 == blockerCell
                    || (powerupCell - 42 > 0 && powerupCell - 42 == blockerCell)
                    || (powerupCell + 1) - 42 > 0 && (powerupCell + 1) - 42 == blockerCell
                    || (powerupCell - 49 > 0 && powerupCell - 49 == blockerCell)
                    || (powerupCell + 1) - 49 > 0 && (powerupCell + 1) - 49 == blockerCell
                    || (powerupCell - 56 > 0 && powerupCell - 56 == blockerCell)
                    || (powerupCell + 1) - 56 > 0 && (powerupCell + 1) - 56 == blockerCell)) {
                return;
            }
        } else {
            return;
        }
        blockerCell = blockerCell + 7;
        advancePlayingBlocker();
    }

    // Mode 0 lets every block with an empty cell below it fall down;
    // mode 1 clears the cells of the current piece.
    private void moveEventPiece(int value, int mode) {
        switch (mode) {
            case 0:
                for (int pass = 0; pass < 2; pass++) {
                    // Scans from the bottom up, so lower blocks settle first and upper ones land
                    // on them. Each block slides down as far as the empty cells allow.
                    for (int start = 83; start >= 0; start--) {
                        int cell = start;
                        if (start >= 0) {
                            while (cell + 7 < 84 && cellActive[cell] && !cellActive[cell + 7]) {
                                cellActive[cell] = false;
                                cellActive[cell + 7] = true;
                                blockIds[cell + 7] = blockIds[cell];
                                blockIds[cell] = -1;
                                cell += 7;
                            }
                            while (cell + 7 < 84 && cellActive[cell] && !cellActive[cell + 7]) {
                                cellActive[cell] = false;
                                cellActive[cell + 7] = true;
                                blockIds[cell + 7] = blockIds[cell];
                                blockIds[cell] = -1;
                                cell += 7;
                            }
                        }
                    }
                }
                return;
            case 1:
                cellActive[powerupCell] = false;
                // For a two-wide piece, powerupCell takes 'value' before its right-hand cell is
                // cleared.
                if (powerupKind == 1) {
                    powerupCell = value;
                    cellActive[powerupCell + 1] = false;
                }
                break;
            default:
                break;
        }
    }
}

package game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import game.playw.MoneyMatcher.Mid;

/**
 * Full-screen canvas laid out in a 360x640 coordinate space. Most state is static and shared by
 * all instances, while the board, level and animation fields belong to each instance.
 */
public final class GameCanvas extends Canvas implements GameConstants {
	// 15 touch regions of 11 values each
	public static int[] touchRegions = new int[165];
	public static int[] pendingRegion = new int[11];
	public static int barHeight;
	public static Graphics graphics;
	public static int gridUnit;
	public static final int gridUnitDouble;
	private static byte savedVersion;
	public static DialogScreen dialog;
	public static byte screenState;
	public static byte previousScreen;
	public static byte subState;
	public static byte pendingScreen;
	private int[] touchStart = new int[2];
	private int[] touchLast = new int[2];
	public static int accentColor;
	public static int[][] splashPixels;
	public static int[] splashBuffer;
	public static Image logoImage;
	public static int logoX;
	public static int logoY;
	public static int logoHeight;
	public static Image cheatImage;
	public static long lastFrameTime;
	public static int tickCount;
	public static int backgroundColor;
	public static int highlightColor;
	private static Image menuLogo;
	private static Image menuStrip;
	public static Image menuStripAlt;
	public static Image[] coinImages;
	private static Image[] blockerImages;
	private static Image[] nextShapeImages;
	private static Image bottomBar;
	private static Image headerBar;
	private static Image[] fcImages;
	public static Image titleBar;
	private static Image menuCharacter;
	private static Image[] symbolImages;
	public int[] cellValues;
	public boolean[] cellFlags;
	private int startX;
	private int startY;
	private int prevX;
	private int prevY;
	public boolean dragging;
	private long pressTime;
	private int holdX;
	private int holdY;
	private int holdTicks;
	private DiceRoller roller;
	public static short selectedAction;
	public static String[] textLines;
	public static MultiTapInput multiTap;
	public static InputHandler inputHandler;
	public static TextRenderer titleFont;
	public static TextRenderer bigFont;
	public static TextRenderer mediumFont;
	public static Image menuBackground;
	public static Image splashImage;
	public static Image splashOverlay;
	public static int loadProgress;
	public static int loadTotal;
	public static boolean loading;
	public static byte loadStage;
	public static short[][] menuItems;
	public static short[] currentMenu;
	public byte[] keyBuffer;
	public int selection;
	public int[] offsets;
	public GameConfig config;
	public boolean menuLoaded;
	public ScrollPicker controller;
	public static Image n1Image;
	public static Image n2Image;
	public static Image n3Image;
	public static Image n4Image;
	public boolean gameLoaded;
	public Random random;
	public int[] columnHeights;
	public static boolean pauseRequested;
	public static long lastRepaintTime;
	public boolean levelStarted;
	public int[] menuRowY;
	public int[] optionRowY;
	public static int[] listRowY;
	public int[] popupBounds;
	public static Entry[] entries;
	public static int entryCount;
	public static int[] dialogRowY;
	public static int scrollOffset;
	public static int scrollSpeed;
	public byte direction;
	public static int scrollLimit;
	public static int scrollPosition;
	public int level;
	public int stage;
	public int score;
	public static long levelStartTime;
	public Image[] gameBackgrounds;
	public Image gameOverImage;
	public int backgroundIndex;
	public Image gameStrip;
	public Image gameStripSmall;
	public Image timerBar;
	public Image[] powerBlastImages;
	public Image[] rowClearImages;
	public Image congratsImage;
	public Image arrowImage;
	public static int offsetX;
	public static int offsetY;
	public static int cellSize;
	public int[] matchedCells;
	public int matchCount;
	public static boolean soundEnabled;
	public static byte storedLevel;
	public static byte storedSound;
	public static byte storedVibration;
	public static byte storedDifficulty;
	public static int storedHighScore;
	public int comboCount;
	public int bonusPoints;
	public int moveCount;
	public boolean bonusActive;
	public int[] confirmButtonsX;
	public static boolean exitRequested;
	public long timerStart;
	public int timerDelay;
	public static boolean[] unlockedLevels;
	public static int[] levelTargets;
	public int timeLeft;
	public int targetScore;
	public int bonusScore;
	public boolean timerRunning;
	public boolean hintShown;
	public boolean levelComplete;
	public int[] cellX;
	public int[] cellY;
	public int hintIndex;
	public static Image[] powerImages;
	public boolean powerActive;
	public int powerTimer;
	public Font systemFont;
	public int[] timerPosition;
	public int animFrame;
	public int animStep;
	public int blastX;
	public int blastY;
	public int blastFrame;
	public int clearRow;
	public int clearFrame;
	public int arrowFrame;
	public int arrowY;
	public int messageTimer;
	public int messageX;
	public int messageY;
	public int shakeOffset;
	public int resetCounter;
	public static long pauseTime;
	public static int popupX;
	public static int popupY;
	public static int popupWidth;
	public static int[] highScores;
	public static int highScoreCount;
	public boolean showHelp;
	public boolean showInfo;
	public int[] pauseRowY;
	public int[] gameOverRowY;
	public int[] settingsRowY;
	public int[] confirmRowY;
	public int[] levelRowY;
	public static boolean soundMuted;
	public int centerY;
	public static int creditScroll;
	public static boolean vibrationEnabled;
	public static int storedScore;
	public static boolean firstLaunch;
	public static int lastKey;
	public static int keyRepeat;
	public static int speedFactor;
	public boolean keyHeld;
	public static boolean showIntro;
	public static int introFrame;
	public int codeIndex;
	public boolean codeEntered;
	public char[] secretCode;
	public static boolean musicLoaded;
	public static boolean musicPlaying;
	public static long musicStartTime;
	public static int musicVolume;
	private static Player player;
	public static long lastSoundTime;
	public static int volumeStep;
	public static boolean interruptPending;
	public static boolean resumePending;
	public static int interruptCount;
	public int swapFrom;
	public int swapTo;
	public int firstRow;
	public int firstCol;
	public int secondRow;
	public int secondCol;
	public int selectedCell;
	public int fallOffset;
	public int targetCell;
	public int fallStep;
	public int hintCell;
	public boolean swapping;
	public boolean falling;
	public boolean clearing;
	public boolean checking;
	public boolean refilling;
	public boolean shuffling;
	public boolean hinting;
	public boolean blasting;
	public boolean shaking;
	public boolean lightning;
	public boolean earthquake;
	public boolean fireball;
	public Random effectRandom;
	public int effectFrame;
	public long effectStart;
	public boolean effectActive;
	public int effectX;
	public int effectY;
	public int effectRadius;
	public boolean dialogOpen;
	public boolean confirmExit;
	public boolean drawBackground;
	public boolean redrawAll;

	static {
		pendingRegion[4] = -1;
		// Fills all 165 slots with -1, so every unused slot reads -1.
		for (int i_8 = 0; i_8 < touchRegions.length; i_8++) {
			touchRegions[i_8] = -1;
		}
		barHeight = 30;
		gridUnit = 80;
		// gridUnitDouble is final and computed here, so it must stay below the gridUnit
		// assignment. That gives 80 * 2 = 160, while reading gridUnit any earlier would give 0.
		gridUnitDouble = gridUnit * 2;
		savedVersion = 1;
		dialog = null;
		screenState = 0;
		previousScreen = 0;
		subState = 0;
		accentColor = -16711936;
		splashPixels = new int[2][];
		cheatImage = null;
		tickCount = 0;
		backgroundColor = -16777216;
		highlightColor = -6951677;
		coinImages = new Image[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null };
		blockerImages = new Image[] { null, null, null };
		nextShapeImages = new Image[] { null, null, null, null };
		bottomBar = null;
		headerBar = null;
		fcImages = new Image[] { null, null, null, null, null };
		titleBar = null;
		menuCharacter = null;
		symbolImages = new Image[] { null, null, null, null };
		selectedAction = 0;
		// Each ^-separated group lists the characters of one key, in the order 0 to 9, then * and
		// #. In groups with letters, the digit comes last.
		multiTap = new MultiTapInput("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");
		inputHandler = new InputHandler();
		splashImage = null;
		splashOverlay = null;
		loadProgress = 0;
		loadTotal = 0;
		loading = false;
		loadStage = 0;
		// Rows are looked up by position, so the empty arrays hold their places and must not be
		// removed. Row 4 is taken from Mid.extraMenuItems.
		menuItems = new short[][] { { 2, 3, 19, 6, 20, 21 }, new short[0], { 23, 22 }, { 5, 76, 4, 77 },
				Mid.extraMenuItems, { 25, 26 }, { 27, 28, 97 }, { 8, 9, 10 }, new short[0], new short[0], new short[0],
				{ 32, 94, 5, 33 }, { 54, 55 }, { 16, 17, 18 }, new short[0], new short[0], new short[0], new short[0],
				new short[0] };
		pauseRequested = false;
		// Stays -1 until a loading step repaints and records the time.
		lastRepaintTime = -1L;
		listRowY = new int[] { 183, 223, 273, 313, 353, 393, 433, 473 };
		entries = null;
		entryCount = 0;
		dialogRowY = new int[] { 213, 293, 373 };
		scrollOffset = 0;
		scrollSpeed = 50;
		scrollLimit = 960;
		scrollPosition = 0;
		levelStartTime = -1L;
		offsetX = 8;
		offsetY = 8;
		cellSize = 27;
		storedLevel = 0;
		storedSound = 0;
		storedVibration = 0;
		storedDifficulty = 0;
		storedHighScore = 0;
		exitRequested = false;
		powerImages = new Image[] { null, null };
		pauseTime = 0L;
		popupX = 65;
		popupY = 34;
		popupWidth = 126;
		highScoreCount = 0;
		creditScroll = 0;
		vibrationEnabled = false;
		storedScore = 0;
		firstLaunch = true;
		lastKey = -1;
		keyRepeat = 0;
		speedFactor = 1;
		showIntro = true;
		introFrame = 0;
		musicLoaded = false;
		musicPlaying = false;
		musicStartTime = 0L;
		player = null;
		volumeStep = 15;
		interruptPending = false;
		resumePending = false;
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
		// Both bar regions sit at y 610 (640 minus the 30-pixel barHeight) and are barHeight tall.
		addRegion(0, 640 - barHeight, 180, barHeight, 0, 1, -1, -1, -1, -1, -1);
		// Needs n1Image, so loadSplashAssets must have run first. The region starts n1Image's
		// width plus 5 pixels in from the right edge of the 360-pixel screen.
		addRegion(360 - n1Image.getWidth() - 5, 640 - barHeight, 180, barHeight, 1, 1, -1, -1, -1, -1, -1);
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
			addRegion(0, 640 - barHeight, 120, barHeight, 0, 1, -1, -1, -1, -1, -1);
			addRegion(240, 640 - barHeight, 120, barHeight, 1, 1, -1, -1, -1, -1, -1);
			addRegion(0, 0, 360, 640, 2, 1, -1, -1, -1, -1, -1);
			break;
		default:
			break;
		}
	}

	public GameCanvas() {
		int[] sizes = new int[] { 1200, 900, 600, 600 };
		cellValues = null;
		keyBuffer = new byte[100];
		selection = -1;
		offsets = new int[4];
		menuLoaded = false;
		gameLoaded = false;
		levelStarted = false;
		menuRowY = new int[] { 213, 298, 383, 468 };
		optionRowY = new int[] { 160, 244, 328, 412 };
		popupBounds = new int[] { 380, 460, 238, 188 };
		direction = 0;
		level = 0;
		stage = 1;
		score = 0;
		gameBackgrounds = new Image[] { null, null, null, null, null };
		gameOverImage = null;
		backgroundIndex = 0;
		gameStrip = null;
		gameStripSmall = null;
		timerBar = null;
		powerBlastImages = new Image[] { null, null, null };
		rowClearImages = new Image[] { null, null, null };
		congratsImage = null;
		arrowImage = null;
		matchCount = 0;
		comboCount = 0;
		bonusPoints = 0;
		moveCount = 0;
		confirmButtonsX = new int[] { 241, 335 };
		timerStart = 0L;
		timerDelay = 500;
		timeLeft = 0;
		targetScore = 0;
		bonusScore = 0;
		// Seven columns 40 pixels apart, from 76 to 316, repeated for each of twelve rows.
		// Together with cellY this gives the 84 cells that cellFlags and cellValues hold.
		cellX = new int[] { 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196,
				236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196,
				236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196,
				236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196, 236, 276, 316, 76, 116, 156, 196,
				236, 276, 316 };
		// Twelve rows 40 pixels apart, from 105 to 545, with each value repeated for the seven
		// cells of its row.
		cellY = new int[] { 105, 105, 105, 105, 105, 105, 105, 145, 145, 145, 145, 145, 145, 145, 185, 185, 185, 185,
				185, 185, 185, 225, 225, 225, 225, 225, 225, 225, 265, 265, 265, 265, 265, 265, 265, 305, 305, 305,
				305, 305, 305, 305, 345, 345, 345, 345, 345, 345, 345, 385, 385, 385, 385, 385, 385, 385, 425, 425,
				425, 425, 425, 425, 425, 465, 465, 465, 465, 465, 465, 465, 505, 505, 505, 505, 505, 505, 505, 545,
				545, 545, 545, 545, 545, 545 };
		hintIndex = 0;
		powerTimer = 0;
		timerPosition = new int[] { 280, 15 };
		resetCounter = 0;
		pauseRowY = new int[] { 208, 291, 375, 469 };
		gameOverRowY = new int[] { 193, 272, 352 };
		settingsRowY = new int[] { 213, 302, 398 };
		confirmRowY = new int[] { 194, 274 };
		levelRowY = new int[] { 246, 328 };
		centerY = 320;
		codeIndex = 0;
		codeEntered = false;
		secretCode = new char[] { '9', '7', '1', '0', '3' };
		swapFrom = 0;
		swapTo = 0;
		firstRow = -1;
		firstCol = -1;
		secondRow = -1;
		secondCol = -1;
		selectedCell = -1;
		fallOffset = 0;
		targetCell = -1;
		fallStep = 0;
		hintCell = -1;
		swapping = false;
		falling = false;
		clearing = false;
		checking = false;
		refilling = false;
		shuffling = false;
		hinting = false;
		blasting = false;
		shaking = false;
		lightning = false;
		earthquake = false;
		fireball = false;
		effectRandom = new Random();
		effectFrame = 0;
		effectStart = 0L;
		effectX = 0;
		effectY = 0;
		effectRadius = 0;
		dialogOpen = false;
		confirmExit = false;
		drawBackground = true;
		setFullScreen(true);
		new Random();
		// MIDP constants FACE_MONOSPACE (32), STYLE_BOLD (1) and SIZE_LARGE (16).
		systemFont = Font.getFont(32, 1, 16);
		loadSettings();
		tickCount = 0;
		subState = 0;
		screenState = 0;
		previousScreen = 0;
		// This array fixes the board size, and cellValues takes its length from it, so it has to
		// be created first.
		cellFlags = new boolean[84];
		roller = new DiceRoller(this);
		new Random();
		cellValues = new int[cellFlags.length];
		for (int i_19 = 0; i_19 < cellValues.length; i_19++) {
			// Every cell starts at -1 before resetState runs.
			cellValues[i_19] = -1;
		}
		resetState();
	}

	private void setFullScreen(boolean paramBoolean) {
		super.setFullScreenMode(paramBoolean);
	}

	/**
	 * Reads the "MOMA" record in the order updateDiffcultyConfig writes it: five bytes (version,
	 * level, sound, vibration, difficulty) then two ints, 13 bytes in all. Any exception, such as
	 * a missing or short record, ends the read silently. Fields read before the failure keep their
	 * new values and the rest keep their static defaults.
	 */
	private static void loadSettings() {
		DataInputStream dis = Mid.readRecord("MOMA");
		try {
			Thread.sleep(100L);
			savedVersion = dis.readByte();
			storedLevel = dis.readByte();
			storedSound = dis.readByte();
			storedVibration = dis.readByte();
			storedDifficulty = dis.readByte();
			storedHighScore = dis.readInt();
			storedScore = dis.readInt();
			// A complete read is written straight back, so after this the stored record holds all
			// seven fields.
			updateDiffcultyConfig();
			dis.close();
			Thread.sleep(200L);
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Despite the name, this saves the whole settings record, not only difficulty. Its write order
	 * and the read order in loadSettings must change together. A failed write is only printed, and
	 * the in-memory values stay as they are.
	 */
	public static void updateDiffcultyConfig() {
		try {
			Thread.sleep(200L);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeByte(savedVersion);
			dos.writeByte(storedLevel);
			dos.writeByte(storedSound);
			dos.writeByte(storedVibration);
			dos.writeByte(storedDifficulty);
			dos.writeInt(storedHighScore);
			dos.writeInt(storedScore);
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
		logoImage = ImageLoader.instance().loadImage("zed.png");
		logoHeight = logoImage.getHeight();
		// Centres the logo on the 360x640 screen; a 100x60 image would sit at (130, 290).
		logoX = 180 - (logoImage.getWidth() >> 1);
		logoY = 320 - (logoHeight >> 1);
		loading = false;
	}

	/**
	 * Sets splashPixels itself to null after clearing its rows, so a second call would throw
	 * NullPointerException. Nothing here recreates the array.
	 */
	private static void unloadLogo() {
		logoImage = null;
		splashPixels[0] = null;
		splashPixels[1] = null;
		splashPixels = null;
		splashBuffer = null;
		System.gc();
	}

	private void loadSplashAssets() {
		loading = true;
		loadTotal = 11;
		loadProgress = 0;
		stepLoading();
		stepLoading();
		String[] resourceNames = new String[] { "DDerby_big.ajo", "splash.png" };
		ImageLoader.instance();
		stepLoading();
		titleFont = new TextRenderer(ImageLoader.instance().openResource("DDerby_big.ajo"), 0, "DDerby_big");
		new TextRenderer(ImageLoader.instance().openResource("DDerby_medium.ajo"), 0, "DDerby_medium");
		ImageLoader.instance();
		stepLoading();
		splashImage = ImageLoader.instance().loadImage("splash1.png");
		stepLoading();
		n1Image = ImageLoader.instance().loadImage("n1.png");
		stepLoading();
		n2Image = ImageLoader.instance().loadImage("n2.png");
		stepLoading();
		ImageLoader.instance().loadImage("n2.png");
		n3Image = ImageLoader.instance().loadImage("n3.png");
		n4Image = ImageLoader.instance().loadImage("n4.png");
		// Accepts "on" in any mix of upper and lower case; any other value, or none, skips the
		// cheat image.
		if ((Mid.cheatSetting != null)
				&& ((Mid.cheatSetting.equals("on")) || (Mid.cheatSetting.equals("On"))
						|| (Mid.cheatSetting.equals("oN")) || (Mid.cheatSetting.equals("ON")))) {
			cheatImage = ImageLoader.instance().loadImage("cheat.png");
			ImageLoader.instance();
		}
		stepLoading();
		// Only eight steps have run against a total of 11, so the count jumps from 8 to 11. The
		// last stepLoading then draws a full bar and leaves loadProgress at 12.
		loadProgress = loadTotal;
		stepLoading();
		loading = false;
	}

	private static void unloadSplashFont() {
		titleFont = null;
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
		menuLogo = ImageLoader.instance().loadImage("mm_logo.png");
		ImageLoader.instance();
		menuStrip = ImageLoader.instance().loadImage("MENUSTRIP1.png");
		ImageLoader.instance();
		menuStripAlt = ImageLoader.instance().loadImage("MENUSTRIP2.png");
		ImageLoader.instance();
		bottomBar = ImageLoader.instance().loadImage("bottombar.png");
		ImageLoader.instance();
		gameStrip = ImageLoader.instance().loadImage("strip_game.png");
		ImageLoader.instance();
		headerBar = ImageLoader.instance().loadImage("headerbar.png");
		ImageLoader.instance();
		titleBar = ImageLoader.instance().loadImage("titlebar.png");
		ImageLoader.instance();
		menuCharacter = ImageLoader.instance().loadImage("menucharacter.png");
		ImageLoader.instance();
		for (int i_35 = 0; i_35 < symbolImages.length; i_35++) {
			symbolImages[i_35] = ImageLoader.instance().loadImage("symbol_" + i_35 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("symbol_").append(i_35).append(".png").toString();
		}
		String[] resourceNames = new String[] { "m_bg.png", "menu.mid", "icon.ajo", "DDerby_bigfont240.ajo",
				"DDerby_mediumfont240.ajo" };
		Object resource = null;
		ImageLoader.instance();
		stepLoading();
		this.config = new GameConfig(ImageLoader.instance().openResource("icon.ajo"), 0, true);
		ImageLoader.instance();
		stepLoading();
		menuBackground = ImageLoader.instance().loadImage("m_bg.png");
		ImageLoader.instance();
		stepLoading();
		bigFont = new TextRenderer(ImageLoader.instance().openResource("DDerby_bigfont240.ajo"), 0,
				"DDerby_bigfont240");
		ImageLoader.instance();
		stepLoading();
		mediumFont = new TextRenderer(ImageLoader.instance().openResource("DDerby_mediumfont240.ajo"), 0,
				"DDerby_mediumfont240");
		ImageLoader.instance();
		stepLoading();
		stepLoading();
		// Uses n1Image's width, so the splash load has to come before the menu load.
		addRegion(360 - n1Image.getWidth() - 5, 640 - barHeight, 180, barHeight, 1, 1, -1, -1, -1, -1, -1);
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
		for (int i_1 = 0; i_1 < this.gameBackgrounds.length; i_1++) {
			this.gameBackgrounds[i_1] = ImageLoader.instance().loadImage("GAMEBG" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("GAMEBG").append(i_1).append(".png").toString();
		}
		gameStripSmall = ImageLoader.instance().loadImage("strip_gamesmall.png");
		ImageLoader.instance();
		ImageLoader.instance().loadImage("gameBgBorder.png");
		ImageLoader.instance();
		gameOverImage = ImageLoader.instance().loadImage("gameOver.png");
		ImageLoader.instance();
		timerBar = ImageLoader.instance().loadImage("timerbar.png");
		ImageLoader.instance();
		for (int i_1 = 0; i_1 < powerImages.length; i_1++) {
			powerImages[i_1] = ImageLoader.instance().loadImage("pwr" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("pwr").append(i_1).append(".png").toString();
		}
		// the last coin slot is not loaded from a file
		for (int i_1 = 0; i_1 < coinImages.length - 1; i_1++) {
			coinImages[i_1] = ImageLoader.instance().loadImage("cn_" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("cn_").append(i_1).append(".png").toString();
		}
		for (int i_1 = 0; i_1 < blockerImages.length; i_1++) {
			blockerImages[i_1] = ImageLoader.instance().loadImage("Blocker_" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("Blocker_").append(i_1).append(".png").toString();
		}
		for (int i_1 = 0; i_1 < nextShapeImages.length; i_1++) {
			nextShapeImages[i_1] = ImageLoader.instance().loadImage("NextShape" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("NextShape").append(i_1).append(".png").toString();
		}
		for (int i_1 = 0; i_1 < fcImages.length; i_1++) {
			fcImages[i_1] = ImageLoader.instance().loadImage("fc" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("fc").append(i_1).append(".png").toString();
		}
		for (int i_1 = 0; i_1 < this.powerBlastImages.length; i_1++) {
			this.powerBlastImages[i_1] = ImageLoader.instance().loadImage("pwr_blst" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("pwr_blst").append(i_1).append(".png").toString();
		}
		for (int i_1 = 0; i_1 < this.rowClearImages.length; i_1++) {
			this.rowClearImages[i_1] = ImageLoader.instance().loadImage("rw_clr" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("rw_clr").append(i_1).append(".png").toString();
		}
		for (int i_1 = 0; i_1 < symbolImages.length; i_1++) {
			symbolImages[i_1] = ImageLoader.instance().loadImage("symbol_" + i_1 + ".png");
			ImageLoader.instance();
			new StringBuffer().append("symbol_").append(i_1).append(".png").toString();
		}
		congratsImage = ImageLoader.instance().loadImage("congo_man.png");
		ImageLoader.instance();
		arrowImage = ImageLoader.instance().loadImage("arrow.png");
		ImageLoader.instance();
		// Only one step runs during this load, so the bar goes from 0 straight to the total of 22
		// on the last frame.
		loadProgress = loadTotal;
		stepLoading();
		gameLoaded = true;
		loading = false;
	}

	private int randomInt(int bound) {
		if (random == null) {
			random = new Random();
		}
		if (random != null) {
			// The remainder of a negative int is negative or zero, so abs keeps the result in
			// 0..bound-1. For example, nextInt -17 with bound 7 gives -3, which is returned as 3.
			// A bound of 0 throws ArithmeticException.
			return Math.abs(random.nextInt() % bound);
		}
		return -1;
	}
}

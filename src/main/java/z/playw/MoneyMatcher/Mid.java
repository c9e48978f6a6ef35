package z.playw.MoneyMatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import ads.AdBanner;
import game.GameCanvas;
import game.MultiTapInput;
import portal.GamesPortal;

/**
 * The MIDlet: holds the descriptor's settings, the languages and the record stores, and runs the
 * canvas's game loop on its own thread.
 */
public final class Mid extends MIDlet {

	public static Mid instance;

	/** Refreshed whenever a menu list with arrows is painted. */
	public AdBanner adBanner;

	private GameCanvas canvas;

	// languages: file lang<code>.dat, name in the language menu, and the menu's rows
	public static int languageIndex = -1;
	public static String[] languageCodes = { "en", "es" };
	public static String[] languageNames = { "ENGLISH", "ESPAÑOL" };
	public static short[] languageMenuLayout = { 0, 1 };
	public static int menuChoice;

	public static boolean soundOn;

	// descriptor values
	public static String skipOption;
	public static boolean cheatsEnabled;
	public static boolean hideExtraItem;
	public static boolean altLayout;
	public static boolean skipExitPrompt;
	public static boolean pagesFirst;
	public static boolean pagingEnabled;
	public static boolean networkEnabled;
	public static String adMode;
	public static boolean liveMode;
	public static String infoUrl;
	public static String version;

	// pages of the games portal shown on the "More games" screen
	public static int pageCount;

	protected void startApp() {
		if (canvas == null) {
			instance = this;
			languageIndex = savedLanguage();
			skipOption = getAppProperty("Skip-Level");
			cheatsEnabled = flag("Cheat-Code", false);
			hideExtraItem = flag("Hide-Extra-Item", false);
			altLayout = flag("Alt-Layout", false);
			skipExitPrompt = flag("Skip-Exit-Prompt", false);
			pagesFirst = flag("Pages-First", false);
			pagingEnabled = flag("Paging", true);
			networkEnabled = flag("Network", false);
			adMode = property("Ad-Mode", "off");
			liveMode = flag("Live", true);
			infoUrl = property("Info-URL", "http://localhost/");
			version = property("MIDlet-Version", "1.0.0");
			adBanner = new AdBanner();
			pageCount = GamesPortal.pageCount();
			canvas = new GameCanvas();
			// The canvas repaints in showNotify, which MicroEmulator runs through the screen that
			// is current then: an empty form stands there first.
			Display.getDisplay(this).setCurrent(new Form(""));
			Display.getDisplay(this).setCurrent(canvas);
			new Thread() {
				public void run() {
					canvas.runLoop();
					exitApp();
				}
			}.start();
		} else {
			Display.getDisplay(this).setCurrent(canvas);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		GameCanvas.running = false;
		GameCanvas.saveSettings();
	}

	public void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}

	private String property(String key, String def) {
		String value = getAppProperty(key);
		return value == null ? def : value;
	}

	// "on" or "off" in the descriptor
	private boolean flag(String key, boolean def) {
		return property(key, def ? "on" : "off").equalsIgnoreCase("on");
	}

	/**
	 * Applies the chosen languageIndex: the language menu opens on it, and the next start uses
	 * it.
	 */
	public static void saveLanguage() {
		menuChoice = languageIndex;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(languageIndex);
		writeRecord("LANG", bos);
	}

	/** The language kept by saveLanguage, or -1 when none was chosen. */
	private static int savedLanguage() {
		try {
			return readRecord("LANG").readByte();
		} catch (Exception e) {
			return -1;
		}
	}

	/** Page i of the games portal. */
	public static GameCanvas.LevelRecord getPage(int i) {
		GameCanvas.LevelRecord page = new GameCanvas.LevelRecord();
		page.title = GamesPortal.title(i);
		page.body = GamesPortal.body(i);
		page.url = GamesPortal.url(i);
		return page;
	}

	/**
	 * The device key codes to the characters the handlers switch on: soft keys '\0' and '\1',
	 * fire '\2', left, right, up and down '\3' to '\6', clear '\t'.
	 */
	public static char mapKeyCode(int keyCode) {
		switch (keyCode) {
		case -6:
			return '\0';
		case -7:
			return '\1';
		case -5:
			return '\2';
		case -3:
			return '\3';
		case -4:
			return '\4';
		case -1:
			return '\5';
		case -2:
			return '\6';
		case -8:
			return '\t';
		default:
			return MultiTapInput.NO_KEY;
		}
	}

	/** The first record of the store, or null when there is none. */
	public static DataInputStream readRecord(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			try {
				if (rs.getNumRecords() == 0) {
					return null;
				}
				return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Stores the bytes as the first record, creating the store when needed. */
	public static void writeRecord(String name, ByteArrayOutputStream bos) {
		byte[] data = bos.toByteArray();
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

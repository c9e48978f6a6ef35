/*
 * Buffers key input for the game. pressKey and releaseKey, both synchronized, turn key codes into
 * characters and queue them as press or release events in a 60-slot ring buffer, which nextChar
 * drains one event at a time and reset empties. Digits, star and hash queue as themselves, and
 * other codes go through Mid.mapKeyCode. When multiTapActive is set, digit presses instead edit
 * the shared text buffer directly, cycling through the characters of that key's group from the key
 * map.
 */
package game;

import z.playw.MoneyMatcher.Mid;

public final class MultiTapInput {

	private static final long TAP_TIMEOUT = 1000L;

	/**
	 * Ten character groups indexed by digit. Star and hash map to 10 and 11 and have no group.
	 */
	private char[][] charTable;
	public StringBuffer text;
	private byte[] types;
	private char[] chars;
	private short readIndex;
	private short writeIndex;
	private boolean multiTapActive = false;
	private int maxTextLength = 0;
	private int tapIndex = 0;
	private long lastTapTime;
	private int lastKeyIndex = -1;
	public boolean pressEnabled = true;
	public boolean releaseEnabled = true;
	public boolean hasPending = false;
	public byte lastType;
	public char lastChar;

	public MultiTapInput(String keyMap) {
		setKeyTable(keyMap);
	}

	/**
	 * A missing group becomes an empty array, so presses of that digit leave text unchanged.
	 */
	private void setKeyTable(String keyMap) {
		char[][] table = new char[10][];
		String[] groups = GameCanvas.splitString(keyMap, '^');
		for (int i = 0; i < table.length; i++) {
			String group;
			if ((group = groups[i]) != null) {
				table[i] = new char[group.length()];
				for (int j = 0; j < group.length(); j++) {
					table[i][j] = group.charAt(j);
				}
			} else {
				table[i] = new char[0];
			}
		}
		initBuffers(table, 60);
		multiTapActive  = false;
		tapIndex        = 0;
		text            = null;
	}

	/**
	 * Marks every queued event as read without clearing the arrays.
	 */
	public final synchronized void reset() {
		readIndex = writeIndex;
		hasPending = false;
	}

	private void initBuffers(char[][] charTable, int size) {
		this.charTable = charTable;
		writeIndex = 0;
		readIndex  = 0;
		types      = new byte[size];
		chars      = new char[size];
		this.hasPending = false;
	}

	/**
	 * Returns NO_KEY when the queue is empty; otherwise lastType and lastChar hold the event just
	 * read.
	 */
	public final synchronized char nextChar() {
		if (!hasPending) {
			return NO_KEY;
		}
		this.lastType = types[readIndex];
		this.lastChar = chars[readIndex];
		advance();
		return this.lastChar;
	}

	/**
	 * Presses are dropped while disabled or while GameCanvas.loading is set.
	 */
	public final synchronized void pressKey(int keyCode) {
		if (!pressEnabled || GameCanvas.loading) {
			return;
		}
		if (multiTapActive) {
			handleMultiTap(keyCode);
			return;
		}
		int index;
		// Example: keyCode '7' gives index 7 and queues '7', and '*' gives index 10 and queues
		// '*'.
		if ((index = keyToIndex(keyCode))!=-1) {
			enqueue(MultiTapInput.TYPE_KEY_PRESSED,
					"0123456789*#".charAt(index));
		} else {
			char key;
			if ((key = Mid.mapKeyCode(keyCode)) != NO_KEY) {
				enqueue(MultiTapInput.TYPE_KEY_PRESSED, key);
			}
		}
	}

	public final synchronized void releaseKey(int keyCode) {
		if (!releaseEnabled | multiTapActive) {
			return;
		}
		if (GameCanvas.loading) {
			return;
		}
		int index;
		if ((index = keyToIndex(keyCode))!=-1) {
			enqueue(MultiTapInput.TYPE_KEY_RELEASED,
					"0123456789*#".charAt(index));
		} else {
			char key;
			if ((key = Mid.mapKeyCode(keyCode)) != NO_KEY) {
				enqueue(MultiTapInput.TYPE_KEY_RELEASED, key);
			}
		}
	}

	private synchronized void handleMultiTap(int keyCode) {
		int index;
		if ((index = keyToIndex(keyCode))!=-1) {
			cycleTap(index);
		} else {
			char key;
			if ((key = Mid.mapKeyCode(keyCode)) != NO_KEY) {
				enqueue(MultiTapInput.TYPE_KEY_PRESSED, key);
			}
		}
	}

	// Repeated presses of the same key within the timeout cycle through its characters.
	private void cycleTap(int index) {
		long now = System.currentTimeMillis();
		if (index < 0 || index >= charTable.length || charTable[index].length <= 0) {
			return;
		}
		// With group "abc", taps within 1000 ms give 'a', then replace it with 'b', then 'c', then
		// wrap to 'a'. A different key or a longer pause starts again at the first character.
		if (index == lastKeyIndex && lastTapTime + TAP_TIMEOUT > now
				&& charTable[index].length > 1) {
			deleteLastChar();
			tapIndex = (tapIndex + 1) % charTable[index].length;
		} else {
			tapIndex = 0;
			if (text.length() >= maxTextLength) {
				text.deleteCharAt(maxTextLength - 1);
			}
		}
		text.append(charTable[index][tapIndex]);
		lastTapTime  = now;
		lastKeyIndex = index;
	}

	private static int keyToIndex(int keyCode) {
		switch (keyCode) {
		case '0':
			return 0;
		case '1':
			return 1;
		case '2':
			return 2;
		case '3':
			return 3;
		case '4':
			return 4;
		case '5':
			return 5;
		case '6':
			return 6;
		case '7':
			return 7;
		case '8':
			return 8;
		case '9':
			return 9;
		case '*':
			return 10;
		case '#':
			return 11;
		}
		return -1;
	}

	private void deleteLastChar() {
		if (text.length() > 0) {
			text.deleteCharAt(text.length() - 1);
		}
	}

	/**
	 * Writes at writeIndex and wraps it to 0 at the end of the buffer.
	 */
	public final void enqueue(byte kind, char c) {
		types[writeIndex] = kind;
		chars[writeIndex] = c;
		writeIndex++;
		if (writeIndex == chars.length) {
			writeIndex = 0;
		}
		this.hasPending = true;
	}

	private void advance() {
		readIndex++;
		if (readIndex == chars.length) {
			readIndex = 0;
		}
		this.hasPending = readIndex != writeIndex;
	}

	/**
	 * DialogScreen compares lastType with these values.
	 */
	public static final byte TYPE_KEY_PRESSED  = 0;
	public static final byte TYPE_KEY_RELEASED = 1;

	// Marks that no character is available.
	public static final char NO_KEY = '\b';
}

/*
 * Turns key events into a ring buffer of up to 60 (type, char) entries, with type 0 for a press
 * and 1 for a release, which a reader drains through nextChar. Digit, star and hash keys go
 * through digitForKey into "0123456789*#". Other keys go through Mid.charForKey and are dropped
 * when that yields '\b'. The constructor's key map is split on '^' into one character group per
 * digit key. When multiTap is set, digit presses cycle through those groups and edit text instead
 * of being queued. The public queue methods are synchronized, so key callbacks and the reader
 * share readPos and writePos under one lock.
 */
package solvirio;

import z.playw.MoneyMatcher.Mid;

public final class MultiTapKeypad
{
	/**
	 * readPos is the next entry to read and writePos the next slot to fill; hasPending tells a
	 * full buffer from an empty one when the two are equal.
	 */
	private short readPos;
    private byte[] typeQueue;
	private char[] charQueue;
	public boolean hasPending;
	private short writePos;
	private boolean multiTap;
	public boolean acceptsInput;
	public char lastChar;
	public byte lastType;

	//==== extra state for multi-tap ====//
    private char[][] keyChars;
    /**
     * A press of the same key counts as cycling only if it comes less than 1000 ms after the
     * previous press.
     */
    private static final long CYCLE_DELAY = 1000L;
    private long lastPressTime;
    public StringBuffer text;
    private int lastDigitIndex = -1;
    private int maxLength = 0;
    private int cycleIndex = 0;

	public boolean enabled = true;
	public MultiTapKeypad(String availableChars) 
	{
		hasPending = false;
		acceptsInput = true;
		multiTap = false;
		parseKeyMap(availableChars);
	}

	//== original class methods ==//
	private void parseKeyMap(String keyMap) 
	{
		// split into '^'-separated groups, one per digit key 0-9
		char[][] keyChars = new char[10][];
		String[] groups = GameCanvas.split(keyMap,'^');
		for (int i = 0; i < keyChars.length; i++) 
		{
			String grp = groups[i];
			if (grp != null) 
			{
				keyChars[i] = new char[grp.length()];
				for (int j = 0; j < grp.length(); j++) 
				{
					keyChars[i][j] = grp.charAt(j);
				}
			}
			else 
			{
				// A missing group becomes an empty array, and cycleKey skips digits with empty
				// groups.
				keyChars[i] = new char[0];
			}
		}
		initBuffers(keyChars, 60);
		multiTap = false;
		cycleIndex = 0;
		text = null;
	}
    public final synchronized void flush()
    {
        // Discards every unread entry by moving the read position onto the write position.
        readPos = writePos;
        hasPending = false;
    }

    private void initBuffers(char[][] keyChars, int capacity)
	{this.keyChars = keyChars;
        writePos = 0;
        readPos = 0;
        typeQueue = new byte[capacity];
        charQueue = new char[capacity];
		hasPending = false;
    }

    public final synchronized char nextChar()
	{
        if (!hasPending)
		{
            // '\b' is returned when nothing is queued, and it is never queued itself: both enqueue
            // paths drop it, so the value cannot be mistaken for a real key.
            return '\b';//BACKSPACE
        }
        lastType = typeQueue[readPos];
        lastChar = charQueue[readPos];
        advance();
        return lastChar;
    }

	public final synchronized void onKeyPress(int keyCode)
	{
        // Presses check enabled, while releases check acceptsInput instead; both are ignored while
        // GameCanvas.loading is set.
        if (!enabled || GameCanvas.loading)
		{
            return;
        }
        if (multiTap)
		{
            handleMultiTap(keyCode);
			return;
        }
		int index;MultiTapKeypad x;byte type;char key;
        if ((index = digitForKey(keyCode)) != -1)
		{
            x=this;type=0;key="0123456789*#".charAt(index);
        }
		else
		{
			// Key codes that are not digits are translated through Mid.charForKey.
			if ((key = Mid.charForKey(keyCode)) == '\b')
			{
				return;
			}
            x=this;type=0;
        }
		
		x.enqueue(type,key);
    }

    public final synchronized void onKeyRelease(int keyCode)
	{
        if (!acceptsInput | multiTap || GameCanvas.loading)
		{
            return;
        }
		int index;MultiTapKeypad x;byte type;char key;
        if ((index = digitForKey(keyCode)) != -1)
		{
            // A release queues the same character as its press but with type 1.
            x=this;type=1;key="0123456789*#".charAt(index);
			
        }
		else
		{

            if ((key = Mid.charForKey(keyCode)) == '\b')
			{
                return;
            }

            x=this;type=1;
        }
		
		x.enqueue(type,key);
    }

	// === Multi-tap key processor (called from onKeyPress when multiTap==true) ===
	private synchronized void handleMultiTap(int keyCode) {
		// For number-keys and * and #, we cycle through the chars.
		// Other keys are enqueued directly.
		int dig;
		if ((dig = digitForKey(keyCode)) != -1) 
		{
			cycleKey(dig);
		} 
		else 
		{
			char a;
			if ((a = Mid.charForKey(keyCode)) == '\b') return;
			enqueue((byte)0, a); //non-digit: enqueue a direct char immediately
		}
	}

	// === Core cycle implementation ===
	private void cycleKey(int digit) 
	{
    long now = System.currentTimeMillis();
    // keyChars has 10 groups, so '*' (10) and '#' (11) fail this bounds check and leave text
    // unchanged.
    if (digit >= 0 && digit < keyChars.length && keyChars[digit].length > 0) 
	{
        if (digit == lastDigitIndex && lastPressTime + CYCLE_DELAY > now && keyChars[digit].length > 1) 
		{
            // same key and still within delay: replace the previous char with next choice
            deleteLast();
            // With group "abc", three quick presses give a, b, c, and a fourth wraps back to a.
            // Each press deletes the previous choice before appending.
            cycleIndex = (cycleIndex + 1) % keyChars[digit].length;
        } 
		else 
		{
            // new key or timed out: start fresh at index 0
            cycleIndex = 0;
            // When text already holds maxLength characters, the last one is removed so the new key
            // takes its place.
            if (text.length() >= maxLength) text.deleteCharAt(maxLength - 1);
        }
        // append current char
        text.append(keyChars[digit][cycleIndex]);
        lastPressTime = now;
        lastDigitIndex = digit;
    }
}

// === digitForKey: map key event codes to digit index (0-11 order: 0..9,*,#) ===
private static int digitForKey(int keyCode) 
{
    switch (keyCode) 
	{
        // The first code of each pair is the ASCII code of the character in the trailing comment,
        // and the second is an alternative code that maps to the same index.
        case 48: case 109: return 0;  // '0'
        case 49: case 114: return 1;  // '1'
        case 50: case 116: return 2;  // '2'
        case 51: case 121: return 3;  // '3'
        case 52: case 102: return 4;  // '4'
        case 53: case 103: return 5;  // '5'
        case 54: case 104: return 6;  // '6'
        case 55: case 118: return 7;  // '7'
        case 56: case 98: return 8;  // '8'
        case 57: case 110: return 9;  // '9'
        case 42: case 117: return 10; // '*'
        case 35: case 106: return 11; // '#'
    }
    return -1;
}

// === deleteLast: remove the last char (if any) ===
private void deleteLast() 
{
    if (text.length() > 0) text.deleteCharAt(text.length() - 1);
}

    /** Enqueue a raw char press into the character buffer. */
    private void enqueue(byte type, char ch) {
        typeQueue[writePos] = type;
        charQueue[writePos] = ch;
        writePos++;
        // Wraps at capacity 60. A 61st unread entry overwrites the oldest one.
        if (writePos == charQueue.length) {
            writePos = 0;
        }
        hasPending = true;
    }

    private void advance() {
        readPos++;
        if (readPos == charQueue.length) {
            readPos = 0;
        }
        // Reading stops when the read position catches up with the write position.
        hasPending = readPos != writePos;
    }

}

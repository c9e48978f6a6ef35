package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.MoneyMatcher.Mid;

public final class GameCanvas extends Canvas implements GameConstants {
    public static int[] cellFlags = new int[165];
    public static int[] bonusCounts = new int[11];
    public static int headerHeight;
    public static Graphics screenGraphics;
    public static int frameMillis;
    private static byte eraseRequested;
    public static DialogScreen activeDialog;
    public static byte screenState;
    public static byte lastState;
    public static byte subState;
    public static byte defaultState;
    /**
     * Index 0 and 1 are the two items of the startup slide. Step 0 sets both edges' start to 4.
     */
    private int[] slideStart = new int[2];
    private int[] slideEnd = new int[2];
    public static int glowColor;
    public static int[][] glowBuffers;
    public static int[] backBuffer;
    public static int bufferRows;
    public static Image backImage;
    /**
     * Start of the current startup step, on the bestTime clock.
     */
    public static long elapsedMillis;
    public static int lives;
    public static int backgroundColor;
    private static Image borderImage;
    private static Image bottomBarImage;
    private static Image bannerImage2;
    private static Image iconImage2;
    public static String[] helpLines;
    public static MultiTapInput keyHandler;
    public static TextRenderer bigFont;
    public static byte stateFlags;
    public static short[][] layoutTables;
    public static short[] currentLayout;
    public byte[] keyBuffer;
    /**
     * Index of the top history entry in keyBuffer, or -1 when the history is empty.
     */
    public int selection;
    public int[] offsets;
    public ScrollPicker controller;
    public static Image cornerImage;
    public boolean gameOver;
    public int[] itemY;
    public static int[] buttonY;
    public int[] recordY;
    public static int difficulty;
    public static int buttonX;
    public static int highlightY;
    public int blinkStep;
    public int blinkLimit;
    public Image[] frames;
    public int frameIndex;
    public static int boardCols;
    public static int boardRows;
    public int[] cellValues;
    public static int queueSize;
    public int dropCount;
    public int cursorY;
    public int[] buttonYs;
    public int timerTicks;
    public static long bestTime;
    public static int bufferStride;
    public static int[] itemOffsets;
    public boolean confirmPressed;
    public boolean cancelPressed;
    public int[] buttonY2;
    public int[] playButtonY;
    public int[] altY;
    public int[] cardYs;
    public int[] gapY;
    public static boolean hintShown;
    public static int bestLevel;

    private void clearCellValues() {
        for (int i = 0; i < this.cellValues.length; ++i) {
            this.cellValues[i] = 0;
        }
    }

    private void drawFrame(final Graphics graphics) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (0,0) is the image's top-left corner.
        graphics.drawImage(this.frames[this.frameIndex], 0, 0, 20);
    }

    private void updateState() {
        // bestTime is a clock built from frame lengths, not wall time. It gains the fixed
        // frameMillis on every update, however long the frame really took. A 1000 ms fade at 80 ms
        // frames takes about 13 updates.
        GameCanvas.bestTime += GameCanvas.frameMillis;
        final int width = this.getWidth();
        this.getHeight();
        if (isLandscape(width)) {
            // When isLandscape reports true, the frame skips the input queues and state updates.
            // It only makes sure the strings and the big font are loaded, and may pause or restart
            // audio.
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
                GameCanvas.bigFont = new TextRenderer(ImageLoader.getInstance().loadResource("DDerby_big.ajo"), 0, "DDerby_big");
            }
            if (GameCanvas.screenState == 6) {
                this.hideNotify();
            }
            if (GameCanvas.screenState == 1 || GameCanvas.screenState == 0) {
                startMusic();
            }
            return;
        }
        this.processCommandQueue();
        this.processKeyQueue();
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
                    this.controller.focusMode = 1;
                    GameCanvas.hintShown = false;
                    this.controller.focusIndex = -1;
                    break;
                }
                break;
            }
            case 6: {
                layoutScreen();
                return;
            }
            case 7: {
                cleanupPaint();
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

    private static void advanceStep(final int lives) {
        // Records the step's start time, so each step measures its duration as bestTime -
        // elapsedMillis from zero.
        elapsedMillis = GameCanvas.bestTime;
        GameCanvas.lives += lives;
    }

    private void updateTransition() {
        // lives serves here as the step index of the startup sequence; every step ends with
        // advanceStep(1). The timed steps only move on while gameOver is true, so with it false
        // the sequence stays on the current step.
        switch (GameCanvas.lives) {
            case 2: {
                if (this.gameOver && GameCanvas.bestTime - elapsedMillis > 100L) {
                    advanceStep(1);
                    break;
                }
                break;
            }
            case 5: {
                int n = 0;
                if (this.gameOver && GameCanvas.bestTime - elapsedMillis < 100L) {
                    // Fade out over 100 ms: alpha rises from 0 to 255. At dt = 50 it is 127. When
                    // dt is exactly 100, neither test passes and the step waits one more frame.
                    if ((n = (int)(255L * (GameCanvas.bestTime - elapsedMillis) / 100L)) > 255) {
                        n = 255;
                    }
                    fillBackBuffer(n << 24 | (GameCanvas.backgroundColor & 0xFFFFFF));
                    break;
                }
                if (this.gameOver && GameCanvas.bestTime - elapsedMillis > 100L) {
                    advanceStep(1);
                    drawProgressBar(GameCanvas.screenGraphics);
                    break;
                }
                break;
            }
            case 6: {
                drawProgressBar(GameCanvas.screenGraphics);
                if (this.gameOver && GameCanvas.bestTime - elapsedMillis > 1000L) {
                    advanceStep(1);
                    break;
                }
                break;
            }
            case 0: {
                // Step 0 loads and allocates everything the later steps draw with. The glow
                // buffers must exist before step 3 calls buildRadialGlow.
                loadSplash();
                loadMenuImages();
                initMenuLayout();
                allocateBackBuffer();
                allocateGlowBuffers();
                this.slideStart[0] = 4;
                this.slideStart[1] = 4;
                advanceStep(1);
                break;
            }
            case 4: {
                if (this.gameOver && GameCanvas.bestTime - elapsedMillis > 1000L) {
                    advanceStep(1);
                    break;
                }
                break;
            }
            case 1: {
                if (this.gameOver && GameCanvas.bestTime - elapsedMillis < 1000L) {
                    // Fade in over 1000 ms: alpha is 255 - n of the background colour. At dt =
                    // 500, n = 127 and alpha = 128.
                    int n = (int)(255L * (GameCanvas.bestTime - elapsedMillis) / 1000L);
                    if (n > 255) {
                        n = 255;
                    }
                    fillBackBuffer((255 - n) << 24 | (GameCanvas.backgroundColor & 0xFFFFFF));
                    break;
                }
                if (this.gameOver && GameCanvas.bestTime - elapsedMillis > 1000L) {
                    advanceStep(1);
                    break;
                }
                break;
            }
            case 7: {
                // Last step: with a nonzero bestLevel the saved language is used and state 5
                // opens. Otherwise language 0 is loaded and the language menu (state 4) opens.
                // Either way play moves on to screenState 1.
                releaseSplash();
                if (GameCanvas.bestLevel != 0) {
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
            // Two items slide in, the second started 150 ms after the first. Each start edge runs
            // from 4 to 354 over 400 ms. Each end edge waits 150 ms, then runs from 4 to 364 over
            // 250 ms. At dt = 200 the first item has start 4+175 = 179 and end 4+360*50/250 = 76.
            case 3: {
                // The outer window is 550 ms, the 400 ms of the second item plus its 150 ms delay.
                // The advance in the else branch therefore happens only once dt reaches 550,
                // although it tests for more than 400.
                if (this.gameOver && GameCanvas.bestTime - elapsedMillis < 550L) {
                    if (this.gameOver && GameCanvas.bestTime - elapsedMillis < 400L) {
                        this.slideStart[0] = 4 + (int)(350L * (GameCanvas.bestTime - elapsedMillis) / 400L);
                        if (GameCanvas.bestTime - elapsedMillis > 150L) {
                            this.slideEnd[0] = 4 + (int)(360L * (GameCanvas.bestTime - elapsedMillis - 150L) / 250L);
                        }
                        else {
                            buildRadialGlow(0, GameCanvas.bestTime);
                        }
                    }
                    if (this.gameOver && GameCanvas.bestTime - elapsedMillis > 150L) {
                        this.slideStart[1] = 4 + (int)(350L * (GameCanvas.bestTime - elapsedMillis - 150L) / 400L);
                        if (GameCanvas.bestTime - 150L - elapsedMillis > 150L) {
                            this.slideEnd[1] = 4 + (int)(360L * (GameCanvas.bestTime - elapsedMillis - 150L - 150L) / 250L);
                            break;
                        }
                        buildRadialGlow(1, GameCanvas.bestTime - 150L);
                        break;
                    }
                    break;
                }
                else {
                    if (this.gameOver && GameCanvas.bestTime - elapsedMillis > 400L) {
                        advanceStep(1);
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws the growing glow for slide item n (0 or 1) into glowBuffers[n], a 70x70 ARGB square
     * centred on (35,35). n2 is the clock value to draw for; the second item passes a time 150 ms
     * behind, so both glows follow the same curve. Pixels outside the current radius are not
     * written and keep whatever the buffer already held.
     */
    private static void buildRadialGlow(final int n, final long n2) {
        // Intensity equals the elapsed time (150*dt/150), capped at 255 below. The radius grows
        // linearly and reaches the full 35 at dt = 150.
        final int n3 = (int)(150L * (n2 - elapsedMillis) / 150L);
        final int n4 = (int)(35L * (n2 - elapsedMillis) / 150L);
        int n5;
        if ((n5 = n3) > 255) {
            n5 = 255;
        }
        final int blendColor = blendColor(GameCanvas.glowColor, n5);
        final int n6 = 200 - n5;
        for (int i = 0; i < 70; ++i) {
            for (int j = 0; j < 70; ++j) {
                final int n7;
                // While dt is 0 the radius is 0 and no pixel passes the strict test, so the
                // division below never sees a zero radius.
                if ((n7 = (j - 35) * (j - 35) + (i - 35) * (i - 35)) < n4 * n4) {
                    // Alpha falls from the centre to the edge, plus a floor of 200 minus
                    // intensity, halved. Worked case at dt = 150: intensity 150 and floor 50, so
                    // the centre gets (255+50)/2 = 152 and the rim about (0+50)/2 = 25.
                    final int n8 = (255 - 255 * n7 / (n4 * n4) + n6) / 2;
                    GameCanvas.glowBuffers[n][i * 70 + j] = (((n8 > 255) ? 255 : n8) << 24 | (blendColor & 0xFFFFFF));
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
        GameCanvas.backBuffer = new int[GameCanvas.bufferRows * GameCanvas.bufferStride];
        fillBackBuffer(GameCanvas.backgroundColor);
    }

    /**
     * Fills the first row, then copies it into each following row. backBuffer must already hold
     * bufferRows * bufferStride ints and have at least one row.
     */
    private static void fillBackBuffer(final int n) {
        for (int i = 0; i < GameCanvas.bufferStride; ++i) {
            GameCanvas.backBuffer[i] = n;
        }
        for (int j = 1; j < GameCanvas.bufferRows; ++j) {
            System.arraycopy(GameCanvas.backBuffer, 0, GameCanvas.backBuffer, j * GameCanvas.bufferStride, GameCanvas.bufferStride);
        }
    }

    private void updateController() {
        this.controller.update(GameCanvas.bestTime);
    }

    private void changeState(final byte b, final byte b2, final int n) {
        this.setState(b, b2, n, false);
    }

    private void setState(final byte lastState, final byte subState, final int n, final boolean b) {
        // Entering state 0 clears the history before any push, so state 0 always starts a fresh
        // stack.
        if (lastState == 0) {
            this.selection = -1;
        }
        // Without the force flag, the current screen is saved only when the target differs from it
        // and the new flags have bit 0x4 set. The push happens before lastState is overwritten, so
        // the saved entry is the screen being left.
        if (!b) {
            if (lastState != GameCanvas.lastState && (subState & 0x4) == 0x4) {
                if (GameCanvas.screenState == 6 && (lastState == 11 || lastState == 12)) {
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
        GameCanvas.lastState = lastState;
        GameCanvas.stateFlags = subState;
        this.loadLayout();
        final int length = GameCanvas.currentLayout.length;
        final int b3 = GameCanvas.bigFont.lineHeight;
        final int[] array = new int[length];
        for (int i = 0; i < length; ++i) {
            // In a seven-item layout opened with n == 1, item 5 gets a quarter of a line height;
            // every other item gets a full line.
            if (i == 5 && length == 7 && n == 1) {
                array[i] = b3 / 4;
            }
            else {
                array[i] = b3;
            }
        }
        this.controller.setItems(n, this.offsets, array, 8, true, 1);
    }

    private void restoreState(final int n, final boolean b) {
        if (!b) {
            // Pops the top entry in the same 10-byte layout pushState writes: state, flags,
            // topOffset at +2, selectedIndex at +6.
            final int n2 = this.selection * 10;
            GameCanvas.lastState = this.keyBuffer[n2];
            final int n3 = n2 + 1;
            GameCanvas.stateFlags = this.keyBuffer[n3];
            final int n4 = n3 + 1;
            this.controller.topOffset = readInt(this.keyBuffer, n4);
            this.controller.selectedIndex = readInt(this.keyBuffer, n4 + 4);
            --this.selection;
            this.loadLayout();
            this.controller.restoreItems(n, this.offsets, GameCanvas.currentLayout.length, GameCanvas.bigFont.lineHeight, 8, true, 0, this.controller.topOffset, this.controller.selectedIndex);
        }
        else {
            // Resetting instead of popping goes through state 0, which also empties the history.
            this.changeState((byte)0, (byte)1, 0);
        }
    }

    /**
     * State 4 takes its layout from Mid.languageMenuLayout and every other state indexes
     * layoutTables, so lastState must be a valid index there. offsets gets four values that differ
     * only for states 21 and 0.
     */
    private void loadLayout() {
        short[] layout = null;
        switch (GameCanvas.lastState) {
            case 4: {
                layout = Mid.languageMenuLayout;
                break;
            }
            default: {
                layout = GameCanvas.layoutTables[GameCanvas.lastState];
                break;
            }
        }
        GameCanvas.currentLayout = layout;
        switch (GameCanvas.lastState) {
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
        // The stack holds at most 10 entries (indices 0 to 9, bytes 0 to 99), so keyBuffer needs
        // at least 100 bytes. A push onto a full stack is dropped without notice, and the oldest
        // entries stay.
        if (this.selection >= 9) {
            return;
        }
        // selection is the index of the top entry and -1 means empty, so the first push lands at
        // byte 0.
        int selection = this.selection;
        ++selection;
        this.selection = selection;
        final int n = selection * 10;
        this.keyBuffer[n] = GameCanvas.lastState;
        final int n2 = n + 1;
        this.keyBuffer[n2] = GameCanvas.stateFlags;
        final int n3 = n2 + 1;
        writeInt(this.keyBuffer, n3, this.controller.topOffset);
        writeInt(this.keyBuffer, n3 + 4, this.controller.selectedIndex);
    }

    /**
     * Big-endian, four bytes. readInt masks each byte with 0xFF to undo sign extension, so -1 is
     * stored as FF FF FF FF and read back as -1.
     */
    private static void writeInt(final byte[] array, final int n, final int n2) {
        array[n] = (byte)((n2 & 0xFF000000) >> 24);
        array[n + 1] = (byte)((n2 & 0xFF0000) >> 16);
        array[n + 2] = (byte)((n2 & 0xFF00) >> 8);
        array[n + 3] = (byte)(n2 & 0xFF);
    }

    private static int readInt(final byte[] array, final int n) {
        return (array[n] & 0xFF) << 24 | (array[n + 1] & 0xFF) << 16 | (array[n + 2] & 0xFF) << 8 | (array[n + 3] & 0xFF);
    }

    public final void keyPressed(final int n) {
        GameCanvas.keyHandler.pressKey(n);
    }

    public final void keyReleased(final int n) {
        GameCanvas.keyHandler.releaseKey(n);
    }

    /**
     * Tests the bottom-left (0) or bottom-right (1) corner of the 360x640 layout, in a box 20
     * pixels larger than cornerImage. The bounds are strict, so edge pixels miss, and any other
     * corner value returns false.
     */
    private static boolean isInCorner(final int n, final int n2, final int n3) {
        switch (n3) {
            case 0: {
                if (n > 0 && n < GameCanvas.cornerImage.getWidth() + 20 && n2 > 640 - (GameCanvas.cornerImage.getHeight() + 20) && n2 < 640) {
                    return true;
                }
                break;
            }
            case 1: {
                if (n > 360 - (GameCanvas.cornerImage.getWidth() + 20) && n < 360 && n2 > 640 - (GameCanvas.cornerImage.getHeight() + 20) && n2 < 640) {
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
     * Each hit box uses ScrollPicker.itemWidth as its height, and the per-item constants
     * subtracted line the highlight up with the item art.
     */
    private void handlePointerPressed(final int x, final int y) {
        final int touchY = y + 20;
        // Touches count only while blinkStep is below blinkLimit. Every counted touch ends by
        // setting cancelPressed, unless a branch returns early.
        if (this.blinkStep < this.blinkLimit) {
            switch (GameCanvas.screenState) {
                case 2: {
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[0] && touchY < this.playButtonY[0] + ScrollPicker.itemWidth) {
                        GameCanvas.highlightY = this.playButtonY[0] - 13;
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[1] && touchY < this.playButtonY[1] + ScrollPicker.itemWidth) {
                        GameCanvas.highlightY = this.playButtonY[1] - 12;
                        break;
                    }
                    GameCanvas.highlightY = 960;
                    break;
                }
                case 3: {
                    // While eraseRequested is nonzero, touches on this screen change nothing.
                    if (GameCanvas.eraseRequested != 0) {
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[0] && touchY < this.playButtonY[0] + ScrollPicker.itemWidth) {
                        GameCanvas.highlightY = this.playButtonY[0] - 12;
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[1] && touchY < this.playButtonY[1] + ScrollPicker.itemWidth) {
                        GameCanvas.highlightY = this.playButtonY[1] - 11;
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.playButtonY[2] && touchY < this.playButtonY[2] + ScrollPicker.itemWidth) {
                        GameCanvas.highlightY = this.playButtonY[2] - 11;
                        break;
                    }
                    GameCanvas.highlightY = 960;
                    break;
                }
                case 4: {
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.cardYs[0] && touchY < this.cardYs[0] + ScrollPicker.itemWidth) {
                        GameCanvas.highlightY = this.cardYs[0] - 13;
                        break;
                    }
                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.cardYs[1] && touchY < this.cardYs[1] + ScrollPicker.itemWidth) {
                        GameCanvas.highlightY = this.cardYs[1] - 14;
                        break;
                    }
                    GameCanvas.highlightY = 960;
                    break;
                }
                case 1: {
                    switch (GameCanvas.lastState) {
                        case 0: {
                            // A touch in the top 160 pixels of the main menu parks the highlight
                            // above the screen at -100, not at 960.
                            if (x > ScrollPicker.itemX && x < 360 && touchY > 0 && touchY < 160) {
                                GameCanvas.highlightY = -100;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[2] && touchY < GameCanvas.itemOffsets[2] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[2] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[3] && touchY < GameCanvas.itemOffsets[3] + ScrollPicker.itemWidth) {
                                System.out.println("MenyBlockY[3]-10 ==" + (GameCanvas.itemOffsets[3] - 10));
                                GameCanvas.highlightY = GameCanvas.itemOffsets[3] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[4] && touchY < GameCanvas.itemOffsets[4] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[4] - 18;
                                break;
                            }
                            // The sixth main-menu item is hit-tested only when Mid.hideExtraItem
                            // is false.
                            if (!Mid.hideExtraItem && x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[5] && touchY < GameCanvas.itemOffsets[5] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[5] - 18;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 4: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[2] && touchY < GameCanvas.itemOffsets[2] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[2] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[3] && touchY < GameCanvas.itemOffsets[3] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[3] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[4] && touchY < GameCanvas.itemOffsets[4] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[4] - 18;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 3: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[2] && touchY < GameCanvas.itemOffsets[2] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[2] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[3] && touchY < GameCanvas.itemOffsets[3] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = GameCanvas.itemOffsets[3] - 18;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 6: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemWidth) {
                                // The first two items also reset the dialog's scroll position. The
                                // third uses altY, not itemOffsets.
                                DialogScreen.scrollOffset = 0;
                                GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemWidth) {
                                DialogScreen.scrollOffset = 0;
                                GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.altY[2] && touchY < this.altY[2] + ScrollPicker.itemWidth) {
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
                            if (x > ScrollPicker.itemX && x < 360 && touchY > 0 && touchY < this.gapY[0] || x > ScrollPicker.itemX && x < 360 && touchY > this.gapY[1] + ScrollPicker.itemWidth && touchY < 640) {
                                GameCanvas.highlightY = 960;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.gapY[0] && touchY < this.gapY[0] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = this.gapY[0] - 18;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.gapY[1] && touchY < this.gapY[1] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = this.gapY[1] - 19;
                                break;
                            }
                            break;
                        }
                        case 15: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.itemY[0] && touchY < this.itemY[0] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = this.itemY[0] - 32;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.itemY[1] && touchY < this.itemY[1] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = this.itemY[1] - 32;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.itemY[2] && touchY < this.itemY[2] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = this.itemY[2] - 32;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.itemY[3] && touchY < this.itemY[3] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = this.itemY[3] - 32;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 17: {
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.recordY[0] && touchY < this.recordY[0] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = this.recordY[0] - 7;
                                break;
                            }
                            if (x > ScrollPicker.itemX && x < 360 && touchY > this.recordY[1] && touchY < this.recordY[1] + ScrollPicker.itemWidth) {
                                GameCanvas.highlightY = this.recordY[1] - 7;
                                break;
                            }
                            GameCanvas.highlightY = 960;
                            break;
                        }
                        case 16: {
                            // A touch anywhere above the button sets blinkStep to 5 and returns
                            // before cancelPressed is set. A touch below it, left of the corner
                            // area, is ignored entirely.
                            if (x > 0 && x < 360 && touchY > 0 && touchY < GameCanvas.buttonY[7] + 5) {
                                this.blinkStep = 5;
                                return;
                            }
                            if (x > 0 && x < 360 - GameCanvas.cornerImage.getHeight() - 10 && touchY > GameCanvas.buttonY[7] + ScrollPicker.itemWidth && touchY < 640) {
                                return;
                            }
                            if (isInCorner(x, touchY, 1)) {
                                GameCanvas.highlightY = 960;
                                break;
                            }
                            if (x > 62 && x < 360 && touchY > GameCanvas.buttonY[7] && touchY < GameCanvas.buttonY[7] + ScrollPicker.itemWidth) {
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
                            if (GameCanvas.lastState == 5) {
                                if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[0] && touchY < GameCanvas.itemOffsets[0] + ScrollPicker.itemWidth) {
                                    GameCanvas.highlightY = GameCanvas.itemOffsets[0] - 10;
                                    break;
                                }
                                if (x > ScrollPicker.itemX && x < 360 && touchY > GameCanvas.itemOffsets[1] && touchY < GameCanvas.itemOffsets[1] + ScrollPicker.itemWidth) {
                                    GameCanvas.highlightY = GameCanvas.itemOffsets[1] - 10;
                                    break;
                                }
                                break;
                            }
                            else if (!this.confirmPressed) {
                                if (GameCanvas.lastState == 21) {
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.buttonYs[0] && touchY < this.buttonYs[0] + ScrollPicker.itemWidth) {
                                        GameCanvas.highlightY = this.buttonYs[0] - 8;
                                        break;
                                    }
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.buttonYs[1] && touchY < this.buttonYs[1] + ScrollPicker.itemWidth) {
                                        GameCanvas.highlightY = this.buttonYs[1] - 8;
                                        System.out.println("Highlighter_MenuY==" + GameCanvas.highlightY);
                                        break;
                                    }
                                    GameCanvas.highlightY = 960;
                                    break;
                                }
                                else if (GameCanvas.lastState != 21) {
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.buttonY2[0] && touchY < this.buttonY2[0] + ScrollPicker.itemWidth) {
                                        GameCanvas.highlightY = this.buttonY2[0] - 14;
                                        break;
                                    }
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.buttonY2[1] && touchY < this.buttonY2[1] + ScrollPicker.itemWidth) {
                                        GameCanvas.highlightY = this.buttonY2[1] - 14;
                                        break;
                                    }
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.buttonY2[2] && touchY < this.buttonY2[2] + ScrollPicker.itemWidth) {
                                        GameCanvas.highlightY = this.buttonY2[2] - 16;
                                        break;
                                    }
                                    if (x > ScrollPicker.itemX && x < 360 && touchY > this.buttonY2[3] && touchY < this.buttonY2[3] + ScrollPicker.itemWidth) {
                                        GameCanvas.highlightY = this.buttonY2[3] - 25;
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
            this.cancelPressed = true;
        }
        if (this.blinkStep > this.blinkLimit) {
            return;
        }
    }

}

package game;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import z.playw.MoneyMatcher.Mid;

public final class GameCanvas extends Canvas implements InputListener {
    public static int[] cellFlags = new int[165];
    // Arguments of the command queued by a touch; index 4 holds the command id
    public static int[] pendingCommand = new int[11];
    public static int slot1;
    public static int frameMillis;
    public static final int MAX_FRAME_DELTA;
    public static DialogScreen activeDialog;
    public static byte gameState;
    public static byte subState;
    public static byte playState;
    public static byte savedPlayState;
    public static int[][] glowBuffers;
    public static Image mainImage;
    public static int layoutX;
    public static int layoutY;
    private static Image bufferImage;
    private static Image overlayImage;
    public static short gameMode;
    public static String[] texts;
    public static KeyQueue keyQueue;
    public static TouchQueue touchQueue;
    public static TextRenderer bodyFont;
    public static TextRenderer bigFont;
    public static TextRenderer infoFont;
    public static Image bannerImage;
    public static Image popupImage;
    public static boolean inputLocked;
    public int selection;
    public GameConfig config;
    public ScrollPicker controller;
    public static Image iconImage;
    public static boolean keysBlocked;
    public static int slotIndex;
    public static int modeIndex;
    public static int optionIndex;
    public static boolean restarted;
    public static byte currentLevel;
    public static byte levelMode0;
    public static byte levelMode1;
    public static byte levelMode2;
    public static int highScore;
    public int bonusIndex;
    public int bonusCount;
    public int barX;
    public int barY;
    public int barWidth;
    public int score;
    public int barHeight;
    public boolean paused;
    public int cellSize;
    public int dropX;
    public int dropY;
    public int hudLeft;
    public int hudTop;
    public int boardColumns;
    public int boardRows;
    public int cursorX;
    public int cursorY;
    public int swapX;
    public int swapY;
    public int animTick;
    public int comboCount;
    public static long touchTime;
    public static int tickCount;
    public static int lastTouchY;
    public static int dragCount;
    public static int pendingDialog;
    public static int exitTarget;
    public static int backTarget;
    public boolean exitRequested;
    public static boolean showNotice;
    public int cheatIndex;
    public boolean cheatUnlocked;
    public char[] cheatCode;
    public static boolean running;
    public static boolean needsRepaint;
    public static long totalTime;
    public static int accumulator;
    private static Player midiPlayer;
    public static long lastTime;
    public boolean levelAdvanced;

    public final void onCommand(int command, int arg1, int arg2, int arg3, int arg4) {
        switch (command) {
            case 0:
                if (gameState == 1 && activeDialog == null) {
                    break;
                }
                keyQueue.postKey((byte) 0, '\0');
                controller.reset();
                break;
            case 1:
                keyQueue.postKey((byte) 0, '\u0001');
                controller.reset();
                break;
            case 2:
                keyQueue.postKey((byte) 0, '\u0002');
                break;
            case 3:
                keyQueue.postKey((byte) 0, '\u0003');
                break;
            case 4:
                keyQueue.postKey((byte) 0, '\u0004');
                break;
            case 5:
                keyQueue.postKey((byte) 0, '\u0005');
                break;
            case 6:
                keyQueue.postKey((byte) 0, '\u0006');
                break;
            case 7:
                keyQueue.postKey((byte) 0, '\t');
                break;
            case 8:
                openScreen((byte) arg1, (byte) arg2, arg3);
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
                switchScreenTo(backTarget);
                break;
            case 18:
                switchScreen();
                break;
            case 20:
                resumePlay();
                break;
            case 21:
                if (DialogScreen.show(1, 0, texts[44].toCharArray(), null, bodyFont, this, 3) == 1) {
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
                    controller.scroll(touchTime, arg4);
                    controller.scroll(touchTime, arg4);
                    controller.scroll(touchTime, -1);
                    break;
                }
                if (DialogScreen.visible) {
                    DialogScreen.scrollDown();
                }
                break;
            case 32:
                if (activeDialog == null) {
                    controller.scroll(touchTime, arg4);
                    controller.scroll(touchTime, arg4);
                    controller.scroll(touchTime, -1);
                    break;
                }
                if (DialogScreen.visible) {
                    DialogScreen.scrollUp();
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
                switchScreenTo(exitTarget);
                break;
            case 60:
                keyQueue.postKey((byte) 0, '\u0002');
                if (activeDialog != null) {
                    activeDialog.choice = 0;
                }
                break;
            case 61:
                keyQueue.postKey((byte) 0, '\u0002');
                if (activeDialog != null) {
                    activeDialog.choice = 1;
                }
                break;
            case 62:
                subState = 15;
                break;
            case 63:
                subState = 16;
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
        if (touchQueue != null && !inputLocked) {
            while (touchQueue.hasTouches) {
                touchQueue.nextTouch();
                int offset = 0;
                if (Mid.altLayout) {
                    offset++;
                }
                switch (touchQueue.touchType) {
                    case 0:
                        handleTouch(touchQueue.touchX, touchQueue.touchY, false, (byte) 2);
                        applyFocus(pendingCommand[4], offset);
                        lastTouchY = touchQueue.touchY;
                        touchQueue.touchX = -1;
                        touchQueue.touchY = -1;
                        break;
                    case 1:
                        // A release after only a short drag counts as a tap
                        if (dragCount < 8) {
                            handleTouch(touchQueue.touchX, touchQueue.touchY, false, (byte) 2);
                            runPendingCommand();
                        }
                        touchQueue.touchType = -1;
                        lastTouchY = touchQueue.touchY;
                        touchQueue.touchX = -1;
                        touchQueue.touchY = -1;
                        dragCount = 0;
                        break;
                    case 2:
                        if (gameState == 1 || playState == 7 || playState == 9) {
                            handleTouch(touchQueue.touchX, touchQueue.touchY, false, (byte) 2);
                            applyFocus(pendingCommand[4], offset);
                            if (touchQueue.touchY > lastTouchY) {
                                handleTouch(touchQueue.touchX, touchQueue.touchY, true, (byte) 1);
                            } else if (touchQueue.touchY < lastTouchY) {
                                handleTouch(touchQueue.touchX, touchQueue.touchY, true, (byte) 0);
                            }
                            runPendingCommand();
                            touchQueue.touchType = -1;
                        }
                        lastTouchY = touchQueue.touchY;
                        touchQueue.touchX = -1;
                        touchQueue.touchY = -1;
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
                        controller.selectedIndex = 3;
                        break;
                    case 4:
                        controller.selectedIndex = 1;
                        break;
                    case 5:
                        controller.selectedIndex = 0;
                        break;
                    case 6:
                        controller.selectedIndex = 3;
                        break;
                    case 7:
                        controller.selectedIndex = 2;
                        break;
                    case 13:
                        controller.selectedIndex = 2;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                controller.selectedIndex = 0;
                break;
            case 10:
                controller.selectedIndex = 1;
                break;
            case 11:
                controller.selectedIndex = 0;
                break;
            case 12:
                controller.selectedIndex = 1;
                break;
            case 13:
                controller.selectedIndex = 5 + offset;
                break;
            case 14:
                controller.selectedIndex = 0;
                break;
            case 15:
                controller.selectedIndex = 1;
                break;
            case 16:
                controller.selectedIndex = 2;
                break;
            case 17:
                controller.selectedIndex = 1;
                break;
            case 18:
                controller.selectedIndex = 1;
                break;
            case 19:
                controller.selectedIndex = 0;
                break;
            case 20:
                controller.selectedIndex = 0;
                break;
            case 21:
                controller.selectedIndex = 2;
                break;
            case 22:
                controller.selectedIndex = 3 + offset;
                break;
            case 23:
                controller.selectedIndex = 3;
                break;
            case 27:
                controller.selectedIndex = 6 + offset;
                break;
            case 28:
                switch (pendingCommand[9]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        controller.selectedIndex = pendingCommand[9];
                        break;
                    default:
                        break;
                }
                break;
            case 33:
                controller.selectedIndex = 2;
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
                controller.selectedIndex = command - 34;
                break;
            case 55:
                controller.selectedIndex = 0;
                break;
            case 56:
                controller.selectedIndex = 1;
                break;
            case 57:
                controller.selectedIndex = 1;
                break;
            case 58:
                controller.selectedIndex = 0;
                break;
            case 59:
                controller.selectedIndex = 0;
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
                controller.selectedIndex = 1;
                break;
            case 63:
                controller.selectedIndex = 3;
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
        if (keyQueue != null && !keysBlocked && gameState > 0 && !inputLocked) {
            while (keyQueue.hasKeys) {
                char key = keyQueue.nextKey();
                switch (keyQueue.keyType) {
                    case 0:
                        checkCheatCode(key);
                        keyQueue.keyType = -100;
                        break;
                    case 1:
                        keyQueue.keyType = -100;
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
        if (selection >= 0) {
            startGame(0, false);
            return;
        }
        openScreen((byte) 0, (byte) 1, 0);
    }

    private void onContinueSelected() {
        if (selection >= 0) {
            startGame(0, false);
            return;
        }
        openScreen((byte) 0, (byte) 1, 0);
    }

    private void confirmExit() {
        stopMusic();
        exitRequested = true;
        if (Mid.skipExitPrompt) {
            gameState = 7;
            beginLoading();
            return;
        }
        if (bigFont == null) {
            bigFont = new TextRenderer(ResourceLoader.getInstance().loadBytes("DDerby_bigfont240.ajo"), 0, "DDerby_bigfont240");
            ResourceLoader.getInstance();
        }
        if (DialogScreen.show(1, 1, texts[41].toCharArray(), texts[21].toCharArray(), bodyFont, this, 3) == 1) {
            running = false;
            return;
        }
        pendingDialog = -1;
        controller.selectedIndex = 5;
        openScreen((byte) 0, (byte) 1, 0);
    }

    private void startLoading() {
        releaseResources();
        gameState = 7;
        stopMusic();
        beginLoading();
    }

    private static void switchScreen() {
        gameState = 2;
    }

    private void switchScreenTo(int target) {
        switchScreen();
    }

    private void openSettings() {
        setMenuPage(-1);
        openScreen((byte) 10, (byte) 4, 3);
    }

    private void showAbout() {
        DialogScreen.show(9, 1,
                new StringBuffer().append(String.valueOf(texts[0])).append(" V.").append(Mid.version)
                .append(String.valueOf(texts[31])).toString().toCharArray(), texts[20].toCharArray(), infoFont, this, 4);
    }

    private void showControls() {
        DialogScreen.show(0, 1, texts[30].toCharArray(), texts[28].toCharArray(), infoFont, this, 4);
    }

    private void showHelp() {
        DialogScreen.show(0, 1, texts[29].toCharArray(), texts[27].toCharArray(), infoFont, this, 4);
    }

    private void showPendingNotice() {
        if (showNotice) {
            DialogScreen.show(6, 3, texts[46].toCharArray(), null, bodyFont, this, -1);
            popupImage = null;
            showNotice = false;
        }
    }

    private void soundOff() {
        stopMusic();
        Mid.soundEnabled = false;
        if (Mid.loadingPending) {
            gameState = 7;
            return;
        }
        showPendingNotice();
        if (selection >= 0) {
            openScreen((byte) 3, (byte) 5, 0);
        } else {
            openScreen((byte) 0, (byte) 1, 0);
        }
    }

    private void soundOn() {
        Mid.soundEnabled = true;
        if (gameState != 6) {
            stopMusic();
            initMusic("menu.mid");
            playMusic();
        }
        if (Mid.loadingPending) {
            gameState = 7;
            return;
        }
        showPendingNotice();
        if (selection >= 0) {
            openScreen((byte) 3, (byte) 5, 0);
        } else {
            openScreen((byte) 0, (byte) 1, 0);
        }
    }

    private void resumePlay() {
        playState = savedPlayState;
        paused = false;
    }

    private void returnToMenu() {
        if (gameMode == 0 && score > highScore) {
            highScore = score;
            saveHighScore();
        }
        clearBoard();
        resetState();
        loadMenu();
        initMusic("menu.mid");
        playMusic();
        gameState = 1;
        openScreen((byte) 0, (byte) 1, 0);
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
                gameState = 1;
                openScreen((byte) 0, (byte) 1, 0);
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
                if (Mid.soundEnabled) {
                    stopMusic();
                }
                if (modeIndex == 0) {
                    levelMode0 = 0;
                    currentLevel = levelMode0;
                    loadLevel(currentLevel);
                } else if (modeIndex == 1) {
                    levelMode1 = 0;
                    currentLevel = levelMode1;
                    loadLevel(currentLevel);
                } else if (modeIndex == 2) {
                    levelMode2 = 0;
                    currentLevel = levelMode2;
                    loadLevel(currentLevel);
                }
                playState = 0;
                gameState = 6;
                startLevel(true);
                break;
            case '\u0001':
                gameState = 4;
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
                playState = 0;
                if (gameMode == 0) {
                    score = 0;
                    paused = false;
                    restarted = true;
                    resetLevel();
                    loadLevel((byte) 0);
                    bonusIndex = 0;
                    bonusCount = 0;
                    playState = 0;
                    gameState = 6;
                    break;
                }
                // Replay the level that was just left instead of the next one
                if (levelAdvanced) {
                    switch (modeIndex) {
                        case 0:
                            levelMode0--;
                            currentLevel = levelMode0;
                            break;
                        case 1:
                            levelMode1--;
                            currentLevel = levelMode1;
                            break;
                        case 2:
                            levelMode2--;
                            currentLevel = levelMode2;
                            break;
                        default:
                            break;
                    }
                }
                paused = false;
                resetState();
                break;
            case '\u0001':
                subState = 11;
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
                subState = 17;
                break;
            case '\u0001':
                subState = 3;
                controller.selectedIndex = 3;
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
            keyQueue.clearKeys();
            touchQueue.clearTouches();
            lastTime = System.currentTimeMillis();
            accumulator = 0;
            running = true;
            while (running) {
                needsRepaint = false;
                int pending = (int) (accumulator + elapsedMillis());
                // Run as many fixed-length updates as the elapsed time allows
                while (true) {
                    accumulator = pending;
                    if (accumulator < frameMillis || !running) {
                        break;
                    }
                    needsRepaint = true;
                    update();
                    pending = accumulator - frameMillis;
                }
                if (needsRepaint && running) {
                    repaint();
                    serviceRepaints();
                }
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            keyQueue.clearKeys();
        } catch (Exception e) {}
        touchQueue.clearTouches();
    }

    private static void initMusic(String fileName) {
        try {
            if (midiPlayer == null) {
                byte[] bytes = ResourceLoader.getInstance().loadBytes(fileName);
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
        if (!Mid.soundEnabled) {
            return;
        }
        if (midiPlayer != null && Mid.soundEnabled && midiPlayer.getState() != 400) {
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
        if (!Mid.soundEnabled) {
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
        totalTime += delta;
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
        int indexOf;
        for (; (indexOf = text.indexOf(search)) != -1; text = text.substring(indexOf + length)) {
            if (indexOf != 0) {
                buffer.append(new StringBuffer().append(text.substring(0, indexOf - length + search.length())).append(replacement)
                        .toString());
            } else {
                buffer.append(replacement);
            }
        }
        buffer.append(text);
        return buffer.toString();
    }
}

package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.MoneyMatcher.Mid;

/**
 * Canvas that draws every screen on a fixed 360 x 640 layout; coordinates are literal pixels, and
 * most drawing state is static, so every instance shares it.
 */
public final class GameCanvas extends Canvas implements InputListener {

    private int[] scratchValues = new int[2];
    public static Image backImage;
    public static int menuIndex;
    private static Image panelImage;
    private static Image borderImage;
    public static Image cursorImage;
    private static Image bottomBarImage;
    private static Image bannerImage2;
    private static Image[] buttonImages;
    public static Image backdropImage;
    private static Image iconImage2;
    private static Image[] rowcountImages;
    public boolean cellActive[];
    private DiceRoller gameState;

    /**
     * One entry per cell of an 11 by 15 grid, 165 in all.
     */
    public static int[] cellFlags = new int[11 * 15];
    public static int[] bonusCounts = new int[11];
    public static int counterValue;
    private static byte flagByte;
    public static DialogScreen activeDialog;
    public static short stageIndex;
    public static String[] helpLines;
    public static TextRenderer bigFont;
    public static TextRenderer bigFont2;
    public static TextRenderer bodyFont;
    public static int progressDone;
    public static int loadTotal;
    public static byte screenState;
    public static byte lastState;
    public static byte subState;
    public static byte defaultState;
    public static byte levelSetting;
    public static short[] currentLayout;
    public int sel;
    public ScrollPicker controller;
    public static Image buttonImage;
    public static Image cornerImage;
    public static Image iconImage;
    public static Image errorImage;
    public int[] rowValues;
    public static int levelCount;
    public static int difficulty;
    public static int[] boardTops;
    public static int itemSpacing;
    /**
     * Set to 960, below the 640-pixel screen, to park the cursor out of sight once a blink run
     * ends.
     */
    public static int cursorY;
    public byte initDone;
    public int[] buttonYs;
    public static int cursorX;
    public int blinkStep;
    public int blinkLimit;
    public int animPhase;
    public static long blinkStartTime;
    public Image background;
    public Image panelHeaderImage;
    public Image cellImage;
    public Image timerBarImage;
    public Image congoImage;
    public Image arrowImage;
    public static int boardCols;
    public static int boardRows;
    public int comboTicks;
    public static boolean animating;
    public static byte activeSlot;
    public static int lineTotal;

    public int frameTicks;
    public int secondTicks;
    public int statusValue;
    public boolean drewPanel;
    public int dropDelta;
    public int score;
    public boolean animating2;
    public boolean clearingRows;
    public static int[] rowPositions;
    public boolean confirmPressed;
    public boolean cancelPressed;
    public static boolean firstRun;
    public static int currentScreenId;
    public static int comboLevel;
    /**
     * Together with pendingOption, -1 means nothing is chosen; any other value switches the left
     * soft key to buttonImages[3] during play.
     */
    public int lastBlockerCell;
    public int pendingOption;
    public boolean gameStarted;
    public int countdown;
    public boolean newGame;
    public boolean levelCleared2;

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
        bigFont.setMode(0);
        // Screen states 2, 3 and 4 skip the bit tests and always get the right button, except
        // under lastState 15 or 17.
        if (screenState != 2 && screenState != 3 && screenState != 4) {

            if (screenState == 7 && activeDialog == null) {
                g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                if (lastState == 15 || lastState == 17) {
                    return;
                }
            } else {

                if ((softkeyType & 1) == 1 && currentScreenId == 21) {
                    System.out.println("menustate = = == " + lastState);
                    if (lastState != 19) {
                        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                    }
                } else if ((softkeyType & 0x10) == 16 && (lastState != 15 && lastState != 17)) {
                    g.drawImage(buttonImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                }

                if ((softkeyType & 2) == 2) {
                    if (lastState == 15 || lastState == 17) {
                        return;
                    }
                } else if ((softkeyType & 4) == 4 && (lastState != 4)) {

                    if (lastState == 15 || lastState == 17) {
                        return;
                    }
                } else if ((softkeyType & 8) == 8) {

                    bigFont.drawString(g, helpLines[37], 361, 614, Graphics.VCENTER | Graphics.RIGHT);
                    return;
                } else if ((softkeyType & 0x20) == 32) {
                    if (lastState == 15 || lastState == 17) {
                        return;
                    }
                } else if ((softkeyType & 0x40) != 64 || lastState == 15 || lastState == 17) {
                    return;
                }
            }
        } else if (lastState == 15 || lastState == 17) {
            return;
        }
        // Anchored on its right edge at x 361, one pixel past the screen edge.
        g.drawImage(buttonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);
    }

    private static void drawIntro(Graphics g) {

        drawBackground(g);

        g.drawImage(backdropImage, 0, 1, 20);
        bigFont2.drawString(g, helpLines[78], 360 / 2, 26, 1 | 16);

        bodyFont.drawWrapped(g, helpLines[79], 27, 226, 310, 340, 1 | 16);
        long elapsed = System.currentTimeMillis();
        elapsed = elapsed - blinkStartTime;
        // blink: visible during the second half of each second
        if (elapsed % 1000L >= 500L) {
            bigFont.drawString(g, helpLines[45], 360 / 2, 500, 16 | 1);
        }
    }

    private void drawLevelSelect(Graphics g) {

        paintBackground(g);
        g.setClip(0, 0, 360, 640);

        g.drawImage(backdropImage, 0, 1, 20);

        // Only difficulties 0, 1 and 2 have a title; any other value leaves the header blank.
        if (difficulty == 0) {
            bigFont2.drawString(g, helpLines[16], 360 / 2, 26, 1 | 16);
        } else if (difficulty == 1) {
            bigFont2.drawString(g, helpLines[17], 360 / 2, 26, 1 | 16);
        } else if (difficulty == 2) {
            bigFont2.drawString(g, helpLines[18], 360 / 2, 26, 1 | 16);
        }
        drawCursor(g);

        // boardTops needs at least two entries here and three in drawOptionMenu3. Each frame sits
        // 25 px above its row top, and its label sits 5 px below it.
        for (int i = 0; i < 2; i++) {
            g.drawImage(borderImage, 360 - borderImage.getWidth(), boardTops[i] - 25, Graphics.TOP | Graphics.LEFT);
        }
        bigFont.drawString(g, helpLines[23], 240, boardTops[0] + 5, 1 | 2);
        bigFont.drawString(g, helpLines[100], 240, boardTops[1] + 5, 1 | 2);

        drawSoftKeys(g, levelSetting);
    }

    private void drawOptionMenu3(Graphics g) {

        paintBackground(g);
        g.setClip(0, 0, 360, 640);
        g.drawImage(backdropImage, 0, 1, 20);
        bigFont2.drawString(g, helpLines[15], 180, 26, 17);

        drawCursor(g);

        for (int i = 0; i < 3; i++) {
            g.drawImage(borderImage, 360 - borderImage.getWidth(), boardTops[i] - 25, Graphics.TOP | Graphics.LEFT);
        }
        bigFont.drawString(g, helpLines[16], 240, boardTops[0] + 5, 1 | 2);
        bigFont.drawString(g, helpLines[17], 240, boardTops[1] + 5, 1 | 2);
        bigFont.drawString(g, helpLines[18], 240, boardTops[2] + 5, 1 | 2);

        drawSoftKeys(g, levelSetting);
    }


    private void drawOptionMenu2(Graphics g) {

        paintBackground(g);
        g.setClip(0, 0, 360, 640);

        g.drawImage(backdropImage, 0, 1, 20);
        bigFont2.drawString(g, helpLines[13], 360 / 2, 26, 1 | 16);
        drawCursor(g);

        for (int i = 0; i < 2; i++) {
            g.drawImage(borderImage, 360 - borderImage.getWidth(), boardTops[i] - 25, Graphics.TOP | Graphics.LEFT);
        }
        bigFont.drawString(g, helpLines[14], 240, boardTops[0] + 5, 1 | 2);
        bigFont.drawString(g, helpLines[15], 240, boardTops[1] + 5, 1 | 2);

        drawSoftKeys(g, levelSetting);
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
            bigFont.drawString(g, helpLines[42], 360 / 2, 320, 1 | 2);
        }

        g.setColor(-16777216);
        g.fillRect(4, 640 - 6, 360 - 8, 4);

        g.setColor(-16777216);
        g.fillRect(5, 640 - 5, 360 - 10, 2);

        g.setColor(-16777216);
        // loadTotal must be nonzero. The fill is 350 px scaled by progress; 5 of 10 done gives 175
        // px.
        g.fillRect(5, 640 - 5, ((360 - 10) * progressDone) / loadTotal, 2);
    }

    /**
     * @param g  the graphics object
     * @param sl the picker
     **/
    private void drawMenuList(Graphics g, ScrollPicker sl) {

        int startX;
        // Every nonzero lastState takes this branch. Here rows start one spacing above the first
        // item. Otherwise they start 2.5 spacings above it: with spacing 40, that is 100 px.
        if (lastState == 11 || (lastState != 0 && lastState != 0)) {
            itemSpacing = 50;
            startX = sl.getFirstItemY() - itemSpacing;
        } else {
            itemSpacing = 40;
            startX = sl.getFirstItemY() - 2 * itemSpacing;
            startX -= itemSpacing / 2;
        }

        // Seeds the cursor once per entry into the screen; initDone stays 1 until something else
        // clears it. menuChoice values outside 0..4 leave the cursor where it was.
        if (lastState == 4 && initDone == 0) {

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
        } else if (lastState == 5 && initDone == 0) {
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
        // Records each visible row's top y in rowPositions, then steps down by that row's size
        // plus the spacing. A row counts as selected only while the picker is active.
        for (int i = sl.firstVisible; i <= sl.lastVisible; i++) {

            rowPositions[i] = startX;
            boolean isSelected = sl.active ? i == sl.cursor : false;
            drawListItem(g, i, startX, isSelected);
            startX += ScrollPicker.itemStep(i) + itemSpacing;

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
        if (lastState == 16) {
            x = 58;
        } else {

            if (lastState == 17) {
                x = 360 - borderImage.getWidth() - 37;
            } else {
                int base;
                int offset;

                // Both branches share the same base, so only the 1 or 5 px offset differs.
                if (screenState == 4 || screenState == 2 || screenState == 3 || lastState == 15) {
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

        // The cursor shows only while cancelPressed and firstRun hold. Each paint counts one step.
        // At blinkLimit the run resets, the cursor is parked off screen, and the paint call is
        // held for 100 ms.
        if (cancelPressed && blinkStep < blinkLimit && firstRun) {
            blinkStep++;
            System.out.println("wait_higlighter#################" + blinkStep);
            g.drawImage(cursorImage, cursorX, cursorY, 20);
        } else if (blinkStep >= blinkLimit) {
            cancelPressed = false;
            blinkStep = 0;
            cursorY = 960;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

        }
    }

    private void drawListRow(Graphics g, int i, int y, boolean selected) {
        bigFont.setMode(1);
        // Under lastState 4 the row text comes from Mid.labels; otherwise it comes from helpLines.
        // currentLayout maps the row index to the string index in both cases.
        if (lastState == 4) {

            if (selected) {

                char[] name = null;
                if (lastState == 4) {
                    name = Mid.labels[currentLayout[i]].toCharArray();
                } else {
                    name = helpLines[currentLayout[i]].toCharArray();
                }
            }

            g.drawImage(borderImage, 360 - borderImage.getWidth() + 4, y - 11, 20);
            bigFont.drawString(g, Mid.labels[currentLayout[i]], 242, y + 6, 1 | 16);
        } else {
            if (selected) {

                char[] name = null;

                if (lastState == 4) {
                    name = Mid.labels[currentLayout[i]].toCharArray();
                } else {
                    name = helpLines[currentLayout[i]].toCharArray();
                }

                // Advances once per paint, only for the selected row, and only outside lastState
                // 4.
                ++animPhase;
            }
            g.drawImage(borderImage, 360 - borderImage.getWidth() + 4, y - 11, 20);
            bigFont.drawString(g, helpLines[currentLayout[i]], 242, y + 6, 1 | 16);
        }
    }

    private void drawNumberedRow(Graphics g, int i, int y) {
        bigFont.drawString(g, "" + (i + 1) + ".   " + rowValues[i], 360 / 10, y, 20);
        // Graphics.setColor(int) uses only the low 24 bits as RGB.
        g.setColor(0x11111111);
        // Rule under the row, at its size plus 2 px, spanning x 36 to 324.
        g.drawLine(360 / 10, y + ScrollPicker.itemSizes[i] + 2, 360 - 360 / 10, y + ScrollPicker.itemSizes[i] + 2);
    }

    private static void drawBackButton(Graphics g) {

        g.drawImage(iconImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);

    }

    private void drawByState(Graphics g) {
        int stateId = subState;

        switch (stateId) {
            case 0:
                drawFrame(g);

                // While animating, a panel covers the board. Stage 0 shows the intro text; later
                // stages show the level number, 1-based from activeSlot, with its targets.
                if (animating) {
                    drewPanel = true;

                    if (stageIndex == 0) {

                        g.drawImage(background, 0, 180, 20);
                        bodyFont.drawWrapped(g, helpLines[96], 36, 253, 320, 340, 1 | 16);
                        long elapsed = System.currentTimeMillis();
                        elapsed = elapsed - blinkStartTime;
                        if (elapsed % 1000L >= 500L) {
                            bigFont.drawString(g, helpLines[45], 360 / 2, 640 - cursorImage.getHeight() - 20, 16 | 1);
                        }
                    } else {

                        setLanguage(activeSlot);
                        g.drawImage(background, 0, 180, 20);
                        bigFont.drawWrapped(g, helpLines[73] + " " + (activeSlot + 1), 26, 205, 310, 640, 1 | 16);
                        bodyFont.drawString(g, helpLines[86] + comboTicks, 178, 260, 1 | 16);
                        String value1 = helpLines[87];
                        bodyFont.drawWrapped(g, value1 + dropDelta, 17, 300, 336, 340, 1 | 16);
                        long value2 = System.currentTimeMillis();
                        value2 = value2 - blinkStartTime;
                        if (value2 % 1000L >= 500L) {
                            bigFont.drawString(g, helpLines[45], 360 / 2, 440, 16 | 1);
                        }
                    }
                } else {

                    g.drawImage(bottomBarImage, 0, bannerImage2.getHeight() + panelHeaderImage.getHeight(), 20);
                    g.drawImage(bannerImage2, 0, 0, 20);
                    g.drawImage(panelHeaderImage, 0, bannerImage2.getHeight(), 20);

                    g.drawImage(arrowImage, cellImage.getWidth() + 126 + 21 - 8, bannerImage2.getHeight() + 10, 1 | 16);


                    drawStatusBar(g);

                    // These four spellings cover every letter case of "on"; a null setting shows
                    // no icon.
                    if (Mid.soundSetting != null && (Mid.soundSetting.equals("on") || Mid.soundSetting.equals("On") || Mid.soundSetting.equals("oN") || Mid.soundSetting.equals("ON"))) {
                        int dim = buttonImages[0].getWidth();
                        dim += 4;
                        g.drawImage(backImage, dim, 640 - buttonImages[0].getHeight(), 20);
                    }
                    // Left key choice during play. The first three cases need neither a cleared
                    // level nor a pending reward; after them, a cleared level wins over a pending
                    // reward. When rows are clearing and newGame is set, with neither flag up, no
                    // key is drawn.
                    if (!levelCleared2 && !gameState.pendingReward && !clearingRows && lastBlockerCell == -1 && pendingOption == -1) {
                        g.drawImage(buttonImages[0], 0, 640 - buttonImages[0].getHeight() + 1, 20);
                    } else if (!levelCleared2 && !gameState.pendingReward && (lastBlockerCell != -1 || pendingOption != -1) && !clearingRows) {

                        g.drawImage(buttonImages[3], 0, 640 - buttonImages[0].getHeight() + 1, 20);
                    } else if (!levelCleared2 && !gameState.pendingReward && clearingRows && !newGame) {
                        g.drawImage(buttonImages[1], 0, 640 - buttonImages[0].getHeight() + 1, 20);
                    } else if (levelCleared2) {
                        int dim = buttonImages[0].getWidth();
                        dim += 20;
                        g.drawImage(buttonImages[2], dim, 640 - buttonImages[0].getHeight() + 1, 20);
                    } else if (gameState.pendingReward) {
                        int dim = buttonImages[0].getWidth();
                        dim += 20;
                        g.drawImage(buttonImages[4], dim, 640 - buttonImages[0].getHeight() + 1, 20);
                    }

                    // comboLevel must be a valid index into rowcountImages.
                    g.drawImage(rowcountImages[comboLevel], 187, 16, 1 | 16);
                    // The label length doubles as a pixel offset. With comboTicks 7 it is 13, so
                    // the count goes at x 213. Later, width is 26, which puts the timer bar at x
                    // 118 and the timer text at y 604.
                    int str_len = ("Rowcount :: " + comboTicks).length();

                    bigFont.drawString(g, "" + comboTicks, 185 + str_len + 15, 13, 1 | 16);

                    if (stageIndex == 0) {
                        bodyFont.drawString(g, "" + score, 105, 20, 1 | 16);
                    } else {
                        bodyFont.drawString(g, "" + score + "/" + dropDelta, 85, 20, 1 | 16);
                    }


                    if (clearingRows) {
                        drawPowerup(g);
                        if (newGame) {
                            g.drawImage(background, 0, 180, 20);

                            bodyFont.drawWrapped(g, helpLines[91], 60, 233, 260, 640, 1 | 16);
                            g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);

                        }
                        int width = 2 * str_len;
                        g.drawImage(timerBarImage, 180 - width - 36, 640 - timerBarImage.getHeight(), 20);
                        // Shows the seconds left of 20, padded to two digits; countdown 15 gives "
                        // 00 : 05".
                        if ((20 - countdown) >= 10) {

                            bigFont.drawString(g, " 00 : " + (20 - countdown), 165 + str_len, 640 - width - 10, 1 | 16);
                        } else {
                            bigFont.drawString(g, " 00 : 0" + (20 - countdown), 165 + str_len, 640 - width - 10, 1 | 16);
                        }
                    }
                    int width = 2 * str_len;
                    if (stageIndex == 0) {
                        if (gameStarted) {
                            g.drawImage(background, 0, 180, 20);

                            bodyFont.drawWrapped(g, helpLines[85] + " " + comboTicks, 60, 233, 280, 640, 1 | 16);
                            long value1 = System.currentTimeMillis();
                            value1 = value1 - blinkStartTime;
                            if (value1 % 1000L >= 500L) {
                                bigFont.drawString(g, helpLines[45], 360 / 2, 410, 16 | 1);
                            }
                        }
                    }
                    if (levelCleared2 && !animating2) {
                        drawStatusBar(g);
                        drawLevelComplete(g);
                        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                    }

                    if (gameState.pendingReward) {
                        drawGameOver(g);
                        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                        g.drawImage(errorImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);
                    }

                    int len = ("Rowcount :: " + comboTicks).length();


                    if (stageIndex == 0) {

                        if (!clearingRows) {
                            g.drawImage(timerBarImage, 180 - width - 36, 640 - timerBarImage.getHeight(), 20);

                            // Counts down in 60-frame seconds. On a whole second it shows "(10 -
                            // secondTicks) : 00". Otherwise it shows the seconds and the frames
                            // left. With secondTicks 3 and frameTicks 125, that is "06 : " and
                            // "55". The padding gives two digits only while secondTicks stays
                            // within 0..9.
                            if ((frameTicks % 60) == 0) {
                                bigFont.drawString(g, "" + (10 - secondTicks) + " : ", 180 - (len / 2) - 8, 640 - width - 10, 1 | 16);
                                bigFont.drawString(g, " 00", 160 + bigFont.textWidth + 11, 640 - width - 10, 1 | 16);

                            } else {

                                bigFont.drawString(g, "0" + (9 - secondTicks) + " : ", 180 - (len / 2) - 8, 640 - width - 10, 1 | 16);

                                if ((60 - frameTicks % 60) >= 10) {
                                    bigFont.drawString(g, ("" + (60 - frameTicks % 60)), 174 + bigFont.textWidth, 640 - width - 10, 1 | 16);
                                } else {
                                    bigFont.drawString(g, " 0" + (60 - frameTicks % 60), 174 + bigFont.textWidth, 640 - width - 10, 1 | 16);
                                }
                            }
                        }
                    }
                }

                // The back key appears only when no overlay, result or animation covers play.
                if (!gameState.pendingReward && !levelCleared2 && !animating) {
                    drawBackButton(g);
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
                if (lastState == 21) {
                    drawTimerScreen(g);
                    return;
                } else if (lastState == 18) {
                    drawMessageScreen2(g);
                    return;
                }
                if (confirmPressed) {
                    drawBackground(g);
                    g.drawImage(backdropImage, 0, 1, 20);
                    bigFont2.drawWrapped(g, helpLines[21], 0, 22, 360, 40, 1 | 2);

                    bigFont.drawWrapped(g, helpLines[44], 59, 320, 260, 640, 16 | 1);

                    g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
                    g.drawImage(buttonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);

                } else {

                    clearRegions();
                    paintBackground(g);

                    g.drawImage(backdropImage, 0, 1, 20);
                    // lastState doubles as the helpLines index for the menu title, so it must be
                    // within that array.
                    bigFont2.drawWrapped(g, helpLines[lastState], 0, 22, 360, 40, 1 | 2);
                    drawMenuList(g, controller);
                    drawSoftKeys(g, levelSetting);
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

    private void drawTimerScreen(Graphics g) {

        paintBackground(g);
        g.drawImage(backdropImage, 0, 1, 20);

        bigFont2.drawString(g, helpLines[5], 180, 26, 1 | 16);
        drawCursor(g);

        int i;
        for (i = 0; i < 2; ++i) {
            g.drawImage(borderImage, 360 - borderImage.getWidth() + 4, buttonYs[i], 20);
        }

        bigFont.drawString(g, helpLines[25], 240, buttonYs[0] + borderImage.getHeight() / 2 - 2, 1 | 2);
        bigFont.drawString(g, helpLines[26], 240, buttonYs[1] + borderImage.getHeight() / 2 - 2, 1 | 2);
    }

    private static void drawMessageScreen1(Graphics g) {

        drawBackground(g);

        g.drawImage(backdropImage, 0, 1, 20);
        bigFont2.drawString(g, helpLines[100], 180, 26, 1 | 16);
        bigFont.drawWrapped(g, helpLines[102], 36, 213, 300, 640, 16 | 1);
        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
        g.drawImage(buttonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);
    }

    private static void drawMessageScreen2(Graphics g) {
        drawBackground(g);
        g.drawImage(backdropImage, 0, 1, 20);
        bigFont2.drawString(g, helpLines[94], 180, 26, 1 | 16);
        bigFont.drawWrapped(g, helpLines[95], 36, 213, 300, 640, 16 | 1);
        g.drawImage(cornerImage, -1, 614, Graphics.VCENTER | Graphics.LEFT);
        g.drawImage(buttonImage, 361, 614, Graphics.VCENTER | Graphics.RIGHT);
    }

    private void drawCongoScreen(Graphics g) {


        drawBackground(g);

        // Loaded on first use and kept for later paints; the loader is cleaned up before and after
        // the load.
        if (congoImage == null) {

            ImageLoader.cleanup();
            congoImage = ImageLoader.loadImage("congo_man.png");
            ImageLoader.cleanup();

        }

        g.drawImage(congoImage, 0, 0, 20);
        bigFont.drawWrapped(g, helpLines[93], 60, (768 / 6), 260, 640, 16 | 1);
    }
}

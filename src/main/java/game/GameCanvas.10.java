package game;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game screen: board state, falling pieces, blockers and the per-tick update.
public final class GameCanvas extends Canvas implements InputListener {
    public static int[] valueTable = new int[165];
    public static int[] auxTable = new int[11];
    public static Graphics screenGraphics;
    public static int frameMillis;
    public static final int CONFIG_VALUE;
    public static byte screenState;
    public static byte menuState;
    public static byte subState;
    public static int[][] levelData;
    public static int[] valueList;
    public static int globalCounter;
    public static Image backgroundImage;
    public static long timestamp;
    public static int stateValue;

    // --- resources ---
    private static Image blockImage;
    private static Image borderImage;
    public static Image[] tileImages;
    private static Image overlayImage;

    // --- per-cell state, one entry per board cell (7 columns) ---
    public int[] blockIds; // block colour in the cell, or -1
    public boolean[] keyStates; // cell is occupied

    // --- board layout ---
    private int cellWidth;
    private int cellStepY;
    private int boardX;
    private int boardY;

    public boolean gameRunning;

    // --- timing ---
    private long lastMoveTime;
    private int frameTicks;
    private int tickGroups;
    private int shapeUpdateArg;

    // the current falling shape
    private DiceRoller gameState;

    public static short continueCount;
    public static KeyHandler keyHandler;
    public static boolean marketShown;
    public static int difficulty;
    public static int gameMode;
    public int nextItem;
    public Image[] coinFrames;
    public Image[] flashFrames;
    public int[] cellValues;
    public static boolean restartRequested;

    // --- play time: seconds, minutes and the limit ---
    public int animTimer;
    public int bonusCount;
    public int gameTimeMax;

    public static boolean levelComplete;
    public long leavingTimer;
    public static boolean[] cellFlags;
    public static int[] colorTable;

    public int targetScore;
    public int score;
    public boolean flashing;
    public boolean clearing;
    public boolean suspended;
    public int fromCell; // cell of the current piece
    public boolean playerActionRequeued;
    public int pieceType; // 0: one cell wide, 1: two cells wide
    public int infoFade;
    public int hoverSlot;
    public int ghostLineno;
    public int ghostCellId;
    public int ghostType;
    public int ghostScore;
    public int ghostHeight;
    public int ghostWidth;
    public int ghostColor;
    public int ghostFrame;
    public int ghostOffsetX;
    public int ghostOffsetY;
    public int hudLeft;
    public int hudTop;
    public static long timeLeft; // accumulated frame time
    public static int highScore1;
    public static int highScore2;
    public static int highScore3;
    public static int bestScore;
    public static int altTileBase; // number of block colours
    public static boolean isPaused;
    public static boolean atEdge;
    public static int shapeIndex;
    public int maxBalls;
    public int powerupType;

    // --- blockers ---
    public int blockerType_lineno_prev;
    public int blockerType_sid;
    public int cellGroupStatus;
    public int lastBlockerCell;
    public int blockerType_lineno;
    public int blockerpos_1x1;
    public int blockerType;
    public int blockerCount;
    public int blockerCell;

    // one flag per board row, set while that row holds a blocker
    public boolean isLocked2;
    public boolean isLocked3;
    public boolean isLocked4;
    public boolean isLocked5;
    public boolean isLocked6;
    public boolean isLocked7;
    public boolean isLocked8;
    public boolean isLocked9;
    public boolean isLocked10;
    public boolean isLocked11;
    public boolean isLocked12;
    public boolean isLocked13;

    public Random random;
    public int dropInterval;
    public long waitTicks;
    public boolean coinAnimating;
    public int countdown;
    public int coinAnimFrame;
    public int flashFrame;
    public boolean gameStarted;
    public boolean levelEnded;
    public boolean isSoundon;
    public boolean finished;

    // Splits a line into fields on a separator character; empty fields become null.
    public static String[] splitString(String line, char separator) {
        Vector fields = new Vector();
        int start = 0;
        int end = line.indexOf(separator);
        while (end >= 0) {
            String field = line.substring(start, end);
            fields.addElement(field.equals("") ? (String) null : field);
            start = end + 1;
            end = line.indexOf(separator, start);
        }
        String last = line.substring(start, line.length());
        fields.addElement(last.equals("") ? (String) null : last);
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
        startMusic();
        releaseIntroAssets();
        screenState = -1;
    }

    // Empties the board and clears every row-blocker flag.
    private void clearFlags() {
        // Only occupancy is cleared; the block colours in blockIds stay.
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
        isLocked2 = false;
        isLocked3 = false;
        isLocked4 = false;
        isLocked5 = false;
        isLocked6 = false;
        isLocked7 = false;
        isLocked8 = false;
        isLocked9 = false;
        isLocked10 = false;
        isLocked11 = false;
        isLocked12 = false;
        isLocked13 = false;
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
    public static int cellToRow(int y) {
        // Indices above the board give negative rows. -1 to -6 map to row -1, so they never share
        // a row with a board cell.
        if (y < 0) {
            return -(Math.abs(y) / 7 + 1);
        }
        return y / 7;
    }

    // True when the index lies on the board.
    private boolean isValidCell(int cell) {
        return cell >= 0 && cell < keyStates.length;
    }

    // True when the index lies on the board and the cell is empty.
    private boolean isCellFree(int cell) {
        if (isValidCell(cell)) {
            return !keyStates[cell];
        }
        return false;
    }

    // Checks that the shape keeps its row layout when re-anchored at column 3,
    // so it does not wrap across a board edge.
    private boolean matchesShape(int[] shape) {
        int[] alt = new int[shape.length];
        for (int i = 0; i < shape.length; i++) {
            alt[i] = shape[i];
        }
        // Walks backwards so alt[0] is rebased last and every earlier entry still subtracts the
        // original first cell. The result is alt[i] = shape[i] - shape[0] + 3, the same shape
        // anchored at column 3 of row 0.
        for (int i = alt.length - 1; i >= 0; i--) {
            alt[i] = alt[i] - alt[0];
            alt[i] = alt[i] + 3;
        }
        // Row offsets must match the anchored copy. For example, {6, 7} spans rows 0 and 1, but
        // its copy {3, 4} stays in row 0, so it is rejected as wrapping from column 6 to column 0.
        // An empty shape passes.
        for (int i = 0; i < shape.length; i++) {
            if (cellToRow(shape[i]) - cellToRow(shape[0]) != cellToRow(alt[i]) - cellToRow(alt[0])) {
                return false;
            }
        }
        return true;
    }

    // Moves a piece from the 'from' cells to the 'to' cells, carrying the block colours over.
    // When a target cell is taken the move fails; this may also remove or spawn blockers.
    public final boolean tryMove(int[] from, int[] to) {
        if (isPaused) {
            return false;
        }
        // For lastRoll 2 the third entry replaces the second. Both arrays are changed in place, so
        // the caller sees the change.
        if (gameState.lastRoll == 2) {
            if (from[2] > 0) {
                from[1] = from[2];
            }
            if (to[2] > 0) {
                to[1] = to[2];
            }
        }
        System.out.println("currentShape.mType==" + gameState.lastRoll);
        if (gameState.lastRoll != 0) {
            int shId = 0;
            // Runs for indices 0 and 1. Each pass overwrites atEdge, so index 1 decides it, and
            // shapeIndex is left at 2. Both arrays need at least two entries here.
            while (true) {
                shapeIndex = shId;
                if (shapeIndex >= 2) {
                    break;
                }
                atEdge = from[shapeIndex] <= 0 || to[shapeIndex] <= 0;
                shId = shapeIndex + 1;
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
        boolean collision = false;
        // Every target is checked before anything changes, so a failed move leaves the board as it
        // was. A target that is free, or above the board (negative), allows the move. A taken
        // target that is not one of the piece's own cells aborts with false.
        for (int i = 0; i < to.length; i++) {
            boolean blocked = to[i] < 0;
            if (!ArrayUtils.contains(to[i], from)) {
                if (isCellFree(to[i]) || blocked) {
                    collision = true;
                } else {
                    if (blockerType_sid >= 0) {
                        blockerType_sid++;
                    }
                    switch (cellGroupStatus) {
                        // Status 0 with the counter at 2 removes the two-cell blocker at
                        // blockerType_lineno_prev and pulls the cells above it down. Setting the
                        // counter to -1 stops further counting.
                        case 0:
                            if (blockerType_sid == 2) {
                                keyStates[blockerType_lineno_prev] = keyStates[blockerType_lineno_prev + 1] = false;
                                blockIds[blockerType_lineno_prev] = blockIds[blockerType_lineno_prev + 1] = -1;
                                blockerType_sid = -1;
                                dropCells(blockerType_lineno_prev, 2, cellGroupStatus);
                                if (lastBlockerCell == blockerType_lineno || lastBlockerCell == blockerType_lineno + 1) {
                                    lastBlockerCell = -1;
                                }
                                blockerType_lineno = -1;
                            }
                            break;
                        default:
                            break;
                    }
                    System.out.println("Generate Blocker&&&&&&&&&&&&&==" + random.nextInt(3));
                    // Each nextInt call draws a new number, so the printed value is not the one
                    // tested. The two tests together pass with chance 1/3 + 2/3 * 1/3 = 5/9. A
                    // blocker follows only when continueCount is 1 on difficulty 1 or 2.
                    if (random.nextInt(3) == 2 || random.nextInt(3) == 1) {
                        if (difficulty == 1 && continueCount == 1) {
                            spawnBlocker();
                        }
                        if (difficulty == 2 && continueCount == 1) {
                            spawnBlocker();
                        }
                    }
                    return false;
                }
            }
        }
        if (collision) {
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
                    keyStates[from[i]] = false;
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
                boolean blocked2 = to[i] < 0;
                if (!blocked2) {
                    keyStates[to[i]] = true;

                    if (heldColorIds[i] != -1) {
                        blockIds[to[i]] = heldColorIds[i];
                    }
                    // A target without a carried colour gets a random one, reduced modulo
                    // altTileBase, the number of block colours.
                    if (blockIds[to[i]] == -1) {
                        int tileRand = randomInRange(maxBalls, powerupType);
                        blockIds[to[i]] = tileRand % altTileBase;
                    }
                }
            }
        }
        return collision;
    }

    // Picks a random cell near the bottom of the board for a blocker of the given size
    // (1 or 2 cells); -1 when none could be chosen.
    private int chooseBlockerCell(int mode) {
        int cell = -1;
        try {
            switch (mode) {
                case 1:
                    // 80 plus 0 to 5; 85 folds back to 83, so the pick is 80 to 84. blockerpos_1x1
                    // keeps this first pick, taken before the climb.
                    cell = 80 + (random.nextInt(100) % 6);
                    System.out.println("blocker_pos==" + cell);
                    if (cell > 84) {
                        cell -= 2;
                    }
                    blockerpos_1x1 = cell;
                    if (keyStates[cell]) {
                        // Climbs one row (7 cells) at a time to the first empty cell. If the
                        // column is full, the climb leaves the board, the negative index throws
                        // and -1 is returned.
                        do {
                            cell -= 7;
                        } while (keyStates[cell]);
                        break;
                    }
                    break;
                case 2:
                    int randomnowieghted = 80 + (random.nextInt(100) % 5);
                    while (keyStates[randomnowieghted]) {
                        randomnowieghted -= 7;
                    }
                    // Six cells on from the free cell, moved back a row if that passes the last
                    // index. The cell is then drawn between there and the last index. A zero span
                    // throws on the modulo and also ends in -1.
                    int tmp2 = randomnowieghted + 6;
                    if (keyStates.length - 1 < tmp2) {
                        tmp2 -= 7;
                    }
                    cell = tmp2 + Math.abs(random.nextInt()) % ((keyStates.length - 1) - tmp2);
                    // A pick in the last column moves one left, so both cells of the pair stay in
                    // one row.
                    if ((cell + 1) % 7 == 0) {
                        cell--;
                    }
                    System.out.println("blocker_pos==" + cell);
                    System.out.println("blockerpos_1x1==" + blockerpos_1x1);
                    // Keeps the pair off the single blocker's first pick: shifts right from
                    // columns 0 and 1, otherwise two cells left.
                    if (cell == blockerpos_1x1 || cell + 1 == blockerpos_1x1) {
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
    private void dropCells(int startLineno, int count, int drop) {
        try {
            // Copies each row's cells into the row below, moving upward until the source would be
            // in the top row. Example: start 80 copies 73 into 80, 66 into 73, ..., 3 into 10,
            // then stops, leaving cell 3 empty. Only drop 0 sets a source row; any other value
            // reads index -1, which throws and is caught.
            while (startLineno - 7 > 0) {
                int upper = -1;
                if (drop == 0) {
                    upper = startLineno - 7;
                }
                for (int i = 0; i < count; i++) {
                    keyStates[startLineno + i] = keyStates[upper + i];
                    keyStates[upper + i] = false;
                    blockIds[startLineno + i] = blockIds[upper + i];
                    blockIds[upper + i] = -1;
                }
                startLineno = upper;
                // The board is rebuilt from the occupied cells after every row step.
                clearBuffer();
                for (int i2 = 0; i2 < keyStates.length; i2++) {
                    if (keyStates[i2]) {
                        selectItem(i2);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Ex2: " + e.getMessage());
        }
    }

    // Places a single-cell blocker if none has been placed yet.
    private void spawnBlocker() {
        if (difficulty == 1 && blockerCount == 0) {
            blockerType = 1;
        }
        if (difficulty == 2 && blockerCount == 0) {
            blockerType = 1;
        }
        // blockerType is always 1 here, whatever the difficulty tests above set.
        blockerType = 1;
        switch (blockerType) {
            case 1:
                // At most one blocker per game: blockerCount counts the attempt even when no cell
                // was found.
                if (blockerCount == 0) {
                    blockerCell = chooseBlockerCell(blockerType);
                    lastBlockerCell = blockerCell;
                    if (blockerCell != -1) {
                        keyStates[blockerCell] = true;
                        // The blocker id lies past the ordinary colours 0 to altTileBase - 1.
                        blockIds[blockerCell] = altTileBase + blockerType;
                        markRowBlocked(blockerCell);
                    }
                    // -1 keeps tryMove's two-cell removal, which runs only for status 0, from
                    // running.
                    cellGroupStatus = -1;
                    blockerCount++;
                }
                break;
            default:
                break;
        }
    }

    // Sets the blocker flag of the row that contains the given cell.
    private void markRowBlocked(int blockLineNo) {
        // Row r (cells 7r to 7r + 6) sets isLocked(r + 2). Cells outside 0 to 83 set nothing.
        if (blockLineNo >= 0 && blockLineNo <= 6) {
            isLocked2 = true;
        }
        if (blockLineNo >= 7 && blockLineNo <= 13) {
            isLocked3 = true;
        }
        if (blockLineNo >= 14 && blockLineNo <= 20) {
            isLocked4 = true;
        }
        if (blockLineNo >= 21 && blockLineNo <= 27) {
            isLocked5 = true;
        }
        if (blockLineNo >= 28 && blockLineNo <= 34) {
            isLocked6 = true;
        }
        if (blockLineNo >= 35 && blockLineNo <= 41) {
            isLocked7 = true;
        }
        if (blockLineNo >= 42 && blockLineNo <= 48) {
            isLocked8 = true;
        }
        if (blockLineNo >= 49 && blockLineNo <= 55) {
            isLocked9 = true;
        }
        if (blockLineNo >= 56 && blockLineNo <= 62) {
            isLocked10 = true;
        }
        if (blockLineNo >= 63 && blockLineNo <= 69) {
            isLocked11 = true;
        }
        if (blockLineNo >= 70 && blockLineNo <= 76) {
            isLocked12 = true;
        }
        if (blockLineNo >= 77 && blockLineNo <= 83) {
            isLocked13 = true;
        }
    }

    // Resets the board, counters and piece state for a new game.
    private void resetState() {
        gameState.pendingReward = false;
        shapeUpdateArg = 0;
        frameTicks = 0;
        tickGroups = 0;
        // 1 rather than the current time, so the first tick's drop check passes at once.
        lastMoveTime = 1L;
        // 84 cells: 12 rows of 7.
        cellValues = new int[84];
        cellFlags = new boolean[84];
        colorTable = new int[84];
        infoFade = 0;
        hoverSlot = 0;
        ghostLineno = 0;
        ghostCellId = 0;
        ghostType = 0;
        ghostScore = 0;
        ghostHeight = 0;
        ghostWidth = 0;
        ghostColor = 0;
        ghostFrame = 0;
        ghostOffsetX = 0;
        ghostOffsetY = 0;
        // Column 3 is the middle of the seven columns.
        fromCell = 3;
        flashing = false;
        clearing = false;
        gameStarted = true;
        levelEnded = false;
        blockerType_lineno = -1;
        lastBlockerCell = -1;
        leavingTimer = 0L;
        countdown = 0;
        blockerCount = 0;
        score = 0;
        gameState.gameOver = false;
        for (int i = 0; i < blockIds.length; i++) {
            blockIds[i] = -1;
        }
        nextItem = pickRandom(4);
        for (int i2 = 0; i2 < cellValues.length; i2++) {
            cellValues[i2] = 0;
        }
        for (int i3 = 0; i3 < gameState.positions.length; i3++) {
            // -1000 puts every position far off the board.
            gameState.positions[i3] = -1000;
        }
        clearFlags();
        // Blocks the calling thread for 300 ms; restartGame adds another 300.
        try {
            Thread.sleep(300L);
        } catch (Exception e) {
        }
    }

    // Flags a restart and resets the game.
    private void restartGame() {
        restartRequested = true;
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
        timeLeft += frameMillis;
        if (gameRunning) {
            if (!gameState.gameOver && !levelEnded && !clearing && !coinAnimating) {
                if (!clearing && !suspended) {
                    if (flashing && flashFrame < flashFrames.length - 1) {
                        flashFrame++;
                        repaint();
                        serviceRepaints();
                    } else {
                        flashing = false;
                        flashFrame = 0;
                    }
                    updateBoard();
                    if (score != targetScore && !gameState.gameOver && !clearing && DiceRoller.lastMoveOk) {
                        leavingTimer += 1L;
                    }
                    // The piece drops only when the last move failed and nothing is flashing or
                    // clearing.
                    if (!DiceRoller.lastMoveOk && score != targetScore && !gameState.gameOver && !clearing && !flashing
                            && flashFrame == 0) {
                        dropPiece();
                    }
                    frameTicks++;
                    // With continueCount 0, animTimer advances every 5 frames. Each 60 steps add
                    // one to bonusCount, and 600 steps end the game.
                    if (continueCount == 0 && frameTicks % 5 == 0) {
                        animTimer++;
                        if (animTimer % 60 == 0) {
                            bonusCount++;
                        }
                        if (animTimer >= 600) {
                            gameState.gameOver = true;
                        }
                    }
                    // levelEnded is set only once flashing has stopped, so this check repeats each
                    // tick until it has.
                    if (score >= targetScore && !levelEnded) {
                        finishLevel();
                        if (!flashing) {
                            levelComplete = true;
                            levelEnded = true;
                            repaint();
                            serviceRepaints();
                            // Clearing isSoundon makes the win tune play only once.
                            if (isSoundon && !marketShown) {
                                startMusic();
                                playMidi("win.mid");
                                resumeMusic();
                                isSoundon = false;
                            }
                        }
                    }
                    gameState.update(shapeUpdateArg);
                    if (!clearing && (now - lastMoveTime > dropInterval || gameState.isFinished())) {
                        lastMoveTime = now;
                        gameState.advance();
                        // The game ends when the last check failed while cell 2 of the top row
                        // holds a block, or when animTimer passes gameTimeMax.
                        if (!gameState.lastCheckResult && blockIds[2] != -1
                                && (gameState.nextRoll != 3 || gameState.nextRoll != 4 || gameState.nextRoll != 5)
                                || animTimer > gameTimeMax) {
                            gameState.gameOver = true;
                        }
                    }
                    // Keeps tickGroups at frameTicks / 48; it never decreases.
                    if (frameTicks / 48 > tickGroups) {
                        tickGroups = frameTicks / 48;
                    }
                }
            } else {
                if (isSoundon && gameState.gameOver) {
                    startMusic();
                    playMidi("lose.mid");
                    resumeMusic();
                    isSoundon = false;
                }
                if (clearing) { // line-clear sequence is playing
                    if (playerActionRequeued) {
                        waitTicks = 0L;
                        // Clearing the flags also resets finished, so the blocker-down step below
                        // is skipped when the piece sits on the blocker's cell.
                        if (pieceType == 1 && fromCell + 1 == blockerCell && finished) {
                            isLocked2 = false;
                            isLocked3 = false;
                            isLocked4 = false;
                            isLocked5 = false;
                            isLocked6 = false;
                            isLocked7 = false;
                            isLocked8 = false;
                            isLocked9 = false;
                            isLocked10 = false;
                            lastBlockerCell = -1;
                            finished = false;
                            isLocked11 = false;
                            isLocked12 = false;
                            isLocked13 = false;
                        }
                        if (pieceType == 0 && fromCell == blockerCell && finished) {
                            isLocked2 = false;
                            isLocked3 = false;
                            isLocked4 = false;
                            isLocked5 = false;
                            isLocked6 = false;
                            isLocked7 = false;
                            isLocked8 = false;
                            isLocked9 = false;
                            isLocked10 = false;
                            lastBlockerCell = -1;
                            finished = false;
                            isLocked11 = false;
                            isLocked12 = false;
                            isLocked13 = false;
                        }
                        if (finished) {
                            advanceBlockerDown();
                            finished = false;
                        }
                        // Advances one coin frame per tick. The board settles only after the last
                        // frame.
                        if (coinAnimFrame < coinFrames.length - 1) {
                            coinAnimFrame++;
                            stepClearAnimation();
                            return;
                        }
                        // Clears the piece's cells first, then lets the remaining blocks fall.
                        if (pieceType == 0 && keyStates[fromCell]
                                || pieceType == 1 && (keyStates[fromCell] || keyStates[fromCell + 1])) {
                            moveEventPiece(fromCell, 1);
                            moveEventPiece(0, 0);
                        }
                        clearBuffer();
                        for (int i = 0; i < keyStates.length; i++) {
                            if (keyStates[i]) {
                                selectItem(i);
                            }
                        }
                        updateBoard();
                        clearing = false;
                        coinAnimFrame = 0;
                        countdown = 0;
                        drawScoreboard(screenGraphics);
                        return;
                    }
                    // countdown grows on every fifth tick, and only while gameStarted and
                    // suspended are both false. The 21st step, at waitTicks 100, ends the clear.
                    if (waitTicks++ % 5L == 0L && !gameStarted && !suspended) {
                        countdown++;
                    }
                    if (countdown > 20) {
                        clearing = false;
                        countdown = 0;
                        return;
                    }
                }
            }
        }
    }

    // Moves the row-blocker flag one row down.
    private void advancePlayingBlocker() {
        // Only the topmost set flag moves. A flag already on the bottom row (isLocked13) stays
        // where it is.
        if (isLocked2) {
            isLocked2 = false;
            isLocked3 = true;
        } else if (isLocked3) {
            isLocked3 = false;
            isLocked4 = true;
        } else if (isLocked4) {
            isLocked4 = false;
            isLocked5 = true;
        } else if (isLocked5) {
            isLocked5 = false;
            isLocked6 = true;
        } else if (isLocked6) {
            isLocked6 = false;
            isLocked7 = true;
        } else if (isLocked7) {
            isLocked7 = false;
            isLocked8 = true;
        } else if (isLocked8) {
            isLocked8 = false;
            isLocked9 = true;
        } else if (isLocked9) {
            isLocked9 = false;
            isLocked10 = true;
            System.out.println("here comes in rowBlocker_9 " + isLocked10);
            System.out.println("here comes in rowBlocker_8 " + isLocked9);
        } else if (isLocked10) {
            isLocked10 = false;
            isLocked11 = true;
        } else if (isLocked11) {
            isLocked11 = false;
            isLocked12 = true;
        } else if (isLocked12) {
            isLocked12 = false;
            isLocked13 = true;
        }
    }

    // When the blocker sits above the current piece in the same column, moves it one row down.
    private void advanceBlockerDown() {
        if (pieceType == 0) {
            System.out.println("##############################");
            // Goes on only when the blocker is 1 to 8 rows straight above fromCell, at a positive
            // index. Otherwise it returns without moving the blocker.
            if (fromCell - 7 > 0 && fromCell - 7 == blockerCell) {
                System.out.println("here comes in 1111");
            } else if (!((fromCell - 14 > 0 && fromCell - 14 == blockerCell)
                    || (fromCell - 21 > 0 && fromCell - 21 == blockerCell)
                    || (fromCell - 28 > 0 && fromCell - 28 == blockerCell)
                    || (fromCell - 35 > 0 && fromCell - 35 == blockerCell)
                    || (fromCell - 42 > 0 && fromCell - 42 == blockerCell))) {
                if (fromCell - 49 > 0 && fromCell - 49 == blockerCell) {
                    System.out.println("here comes in 2222");
                } else if (!(fromCell - 56 > 0 && fromCell - 56 == blockerCell)) {
                    return;
                }
            }
        } else if (pieceType == 1) {
            // Same test, applied to either cell of a two-wide piece.
            if (!((fromCell - 7 > 0 && fromCell - 7 == blockerCell)
                    || (fromCell + 1) - 7 > 0 && (fromCell + 1) - 7 == blockerCell
                    || (fromCell - 14 > 0 && fromCell - 14 == blockerCell)
                    || (fromCell + 1) - 14 > 0 && (fromCell + 1) - 14 == blockerCell
                    || (fromCell - 21 > 0 && fromCell - 21 == blockerCell)
                    || (fromCell + 1) - 21 > 0 && (fromCell + 1) - 21 == blockerCell
                    || (fromCell - 28 > 0 && fromCell - 28 == blockerCell)
                    || (fromCell + 1) - 28 > 0 && (fromCell + 1) - 28 == blockerCell
                    || (fromCell - 35 > 0 && fromCell - 35 == blockerCell)
                    || (fromCell + 1) - 35 > 0 && (fromCell + 1) - 35 == blockerCell
                    || (fromCell - 42 > 0 && fromCell - 42 == blockerCell)
                    || (fromCell + 1) - 42 > 0 && (fromCell + 1) - 42 == blockerCell
                    || (fromCell - 49 > 0 && fromCell - 49 == blockerCell)
                    || (fromCell + 1) - 49 > 0 && (fromCell + 1) - 49 == blockerCell
                    || (fromCell - 56 > 0 && fromCell - 56 == blockerCell)
                    || (fromCell + 1) - 56 > 0 && (fromCell + 1) - 56 == blockerCell)) {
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
                    // on them. Each block slides down as far as the empty cells allow. Cell 0 is
                    // never visited.
                    for (int level = 83; level > 0; level--) {
                        int cell = level;
                        if (level != 0) {
                            while (cell + 7 < 84 && keyStates[cell] && !keyStates[cell + 7]) {
                                keyStates[cell] = false;
                                keyStates[cell + 7] = true;
                                blockIds[cell + 7] = blockIds[cell];
                                blockIds[cell] = -1;
                                cell += 7;
                            }
                            while (cell + 7 < 84 && keyStates[cell] && !keyStates[cell + 7]) {
                                keyStates[cell] = false;
                                keyStates[cell + 7] = true;
                                blockIds[cell + 7] = blockIds[cell];
                                blockIds[cell] = -1;
                                cell += 7;
                            }
                        }
                    }
                }
                return;
            case 1:
                keyStates[fromCell] = false;
                // For a two-wide piece, fromCell takes 'value' before its right-hand cell is
                // cleared.
                if (pieceType == 1) {
                    fromCell = value;
                    keyStates[fromCell + 1] = false;
                }
                break;
            default:
                break;
        }
    }
}

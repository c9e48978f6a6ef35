package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen for a board of 12 rows of 7 cells, stored row by row in flat arrays: row r covers
 * indexes 7r to 7r+6, so the last cell is 83. A cell's up, down and row position come only from
 * its index, so any loop that moves cells must step by 7.
 */
public final class GameCanvas extends Canvas implements InputListener {

    private DiceRoller gameState;

    /**
     * Overwritten by updateBoard as a snapshot of cellActive while rows shift, so it must hold at
     * least as many entries as cellActive.
     */
    public static boolean[] keyStates;
    private static Image blockImage;
    private static Image borderImage;
    private static Image[] nextShapeImages;
    public static int lives;
    public static int[] bonusCounts = new int[11];
    public static TextRenderer bodyFont;

    public static final int BASE_HEIGHT;
    /**
     * A value of -1 marks an empty cell; clearing and shifting both write -1 into cells they
     * vacate.
     */
    public int[] blockIds;
    public boolean[] cellActive;
    /**
     * Overwritten by updateBoard as a snapshot of blockIds while rows shift, so it must hold at
     * least as many entries as cellActive.
     */
    public static int[] colorTable;
    public int[] cellValues;

    public int[] hudPositions;

    public int score;
    public int combo;
    public int animTick;
    public int dropDelta;
    public int bonusCount;
    public int comboTicks;
    public Image cellImage;
    public boolean animating2;
    private int boardY;
    public int hudLeft;
    public int hudTop;
    public int blinkTimer;
    public int bombCount;
    public int barX;
    public int barY;
    public int barWidth;
    public int rowSum7;
    public int cellSize;
    public int cursorY;
    public int gridWidth;
    public int iconY;
    public int bonusIndex;
    public int clearStart;
    /**
     * Grows by 7, one whole row, for each step a cascade stage flag moves down in
     * clearMatchingBlock.
     */
    public int blockerCell;
    /**
     * cascadeStageN belongs to row N. While it is set, clearMatchingBlock never clears that row,
     * even when the row is full and its sum matches.
     */
    public boolean cascadeStage0;
    public boolean cascadeStage1;
    public boolean cascadeStage2;
    public boolean cascadeStage3;
    public boolean cascadeStage4;
    public boolean cascadeStage5;
    public boolean cascadeStage6;
    public boolean cascadeStage7;
    public boolean cascadeStage8;
    public boolean cascadeStage9;
    public boolean cascadeStage10;
    public boolean cascadeStage11;
    public static Graphics screenGraphics;

    /**
     * Does nothing while DiceRoller.lastMoveOk is true. Otherwise it runs selectItem on every
     * active cell, clears at most one row, and shifts the cells above that row down by one.
     */
    private void updateBoard() {
        if (!DiceRoller.lastMoveOk) {
            int slot;
            // This pass runs before the row check even when no row clears, so every active cell is
            // visited on each call.
            for (slot = 0; slot < this.cellActive.length; slot++) {
                if (this.cellActive[slot]) {
                    selectItem(slot);
                }
            }
            if (clearMatchingBlock()) {  // a row was cleared: add the score and move the cells before it down one row
                // Integer division, so the remainder is lost: dropDelta 25 with combo 2 adds 12.
                // If combo is 0 this throws ArithmeticException before any cell moves.
                this.score += this.dropDelta / this.combo;

                // The snapshot is needed because the shift writes to slot+7. Reading from the live
                // arrays while writing them would pick up cells already moved during the same
                // pass.
                for (slot = 0; slot < this.cellActive.length; slot++) {
                    keyStates[slot] = this.cellActive[slot];
                    colorTable[slot] = this.blockIds[slot];
                }
                // Only cells above the cleared row are emptied. Because of this, a gap above moves
                // down with the cells, and after the shift the top row (0 to 6) is always empty.
                for (slot = 0; slot < this.cellActive.length; slot++) {
                    if (this.cellActive[slot] && slot < this.clearStart) {
                        this.cellActive[slot] = false;
                        this.blockIds[slot] = -1;
                    }
                }

                // slot < clearStart keeps slot+7 at most 83, even if keyStates is longer than the
                // board. Only cells that were active are written back. Their targets were emptied
                // by the previous loop or by clearMatchingBlock, so nothing is left behind.
                for (slot = 0; slot < keyStates.length; slot++) {
                    if (keyStates[slot] && slot < this.clearStart) {
                        this.cellActive[slot + 7] = keyStates[slot];
                        this.blockIds[slot + 7] = colorTable[slot];
                    }
                }
                // selectItem runs again on every active cell at its new index, after the shift has
                // finished.
                for (slot = 0; slot < this.cellActive.length; slot++) {
                    if (this.cellActive[slot]) {
                        selectItem(slot);
                    }
                }
            }
        }

    }

    /**
     * Draws the preview for gameState.nextRoll at hudPositions[0], hudPositions[1]. Anchor 20 is
     * Graphics.TOP | Graphics.LEFT.
     */
    private void drawNextPiece(Graphics graphics) {
        // The roll value does not map to the image index in order: 0 uses image 2, 1 uses image 3,
        // 2 uses image 1, and 3 to 5 all share image 0.
        switch (this.gameState.nextRoll) {
            case 0:
                graphics.drawImage(nextShapeImages[2], this.hudPositions[0], this.hudPositions[1], 20);
                return;
            case 1:
                graphics.drawImage(nextShapeImages[3], this.hudPositions[0], this.hudPositions[1], 20);
                return;
            case 2:
                graphics.drawImage(nextShapeImages[1], this.hudPositions[0], this.hudPositions[1], 20);
                return;
            case 3:
            case 4:
            case 5:
                graphics.drawImage(nextShapeImages[0], this.hudPositions[0], this.hudPositions[1], 20);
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
        int slot;

        // Each strip starts 2 pixels less than its height below the one before, so neighbours
        // overlap by 2 pixels. For example, with a 20-pixel image the strips sit at boardY,
        // boardY+18, boardY+36 and so on.
        for (slot = 0; slot < 12; slot++) {
            graphics.drawImage(this.cellImage, 0, this.boardY + slot * (this.cellImage.getHeight() - 2), 20);
        }
        // The sums are only recomputed when gameState.state is not 0. In state 0 the fields keep
        // their last values, so the frozen numbers stay on screen.
        if (this.gameState.state != 0) {
            // Despite their names, these twelve fields hold the sums of rows 0 to 11 in order,
            // each sum covering indexes 7r to 7r+6. The values are read even for inactive cells.
            this.hudLeft = this.cellValues[0] + this.cellValues[1] + this.cellValues[2] + this.cellValues[3] + this.cellValues[4] + this.cellValues[5] + this.cellValues[6];
            this.hudTop = this.cellValues[7] + this.cellValues[8] + this.cellValues[9] + this.cellValues[10] + this.cellValues[11] + this.cellValues[12] + this.cellValues[13];
            this.blinkTimer = this.cellValues[14] + this.cellValues[15] + this.cellValues[16] + this.cellValues[17] + this.cellValues[18] + this.cellValues[19] + this.cellValues[20];
            this.bombCount = this.cellValues[21] + this.cellValues[22] + this.cellValues[23] + this.cellValues[24] + this.cellValues[25] + this.cellValues[26] + this.cellValues[27];
            this.barX = this.cellValues[28] + this.cellValues[29] + this.cellValues[30] + this.cellValues[31] + this.cellValues[32] + this.cellValues[33] + this.cellValues[34];
            this.barY = this.cellValues[35] + this.cellValues[36] + this.cellValues[37] + this.cellValues[38] + this.cellValues[39] + this.cellValues[40] + this.cellValues[41];
            this.barWidth = this.cellValues[42] + this.cellValues[43] + this.cellValues[44] + this.cellValues[45] + this.cellValues[46] + this.cellValues[47] + this.cellValues[48];
            this.rowSum7 = this.cellValues[49] + this.cellValues[50] + this.cellValues[51] + this.cellValues[52] + this.cellValues[53] + this.cellValues[54] + this.cellValues[55];
            this.cellSize = this.cellValues[56] + this.cellValues[57] + this.cellValues[58] + this.cellValues[59] + this.cellValues[60] + this.cellValues[61] + this.cellValues[62];
            this.cursorY = this.cellValues[63] + this.cellValues[64] + this.cellValues[65] + this.cellValues[66] + this.cellValues[67] + this.cellValues[68] + this.cellValues[69];
            this.gridWidth = this.cellValues[70] + this.cellValues[71] + this.cellValues[72] + this.cellValues[73] + this.cellValues[74] + this.cellValues[75] + this.cellValues[76];
            this.iconY = this.cellValues[77] + this.cellValues[78] + this.cellValues[79] + this.cellValues[80] + this.cellValues[81] + this.cellValues[82] + this.cellValues[83];
        }

        // x = 35 and y = strip top + 16, anchor 17 (Graphics.TOP | Graphics.HCENTER). The step of
        // image height minus 2 must match the strip loop above so each number lines up with its
        // strip.
        bodyFont.drawText(graphics, "" + this.hudLeft, 35, this.boardY + 16, 17);
        bodyFont.drawText(graphics, "" + this.hudTop, 35, this.boardY + (this.cellImage.getHeight() - 2) + 16, 17);
        bodyFont.drawText(graphics, "" + this.blinkTimer, 35, this.boardY + (this.cellImage.getHeight() - 2) * 2 + 16, 17);
        bodyFont.drawText(graphics, "" + this.bombCount, 35, this.boardY + (this.cellImage.getHeight() - 2) * 3 + 16, 17);
        bodyFont.drawText(graphics, "" + this.barX, 35, this.boardY + (this.cellImage.getHeight() - 2) * 4 + 16, 17);
        bodyFont.drawText(graphics, "" + this.barY, 35, this.boardY + (this.cellImage.getHeight() - 2) * 5 + 16, 17);
        bodyFont.drawText(graphics, "" + this.barWidth, 35, this.boardY + (this.cellImage.getHeight() - 2) * 6 + 16, 17);
        bodyFont.drawText(graphics, "" + this.rowSum7, 35, this.boardY + (this.cellImage.getHeight() - 2) * 7 + 16, 17);
        bodyFont.drawText(graphics, "" + this.cellSize, 35, this.boardY + (this.cellImage.getHeight() - 2) * 8 + 16, 17);
        bodyFont.drawText(graphics, "" + this.cursorY, 35, this.boardY + (this.cellImage.getHeight() - 2) * 9 + 16, 17);
        bodyFont.drawText(graphics, "" + this.gridWidth, 35, this.boardY + (this.cellImage.getHeight() - 2) * 10 + 16, 17);
        bodyFont.drawText(graphics, "" + this.iconY, 35, this.boardY + (this.cellImage.getHeight() - 2) * 11 + 16, 17);
    }

    // Clears the first full row of seven cells whose values add up to comboTicks.
    private boolean clearMatchingBlock() {
        // Rows are tested from row 0 down to row 11, and only the first match is cleared, so a
        // call clears at most one row. The sum must equal comboTicks exactly, all seven cells must
        // be active, and the row's own stage flag must be clear. A cleared row sets bonusIndex and
        // clearStart to its first index; updateBoard relies on clearStart to know which cells to
        // shift.
        if (this.cellValues[0] + this.cellValues[1] + this.cellValues[2] + this.cellValues[3] + this.cellValues[4] + this.cellValues[5] + this.cellValues[6] == this.comboTicks && !this.cascadeStage0 && this.cellActive[0] && this.cellActive[1] && this.cellActive[2] && this.cellActive[3] && this.cellActive[4] && this.cellActive[5] && this.cellActive[6] && !this.cascadeStage0) {
            this.bonusIndex = 0;
            this.animating2 = true;
            this.blockIds[0] = -1;
            this.blockIds[1] = -1;
            this.blockIds[2] = -1;
            this.blockIds[3] = -1;
            this.blockIds[4] = -1;
            this.blockIds[5] = -1;
            this.blockIds[6] = -1;
            this.clearStart = 0;
            clearBuffer();
            this.cellActive[0] = false;
            this.cellActive[1] = false;
            this.cellActive[2] = false;
            this.cellActive[3] = false;
            this.cellActive[4] = false;
            this.cellActive[5] = false;
            this.cellActive[6] = false;
            return true;
        } else if (this.cellValues[7] + this.cellValues[8] + this.cellValues[9] + this.cellValues[10] + this.cellValues[11] + this.cellValues[12] + this.cellValues[13] == this.comboTicks && !this.cascadeStage1 && this.cellActive[7] && this.cellActive[8] && this.cellActive[9] && this.cellActive[10] && this.cellActive[11] && this.cellActive[12] && this.cellActive[13] && !this.cascadeStage1) {
            this.bonusIndex = 7;
            this.animating2 = true;
            this.blockIds[7] = -1;
            this.blockIds[8] = -1;
            this.blockIds[9] = -1;
            this.blockIds[10] = -1;
            this.blockIds[11] = -1;
            this.blockIds[12] = -1;
            this.blockIds[13] = -1;
            this.clearStart = 7;
            clearBuffer();
            this.cellActive[7] = false;
            this.cellActive[8] = false;
            this.cellActive[9] = false;
            this.cellActive[10] = false;
            this.cellActive[11] = false;
            this.cellActive[12] = false;
            this.cellActive[13] = false;
            // Row 0 has no earlier stage, so its branch does no cascade. From row 1 on, each
            // branch tests every earlier stage in order. Because a flag moved by one test is seen
            // by the next, a flag set anywhere above is carried all the way to this row's stage.
            // blockerCell gains 7 per step; for example, a flag at stage 1 with row 4 cleared ends
            // at stage 4 with blockerCell 21 higher.
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[14] + this.cellValues[15] + this.cellValues[16] + this.cellValues[17] + this.cellValues[18] + this.cellValues[19] + this.cellValues[20] == this.comboTicks && !this.cascadeStage2 && this.cellActive[14] && this.cellActive[15] && this.cellActive[16] && this.cellActive[17] && this.cellActive[18] && this.cellActive[19] && this.cellActive[20] && !this.cascadeStage2) {
            this.bonusIndex = 14;
            this.animating2 = true;
            this.blockIds[14] = -1;
            this.blockIds[15] = -1;
            this.blockIds[16] = -1;
            this.blockIds[17] = -1;
            this.blockIds[18] = -1;
            this.blockIds[19] = -1;
            this.blockIds[20] = -1;
            this.clearStart = 14;
            clearBuffer();
            this.cellActive[14] = false;
            this.cellActive[15] = false;
            this.cellActive[16] = false;
            this.cellActive[17] = false;
            this.cellActive[18] = false;
            this.cellActive[19] = false;
            this.cellActive[20] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            // Runs after the stage 0 test on purpose. Reversing the order would stop a flag moved
            // from stage 0 from going on to stage 2.
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[21] + this.cellValues[22] + this.cellValues[23] + this.cellValues[24] + this.cellValues[25] + this.cellValues[26] + this.cellValues[27] == this.comboTicks && !this.cascadeStage3 && this.cellActive[21] && this.cellActive[22] && this.cellActive[23] && this.cellActive[24] && this.cellActive[25] && this.cellActive[26] && this.cellActive[27] && !this.cascadeStage3) {
            this.bonusIndex = 21;
            this.animating2 = true;
            this.blockIds[21] = -1;
            this.blockIds[22] = -1;
            this.blockIds[23] = -1;
            this.blockIds[24] = -1;
            this.blockIds[25] = -1;
            this.blockIds[26] = -1;
            this.blockIds[27] = -1;
            this.clearStart = 21;
            clearBuffer();
            this.cellActive[21] = false;
            this.cellActive[22] = false;
            this.cellActive[23] = false;
            this.cellActive[24] = false;
            this.cellActive[25] = false;
            this.cellActive[26] = false;
            this.cellActive[27] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[28] + this.cellValues[29] + this.cellValues[30] + this.cellValues[31] + this.cellValues[32] + this.cellValues[33] + this.cellValues[34] == this.comboTicks && !this.cascadeStage4 && this.cellActive[28] && this.cellActive[29] && this.cellActive[30] && this.cellActive[31] && this.cellActive[32] && this.cellActive[33] && this.cellActive[34] && !this.cascadeStage4) {
            this.bonusIndex = 28;
            this.animating2 = true;
            this.blockIds[28] = -1;
            this.blockIds[29] = -1;
            this.blockIds[30] = -1;
            this.blockIds[31] = -1;
            this.blockIds[32] = -1;
            this.blockIds[33] = -1;
            this.blockIds[34] = -1;
            this.clearStart = 28;
            clearBuffer();
            this.cellActive[28] = false;
            this.cellActive[29] = false;
            this.cellActive[30] = false;
            this.cellActive[31] = false;
            this.cellActive[32] = false;
            this.cellActive[33] = false;
            this.cellActive[34] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage3) {
                this.cascadeStage3 = false;
                this.cascadeStage4 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[35] + this.cellValues[36] + this.cellValues[37] + this.cellValues[38] + this.cellValues[39] + this.cellValues[40] + this.cellValues[41] == this.comboTicks && !this.cascadeStage5 && this.cellActive[35] && this.cellActive[36] && this.cellActive[37] && this.cellActive[38] && this.cellActive[39] && this.cellActive[40] && this.cellActive[41] && !this.cascadeStage5) {
            this.bonusIndex = 35;
            this.animating2 = true;
            this.blockIds[35] = -1;
            this.blockIds[36] = -1;
            this.blockIds[37] = -1;
            this.blockIds[38] = -1;
            this.blockIds[39] = -1;
            this.blockIds[40] = -1;
            this.blockIds[41] = -1;
            this.clearStart = 35;
            clearBuffer();
            this.cellActive[35] = false;
            this.cellActive[36] = false;
            this.cellActive[37] = false;
            this.cellActive[38] = false;
            this.cellActive[39] = false;
            this.cellActive[40] = false;
            this.cellActive[41] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage3) {
                this.cascadeStage3 = false;
                this.cascadeStage4 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage4) {
                this.cascadeStage4 = false;
                this.cascadeStage5 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[42] + this.cellValues[43] + this.cellValues[44] + this.cellValues[45] + this.cellValues[46] + this.cellValues[47] + this.cellValues[48] == this.comboTicks && !this.cascadeStage6 && this.cellActive[42] && this.cellActive[43] && this.cellActive[44] && this.cellActive[45] && this.cellActive[46] && this.cellActive[47] && this.cellActive[48] && !this.cascadeStage6) {
            this.bonusIndex = 42;
            this.animating2 = true;
            this.blockIds[42] = -1;
            this.blockIds[43] = -1;
            this.blockIds[44] = -1;
            this.blockIds[45] = -1;
            this.blockIds[46] = -1;
            this.blockIds[47] = -1;
            this.blockIds[48] = -1;
            this.clearStart = 42;
            clearBuffer();
            this.cellActive[42] = false;
            this.cellActive[43] = false;
            this.cellActive[44] = false;
            this.cellActive[45] = false;
            this.cellActive[46] = false;
            this.cellActive[47] = false;
            this.cellActive[48] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage3) {
                this.cascadeStage3 = false;
                this.cascadeStage4 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage4) {
                this.cascadeStage4 = false;
                this.cascadeStage5 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage5) {
                this.cascadeStage5 = false;
                this.cascadeStage6 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[49] + this.cellValues[50] + this.cellValues[51] + this.cellValues[52] + this.cellValues[53] + this.cellValues[54] + this.cellValues[55] == this.comboTicks && !this.cascadeStage7 && this.cellActive[49] && this.cellActive[50] && this.cellActive[51] && this.cellActive[52] && this.cellActive[53] && this.cellActive[54] && this.cellActive[55] && !this.cascadeStage7) {
            this.bonusIndex = 49;
            this.animating2 = true;
            this.blockIds[49] = -1;
            this.blockIds[50] = -1;
            this.blockIds[51] = -1;
            this.blockIds[52] = -1;
            this.blockIds[53] = -1;
            this.blockIds[54] = -1;
            this.blockIds[55] = -1;
            this.clearStart = 49;
            clearBuffer();
            this.cellActive[49] = false;
            this.cellActive[50] = false;
            this.cellActive[51] = false;
            this.cellActive[52] = false;
            this.cellActive[53] = false;
            this.cellActive[54] = false;
            this.cellActive[55] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage3) {
                this.cascadeStage3 = false;
                this.cascadeStage4 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage4) {
                this.cascadeStage4 = false;
                this.cascadeStage5 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage5) {
                this.cascadeStage5 = false;
                this.cascadeStage6 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage6) {
                this.cascadeStage6 = false;
                this.cascadeStage7 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[56] + this.cellValues[57] + this.cellValues[58] + this.cellValues[59] + this.cellValues[60] + this.cellValues[61] + this.cellValues[62] == this.comboTicks && !this.cascadeStage8 && this.cellActive[56] && this.cellActive[57] && this.cellActive[58] && this.cellActive[59] && this.cellActive[60] && this.cellActive[61] && this.cellActive[62] && !this.cascadeStage8) {
            this.bonusIndex = 56;
            this.animating2 = true;
            System.out.println("rowBlocker_8===" + this.cascadeStage7);
            System.out.println("rowBlocker_9===" + this.cascadeStage8);
            this.blockIds[56] = -1;
            this.blockIds[57] = -1;
            this.blockIds[58] = -1;
            this.blockIds[59] = -1;
            this.blockIds[60] = -1;
            this.blockIds[61] = -1;
            this.blockIds[62] = -1;
            this.clearStart = 56;
            clearBuffer();
            this.cellActive[56] = false;
            this.cellActive[57] = false;
            this.cellActive[58] = false;
            this.cellActive[59] = false;
            this.cellActive[60] = false;
            this.cellActive[61] = false;
            this.cellActive[62] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage3) {
                this.cascadeStage3 = false;
                this.cascadeStage4 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage4) {
                this.cascadeStage4 = false;
                this.cascadeStage5 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage5) {
                this.cascadeStage5 = false;
                this.cascadeStage6 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage6) {
                this.cascadeStage6 = false;
                this.cascadeStage7 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage7) {
                this.cascadeStage7 = false;
                this.cascadeStage8 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[63] + this.cellValues[64] + this.cellValues[65] + this.cellValues[66] + this.cellValues[67] + this.cellValues[68] + this.cellValues[69] == this.comboTicks && !this.cascadeStage9 && this.cellActive[63] && this.cellActive[64] && this.cellActive[65] && this.cellActive[66] && this.cellActive[67] && this.cellActive[68] && this.cellActive[69] && !this.cascadeStage9) {
            this.bonusIndex = 63;
            this.animating2 = true;
            this.blockIds[63] = -1;
            this.blockIds[64] = -1;
            this.blockIds[65] = -1;
            this.blockIds[66] = -1;
            this.blockIds[67] = -1;
            this.blockIds[68] = -1;
            this.blockIds[69] = -1;
            this.clearStart = 63;
            clearBuffer();
            this.cellActive[63] = false;
            this.cellActive[64] = false;
            this.cellActive[65] = false;
            this.cellActive[66] = false;
            this.cellActive[67] = false;
            this.cellActive[68] = false;
            this.cellActive[69] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage3) {
                this.cascadeStage3 = false;
                this.cascadeStage4 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage4) {
                this.cascadeStage4 = false;
                this.cascadeStage5 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage5) {
                this.cascadeStage5 = false;
                this.cascadeStage6 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage6) {
                this.cascadeStage6 = false;
                this.cascadeStage7 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage7) {
                this.cascadeStage7 = false;
                this.cascadeStage8 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage8) {
                this.cascadeStage8 = false;
                this.cascadeStage9 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[70] + this.cellValues[71] + this.cellValues[72] + this.cellValues[73] + this.cellValues[74] + this.cellValues[75] + this.cellValues[76] == this.comboTicks && !this.cascadeStage10 && this.cellActive[70] && this.cellActive[71] && this.cellActive[72] && this.cellActive[73] && this.cellActive[74] && this.cellActive[75] && this.cellActive[76] && !this.cascadeStage10) {
            this.bonusIndex = 70;
            this.animating2 = true;
            this.blockIds[70] = -1;
            this.blockIds[71] = -1;
            this.blockIds[72] = -1;
            this.blockIds[73] = -1;
            this.blockIds[74] = -1;
            this.blockIds[75] = -1;
            this.blockIds[76] = -1;
            this.clearStart = 70;
            clearBuffer();
            this.cellActive[70] = false;
            this.cellActive[71] = false;
            this.cellActive[72] = false;
            this.cellActive[73] = false;
            this.cellActive[74] = false;
            this.cellActive[75] = false;
            this.cellActive[76] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage3) {
                this.cascadeStage3 = false;
                this.cascadeStage4 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage4) {
                this.cascadeStage4 = false;
                this.cascadeStage5 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage5) {
                this.cascadeStage5 = false;
                this.cascadeStage6 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage6) {
                this.cascadeStage6 = false;
                this.cascadeStage7 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage7) {
                this.cascadeStage7 = false;
                this.cascadeStage8 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage8) {
                this.cascadeStage8 = false;
                this.cascadeStage9 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage9) {
                this.cascadeStage9 = false;
                this.cascadeStage10 = true;
                this.blockerCell += 7;
            }
            return true;
        } else if (this.cellValues[77] + this.cellValues[78] + this.cellValues[79] + this.cellValues[80] + this.cellValues[81] + this.cellValues[82] + this.cellValues[83] == this.comboTicks && !this.cascadeStage11 && this.cellActive[77] && this.cellActive[78] && this.cellActive[79] && this.cellActive[80] && this.cellActive[81] && this.cellActive[82] && this.cellActive[83] && !this.cascadeStage11) {
            this.bonusIndex = 77;
            this.animating2 = true;
            this.blockIds[77] = -1;
            this.blockIds[78] = -1;
            this.blockIds[79] = -1;
            this.blockIds[80] = -1;
            this.blockIds[81] = -1;
            this.blockIds[82] = -1;
            this.blockIds[83] = -1;
            this.clearStart = 77;
            clearBuffer();
            this.cellActive[77] = false;
            this.cellActive[78] = false;
            this.cellActive[79] = false;
            this.cellActive[80] = false;
            this.cellActive[81] = false;
            this.cellActive[82] = false;
            this.cellActive[83] = false;
            if (this.cascadeStage0) {
                this.cascadeStage0 = false;
                this.cascadeStage1 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage1) {
                this.cascadeStage1 = false;
                this.cascadeStage2 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage2) {
                this.cascadeStage2 = false;
                this.cascadeStage3 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage3) {
                this.cascadeStage3 = false;
                this.cascadeStage4 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage4) {
                this.cascadeStage4 = false;
                this.cascadeStage5 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage5) {
                this.cascadeStage5 = false;
                this.cascadeStage6 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage6) {
                this.cascadeStage6 = false;
                this.cascadeStage7 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage7) {
                this.cascadeStage7 = false;
                this.cascadeStage8 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage8) {
                this.cascadeStage8 = false;
                this.cascadeStage9 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage9) {
                this.cascadeStage9 = false;
                this.cascadeStage10 = true;
                this.blockerCell += 7;
            }
            if (this.cascadeStage10) {
                this.cascadeStage10 = false;
                this.cascadeStage11 = true;
                this.blockerCell += 7;
            }
            return true;
        }
        // Reached when no row qualifies. Nothing is changed in that case, and updateBoard skips
        // scoring and shifting.
        return false;
    }
}

package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the 7-column board, the powerup or enemy sprite, the bonus overlay and the
 * game-over and level-complete screens, and sets the per-level parameters. Cells are indexed
 * row-major, so cell i sits at row i/7 and column i%7.
 */
public final class GameCanvas extends Canvas implements InputListener{
    public static int[] cellFlags = new int[165];
    public static int[] bonusCounts = new int[11];
    public  static final int BASE_HEIGHT;
    private int[] scratch = new int[2];
    public static int glowColor;
    public static int lives;
    /**
     * Indexed directly by block id for ids below altTileBase.
     */
    public static Image[] tileImages;
    /**
     * Indexed by block id minus altTileBase, so only entries 0 to 2 are ever read.
     */
    private static Image[] alternateTileImages;
    /**
     * A value of -1 marks an empty cell that drawBoard skips. Must be at least as long as
     * cellActive, because drawBoard indexes both with the same i.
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
    private int boardX;
    private int boardY;
    private DiceRoller gameState;

    /**
     * Selects the setup mode. 0 rolls random parameters and 1 uses the level and difficulty
     * tables; any other value makes setupLevel change nothing.
     */
    public static short continueCount;

    public static String[] helpLines;
    public static TextRenderer bigFont;
    public static TextRenderer bodyFont;
    /**
     * Expected to be 0, 1 or 2. It picks the mode 1 timing, the per-level column and which counter
     * drawLevelComplete advances. Other values leave those untouched.
     */
    public static int difficulty;
    public static int cellHeight;
    public Image background;
    public Image[] animFrames;
    public Image[] bonusImages;
    public static int boardRows;
    public int[] cellValues;
    public int comboTicks;
    /**
     * Receives the new value of whichever counter drawLevelComplete just advanced, but only while
     * that counter was below 19.
     */
    public static byte activeSlot;
    public static byte sfxVolume;
    public static byte rangeUpgrade;
    public static byte damageUpgrade;
    public static int bestScore;
    public int animTick;
    public int bonusCount;
    public int energyMax;
    /**
     * Consumed by drawLevelComplete, which does its state changes once and then clears this flag.
     */
    public static boolean levelComplete;
    public long endTime;
    public int fallDelay;
    public int dropDelta;
    public int score;
    public int combo;
    public boolean animating2;
    public boolean clearingRows;
    /**
     * Pixel origin of each cell, used by drawPowerup and by the bonus overlay, together with
     * cellYs.
     */
    public int[] cellXs;
    public int[] cellYs;
    public int cursorPos;
    public static Image[] enemyImages;
    public boolean animating3;
    public int direction;
    public Font font;
    public int bonusIndex;
    public static int altTileBase;
    /**
     * Cleared every time an alternate tile is drawn successfully.
     */
    public static boolean bonusEnabled;
    public int maxBalls;
    public int powerupType;
    public int blockerStage;
    public int dropIntervalMillis;
    public int animFrame;
    public int bonusFrame;
    public boolean bonusDone;
    public boolean finished;

    /**
     * Game-over screen, drawn on every call. The background is placed at y 180 with anchor 20,
     * which is TOP|LEFT.
     */
    private void drawGameOver(Graphics g2) {
        g2.drawImage(this.background, 0, 180, 20);
        if(continueCount == 0) {
            bigFont.drawText(g2, new StringBuffer().append(helpLines[101]).append(" : ").append(this.score).toString(), 50, 213, 310, 640, 17);
            bigFont.drawText(g2, helpLines[53], 60, 238, 290, 640, 17);
            // After the assignment this test fails on later frames while score is unchanged, so
            // bestScore and clearState run once per new record, not once per frame.
            if(this.score > GameCanvas.bestScore) {
                GameCanvas.bestScore = this.score;
                clearState();
            }
        } else {
            // Outside mode 0 the score line is not shown, and the prompt sits 5 px higher.
            bigFont.drawText(g2, helpLines[53], 60, 233, 260, 640, 17);
        }
    }
    
    /**
     * Level-complete screen. The state changes run only on the first call after levelComplete is
     * set; the drawing below runs on every call.
     */
    private void drawLevelComplete(Graphics g2) {
        if(levelComplete) {
            System.out.println("FirstTimedrawLevelCompleteFirstTimedrawLevelCompleteFirstTimedrawLevelComplete");
            if(continueCount == 0) {
                if(this.score > GameCanvas.bestScore) 
                    {GameCanvas.bestScore = this.score;
                    clearState();
                }
                // Mode 0 ignores the level argument, so this rolls a new random tier rather than
                // going to a fixed level.
                setupLevel((byte) 0);
                animTick = 0;
                bonusCount = 0;
            } else {
                System.out.println("elseelseelseelseelseelseelseelseelseelseelseelseelseelseelseelseelseelse");
                // Difficulty 0, 1 and 2 advance sfxVolume, rangeUpgrade and damageUpgrade
                // respectively. Any other difficulty advances none of them but still calls
                // clearState.
                if(difficulty == 0) {
                    // Each counter stops at 20. For example, 18 becomes 19 and activeSlot becomes
                    // 19. At 19 or above the counter is set to 20 and activeSlot keeps its
                    // previous value.
                    if(GameCanvas.sfxVolume < 19) {
                        GameCanvas.sfxVolume = (byte)(GameCanvas.sfxVolume + 1);
                        GameCanvas.activeSlot = GameCanvas.sfxVolume;
                    } else {
                        GameCanvas.sfxVolume = (byte)20;
                    }
                } else if(difficulty == 1) {
                    if(GameCanvas.rangeUpgrade < 19) {
                        GameCanvas.rangeUpgrade = (byte)(GameCanvas.rangeUpgrade + 1);
                        GameCanvas.activeSlot = GameCanvas.rangeUpgrade;
                    } else {
                        GameCanvas.rangeUpgrade = (byte)20;
                    }
                } else if(difficulty == 2) {
                    if(GameCanvas.damageUpgrade < 19) {
                        GameCanvas.damageUpgrade = (byte)(GameCanvas.damageUpgrade + 1);
                        GameCanvas.activeSlot = GameCanvas.damageUpgrade;
                    } else {
                        GameCanvas.damageUpgrade = (byte)20;
                    }
                }
                // Outside mode 0 clearState always runs here. In mode 0 it runs only on a new best
                // score.
                clearState();
            }
            // Cleared only after the updates above, so they happen exactly once per completed
            // level.
            levelComplete = false;
        }
        // The background is placed at y 170 with anchor 20, which is TOP|LEFT.
        g2.drawImage(this.background, 0, 170, 20);
        if(continueCount == 0) {
            bodyFont.drawText(g2, new StringBuffer().append(helpLines[88]).append(" ").append(this.score).toString(), 90, 180, 260, 640, 17);
            bigFont.drawText(g2, helpLines[84], 60, 233, 260, 640, 17);
        } else {
            bigFont.drawText(g2, helpLines[84], 60, 233, 260, 640, 17);
        }
    }

    /**
     * Starts the bonus only when endTime is above fallDelay, no check result is pending and no
     * bonus overlay is playing. Otherwise nothing changes.
     */
    private void startBonus() {
        if(endTime <= fallDelay || gameState.lastCheckResult || animating2) {
            return;
        }
            clearingRows = true;
            animating3 = false;
            // In drawBoard's row-major layout, index 3 is row 0, column 3 of 0 to 6.
            cursorPos = 3;
            // Resetting endTime makes the guard above fail again until endTime rises past
            // fallDelay once more.
            endTime = 0L;
            // Also indexes enemyImages in drawPowerup and chooses between one and two animation
            // frames there.
            direction = nextRandom(2);
            finished = true;
    }

    // Mode 0 picks random parameters; otherwise they follow the level and difficulty.
    private void setupLevel(byte level) {
        // Pauses the calling thread about 20 ms before and after the setup. An interrupt during
        // either pause is ignored.
        try {Thread.sleep(20);} catch (final Exception e) {}
            // Only continueCount 0 and 1 are handled. Any other value leaves every field as it
            // was.
            levels:
            switch(GameCanvas.continueCount) {
                case 0: {
                    // Mode 0 uses fixed timing, and it is the only mode that sets energyMax.
                    fallDelay = 200;
                    energyMax = 1000;
                    dropIntervalMillis = 900;
                    // Each tier sets comboTicks, powerupType and maxBalls. For any value outside 0
                    // to 10, the default jumps past the levels label, which skips dropDelta and
                    // combo as well and leaves all these fields unchanged.
                    switch(nextRandom(10)) {
                        case 0: {
                            comboTicks = 25;
                            powerupType = 0;
                            maxBalls = 4;
                            break;
                        }   
                        case 1: {
                            comboTicks = 35;
                            powerupType = 1;
                            maxBalls = 6;
                            break;
                        }   
                        case 2: {
                            comboTicks = 50;
                            powerupType = 3;
                            maxBalls = 6;
                            break;
                        }  
                        case 3: {
                            comboTicks = 60;
                            powerupType = 3;
                            maxBalls = 7;
                            break;
                        }  
                        case 4: {
                            comboTicks = 80;
                            powerupType = 3;
                            maxBalls = 8;
                            break;
                        }   
                        case 5: {
                            comboTicks = 100;
                            powerupType = 4;
                            maxBalls = 8;
                            break;
                        }   
                        case 6: {
                            comboTicks = 110;
                            powerupType = 5;
                            maxBalls = 9;
                            break;
                        }  
                        case 7: {
                            comboTicks = 125;
                            powerupType = 5;
                            maxBalls = 9;
                            break;
                        }   
                        case 8: {
                            comboTicks = 160;
                            powerupType = 6;
                            maxBalls = 10;
                            break;
                        }  
                        case 9: {
                            comboTicks = 200;
                            powerupType = 7;
                            maxBalls = 11;
                            break;
                        }   
                        case 10: {
                            comboTicks = 250;
                            powerupType = 8;
                            maxBalls = 12;
                            break;
                        }  
                        default:
                            break levels;
                    }
                    // These two values are shared by every mode 0 tier.
                    dropDelta = 10000;
                    combo = 100;
                    break;
                }
                case 1: {
                    // Mode 1 timing by difficulty: 0 gives 900 ms and fallDelay 100, 1 gives 700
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
                            fallDelay = 100;
                            break;
                        }   
                        case 1: {
                            fallDelay = 150;
                            break;
                        }   
                        case 2: {
                            fallDelay = 200;
                            break;
                        }   
                    }
                    // Table for levels 0 to 19. For example, level 5 at difficulty 1 ends with
                    // dropIntervalMillis 700, fallDelay 150, comboTicks 100, powerupType 4,
                    // maxBalls 8, dropDelta 500, combo 5 and blockerStage 0. Levels outside 0 to
                    // 19 keep the previous values for all fields except the timing set above.
                    switch(level) {
                        case 0: {
                            // At difficulty 0, blockerStage is never assigned in this table and
                            // keeps its previous value. Difficulties 1 and 2 reset it to 0.
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 25;
                                    powerupType = 0;
                                    maxBalls = 5;
                                    dropDelta = 300;
                                    combo = 3;
                                    break;
                                }   
                                case 1: {
                                    comboTicks = 25;
                                    powerupType = 0;
                                    maxBalls = 5;
                                    dropDelta = 300;
                                    combo = 3;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 25;
                                    powerupType = 0;
                                    maxBalls = 5;
                                    dropDelta = 300;
                                    combo = 3;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }       
                        case 1: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 35;
                                    powerupType = 1;
                                    maxBalls = 6;
                                    dropDelta = 300;
                                    combo = 3;
                                    break;
                                }  
                                case 1: {
                                    comboTicks = 35;
                                    powerupType = 1;
                                    maxBalls = 6;
                                    dropDelta = 300;
                                    combo = 3;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 35;
                                    powerupType = 1;
                                    maxBalls = 6;
                                    dropDelta = 300;
                                    combo = 3;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }  
                        case 2: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 50;
                                    powerupType = 3;
                                    maxBalls = 6;
                                    dropDelta = 400;
                                    combo = 4;
                                    break;
                                }   
                                case 1: {
                                    comboTicks = 50;
                                    powerupType = 3;
                                    maxBalls = 6;
                                    dropDelta = 400;
                                    combo = 4;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 50;
                                    powerupType = 3;
                                    maxBalls = 6;
                                    dropDelta = 400;
                                    combo = 4;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }   
                        case 3: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 60;
                                    powerupType = 3;
                                    maxBalls = 7;
                                    dropDelta = 400;
                                    combo = 4;
                                    break;
                                }   
                                case 1: {
                                    comboTicks = 60;
                                    powerupType = 3;
                                    maxBalls = 7;
                                    dropDelta = 400;
                                    combo = 4;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 60;
                                    powerupType = 3;
                                    maxBalls = 7;
                                    dropDelta = 400;
                                    combo = 4;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        } 
                        case 4: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 80;
                                    powerupType = 3;
                                    maxBalls = 8;
                                    dropDelta = 400;
                                    combo = 4;
                                    break;
                                }
                                case 1: {
                                    comboTicks = 80;
                                    powerupType = 3;
                                    maxBalls = 8;
                                    dropDelta = 400;
                                    combo = 4;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 80;
                                    powerupType = 3;
                                    maxBalls = 8;
                                    dropDelta = 400;
                                    combo = 4;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }  
                        case 5: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 100;
                                    powerupType = 4;
                                    maxBalls = 8;
                                    dropDelta = 500;
                                    combo = 5;
                                    break;
                                }  
                                case 1: {
                                    comboTicks = 100;
                                    powerupType = 4;
                                    maxBalls = 8;
                                    dropDelta = 500;
                                    combo = 5;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 100;
                                    powerupType = 4;
                                    maxBalls = 8;
                                    dropDelta = 500;
                                    combo = 5;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 6: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 110;
                                    powerupType = 5;
                                    maxBalls = 9;
                                    dropDelta = 600;
                                    combo = 6;
                                    break;
                                }   
                                case 1: {
                                    comboTicks = 110;
                                    powerupType = 5;
                                    maxBalls = 9;
                                    dropDelta = 600;
                                    combo = 6;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 110;
                                    powerupType = 5;
                                    maxBalls = 9;
                                    dropDelta = 600;
                                    combo = 6;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 7: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 125;
                                    powerupType = 5;
                                    maxBalls = 9;
                                    dropDelta = 600;
                                    combo = 6;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 125;
                                    powerupType = 5;
                                    maxBalls = 9;
                                    dropDelta = 600;
                                    combo = 6;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 125;
                                    powerupType = 5;
                                    maxBalls = 9;
                                    dropDelta = 600;
                                    combo = 6;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 8: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 160;
                                    powerupType = 6;
                                    maxBalls = 10;
                                    dropDelta = 700;
                                    combo = 7;
                                    break;
                                }   
                                // Level 8 is the one level whose comboTicks differ by difficulty:
                                // 160 at difficulty 0 and 150 at 1 and 2.
                                case 1: {
                                    comboTicks = 150;
                                    powerupType = 6;
                                    maxBalls = 10;
                                    dropDelta = 700;
                                    combo = 7;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 150;
                                    powerupType = 6;
                                    maxBalls = 10;
                                    dropDelta = 700;
                                    combo = 7;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }     
                        case 9: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 195;
                                    powerupType = 7;
                                    maxBalls = 11;
                                    dropDelta = 700;
                                    combo = 7;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 195;
                                    powerupType = 7;
                                    maxBalls = 11;
                                    dropDelta = 700;
                                    combo = 7;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 195;
                                    powerupType = 7;
                                    maxBalls = 11;
                                    dropDelta = 700;
                                    combo = 7;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 10: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 250;
                                    powerupType = 8;
                                    maxBalls = 12;
                                    dropDelta = 700;
                                    combo = 7;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 250;
                                    powerupType = 8;
                                    maxBalls = 12;
                                    dropDelta = 700;
                                    combo = 7;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 250;
                                    powerupType = 8;
                                    maxBalls = 12;
                                    dropDelta = 700;
                                    combo = 7;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }  
                        case 11: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 350;
                                    powerupType = 9;
                                    maxBalls = 13;
                                    dropDelta = 700;
                                    combo = 7;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 350;
                                    powerupType = 9;
                                    maxBalls = 13;
                                    dropDelta = 700;
                                    combo = 7;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 350;
                                    powerupType = 9;
                                    maxBalls = 13;
                                    dropDelta = 700;
                                    combo = 7;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }  
                        case 12: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 500;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 800;
                                    combo = 8;
                                    break;
                                }   
                                case 1: {
                                    comboTicks = 500;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 800;
                                    combo = 8;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 500;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 800;
                                    combo = 8;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 13: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 800;
                                    combo = 8;
                                    break;
                                }    
                                // This branch does not reset blockerStage, unlike difficulty 1 on
                                // every other level.
                                case 1: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 15000;
                                    dropDelta = 800;
                                    combo = 8;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 800;
                                    combo = 8;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;
                        }    
                        case 14: {
                           switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 900;
                                    combo = 9;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 900;
                                    combo = 9;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 900;
                                    combo = 9;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                        case 15: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 1000;
                                    combo = 10;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 1000;
                                    combo = 10;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 550;
                                    powerupType = 11;
                                    maxBalls = 14;
                                    dropDelta = 1000;
                                    combo = 10;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;  
                        }
                        case 16: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 800;
                                    combo = 8;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 800;
                                    combo = 8;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 800;
                                    combo = 8;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                        case 17: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 900;
                                    combo = 9;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 900;
                                    combo = 9;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 900;
                                    combo = 9;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                        case 18: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 1100;
                                    combo = 11;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 1100;
                                    combo = 11;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 1100;
                                    combo = 11;
                                    blockerStage = 0;
                                    break;
                                }
                            }
                            break;   
                        }
                        case 19: {
                            switch(GameCanvas.difficulty) {
                                case 0: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 1200;
                                    combo = 12;
                                    break;
                                }    
                                case 1: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 1200;
                                    combo = 12;
                                    blockerStage = 0;
                                    break;
                                }
                                case 2: {
                                    comboTicks = 850;
                                    powerupType = 11;
                                    maxBalls = 15;
                                    dropDelta = 1200;
                                    combo = 12;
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
	private void selectItem(int sq){
	    	if(!gameState.lastCheckResult ){
	    		if(gameState.state==0)
	    			return;
	    		switch(this.blockIds[sq]){	    	
	    		case 0:
	    			cellValues[sq]=1;
	    			break;
	    		case 1:
	    			cellValues[sq]=2;
	    			break;
	    		case 2:
	    			cellValues[sq]=3;
	    			break;
	    		// Ids 3 and 4 share the same value of 5.
	    		case 3:
	    			cellValues[sq]=5;
	    			break;
	    		case 4:
	    			cellValues[sq]=5;
	    			break;
	    		case 5:
	    			cellValues[sq]=10;
	    			break;
	    		case 6:
	    			cellValues[sq]=15;
	    			break;
	    		case 7:
	    			cellValues[sq]=20;
	    			break;
	    		case 8:
	    			cellValues[sq]=25;
	    			break;
	    		case 9:
	    			cellValues[sq]=30;
	    			break;
	    		case 10:
	    			cellValues[sq]=40;
	    			break;
	    		case 11:
	    			cellValues[sq]=50;
	    			break;
	    		case 12:
	    			cellValues[sq]=75;
	    			break;
	    		case 13:
	    			cellValues[sq]=100;
	    			break;	    	
	    		case 14:
	    			cellValues[sq]=200;
	    			break;
	    		}
	    	}
	    }
	/**
	 * While animating3 is set, the current animation frame is drawn 2 px up and left of the cursor
	 * cell. Otherwise the enemy sprite for direction is drawn at the exact cell origin.
	 */
	private void drawPowerup(Graphics g){
		
		if(animating3 ){								
    		if(this.direction==0)
    			g.drawImage(animFrames[animFrame],this.cellXs[cursorPos]-2,this.cellYs[cursorPos]-2,0);
    		else{
    			System.out.println("powerupAnimIndex=="+animFrame);
        		g.drawImage(animFrames[animFrame],this.cellXs[cursorPos]-2,this.cellYs[cursorPos]-2,0);
    			// The second frame takes its x from cursorPos+1 but reuses the y of cursorPos, so
    			// both frames sit on one row. cursorPos+1 must be a valid index into cellXs.
    			g.drawImage(animFrames[animFrame],this.cellXs[cursorPos+1]-2,this.cellYs[cursorPos]-2,0);
    		}
    	}
    	else{
    		// enemyImages needs an entry for every value direction can hold.
    		g.drawImage(enemyImages[direction],this.cellXs[this.cursorPos],this.cellYs[this.cursorPos],0);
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
            	selectItem(i);
            	// This unbraced check limits tile drawing to the first 84 cells, which is 12 rows
            	// of 7. The drawScoreboard call below still runs for every active cell, including
            	// those past 84.
            	if(i<84)
	            	if(blockIds[i]!=-1){
	            		// Ids below altTileBase use tileImages. Ids from altTileBase to
	            		// altTileBase+2 use alternateTileImages; for example, with altTileBase 10,
	            		// id 12 draws entry 2. Larger ids draw nothing.
	            		if(blockIds[i]<altTileBase){
	            			g.drawImage(tileImages[blockIds[i]],x,y, 20);
	            		}
	            		else if(blockIds[i]<=2+altTileBase){
	            			
	            			try{
	            				g.drawImage(alternateTileImages[blockIds[i]-altTileBase], x, y, 20);    
	            				// Placed after the draw, so the flag is cleared only when the draw
	            				// did not throw.
	            				bonusEnabled=false;
	            			}
	            			catch(Exception e){
	            				System.out.println(" e : "+e);
	            			}
	            		}
	            	}
	            	drawScoreboard(g);
            	}
        	}  
        // Drawn after every cell so the overlay sits on top of the tiles. It stops once bonusDone
        // is set.
        if(animating2 &&!bonusDone){
        	
        	// The font and colour stay set on g afterwards and carry over to drawNextPiece.
        	g.setFont(font);
        	g.setColor(0);
        	System.out.println("########################"+bonusFrame);
        	g.drawImage(bonusImages[bonusFrame], cellXs[bonusIndex], cellYs[bonusIndex],0);  
        }
        // Drawn last, so it sits above the board and the bonus overlay.
        drawNextPiece(g);        
  }
	
}

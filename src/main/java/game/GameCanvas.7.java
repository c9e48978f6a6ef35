package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.playw.MoneyMatcher.Mid;

public final class GameCanvas extends Canvas implements InputListener {

    public static int[] cellFlags = new int[165];
    public static int[] columnHeights = new int[11];
    public static Graphics screenGraphics;
    private static byte soundFlag;
    public static Player audioPlayer;
    public static byte screenState;
    public static byte subState;
    public static int[][] glowBuffers;
    public static int physHeightAdj;
    private static Image bottomBarImage;
    private static Image bannerImage2;
    private static Image[] buttonImages;
    private DiceRoller gameState;
    public static short continueCount;
    public static EventQueue touchHandler;
    public static boolean paused2;
    public static Image iconImage;
    public static boolean exiting;
    public static int difficulty;
    public static boolean animating;
    public static byte activeSlot;
    public static byte rangeUpgrade;
    public static byte speedUpgrade;
    public static byte damageUpgrade;
    public static int bestScore;
    public int animTick;
    public int bonusCount;
    public boolean drewPanel;
    public static boolean levelComplete;
    public int dropDelta;
    public int score;
    public boolean clearingRows;
    public boolean frozen;
    public int cursorPos;
    public boolean animating3;
    public int direction;
    public int cellSize;
    public int bonusIndex;
    public int cursorY;
    public static int lives;
    public static boolean flushOnNextUpdate;
    public static boolean locked;
    public boolean newGame;
    public boolean bonusDone;
    public boolean playMusic;

	public final void pointerPressed(int x, int y) {

		if (paused2 || exiting || screenState <= 0) {
			return;
		}

		handlePointerPressed(x, y - 20);

		switch (screenState) {
		case 6:

			// On sub-state 8 the first corner is passed to the menu handler with a zero character.
			if (subState == 8 && isInCorner(x, y, 0)) {
				handleMenuKey('\0');
			}
			else if(animating && subState == 0 && drewPanel)
			{
				// The first tap after an animation that drew its panel only dismisses it and
				// clears the regions; music restarts only if sound is enabled.
				if (Mid.soundEnabled) {
				startMusic();
				 playMidi((new String("SolviRio.mid")));
				 resumeMusic();}

				animating = false;
				drewPanel = false;
				clearRegions();
			}
			else if(!animating && subState == 0)
			{
				// left column of the board
			    if (x > 0  && x < 90   && y >  bannerImage2.getHeight()&& y < 640 - bottomBarImage.getHeight()) {
			    	// A return in this method also skips the second handlePointerPressed, the
			    	// flush flag and the touch-queue push at the end, which every break still
			    	// reaches.
			    	if(animating)
				{
					return;
				}

			    	if (this.clearingRows) {
						// The cursor walks a grid seven cells wide; a multiple of 7 is the left
						// edge, so it does not move from there.
						if ((this.cursorPos % 7 != 0) && !this.newGame) {

							this.cursorPos--;
							break;
						}

					}
			    	// Movement keys are ignored while a reward is pending or while score equals
			    	// dropDelta.
			    	if(gameState.pendingReward||score==dropDelta)
			    		break;
					gameState.handleKey(1);

			    }

				// right column of the board
				else if(x > 270   && x < 360   && y > bannerImage2.getHeight() && y < 640 - bottomBarImage.getHeight())
				{
					if(animating)
						return;

					if(clearingRows && !newGame)
					{
						if (this.direction == 1) {

							// With direction 1 the cursor stops one column short of the right
							// edge: from 4 it moves to 5, and from 5 it stays put.
							if ((this.cursorPos - 5) % 7 != 0) {
								this.cursorPos++;
							}
						}

						if (this.direction == 0) {
							// With direction 0 the cursor may reach the last column: from 5 it
							// moves to 6, and from 6 it stays put.
							if ((this.cursorPos + 1) % 7 != 0) {
								this.cursorPos++;
							}

						}
						break;
					}
					if( score==dropDelta ||gameState.pendingReward)
						break;
					gameState.handleKey(2);

				}

			// top banner
			else if(x > 0   && x < 360    && y >0 && y < bannerImage2.getHeight())
			{
				if(animating)
					return;

				if(clearingRows )
				{

					System.out.println("MovePowerUpIndex=="+this.cursorPos);
					// Moving up one row needs cursorPos of 7 or more, so the top row (0 to 6)
					// stays in place.
					if(this.cursorPos > 6  && clearingRows)
					 if( !newGame)
						this.cursorPos -= 7;
				}

			}
			// the extra bottom-bar button is only shown when this option is switched on
			else if(Mid.skipOption!=null &&(Mid.skipOption.equals("on") ||Mid.skipOption.equals("On")||Mid.skipOption.equals("oN")||Mid.skipOption.equals("ON")))
			{
				// Here the bottom button starts one button width further right than in the branch
				// below, so a tap between width+4 and width+44 falls through to the skip test
				// next.
				if(x > 2 * buttonImages[0].getWidth() + 4  && x < 360 - buttonImages[0].getWidth()  && y > 640 - bottomBarImage.getHeight() && y < 640)
				{
					if(animating)
						return;
					if(clearingRows && !newGame)
					{
						// Moving down one row needs cursorPos below 77: 76 becomes 83, while 77
						// and above stay put.
						if(this.cursorPos < 77  && clearingRows)
						{	this.cursorPos += 7;
						System.out.println("MovePowerUpIndex=="+this.cursorPos);
						}
						break;
					}

					if( score==dropDelta ||gameState.pendingReward)
						break;
						gameState.handleKey(5);

				}

				else if(x > buttonImages[0].getWidth() + 4 && x < buttonImages[0].getWidth() + 44 && y > 640 - buttonImages[0].getHeight()  && y < 640-buttonImages[0].getHeight() + 25)
				{
					if(Mid.skipOption!=null &&(Mid.skipOption.equals("on") ||Mid.skipOption.equals("On")||Mid.skipOption.equals("oN")||Mid.skipOption.equals("ON"))  )
					{
						levelComplete = true;
						bonusDone = true;

						startMusic();
						playMidi((new String("win.mid")));
						resumeMusic();
					}
				}
				else if (this.isInCorner(x, y, 0)) {

					if(animating)
					{
						// A tap during an animation only stops it, and the 200 ms sleep runs on
						// the event thread before the switch is left.
						animating = false;

						try {
							Thread.sleep(200);
						} catch (Exception e) {

						}
						break;
					}

					if (this.bonusDone) {
						this.playMusic = true;
						startMusic();

						// With no continues left, the board resets to sub-state 0 and no level is
						// set up.
						if (continueCount == 0) {
							this.frozen = false;
							resetState();

							subState = 0;
							screenState = 6;

							break;

						}

						startMusic();
						restartGame();

						if (difficulty == 0) {
							// The difficulty picks which upgrade counter is checked; at 19 or less
							// the active slot's level is set up, and above 19 the win sub-state 8
							// is entered instead.
							if (rangeUpgrade <= 19) {

								setupLevel(activeSlot);
							} else {

								subState = 8;

								playMidi("win.mid");
								resumeMusic();

							}
						} else if (difficulty == 1) {

							if (speedUpgrade <= 19) {

								setupLevel(activeSlot);
							} else {

								subState = 8;

								playMidi("win.mid");
								resumeMusic();

							}
						} else if (difficulty == 2) {

							if (damageUpgrade <= 19) {

								setupLevel(activeSlot);
							} else {

								subState = 8;

								playMidi("win.mid");
								resumeMusic();

							}
						}
					clearState();

					} else if (gameState.pendingReward) {
						this.playMusic = true;
						startMusic();

						playMidi("SolviRio.mid");
						resumeMusic();

						if (continueCount == 0) {

							// The best score is stored only when it is beaten, and the board
							// restarts at level 0.
							if (score > bestScore) {

								bestScore = score;
								clearState();
							}
							resetState();
							this.frozen = false;
							animating = false;

							setupLevel((byte) 0);
							animTick = 0;
							bonusCount = 0;
							subState = 0;
							screenState = 6;

							break;

						}
						resetState();

						break;

					} else {

						if (clearingRows) {
							// In row-clearing mode the first tap only clears newGame; a later tap
							// starts animating3.
							if (newGame) {
								newGame = false;

							} else {
								animating3 = true;
							}

						} else {

							// Key 4 is sent only while positions[1] is above -500, and a locked
							// state returns without any tail work.
							if (this.gameState.positions[1] > -500) {
								if (locked)
									return;
								gameState.handleKey(4);
							}

						}

					}

				} else if (this.isInCorner(x, y, 1)) {

					// With a reward pending, the second corner leaves for the menu screen (state
					// 1); otherwise it freezes play and opens sub-state 7.
					if (gameState.pendingReward) {
						System.out.println("currentShape.isGameOver==#####################");
						if (continueCount == 0 && score > bestScore) {

							bestScore = score;
							clearState();
						}
						startMusic();
						playMidi("menu.mid");
						resumeMusic();

						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}
						screenState = 1;

						changeState((byte) 0, (byte) 1, 0);
						break;

					} else if (!animating && !gameState.pendingReward && !bonusDone) {

						if (Mid.soundEnabled) {
						startMusic();
						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}}
						this.frozen = true;

						System.out.println("RSKKKKKKKKKKKKKKKKKKK==#####################");
						subState = 7;
						changeState((byte) 11, (byte) 1, 0);

						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}

					}

				}
			}
			else
			{
				if(x > buttonImages[0].getWidth() + 4 && x < 360 - buttonImages[0].getWidth()  && y > 640 - bottomBarImage.getHeight() && y < 640)
				{
					if(animating)
						return;
					if(clearingRows && !newGame)
					{
						if(this.cursorPos < 77  && clearingRows)
						{	this.cursorPos += 7;
						System.out.println("MovePowerUpIndex=="+this.cursorPos);
						}
						break;
					}

					if(gameState.pendingReward || score==dropDelta)
						break;
						gameState.handleKey(5);

				}

				else if(x > buttonImages[0].getWidth() + 4 && x < buttonImages[0].getWidth() + 44 && y > 640 - buttonImages[0].getHeight()  && y < 640-buttonImages[0].getHeight() + 25)
				{
					if(Mid.skipOption!=null &&(Mid.skipOption.equals("on") ||Mid.skipOption.equals("On")||Mid.skipOption.equals("oN")||Mid.skipOption.equals("ON"))  )
					{
						levelComplete = true;
						bonusDone = true;

						startMusic();
						playMidi((new String("win.mid")));
						resumeMusic();
					}
				}
				else if (this.isInCorner(x, y, 0)) {

					if(animating)
					{
						animating = false;

						try {
							Thread.sleep(200);
						} catch (Exception e) {

						}
						break;
					}

					if (this.bonusDone) {
						this.playMusic = true;
						startMusic();

						if (continueCount == 0) {
							this.frozen = false;
							resetState();

							subState = 0;
							screenState = 6;

							break;

						}

						startMusic();
						restartGame();

						if (difficulty == 0) {
							if (rangeUpgrade <= 19) {

								setupLevel(activeSlot);
							} else {

								subState = 8;

								playMidi("win.mid");
								resumeMusic();

							}
						} else if (difficulty == 1) {

							if (speedUpgrade <= 19) {

								setupLevel(activeSlot);
							} else {

								subState = 8;

								playMidi("win.mid");
								resumeMusic();

							}
						} else if (difficulty == 2) {

							if (damageUpgrade <= 19) {

								setupLevel(activeSlot);
							} else {

								subState = 8;

								playMidi("win.mid");
								resumeMusic();

							}
						}
					clearState();

					} else if (gameState.pendingReward) {
						this.playMusic = true;
						startMusic();

						playMidi("SolviRio.mid");
						resumeMusic();

						if (continueCount == 0) {

							if (score > bestScore) {

								bestScore = score;
								clearState();
							}
							resetState();
							this.frozen = false;
							animating = false;

							setupLevel((byte) 0);
							animTick = 0;
							bonusCount = 0;
							subState = 0;
							screenState = 6;

							break;

						}
						resetState();

						break;

					} else {

						if (clearingRows) {
							if (newGame) {
								newGame = false;

							} else {
								animating3 = true;
							}

						} else {

							if (this.gameState.positions[1] > -500) {
								if (locked)
									return;
								gameState.handleKey(4);
							}

						}

					}

				} else if (this.isInCorner(x, y, 1)) {
					// This branch clears the regions before either corner-1 action runs.
					clearRegions();

					if (gameState.pendingReward) {
						System.out.println("currentShape.isGameOver==#####################");
						if (continueCount == 0 && score > bestScore) {

							bestScore = score;
							clearState();
						}
						startMusic();
						playMidi("menu.mid");
						resumeMusic();

						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}
						screenState = 1;

						changeState((byte) 0, (byte) 1, 0);
						break;

					} else if (!animating && !gameState.pendingReward && !bonusDone) {

						if (Mid.soundEnabled) {
						startMusic();
						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}}
						this.frozen = true;
						clearRegions();

						System.out.println("RSKKKKKKKKKKKKKKKKKKK==#####################");
						subState = 7;
						changeState((byte) 11, (byte) 1, 0);

						try {
							Thread.sleep(50);
						} catch (Exception e) {

						}

					}

				}
			}
			}
			break;

		default:
			break;
		}

		// Reached after every break out of the switch, but not after an early return.
		handlePointerPressed(x, y - 20);

		flushOnNextUpdate = true;
		touchHandler.pushPress(x, y);
	}

}

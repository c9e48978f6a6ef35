package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import z.playw.MoneyMatcher.Mid;

public final class GameCanvas extends Canvas implements InputListener {


	public static int[] regions = new int[165];
	public static int[] selectedRegion = new int[11];
	public static final int BASE_HEIGHT;
	private static byte recordsErased;
	public static byte screenState;
	public static byte menuState;
	public static byte subState;
	public static byte pendingState;
	public static int[][] board;
	public static int lives;
	private DiceRoller gameState;
	public static short continueCount;
	public static EventQueue touchHandler;
	public static boolean paused2;
	public int selection;
	public ScrollPicker controller;
	public static Image buttonImage;
	public static Image iconImage;
	public static boolean exiting;
	public int[] itemY;
	public static int[] buttonY;
	public int[] recordY;
	public static int difficulty;
	public static int buttonX;
	public static boolean animating;
	public static byte activeSlot;
	public static byte sfxVolume;
	public static byte rangeUpgrade;
	public static byte damageUpgrade;
	public static int bestScore;
	public int animTick;
	public int bonusCount;
	public int[] buttonYs;
	public int score;
	public boolean frozen;
	public int cellSize;
	public int cursorY;
	public int gridWidth;
	public int bonusIndex;
	public static int charFirst;
	public static int[] itemOffsets;
	public boolean confirmPressed;
	public int[] buttonY2;
	public int[] playButtonY;
	public int[] altY;
	public int[] cardYs;
	public static boolean menuItemPressed;
	public int dragAnchorY;
	public static boolean firstRun;
	public static int comboLevel;
	public static boolean linkOpened;
	public static boolean exiting2;
	public boolean bonusDone;

	
	public static void clearRegions() {
		for (int i = 0; i < regions.length; ++i)
			regions[i] = -1;
	}

	public final void selectRegion(int mx, int my, boolean b, byte w) {
		final int index = findRegion(mx, my, b, w);
		if (index != -1 && GameCanvas.regions[index + 5] == 1)
			for (int i = 0; i < GameCanvas.selectedRegion.length; i++)
				GameCanvas.selectedRegion[i] = GameCanvas.regions[index + i];
		}
	
	public final void pointerReleased(final int x, final int y) {
		if (paused2 || exiting || screenState <= 0)
			return;
		switch (screenState) {
		case 1:
			if ((x > ScrollPicker.itemX && x < 360 && y > 0 && y < 140)) {
				return;
			}
			switch (menuState) {
			case 0:
				if (x > 0 && x < 360 && y > 0 && y < 160) {
					return;
				}
				break;
			case 3:
				if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[0] && y < itemOffsets[0]
						+ ScrollPicker.itemWidth)) {
					changeState((byte) 5, (byte) -1, 0);
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[1] && y < itemOffsets[1]
						+ ScrollPicker.itemWidth)) {
					clearRegions();
					menuState = 15;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[2] && y < itemOffsets[2]
						+ ScrollPicker.itemWidth)) {
					clearRegions();
					changeState((byte) 4, (byte) 5, 0);
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[3] && y < itemOffsets[3]
						+ ScrollPicker.itemWidth)) {
					menuState = 16;
					clearRegions();
				} else if (isInCorner(x, y, 1)) {
					setState((byte) 0, (byte) 1, 0, false);
				}
				break;
			case 4:
				clearRegions();
				if ((x > 0 && x < 360 && y > 0 && y < 106)) {
					return;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[0] && y < itemOffsets[0]
						+ ScrollPicker.itemWidth)) {
					controller.cursor = 0;
					setLanguage(controller.cursor);
					if (selection < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[1] && y < itemOffsets[1]
						+ ScrollPicker.itemWidth)) {
					controller.cursor = 1;
					setLanguage(controller.cursor);
					if (selection < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[2] && y < itemOffsets[2]
						+ ScrollPicker.itemWidth)) {
					controller.cursor = 2;
					setLanguage(controller.cursor);
					if (selection < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();

					return;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[3] && y < itemOffsets[3]
						+ ScrollPicker.itemWidth)) {
					controller.cursor = 3;
					setLanguage(controller.cursor);
					if (selection < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemOffsets[4] && y < itemOffsets[4]
						+ ScrollPicker.itemWidth)) {
					controller.cursor = 4;
					setLanguage(controller.cursor);
					if (selection < 0)
						changeState((byte) 5, (byte) 1, 0);
					else
						changeState((byte) 3, (byte) 5, 0);
					clearRegions();
				} else if ((x > 0 && x < 360 && y > 590 && y < 320)) {
					return;
				}
				break;
			case 6:
				if ((x > ScrollPicker.itemX && x < 360
						&& y > altY[0] && y < altY[0]
						+ ScrollPicker.itemWidth)) {
					menuItemPressed = true;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > altY[1] && y < altY[1]
						+ ScrollPicker.itemWidth)) {
					menuItemPressed = true;
				} else if ((x > 0 && x < 360 - (buttonImage.getWidth()) - 5
						&& y > 640 - (buttonImage.getWidth()) - 5 && y < 640)) {
					return;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > altY[2] && y < altY[2]
						+ ScrollPicker.itemWidth) && !menuItemPressed) {
					System.out.println("menuState = MENU_ITEM;==");
					menuState = 19;
				} else if (isInCorner(x, y, 1) && !menuItemPressed) {
					menuItemPressed = false;
					changeState((byte) 0, (byte) -1, 0);
				}
				break;
			case 15:
				if ((x > ScrollPicker.itemX && x < 360
						&& y > itemY[0] && y < itemY[0]
						+ ScrollPicker.itemWidth)) {
					comboLevel = 0;
					changeState((byte) 3, (byte) 5, 0);
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemY[1] && y < itemY[1]
						+ ScrollPicker.itemWidth)) {
					comboLevel = 1;
					changeState((byte) 3, (byte) 5, 0);
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemY[2] && y < itemY[2]
						+ ScrollPicker.itemWidth)) {
					comboLevel = 2;
					changeState((byte) 3, (byte) 5, 0);
					return;
				} else if ((x > ScrollPicker.itemX && x < 360
						&& y > itemY[3] && y < itemY[3]
						+ ScrollPicker.itemWidth)) {
					comboLevel = 3;
					changeState((byte) 3, (byte) 5, 0);
				} else if(isInCorner(x, y, 1)){
					return;
					
				}
				break;
			case 16:
				if ((x > 0 && x < 360 && y > 0 && y < buttonY[7] + 5)) {
					return;

				}
				if (x > ScrollPicker.itemX && x < 360 && y > buttonY[7] && y < buttonY[7]
						+ ScrollPicker.itemWidth) {
					handleKeyChar('5');

				} else if (isInCorner(x, y, 1)) {
					changeState((byte) 3, (byte) 5, 0);
					return;
				}

				break;
			case 17:
				if ((x > ScrollPicker.itemX && x < 360 && y > recordY[0] - 4 && y < recordY[0] + ScrollPicker.itemWidth
						+ 5)) {
					recordsErased = 1;
					sfxVolume = 0;
					rangeUpgrade = 0;
					damageUpgrade = 0;
					bestScore = 0;
					menuState = 16;
					System.out.println("here in record eraseeeeee");
					return;
				} else if ((x > ScrollPicker.itemX && x < 360 && y > recordY[1] && y < recordY[1]
						+ ScrollPicker.itemWidth)) {

					menuState = 16;
					break;
				}
				if (isInCorner(x, y, 1)) {
					return;
				}
				return;
			case 19:
				if ((x > 0 && x < 360 && y > 0 && y < 640 - (buttonImage.getWidth()) - 5)) {
					return;
				} else if (isInCorner(x, y, 1)) {
					changeState((byte) 6, (byte) 4, 0);
				}
				break;
			default:
				break;
			}
			
			break;
		case 2:
			clearRegions();
			if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[0] && y < playButtonY[0]
					+ ScrollPicker.itemWidth)) {

				if (Mid.soundOn) {
					startMusic();
				}

				continueCount = 0;

				animating = true;


				resetState();
				setupLevel((byte) 0);
				animTick = 0;
				bonusCount = 0;
				subState = 0;
				screenState = 6;
				loadGameImages(true);

			} else if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[1] && y < playButtonY[1]
					+ ScrollPicker.itemWidth)) {

				continueCount = 1;
				difficulty = 0;
				screenState = 3;
			} else if (isInCorner(x, y, 1)) {

				clearRegions();
				controller.paintItems();
				screenState = 1;
				setState((byte) 0, (byte) 1, 0, false);

			}
			break;
		case 3:
		
			if (recordsErased == 1) {

				if (Mid.soundOn) {
					startMusic();
				}

				recordsErased = 0;
				screenState = 3;
			} else if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[0] && y < playButtonY[0]
					+ ScrollPicker.itemWidth)) {
				restartGame();
				activeSlot = sfxVolume;
				difficulty = 0;
				if (activeSlot == 0) {

					startMusic();
					subState = 0;
					screenState = 6;
					setupLevel(activeSlot);
					loadGameImages(true);
				} else {

					screenState = 4;
				}
			} else if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[1] && y < playButtonY[1]
					+ ScrollPicker.itemWidth)) {
				restartGame();
				activeSlot = rangeUpgrade;
				difficulty = 1;
				if (activeSlot == 0) {

					startMusic();
					subState = 0;
					screenState = 6;
					setupLevel(activeSlot);
					loadGameImages(true);
				} else {

					screenState = 4;
				}
			} else if ((x > ScrollPicker.itemX && x < 360 && y > playButtonY[2] && y < playButtonY[2]
					+ ScrollPicker.itemWidth)) {
				restartGame();
				activeSlot = damageUpgrade;
				difficulty = 2;
				if (activeSlot == 0) {

					startMusic();
					subState = 0;
					screenState = 6;

					setupLevel(activeSlot);
					loadGameImages(true);
				} else {

					screenState = 4;
				}
			}
			else if (isInCorner(x, y, 1)) {
				screenState = 2;
				continueCount = 0;

			}
			clearRegions();

			break;

		case 4:
			if ((x > ScrollPicker.itemX && x < 360 && y > cardYs[0] && y < cardYs[0] + ScrollPicker.itemWidth)) {
				restartGame();
				if (difficulty == 0) {
					if (sfxVolume == 20) {
						sfxVolume = 19;
					}
					activeSlot = sfxVolume;
					setupLevel(activeSlot);

				} else if (difficulty == 1) {
					if (rangeUpgrade == 20) {
						rangeUpgrade = 19;
					}
					activeSlot = rangeUpgrade;
					setupLevel(activeSlot);
				} else if (difficulty == 2) {
					if (damageUpgrade == 20) {
						damageUpgrade = 19;
					}
					activeSlot = damageUpgrade;
					setupLevel(activeSlot);
				}

				if (activeSlot > 19) {

					if (Mid.soundOn) {
						startMusic();
					}

					screenState = 6;

					subState = 8;
					break;
				}
				if (Mid.soundOn) {
					startMusic();
				}
				subState = 0;
				screenState = 6;


				loadGameImages(true);

			} else if ((x > ScrollPicker.itemX && x < 360 && y > cardYs[1] && y < cardYs[1] + ScrollPicker.itemWidth)) {
				screenState = 5;
			}

			else if (isInCorner(x, y, 1)) {
				screenState = 3;
				repaint();serviceRepaints();
			}
			break;
		case 5:

			if (isInCorner(x, y, 1)) {
				handleSelectKey('\u0001');
			}
			if (isInCorner(x, y, 0)) {
				handleSelectKey('\0');
			}
			break;
		case 6:

			switch (subState) {
			case 7:

				System.out.println("Play_Exit===" + confirmPressed);

				clearRegions();
				if (confirmPressed) {

					if ((x > 0 && x < 360 && y > 0 && y < 640 - (buttonImage.getWidth()) - 5)) {
						return;

					}

					if (isInCorner(x, y, 1)) {

						confirmPressed = false;

					}

					if (isInCorner(x, y, 0)) {

						if (continueCount == 0 && score > bestScore) {
							bestScore = score;
							saveState();

						}
						clearRegions();
						confirmPressed = false;
						frozen = false;
						controller.paintItems();

						if (Mid.soundOn) {
							startMusic();
							playMidi("menu.mid");
							resumeMusic();
						}
						screenState = 1;
						setState((byte) 0, (byte) 1, 0, false);
					}

				break;
				}
				if (menuState == 18) {
			
					if (isInCorner(x, y, 0)) {

						handleDialogKey('\0');
						break;
					} else if (isInCorner(x, y, 1)) {
						handleDialogKey('\u0001');
						break;
					}
					return;

				}
				if (menuState == 21) {
									if (x > ScrollPicker.itemX && x < 360 && y > buttonYs[0]+4 && y < buttonYs[0] + ScrollPicker.itemWidth) {
										 Mid.soundOn=true;
										 System.out.println("here in sound on"+Mid.soundOn);
										 menuState = 11;
										 
										 repaint();
											serviceRepaints();
										
									} else if (x > ScrollPicker.itemX && x < 360 && y > buttonYs[1] &&
									  y < buttonYs[1] + ScrollPicker.itemWidth) {
											startMusic();
									Mid.soundOn=false;
									System.out.println("here in sound off"+Mid.soundOn);

									
									menuState = 11;
									
									repaint();
									serviceRepaints();

								}
									else{
									 return;
									}
									break;

									}
				if(menuState != 21){
					if ((x > 0 && x < 360 && y > 0 && y < 160)) {
						return;

					}

					if ((x > 0 && x < 360 && y > buttonY2[3] + ScrollPicker.itemWidth + 2 && y < 640)) {
						return;

					}

					if ((x > ScrollPicker.itemX && x < 360 && y > buttonY2[0] && y < buttonY2[0]
							+ ScrollPicker.itemWidth)) {

						animating = false;
						frozen = false;
						subState = 0;
						if (gameState.pendingReward == true) {
							startMusic();
							playMidi("lose.mid");
							resumeMusic();
						}else if (bonusDone) {
							startMusic();
							playMidi("win.mid");
							resumeMusic();
						} else {
							startMusic();
							playMidi("SolviRio.mid");
							resumeMusic();
						}

					} else if ((x > ScrollPicker.itemX && x < 360 && y > buttonY2[1] && y < buttonY2[1]
							+ ScrollPicker.itemWidth)) {

						menuState = 18;
					} else if ((x > ScrollPicker.itemX && x < 360 && y > buttonY2[2] && y < buttonY2[2]
							+ ScrollPicker.itemWidth)) {

						menuState = 21;
						System.out.println("here in igm sound");
					} else if ((x > ScrollPicker.itemX - 10 && x < 360 && y > buttonY2[3] - 8 && y < buttonY2[3]
							+ ScrollPicker.itemWidth + 16)) {

						confirmPressed = true;
					}
				}

				break;
			default:
				break;
			}
			break;
		case 7:

			if ((x > ScrollPicker.itemX && x < 360 && y > 0 && y < 590)) {
				return;

			}

			if (isInCorner(x, y, 0)) {
				try {
					linkOpened = false;
					exiting2 = false;
					saveState();
					Mid.instance.platformRequest(Mid.instance.getAppProperty("GMG-URL"));
					linkOpened = false;
					releaseResources();
					Mid.instance.exitApp();
				} catch (final Exception e) {
				}
				break;
			}

			if (isInCorner(x, y, 1)) {
				screenState = 1;
				menuState = 0;
			}

			break;
		default:
			break;
		}

		try {
			Thread.sleep(40);
		} catch (final Exception e) {
		}
		firstRun = false;
		touchHandler.pushRelease(x, y);
	}

	// Regions are stored as 11-int records; ids 31 and 32 are looked up by key instead of by position.
	private static int findRegion(final int x, final int y,
			final boolean b, final byte w) {
		int index = -1;
		for (int i = 0; i < regions.length && index == -1; i += 11) {
			if (b && w == 0) {
				index = (regions[i + 4] == 31) ? i : -1;
			} else if (b && w == 1) {
				index = (regions[i + 4] == 32) ? i : -1;
			}
			else {
				index = ((x >= regions[i] && x < (regions[i] + regions[i + 2])
						&& y >= regions[i + 1] && y < (regions[i + 1] + regions[i + 3]))
						&& (regions[i + 4] != -1)) ? ((regions[i + 4] != 31 && regions[i + 4] != 32) ? i : -1)
						: -1;
			}
		}
		return index;
	}
	
	public static boolean addRegion(final int x, final int y,
			final int w, final int h, final int buttonState,
			final int opacity, final int dx, final int dy, final int itemH,
			final int itemOffY, final int screenY) {
		boolean result;
		int i;
		for (i = 0, result = false; i < regions.length && !result; i += 11) {
			if (regions[i + 4] == -1) {
				result = true;
				regions[i + 0] = x;
				regions[i + 1] = y;
				regions[i + 2] = w;
				regions[i + 3] = h;
				regions[i + 4] = buttonState;
				regions[i + 5] = opacity;
				regions[i + 6] = dx;
				regions[i + 7] = dy;
				regions[i + 8] = itemH;
				regions[i + 9] = itemOffY;
				regions[i + 10] = screenY;
			}
		}
		return result;
	}
	

	public final void pointerDragged(final int x, final int y) {
		switch(screenState) {

		case 1:
			switch (menuState) {

					case 6:
					if (y > dragAnchorY) {
						DialogScreen.pageDown();
					} else if (y < dragAnchorY) {
						DialogScreen.pageUp();
					
					}
					break;

				default:
					break;
				}
				break;
		default:
		    break;
		}
	}
}

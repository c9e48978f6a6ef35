/*
 * Shows a modal dialog and blocks until it closes. setup creates the instance, stores it in
 * GameCanvas.activeDialog and calls runLoop, which runs tick at a fixed step and repaints the
 * canvas after each batch of ticks. Each tick drains touch events, then key events, applies any
 * pending page scroll, and in text-entry modes updates the soft-key flags. initialize lays out a
 * 360x640 screen, wraps the text and registers touch regions per mode, and paint draws the
 * mode-specific body. The wrapped lines, font and scroll state are static, shared with the static
 * page methods, and reset by each new dialog.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class DialogScreen {

	/**
	 * Value returned by setup. Only mode 1 key handling writes it (1 or 2), so every other mode
	 * returns 0.
	 */
	public int    result       = 0;
	public GameCanvas canvas;
	/**
	 * Selects the touch regions registered in initialize, the body drawn by paint and how
	 * processKeys reacts to each key.
	 */
	public int    mode         = 0;
	/**
	 * Selects the header height and the text position in initialize and the background drawn by
	 * paint.
	 */
	public int    dialogType   = 0;
	public static TextRenderer font;

	public char[] text        = new char[0];
	public char[] message      = new char[0];
	public StringBuffer inputText   = new StringBuffer();
	public StringBuffer confirmText = new StringBuffer();

	/**
	 * Wrapped line table from font.wrapLines. It is static so the static scroll methods can bound
	 * scrollOffset by lines.length.
	 */
	public static short[][] lines;
	public char[] heading    = new char[0];
	public int marginX      = 0;
	public int headerHeight = 0;
	public int width        = 0;
	public int height       = 0;
	public int top          = 0;
	public int bottom       = 0;
	public int arrowWidth   = 0;
	public int arrowSize    = 0;
	public int textX        = 0;
	public int textY        = 0;
	public int textWidth    = 0;
	public int textHeight   = 0;
	public int inputBoxY      = 0;
	/**
	 * 1 requests a page up and 2 a page down on the next tick, and -1 means none. pageUp and
	 * pageDown set it back to -1, so each request moves one page.
	 */
	public static int scrollDirection   = -1;
	public static boolean scrollable    = false;
	/**
	 * Pixels scrolled from the top of the text, kept between 0 and (lines.length - visibleRows)
	 * times the row pitch by the scroll methods.
	 */
	public static int scrollOffset      = 0;
	public static int visibleRows       = 0;
	/**
	 * Soft-key bit set: bit 1 lets the confirm keys close modes 0, 3, 8 and 9 and advance mode 5,
	 * and bit 4 lets '\001' close modes 0 and 9. In modes 3 and 5 tick overwrites it every step.
	 */
	public int keyFlags;
	/**
	 * In mode 5, chooses which of the two fields receives typed text and which key actions apply.
	 * Mode 3 never clears it.
	 */
	private boolean firstFieldActive = true;

	public long startTime    = -1L;
	/**
	 * Counts paints in mode 6 and drives the blink; initialize sets it to 0.
	 */
	public int animationFrame = 11;
	/**
	 * Move events since the last release; at 8 or more the release does not select a region.
	 */
	public static int dragMoveCount = 0;

	/**
	 * Set from the pending command on each press; in mode 1 a value of 0 makes '5' or '\002'
	 * return 1.
	 */
	public int choice        = 0;

	/**
	 * Loop flag for runLoop, set true on entry and cleared by key handling, by backspace on an
	 * empty field or by the mode 6 timeout.
	 */
	private boolean running;

	/**
	 * Only setup calls this, so the second message is always empty here.
	 */
	private DialogScreen(int mode, int dialogType, char[] text,
			char[] heading, TextRenderer font, GameCanvas canvas,
			int keyFlags) {
		initialize(mode, dialogType, text, new char[0], heading, font,
				canvas, keyFlags);
	}

	/**
	 * Resets per-dialog and static state, computes the layout from dialogType, wraps the text,
	 * decides whether it scrolls and registers the touch regions for the mode.
	 */
	private void initialize(int mode, int dialogType, char[] text,
			char[] message, char[] heading, TextRenderer font,
			GameCanvas canvas, int keyFlags) {
		this.animationFrame = 0;
		startTime = System.currentTimeMillis();
		this.mode       = mode;
		this.dialogType = dialogType;
		this.text      = text;
		this.message    = message;
		this.heading     = heading;
		// The cast keeps only the low 8 bits of the flags passed in.
		this.keyFlags   = (byte) keyFlags;
		// Writes the static font, so the static scroll methods and any later dialog use this font.
		this.font  = font;
		this.canvas = canvas;

		// The scroll flag and offset are static, so they are cleared here; otherwise a previous long
		// dialog would leave them set.
		scrollable = false;
		scrollOffset = 0;

		// Types 1 and 2 reserve a 60-pixel header. Other types keep the zero margins of a new
		// instance.
		switch (dialogType) {
		case 0:
			marginX = 0;
			headerHeight = 0;
			break;
		case 1:
		case 2:
			marginX = 0;
			headerHeight = 60;
			break;
		default:
			break;
		}

		// Worked layout for type 1: width 360, height 640-60-29 = 551, top 62, bottom 609, textY
		// 62+12+2 = 76, textHeight 551-4-24-4 = 519. For type 0: height 611, top 2, bottom 611,
		// textY 16, textHeight 579.
		width  = 360 - 2 * marginX;
		height = 640 - this.headerHeight - 29;
		top    = this.headerHeight + 2;
		this.bottom = this.headerHeight + this.height - 2;
		arrowSize   = 12;
		arrowWidth  = this.arrowSize * 2;
		textX = marginX + 2;
		textY = top + this.arrowSize + 2;
		textWidth  = this.width  - 4;
		textHeight = this.height - 4 - this.arrowSize * 2 - 4;

		// Lines are wrapped to the text width left after the 2-pixel margins on both sides.
		lines = font.wrapLines(text, textWidth);
		// Rows times row pitch, minus the trailing gap. For example, 5 lines with fontHeight 20
		// and lineGap 4 give 5*24-4 = 116.
		int contentHeight = lines.length
				* (font.fontHeight + font.lineGap)
				- font.lineGap;
		DialogScreen.scrollDirection = -1;
		if (contentHeight > textHeight) {
			DialogScreen.scrollable = true;
		}
		// Whole rows that fit, for example 519 / 24 = 21 with fontHeight 20 and lineGap 4.
		visibleRows = textHeight / (font.fontHeight + font.lineGap);

		switch (dialogType) {
		case 2:
			// center the text and the input box below it vertically
			textY += textHeight
					- contentHeight
					- 16 - 8 >> 1;
			inputBoxY = textY + contentHeight + 8;
			break;
		default:
			break;
		}

		// Regions of the previous screen are removed first, so only this dialog's regions can be
		// hit.
		choice = 0;
		GameCanvas.clearRegions();
		// Modes 0, 2, 3 and 5 add one 180-wide region at the bottom right, mode 9 a 120-wide one,
		// mode 1 adds a second one at the bottom left, modes 6 and 8 cover the whole screen, and
		// the other modes add none.
		switch (mode) {
		case 0: {
			GameCanvas.addRegion(360 - GameCanvas.buttonImage.getWidth() - 5, 640 -  GameCanvas.headerHeight, 180, GameCanvas.headerHeight, 1, 1,-1,-1,-1,-1, -1);
			break;
		}
		case 1:
			GameCanvas.addRegion(360 - GameCanvas.buttonImage.getWidth() - 5, 640 -  GameCanvas.headerHeight, 180, GameCanvas.headerHeight, 1, 1,-1,-1,-1,-1, -1);
			GameCanvas.addRegion(0, 640 -  GameCanvas.headerHeight, GameCanvas.buttonImage.getWidth(), GameCanvas.headerHeight, 0, 1,-1,-1,-1,-1, -1);
			break;
		case 2:
			GameCanvas.addRegion(360 - GameCanvas.buttonImage.getWidth() - 5, 640 -  GameCanvas.headerHeight, 180, GameCanvas.headerHeight, 1, 1,-1,-1,-1,-1, -1);
			break;
		case 3:
			GameCanvas.addRegion(360 - GameCanvas.buttonImage.getWidth() - 5, 640 -  GameCanvas.headerHeight, 180, GameCanvas.headerHeight, 1, 1,-1,-1,-1,-1, -1);
			break;
		case 5:
			GameCanvas.addRegion(360 - GameCanvas.buttonImage.getWidth() - 5, 640 -  GameCanvas.headerHeight, 180, GameCanvas.headerHeight, 1, 1,-1,-1,-1,-1, -1);
			break;
		case 6:
			GameCanvas.addRegion(0, 0, 360, 640, 2, 1,-1,-1,-1,-1, -1);
			break;
		case 8:
			GameCanvas.addRegion(0, 0, 360, 640, 2, 1,-1,-1,-1,-1, -1);
			break;
		case 9:
			GameCanvas.addRegion(360 - GameCanvas.buttonImage.getWidth() - 5, 640 -  GameCanvas.headerHeight, 120, GameCanvas.headerHeight, 1, 1,-1,-1,-1,-1, -1);
			break;
		default:
			break;
		}
		// Two regions over the text area, differing only in the command and last values passed,
		// are added only when the text overflows.
		if (DialogScreen.scrollable) {
			GameCanvas.addRegion(this.textX, this.textY, this.textWidth,
					this.textHeight, 31, 1,-1,-1,-1,-1, 0);
			GameCanvas.addRegion(this.textX, this.textY, this.textWidth,
					this.textHeight, 32, 1,-1,-1,-1,-1, 1);
		}
	}

	/**
	 * Draws the whole dialog each frame: background by dialogType, the optional heading, the body
	 * by mode, scroll arrows except in mode 9, then the soft keys for keyFlags.
	 */
	public final void paint(Graphics g) {
		g.setClip(0 ,0 , 360, 640);
		switch (dialogType) {
		case 0:
			g.setColor(0xFF000000);
			g.fillRect(0, 0, 360, 640);
			// falls through to draw the background
		default:
			GameCanvas.drawBackground(g);
			break;
		// The overlay image is loaded on the first paint that needs it and reused after that.
		case 3:
			GameCanvas.drawBackground(g);
			g.drawImage(GameCanvas.splashImage, 0, 0, 0);
			if(GameCanvas.overlayImage == null){
				ImageLoader.getInstance();
				GameCanvas.overlayImage = ImageLoader.loadImage("splash.png");
			}
			g.drawImage(GameCanvas.overlayImage, 0, 0, 0);
			break;
		}
		// The title bar and centred heading are drawn only for a non-empty heading.
		if(heading!=null && heading.length > 0){
			g.drawImage(GameCanvas.titleBarImage, 0,0, Graphics.LEFT | Graphics.TOP);
			GameCanvas.titleFont.drawCharsAligned(g, heading, 180, 20, Graphics.HCENTER | Graphics.TOP);
		}
		// Modes 0, 1, 2 and 7 share one body: the text clipped to the text area, scrolled when it
		// overflows and centred otherwise.
		switch (mode) {
		default:
			break;
		case 0:
		case 1:
		case 2:
		case 7:
			g.setClip(this.textX, this.textY, this.textWidth, this.textHeight);
			if (DialogScreen.scrollable) {
                // The first row drawn is scrollOffset / pitch, shifted up by the remainder.
                // Example with pitch 24 and scrollOffset 50: start at row 2, shifted up 2 pixels.
                // One extra row fills the partly shown row at the bottom.
                font.drawLines(
                        g,
                        text,
                        lines,
                        this.textX,
                        this.textY + font.lineGap
                                - DialogScreen.scrollOffset
                                % (font.fontHeight + font.lineGap),
                        this.textWidth, 1,
                        DialogScreen.scrollOffset
                                / (font.fontHeight + font.lineGap),
                        DialogScreen.visibleRows + 1
                );
			} else {
				font.drawWrappedChars(g, text,
						this.textX,
						this.textY + font.lineGap,
						this.textWidth,
						this.textHeight,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			// The clip is widened again so the arrows and soft keys outside the text area are
			// drawn.
			g.setClip(0, 0, 360, 640);
			break;
		// Mode 3 draws the prompt from the top of the text area and a one-line input box at
		// inputBoxY.
		case 3: {
			font.drawWrappedChars(g, text, this.textX,
					this.textY, this.textWidth,
					this.textHeight, Graphics.HCENTER | Graphics.TOP);
			g.drawRect(4, this.inputBoxY, 351, 15);
			// Binding keyHandler.text here means any text the key handler edits goes into
			// inputText, and backspace deletes from it.
			GameCanvas.keyHandler.text = this.inputText;
			font.drawWrapped(g,
                    GameCanvas.keyHandler.text.toString(), 4,
					this.inputBoxY, 352, 16,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
		case 5:
			paintTwoFields(g);
			break;
		case 6:
			// blinking message
			if (this.animationFrame % 20 > 10) {
				font.drawWrappedChars(g, text, 0, 40, 360, 320,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			this.animationFrame++;
			break;
		// Mode 8 is like the shared body without the lineGap offset and adds a help line centred
		// at the bottom of the screen.
		case 8:
			g.setClip(this.textX, this.textY, this.textWidth, this.textHeight);
			if (DialogScreen.scrollable) {
				font.drawLines(g, text,
						lines,
						this.textX,
                        this.textY - DialogScreen.scrollOffset
						% (font.fontHeight + font.lineGap),
						this.textWidth,
						1,
						DialogScreen.scrollOffset
						/ (font.fontHeight + font.lineGap),
						DialogScreen.visibleRows + 1);
			} else {
				font.drawWrappedChars(g,text, this.textX, this.textY,
						this.textWidth, this.textHeight,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setClip(0, 0, 360, 640);
			font.drawString(g,
                    GameCanvas.helpLines[46],
					180,
					640 - font.fontHeight	- font.lineGap,
					Graphics.HCENTER | Graphics.TOP);
			break;
		// Mode 9 draws the text 40 pixels lower and scrolls it by itself on each paint instead of
		// showing arrows.
		case 9:{
			g.setClip(this.textX, this.textY, this.textWidth, this.textHeight);
			if (DialogScreen.scrollable) {
				font.drawLines(g, text,
						lines, this.textX,
						this.textY+ 40 - DialogScreen.scrollOffset
						% (font.fontHeight + font.lineGap),
						this.textWidth, 1,
						DialogScreen.scrollOffset
						/ (font.fontHeight + font.lineGap),
								DialogScreen.visibleRows + 1);
			} else {
				font.drawWrappedChars(g,text,
                        this.textX,
						this.textY + 40,
						this.textWidth,
						this.textHeight,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setClip(0, 0, 360,
					640);
			// Called from paint, so each repaint advances the text 2 pixels and sleeps 30 ms on
			// the painting thread.
			autoScroll();
		}
		break;
		}
		if(mode != 9){
			paintScrollIndicators(g);
		}
		GameCanvas.drawSoftKeys(g, this.keyFlags);
	}

	// Draws triangles above and below the text when it can be scrolled further.
	private void paintScrollIndicators(Graphics g) {
		if (DialogScreen.scrollable) {
			g.setColor(0xFFE652);
			for (int i = 0; i < this.arrowSize; i++) {
				int rowWidth = this.arrowWidth - 2 * i;
				// (360 - rowWidth) >> 1 centers the line. Widths shrink by 2 per row, from 24
				// down to 2, which forms the triangle.
				int rowX = 360 - rowWidth >> 1;
				if (DialogScreen.scrollOffset + 2 < (DialogScreen.lines.length - DialogScreen.visibleRows)
						* (font.fontHeight + font.lineGap)) {
					g.drawLine(rowX, this.bottom - this.arrowSize + i,
							rowX + rowWidth - 1, this.bottom
                                    - this.arrowSize + i);
				}
				if (DialogScreen.scrollOffset - 2 >= 0) {
					g.drawLine(rowX, this.top + this.arrowSize - i - 1,
							rowX + rowWidth - 1, this.top + this.arrowSize - i - 1);
				}
			}
		}
	}

	/**
	 * Mode 5 body: two prompts, each with a one-line field, placed 106 pixels above and below the
	 * usual text and input positions. keyHandler.text is bound to the active field, and
	 * GameCanvas.clearScreen is called after whichever field is inactive.
	 */
	private void paintTwoFields(Graphics g) {
		font.drawWrappedChars(g,
                text,
				this.textX,
                this.textY - 106, this.textWidth,
                this.textHeight, Graphics.HCENTER | Graphics.TOP);
		g.drawRect(4, this.inputBoxY - 106, 351, 15);
		if (this.firstFieldActive) {
			GameCanvas.keyHandler.text = this.inputText;
		}
		font.drawWrapped(g,
                this.inputText.toString(), 4,
                this.inputBoxY - 106, 352, 16,
                Graphics.HCENTER | Graphics.VCENTER);
		if (!this.firstFieldActive) {
			GameCanvas.clearScreen(g);
		}
		font.drawWrappedChars(g, this.message, this.textX, this.textY + 106,
				this.textWidth, this.textHeight,
				Graphics.HCENTER | Graphics.TOP);
		g.drawRect(4, this.inputBoxY + 106, 351, 15);
		if (!this.firstFieldActive) {
			GameCanvas.keyHandler.text = this.confirmText;
		}
		// the second field is shown masked
		String hidden = "";
		// One X per character, so "abc" is shown as "XXX".
		for (int i = 0; i < this.confirmText.length(); i++) {
			hidden = new StringBuffer().append(hidden).append("X").toString();
		}
		font.drawWrapped(g, hidden, 4,
                this.inputBoxY + 106, 352, 16,
                Graphics.HCENTER | Graphics.VCENTER);
		if (this.firstFieldActive) {
			GameCanvas.clearScreen(g);
		}
	}

	/**
	 * Blocks the caller until the dialog closes, then clears GameCanvas.activeDialog and returns
	 * result.
	 */
	public static int setup(int mode, int dialogType, char[] text,
			char[] heading, TextRenderer font, GameCanvas canvas,
			int keyFlags) {
		System.out.println("111111111111 Inside Show Dialog ===============>  ");
		GameCanvas.activeDialog = new DialogScreen(mode, dialogType, text,
				heading, font, canvas,keyFlags);
		System.out.println("22222222222222222 Inside Show Dialog ===============>  ");
		GameCanvas.activeDialog.runLoop();
		System.out.println("33333333333333333 Inside Show Dialog ===============>  ");
		int outcome = GameCanvas.activeDialog.result;
		System.out.println("44444444444444444 Inside Show Dialog ===============>  ");
		GameCanvas.activeDialog = null;
		System.gc();
		System.out.println("55555555555555555 Inside Show Dialog ===============>  ");
		return outcome;
	}

	/**
	 * Order per step: touch events first, then the 10-second timeout that closes mode 6, keys, any
	 * pending page scroll, and the soft-key flags for text entry.
	 */
	private void tick() {
		processMessages();
		if ((this.mode == 6) && (System.currentTimeMillis() - startTime > 10000L)) {
			running = false;
		}
		processKeys();
		// Key handlers already page and clear the direction, so this only acts on a direction left
		// set elsewhere.
		if (DialogScreen.scrollable) {
			if (DialogScreen.scrollDirection == 1) {
				DialogScreen.pageUp();
			} else if (DialogScreen.scrollDirection == 2) {
				DialogScreen.pageDown();
			}
		}
		switch (this.mode) {
		case 3:
		case 5:
			// Flags follow the active field's length. Example with the first field (cutoff 2):
			// empty gives 4, "a" gives 8 and "ab" gives 9. The second field of mode 5 needs 4
			// characters before it gets 9.
			int cutoff = this.firstFieldActive ? 2 : 4;
			if (GameCanvas.keyHandler.text.length() == 0) {
				this.keyFlags = 4;
			} else if (GameCanvas.keyHandler.text.length() < cutoff) {
				this.keyFlags = 8;
			} else if (GameCanvas.keyHandler.text.length() >= cutoff) {
				this.keyFlags = 9;
			}
			break;
		}
	}

	/**
	 * Drains every queued touch event. A press selects a region without running its command, so
	 * the command stays pending until a later move or release flushes it.
	 */
	private void processMessages() {
		if (GameCanvas.touchHandler == null) {
			return;
		}
		// Type 0 is a press, 2 a move and 1 a release. The y of each event is kept in GameCanvas.lastTouchY to
		// tell the direction of the next move.
		while (GameCanvas.touchHandler.hasPending) {
			GameCanvas.touchHandler.poll();
			switch (GameCanvas.touchHandler.type) {
			case 0:
				// press
				System.out.println("===========");
				this.canvas.selectRegion(GameCanvas.touchHandler.firstValue,
						GameCanvas.touchHandler.secondValue, false, (byte) 2);
				// A pending command of 60 gives choice 0 and 61 gives choice 1.
				choice = (GameCanvas.pendingCommand[4] - 60);
				GameCanvas.lastTouchY = GameCanvas.touchHandler.secondValue;
				GameCanvas.touchHandler.firstValue = -1;
				GameCanvas.touchHandler.secondValue = -1;

				break;
			case 2:
				// A move selects with direction 1 when the finger went down the screen and 0 when
				// it went up. Equal y selects nothing but still flushes.
				if (GameCanvas.touchHandler.secondValue > GameCanvas.lastTouchY) {
					this.canvas.selectRegion(
                            GameCanvas.touchHandler.firstValue,
                            GameCanvas.touchHandler.secondValue, true,
                            (byte) 1);
				} else if (GameCanvas.touchHandler.secondValue < GameCanvas.lastTouchY) {
					this.canvas.selectRegion(
                            GameCanvas.touchHandler.firstValue,
                            GameCanvas.touchHandler.secondValue, true,
                            (byte) 0);
				}
				flushPending();
				GameCanvas.touchHandler.type = -1;
				GameCanvas.lastTouchY = GameCanvas.touchHandler.secondValue;
				GameCanvas.touchHandler.firstValue = -1;
				GameCanvas.touchHandler.secondValue = -1;
				dragMoveCount += 1;
				break;
			case 1:
				// release; ignored after a longer drag
				if(dragMoveCount < 8){
					this.canvas.selectRegion(
                            GameCanvas.touchHandler.firstValue,
                            GameCanvas.touchHandler.secondValue, false,
                            (byte) 2);
					flushPending();
				}
				GameCanvas.touchHandler.type = -1;
				GameCanvas.lastTouchY = GameCanvas.touchHandler.secondValue;
				GameCanvas.touchHandler.firstValue = -1;
				GameCanvas.touchHandler.secondValue = -1;
				dragMoveCount = 0;
				break;
			}
		}
	}

	/**
	 * -1 in pendingCommand[4] means no command is pending. It is cleared before onCommand runs,
	 * so each command is handled once.
	 */
	private void flushPending() {
		if (GameCanvas.pendingCommand[4] == -1) {
			return;
		}
		int command = GameCanvas.pendingCommand[4];
		GameCanvas.pendingCommand[4] = -1;
		// Passes the command with pendingCommand slots 6, 7, 8 and 10 as its arguments.
		this.canvas.onCommand(
                command,
				GameCanvas.pendingCommand[6],
				GameCanvas.pendingCommand[7],
				GameCanvas.pendingCommand[8],
				GameCanvas.pendingCommand[10]);
	}

	/**
	 * Drains every queued key. Inside the key switch, continue goes on to the next key and leaves
	 * the dialog open, while break out of the mode switch reaches running = false and closes it.
	 */
	private void processKeys() {
		if (GameCanvas.keyHandler == null) {
			return;
		}
		while (GameCanvas.keyHandler.hasPending) {
			DialogScreen.scrollDirection = -1;
			char key = GameCanvas.keyHandler.nextChar();
			switch (GameCanvas.keyHandler.lastType) {
			case MultiTapInput.TYPE_KEY_RELEASED:
				DialogScreen.scrollDirection = -1;
				break;
			case MultiTapInput.TYPE_KEY_PRESSED:
				switch (key) {
				// Modes 0 and 9 close only when keyFlags has bit 4, mode 1 closes with result 2,
				// modes 3 and 5 delete a character, and other modes ignore the key.
				case '\001':
					GameCanvas.menuItemPressed = false;
					switch (this.mode) {
					case 0:
					case 9:
						if ((this.keyFlags & 4) != 4) {
							continue;
						}
						break;
					case 1:
						// Mode 1 returns 2 for this key and 1 for '\000'. For '5' and '\002' it
						// returns 1 only when choice is 0.
						this.result = 2;
						break;
					case 3:
						backspace(false);
						continue;
					case 5:
						backspace(true);
						continue;
					default:
						continue;
					}
					running = false;
					break;
				// Mode 5 needs bit 1: the first press moves focus to the second field with a fresh
				// buffer, and the next one closes the dialog.
				case '\000':

					switch (this.mode) {
					case 0:
					case 3:
					case 9:
						if ((this.keyFlags & 1) != 1) {
							continue;
						}
						break;
					case 1:
						this.result = 1;
						break;
					case 5:
						if (((this.keyFlags & 1) == 1) && this.firstFieldActive) {
							this.firstFieldActive = false;
							GameCanvas.keyHandler.text.toString();
							GameCanvas.keyHandler.text = new StringBuffer();
							continue;
						}
						if (((this.keyFlags & 1) == 1) && !this.firstFieldActive) {
							GameCanvas.keyHandler.text.toString();
							break;
						}
						continue;
					default:
						continue;
					}
					running = false;
					break;
				case '\005':
				case '2':
					// In mode 5 focus returns to the first field, and paintTwoFields rebinds
					// keyHandler.text to inputText on the next paint.
					switch (this.mode) {
					case 5:
						if (!this.firstFieldActive) {
							this.firstFieldActive = true;
						}
						break;
					default:
						if (DialogScreen.scrollable) {
							DialogScreen.scrollDirection = 1;
							DialogScreen.pageUp();
						}
						break;
					}
					break;
				case '\006':
				case '8':
					// In mode 5 focus moves to the second field only when keyFlags has bit 1;
					// other modes page down when scrollable.
					switch (this.mode) {
					case 5:
						if (((this.keyFlags & 1) == 1) && this.firstFieldActive) {
							this.firstFieldActive = false;
							GameCanvas.keyHandler.text.toString();
							GameCanvas.keyHandler.text = new StringBuffer();
						}
						break;
					default:
						if (DialogScreen.scrollable) {
							DialogScreen.scrollDirection = 2;
							DialogScreen.pageDown();
						}
						break;
					}
					break;
				case '\t':
					switch (this.mode) {
					case 3:
						backspace(false);
						break;
					case 5:
						backspace(true);
						break;
					}
					break;
				case '5':
				case '\002':
					// Modes 6 and 7 close on this key without checking keyFlags, and mode 1
					// returns 1 when choice is 0 and 2 otherwise.
					switch (this.mode) {
					case 0:
					case 3:
					case 8:
					case 9:
						if ((this.keyFlags & 1) != 1) {
							continue;
						}
						break;
					case 1:
						this.result = (this.choice == 0) ? 1
								: 2;
						break;
					case 5:
						if (((this.keyFlags & 1) == 1) && this.firstFieldActive) {
							this.firstFieldActive = false;
							GameCanvas.keyHandler.text.toString();
							GameCanvas.keyHandler.text = new StringBuffer();
							continue;
						}
						if (((this.keyFlags & 1) == 1) && !this.firstFieldActive) {
							GameCanvas.keyHandler.text.toString();
							break;
						}
						continue;
					case 6:
					case 7:
						break;
					default:
						continue;
					}
					running = false;
					break;
				}
				break;

			}
		}
		// Resetting lastType after draining stops a stale press or release type from being read
		// later.
		GameCanvas.keyHandler.lastType = KEY_NONE;
	}

	/**
	 * Deletes the last character. On an empty field it moves focus back to the first field when
	 * toggleFocus is set and the second field is active, and otherwise closes the dialog, so an
	 * empty mode 3 field closes with result 0.
	 */
	private void backspace(boolean toggleFocus) {
		if (GameCanvas.keyHandler.text.length() > 0) {
			GameCanvas.keyHandler.text.deleteCharAt(GameCanvas.keyHandler.text
					.length() - 1);
		} else if (toggleFocus && !this.firstFieldActive) {
			this.firstFieldActive = true;
		} else {
			running = false;
		}
	}

	/**
	 * Advances 2 pixels per call and stops at the bottom. Example with 30 lines, 21 rows and pitch
	 * 24: the limit is 216, reached after 108 calls.
	 */
	private static void autoScroll() {
		try {
			Thread.sleep(30);
		} catch (Exception e) {
		}
		DialogScreen.scrollOffset += 2;
		if (DialogScreen.scrollOffset >= (DialogScreen.lines.length - DialogScreen.visibleRows)
				* (font.fontHeight + font.lineGap)) {
			DialogScreen.scrollOffset = (DialogScreen.lines.length - DialogScreen.visibleRows)
					* (font.fontHeight + font.lineGap);
		}
	}

	/**
	 * Moves 32 pixels per page and clamps at the last full screen of rows; pageUp clamps at 0 the
	 * same way.
	 */
	public static void pageDown() {
		DialogScreen.scrollOffset += 32;
		DialogScreen.scrollDirection = -1;
		if (DialogScreen.scrollOffset >= (DialogScreen.lines.length - DialogScreen.visibleRows)
				* (font.fontHeight + font.lineGap)) {
			DialogScreen.scrollOffset = (DialogScreen.lines.length - DialogScreen.visibleRows)
					* (font.fontHeight + font.lineGap);
		}
	}

	public static void pageUp() {
		DialogScreen.scrollOffset -= 32;
		DialogScreen.scrollDirection = -1;
		if (DialogScreen.scrollOffset < 0) {
			DialogScreen.scrollOffset = 0;
		}
	}

	// Runs fixed-step ticks until the dialog is closed, repainting after each update.
	private void runLoop() {
		// Fixed-step loop: elapsed time accumulates, one tick runs for each whole frameMillis, and
		// the canvas repaints only when at least one tick ran. The loop also ends when
		// GameCanvas.running turns false.
		Canvas tempCanvas = this.canvas;
		// Discards keys queued before the dialog opened.
		GameCanvas.keyHandler.reset();
		// Restarting the clock and accumulator keeps time spent before the dialog from causing a
		// burst of ticks.
		GameCanvas.lastTime = System.currentTimeMillis();
		GameCanvas.accumulator = 0;
		running = true;
		while (running && GameCanvas.running) {
			// repaintNeeded records whether this pass ran a tick.
			GameCanvas.repaintNeeded = false;
			GameCanvas.accumulator += GameCanvas.elapsedMillis();
			// Example with frameMillis 50 and 120 ms elapsed: two ticks run and 20 ms carry over.
			// Checking running stops the batch as soon as a tick closes the dialog.
			while ((GameCanvas.accumulator > GameCanvas.frameMillis) && running) {
				GameCanvas.repaintNeeded = true;
				tick();
				GameCanvas.accumulator -= GameCanvas.frameMillis;
			}
			if (GameCanvas.repaintNeeded) {
				tempCanvas.repaint();
				tempCanvas.serviceRepaints();
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Leftover input and regions are discarded, so the caller does not receive keys or touches
		// that were meant for the dialog.
		GameCanvas.keyHandler.reset();
		GameCanvas.touchHandler.reset();
		GameCanvas.clearRegions();

		if (canvas.controller != null) {
			canvas.controller.reset();
		}
	}

	/**
	 * Written to lastType after draining; it differs from both key event types, 0 and 1.
	 */
	private static final byte KEY_NONE        = -100;

}

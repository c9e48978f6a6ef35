/*
 * Modal text dialog drawn over the game: showDialog builds one, stores it in GameCanvas.overlay
 * and blocks in runLoop until input or a timeout clears running, then returns result. init fixes
 * the box layout once from kind and wraps the text into lines with the given BitmapFont. paint
 * draws the background, the title and a body chosen by state, and update drains GameCanvas.keys
 * through processInput and steps scrolling. Scrolling is a pixel scrollOffset bounded by the
 * wrapped line count, and the static pendingScroll carries a held direction between ticks. The
 * text-entry states bind GameCanvas.keys.input to this box's buffers during paint, so typed keys
 * land in input or maskedInput.
 */
package solvirio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextBox {

	/** selection */
	public int result = 0;
	
	/**
	 * Canvas repainted by runLoop; init stores the caller's GameCanvas here and runLoop casts it
	 * to Canvas.
	 */
	public GameCanvas game;

	/** what the box shows and how it reacts to keys */
	public int state = 0;

	/** layout and background */
	public int kind = 0;

	/** font */
	public BitmapFont font;

	/** text to display */
	public char[] text = new char[0];
	/**
	 * Second prompt, drawn only by the state 5 screen beneath the first field; the private
	 * constructor always passes an empty array.
	 */
	public char[] secondaryText = new char[0];
	/**
	 * First field's text: paint binds GameCanvas.keys.input to this buffer in state 3, and in
	 * state 5 while editing, so typed characters accumulate here.
	 */
	public StringBuffer input = new StringBuffer();
	/**
	 * Second state 5 field, bound to GameCanvas.keys.input once editing ends and drawn as one X
	 * per character.
	 */
	public StringBuffer maskedInput = new StringBuffer();
	/**
	 * Wrapped line ranges from font.wrapLines; their count sets the scroll limit and the slice
	 * passed to drawLines.
	 */
	public short[][] lines;

	public char[] title = new char[0];

	/**
	 * Horizontal inset and header space chosen by kind; every other layout field in init is
	 * derived from them.
	 */
	public int marginX = 0;
	public int headerHeight = 0;
	
	/**box width, height */
	public int width = 0, height = 0;
	/**
	 * Vertical bounds of the box, used as anchors for the bottom and top scroll arrows.
	 */
	public int topY = 0, bottomY = 0;

	/** scroll indicator width, thickness */
	public int indicatorWidth = 0, indicatorThickness = 0;
	
	/** position to draw text */
	public int textX = 0, textY = 0;
	
	/** size to draw text */
	public int textWidth = 0, textHeight = 0, buttonY = 0;

	/**
	 * Held scroll direction: 1 up, 2 down, -1 none. Static, so init resets it for each new box;
	 * update repeats the move each tick until processInput sees another key event.
	 */
	public static int pendingScroll = -1; 

	/**
	 * Set in init only when the wrapped text is taller than textHeight; it gates the scroll keys,
	 * per-line drawing and the arrows.
	 */
	public boolean scrollable = false;
	/**
	 * scrollOffset runs in pixels from 0 up to (lines.length - visibleLines) line steps;
	 * visibleLines counts whole line steps fitting in textHeight.
	 */
	public int scrollOffset = 0, visibleLines = 0;

	/** layout hints */
	public int flags;

//-------------------------------------------------------------------------
// variables
//-------------------------------------------------------------------------
	
	private boolean editing = true;
	
	/**
	 * Read only by the select key in state 1: 0 yields result 1, anything else yields 2.
	 */
	public int cursor = 0;
	
	/**
	 * Time init ran; state 6 closes once more than 10000 ms have passed since.
	 */
	public long startTime = -1;
	/**
	 * Counts paints in state 6 to blink the text; init restarts it at 0.
	 */
	public int frameCounter = 11;
	
//-------------------------------------------------------------------------
// boolean 
//-------------------------------------------------------------------------
	
	/** is loop running? */
	private boolean running;
	
	private TextBox (int state, int kind, char[] text, char[] title, BitmapFont font, GameCanvas gs, int flags) {
		init(state, kind, text, new char[0], title, font, gs, flags);
	}
	
	/**
	 * Derives the layout from kind on a 320 by 240 area. For kind 1, header 60 gives height
	 * 240-60-35 = 145, topY 62, bottomY 203, textY 62+5+2 = 69 and textHeight 145-4-10-4 = 127;
	 * kind 0 and other kinds leave margin and header at 0, giving height 205 and textHeight 187.
	 */
	private void init(int state, int kind, char[] text, char[] secondaryText,
			char[] title, BitmapFont font, GameCanvas gs, int flags) {

		frameCounter = 0;
		startTime = System.currentTimeMillis();
		
		this.state = state;
		this.kind = kind;
		this.text = text;
		
		this.secondaryText = secondaryText;
		
		this.title = title;

		this.flags = (byte) flags;
		this.font = font;
		
		game = gs;
		
		//dont try to scroll till we overflow
		scrollable = false;

		switch (kind) {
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

		width = 320 - marginX * 2;
		height = 240 - headerHeight - 35;
		//box top Y, box bottom Y
		topY = headerHeight + 2;
		bottomY = headerHeight + height - 2;
		
		//pixel thickness of the scrolling indicator
		indicatorThickness=5;
		indicatorWidth = indicatorThickness * 2;
		
		textX = marginX + 2;
		textY = topY + indicatorThickness + 2;
		
		textWidth = width - 4;
		textHeight = height - 4 -(indicatorThickness*2) - 4;

		//calculate wrapping and check overflow
		lines = font.wrapLines(text, textWidth);
		// Text height without the gap after the last line: 10 lines with fontHeight 12 and lineGap
		// 2 give 10*14-2 = 138.
		int contentHeight = lines.length * (font.fontHeight + font.lineGap) - font.lineGap;

		//if text is larger than the draw height, allow scrolling
		pendingScroll = -1;
		// Against textHeight 127, those 138 pixels overflow, so the box becomes scrollable.
		if (contentHeight > textHeight)
			scrollable = true;
		
		// Integer division keeps whole line steps: 127/14 = 9.
		visibleLines = textHeight/(font.fontHeight+font.lineGap);
		
		switch (kind) {
			case 2:
				// Kind 2 centres the text plus a 16 pixel field and an 8 pixel gap; with
				// textHeight 127 and contentHeight 40, textY moves by (127-40-24)>>1 = 31 and the
				// field sits 8 pixels below the text. buttonY stays 0 for other kinds.
				textY += ((textHeight - contentHeight - 16 - 8) >> 1);
				buttonY = textY + contentHeight + 8;
			break;
			default:
			break;
		}
	}

	/**
	 * Skips drawing while paused; otherwise it layers background, title bar, the state's body,
	 * then scroll arrows and the overlay for flags, so later layers sit on top.
	 */
	public final void paint(Graphics g) {

		if (GameCanvas.paused)
			return;
		
		g.setClip(0, 0, 320, 240);
	
		// Kind 0 clears to black before the shared background; kind 3 adds the panel and the
		// splash picture, loading the picture on first use and keeping it in GameCanvas.
		switch (kind) {
			case 0:
				g.setColor(0xFF000000);
				g.fillRect(0, 0, 320, 240);
				// falls through to draw the background
			default:
				GameCanvas.drawBackground(g);
			break;
	
			case 3:
				GameCanvas.drawBackground(g);
				g.drawImage(GameCanvas.panelImage, 0, 0, 0);
				if (GameCanvas.splashPicture==null) {
					ResourceLoader.getInstance();
					GameCanvas.splashPicture=ResourceLoader.loadImage("splash.png");
				}
				 g.drawImage (GameCanvas.splashPicture, 0, 0, 0);
			break;
		}
		
		if (title!=null && title.length > 0){
			g.drawImage (GameCanvas.titleBar, 0, 1, Graphics.LEFT | Graphics.TOP);
			GameCanvas.bigFont.drawCharsAligned(g, title, 160, 2,
			Graphics.TOP | Graphics.HCENTER);
		}

	
		switch (state) {
			case 0:
			case 1:
			case 2:
			case 7:
				g.setClip(textX, textY, textWidth, textHeight);
				if (scrollable)
					font.drawLines(g, text, lines, textX, textY + font.lineGap - (scrollOffset % (font.fontHeight + font.lineGap)), textWidth, Graphics.HCENTER, scrollOffset / (font.fontHeight + font.lineGap), visibleLines + 1);
				else
					font.drawWrappedChars(g, text, textX, textY + font.lineGap, textWidth, textHeight, Graphics.HCENTER | Graphics.VCENTER);
				g.setClip(0, 0, 320, 240);
			break;
	
			// Adds a fixed string at the bottom of the screen, one line step above the lower edge.
			case 8:
				g.setClip(textX, textY, textWidth, textHeight);
				if (scrollable)
					font.drawLines(g, text, lines, textX, textY - (scrollOffset % (font.fontHeight + font.lineGap)), textWidth, Graphics.HCENTER, scrollOffset / (font.fontHeight + font.lineGap), visibleLines + 1);
				else
					font.drawWrappedChars(g, text, textX, textY, textWidth, textHeight, Graphics.HCENTER | Graphics.VCENTER);
				g.setClip(0, 0, 320, 240);
				font.drawString(g, GameCanvas.strings[45],
					160, 240
							- font.fontHeight - font.lineGap, Graphics.HCENTER
							| Graphics.TOP);
			break;
			
			case 9:
				g.setClip(textX, textY, textWidth, textHeight);
				if (scrollable)
					font.drawLines(g, text, lines, textX, textY - (scrollOffset % (font.fontHeight + font.lineGap)), textWidth, Graphics.HCENTER, scrollOffset / (font.fontHeight + font.lineGap), visibleLines + 1);
				else
					font.drawWrappedChars(g, text, textX, textY, textWidth, textHeight, Graphics.HCENTER | Graphics.VCENTER);
				g.setClip(0, 0, 320, 240);
				// Scrolls 2 pixels per paint, stopping at the end of the text.
				scrollDown();
			break;
			
			case 5:
				drawConfirmScreen(g);
			break;
			
			case 3:
				
				font.drawWrappedChars(g, text, textX, textY, textWidth, textHeight, Graphics.TOP | Graphics.HCENTER);

				//highlight keyboard text
				g.drawRect(4, buttonY, 311, 15);
				// Rebinding every frame sends typed characters straight into this box's input
				// buffer.
				GameCanvas.keys.input = input;
				font.drawWrapped(g, GameCanvas.keys.input.toString(), 4, buttonY, 312, 16, Graphics.HCENTER | Graphics.VCENTER);
			break;
			
			case 6:
				// Text shows only while frameCounter % 20 is 11 to 19, so it is visible in 9 of
				// every 20 paints.
				if (frameCounter % 20 > 10) {
					font.drawWrappedChars(g, text, 0, 80,
									320, 120, Graphics.HCENTER | Graphics.VCENTER);
				}
				frameCounter++;
			break;

			default:
			break;
		}

		drawScrollIndicators(g);
		GameCanvas.drawOverlay(g, flags);
	}

	/**
	 * Each arrow is 5 centred rows narrowing from 10 to 2 pixels; the bottom one points down and
	 * shows while more than 2 pixels remain to scroll, the top one points up and shows once
	 * scrollOffset is at least 2.
	 */
	private void drawScrollIndicators(Graphics g) {

		if (scrollable) {

			g.setColor(0xFFE652);
			
			int rowWidth=1;

			for(int i=0; i<indicatorThickness; i++) {
				rowWidth = indicatorWidth - 2 * i;
				int midX = (320 - rowWidth) >> 1;
				
				//bar on bottom area
				if (scrollOffset + 2 < (lines.length - visibleLines) * (font.fontHeight + font.lineGap))
					g.drawLine(midX, bottomY - indicatorThickness + i, midX + rowWidth - 1, bottomY - indicatorThickness + i);
					
				//bar on top area
				if (scrollOffset - 2 >= 0) 
					g.drawLine(midX, topY + indicatorThickness - i - 1, midX + rowWidth - 1, topY + indicatorThickness - i - 1);
			}
		}
	}

	/**
	 * Draws the state 5 screen: the first prompt and its visible input 40 pixels above buttonY,
	 * the second prompt and field 40 pixels below. Binding of GameCanvas.keys.input follows
	 * editing, so typing moves to maskedInput after the first field is confirmed.
	 */
	private void drawConfirmScreen(Graphics g) {

		//primary text
		font.drawWrappedChars(g, text, textX, textY - 40, textWidth, textHeight, Graphics.TOP | Graphics.HCENTER);

		//highlight keyboard text
		g.drawRect(4, buttonY - 40, 311, 15);

		if (editing)
			GameCanvas.keys.input = input;
		font.drawWrapped(g, input.toString(), 4, buttonY - 40, 312, 16, Graphics.HCENTER | Graphics.VCENTER);

		if (!editing)
			GameCanvas.drawHints(g);

		//secondary text
		font.drawWrappedChars(g, secondaryText, textX, textY + 40, textWidth, textHeight, Graphics.TOP | Graphics.HCENTER);

		//highlight keyboard text
		g.drawRect(4, buttonY + 40, 311, 15);
		
		if (!editing)
			GameCanvas.keys.input = maskedInput;
		
		String masked = ("");
		for (int i = 0; i<maskedInput.length(); i++)
			masked += "X";
			
		font.drawWrapped(g, masked, 4, buttonY + 40, 312, 16, Graphics.HCENTER | Graphics.VCENTER);

		if (editing)
			GameCanvas.drawHints(g);
	}

	/**
	 * Blocks until the box closes and returns its result, which stays 0 unless state 1 set it to 1
	 * or 2; the box stays in GameCanvas.overlay for the whole loop and is cleared before
	 * returning.
	 */
	public static int showDialog(int state, int kind, char[] text, char[] title, BitmapFont font, GameCanvas gs, int flags) {

		//create overlay
		System.out.println("111111111111 Inside Show Dialog ===============>  ");
		GameCanvas.overlay = new TextBox(state, kind, text, title, font, gs,  flags);

		//blocking loop which pauses game while it is running
		System.out.println("22222222222222222 Inside Show Dialog ===============>  ");
		GameCanvas.overlay.runLoop();

		System.out.println("33333333333333333 Inside Show Dialog ===============>  ");
		
		//return result
		int opt = GameCanvas.overlay.result;
		System.out.println("44444444444444444 Inside Show Dialog ===============>  ");
		GameCanvas.overlay = null;
		System.gc();

		System.out.println("55555555555555555 Inside Show Dialog ===============>  ");
		return opt;
	}

	/**
	 * One 80 ms tick: after the state 6 timeout check, key events run first, then any held scroll,
	 * then the soft key flags for text entry.
	 */
	private void update() {

		if (GameCanvas.paused)
			return;

		if ((state == 6) && (System.currentTimeMillis() - startTime > 10000)) {
			running = false;
		}

		processInput();
		
		if (scrollable) {
			if (pendingScroll == 1) {
				scrollUp();
			} else if (pendingScroll == 2) {
				scrollDownFast();
			}
		}

		switch (state) {
			case 3:
			case 5:
				// soft key hints depend on how much has been typed
				int minLength = (editing ? 2 : 4);
				if (GameCanvas.keys.input.length() == 0)
					flags = 4;
				else if (GameCanvas.keys.input.length() < minLength)
					flags = 8;
				else if (GameCanvas.keys.input.length() >= minLength) 
					flags = 9;
			break;
			
		}
	}

	/**
	 * Drains every pending key event, each one first cancelling any held scroll. Only events with
	 * lastType 0 act, dispatched by code: 0 confirms, 1 goes back or deletes, 2 or '5' selects, 5
	 * or '2' and 6 or '8' move up or down, and '\t' deletes. Flag bits 1 and 4 decide whether
	 * confirm and back may close the box.
	 */
	private void processInput() {

		if (GameCanvas.keys==null){
			return;
		}
		
		char keyChar;

		while (GameCanvas.keys.hasPending) {

			pendingScroll = -1;
		
			keyChar = GameCanvas.keys.nextChar();
			
			switch (GameCanvas.keys.lastType) {
			
			case 1:
				pendingScroll = -1;
			break;

			case 0:

				switch (keyChar) {

					case 0:
						switch (state) {
							case 0:
							case 3:
							case 9:
								if ((flags & 1) == 1)
									running = false;
							break;

							case 1:
								result = 1;
								running = false;
							break;
							
							case 5:
								// First confirm ends the first field and gives keys a fresh
								// buffer, which the next paint replaces with maskedInput; a second
								// confirm closes the box.
								if (((flags & 1) == 1) && editing){
									editing = false;
									GameCanvas.keys.input.toString();
									GameCanvas.keys.input = new StringBuffer();
								} else if (((flags & 1) == 1) && !editing){
									GameCanvas.keys.input.toString();
									running = false;
								}
							break;
						}
					break;
		
					case 1:
						switch (state) {
							case 0:
							case 9:
								if ((flags & 4) == 4)
									running = false;
							break;

							case 1:
								result = 2;
								running = false;
							break;

							case 3:
								backspace(false);
							break;

							case 5:
								backspace(true);
							break;
						}
					break;

					case 2:
					case '5':
						switch (state) {
						
							case 0:
							case 3:
							case 8:
							case 9:
								if ((flags & 1) == 1)
									running = false;
							break;

							case 1:
								result = (cursor == 0) ? 1 : 2;
								running = false;
							break;
							
							case 5:
								if (((flags & 1) == 1) && editing){
									editing = false;
									GameCanvas.keys.input.toString();
									GameCanvas.keys.input = new StringBuffer();
								} else if (((flags & 1) == 1) && !editing){
									GameCanvas.keys.input.toString();
									running = false;
								}
							break;

							case 6:
							case 7:
								running = false;
							break;
						}
					break;
		
					case 5:
					case '2':
						switch (state) {
							case 5:
								// Moving up returns to the first field; paint then rebinds
								// keys.input to input.
								if (!editing) 
									editing = true;
							break;
							
							default:
								if (scrollable) {
									pendingScroll = 1;
									scrollUp();
								}
							break;
							
						}
					break;
					
					case 6:
					case '8':
						switch (state) {
							case 5:
								// Moving down leaves the first field as confirm does, but never
								// closes the box.
								if (((flags & 1) == 1) && editing) {
									editing = false;
									GameCanvas.keys.input.toString();
									GameCanvas.keys.input = new StringBuffer();
								}
							break;
							
							
							default:
								if (scrollable) {
									pendingScroll = 2;
									scrollDownFast();
								}
							break;
						}
					break;
		
					case '\t':
						switch (state) {
						case 3:
							backspace(false);
						break;
						case 5:
							backspace(true);
						break;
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
		
		GameCanvas.keys.lastType  = -100;
	}

	/**
	 * Deletes the last typed character; on an empty buffer it closes the box, except in state 5's
	 * second field (goToEdit true, editing false), where it returns to the first field.
	 */
	private void backspace(boolean goToEdit) { 

		if (GameCanvas.keys.input.length() > 0) {
			GameCanvas.keys.input.deleteCharAt(GameCanvas.keys.input.length() - 1);
		} else if (!goToEdit || editing) {
			running = false;
		} else {
			editing = true;
		}
	}

	/**
	 * Advances 2 pixels, clamped at the last full screen: 10 lines, 9 visible and step 14 give a
	 * limit of 14.
	 */
	private void scrollDown(){
		scrollOffset += 2;
		if (scrollOffset >= (lines.length - visibleLines) * (font.fontHeight + font.lineGap))
			scrollOffset = (lines.length - visibleLines) * (font.fontHeight + font.lineGap);
	}

	/**
	 * Same step and clamp, used by the down key and held down scrolling.
	 */
	private void scrollDownFast(){
		scrollOffset += 2;
		if (scrollOffset >= (lines.length - visibleLines) * (font.fontHeight + font.lineGap))
			scrollOffset = (lines.length - visibleLines) * (font.fontHeight + font.lineGap);
	}

	/**
	 * Moves back 2 pixels, stopping at 0.
	 */
	private void scrollUp(){
		scrollOffset -= 2;
		if (scrollOffset < 0) 
			scrollOffset = 0;
	}

	/**
	 * Each full 80 ms of accumulated time runs one update, so 170 ms gives two updates and keeps
	 * 10 ms. It repaints only after an update, sleeps 5 ms per pass, ends when running or
	 * GameCanvas.running clears, and flushes GameCanvas.keys on entry and exit.
	 */
	private void runLoop() {
		
		GameCanvas.keys.flush();

		GameCanvas.lastLoopTime = System.currentTimeMillis();
		
		GameCanvas.loopAccumulator = 0;
		
		running = true;
		
		while (running && GameCanvas.running) {
			GameCanvas.repaintNeeded = false;

			GameCanvas.loopAccumulator += GameCanvas.elapsedMillis();

			while (GameCanvas.loopAccumulator > 80 && running) {

				GameCanvas.repaintNeeded = true;

				update();
				GameCanvas.loopAccumulator -= 80;
			}

			if (GameCanvas.repaintNeeded) {
				Canvas c = (Canvas) game;
				c.repaint();
				// serviceRepaints waits for the pending paint to finish before the loop continues.
				c.serviceRepaints();
			}

			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		GameCanvas.keys.flush();
	}
}

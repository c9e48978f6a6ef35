package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.playw.MoneyMatcher.Mid;

public final class GameCanvas extends Canvas implements InputListener {

	public static int[] cellFlags = new int[165];
	public static int[] bonusCounts = new int[11];
	public static int jumpCount;

	/** The Graphics object of the GameCanvas class. */
	public static Graphics g;

	public static int viewCount;
	public static final int OFFSET_CONST;
	private static byte levelScreenMode;
	public static DialogScreen activeDialog;

	/** Defines the current state of the GameCanvas. */
	public static byte screenState;
	public static byte lastState;
	public static byte subState;
	public static byte defaultState;

	/** Diameters of the outer and inner pulse rings. */
	private int[] outerRadii = new int[2];
	private int[] innerRadii = new int[2];

	/** Defines the value of the image buffer. */
	public static int[][] glowBuffers;

	/** Defines the value of the image buffer. */
	public static int[] backBuffer;

	public static Image mainImage;

	public static int zedX;
	public static int zedY;

	/** Holds the heightni String value. */
	public static int heightni;

	/** Defines the value of timeElapsed. */
	public static long timeElapsed;

	public static int lives;
	public static int bounceScale;

	/** Defines the color of the drawn text. */
	public static int textColor;

	private static Image logoImage;
	private static Image borderImage;
	public static Image[] tileImages;
	private static Image[] alternateTileImages;
	private static Image[] nextShapeImages;
	private static Image bannerImage2;
	private static Image[] buttonImages;
	public static Image backdropImage;
	private static Image iconImage2;
	private static Image[] rowcountImages;

	public static String[] helpLines;

	public static MultiTapInput keyHandler;
	public static EventQueue touchHandler;

	public static TextRenderer bigFont;
	public static TextRenderer bigFont2;
	public static TextRenderer bodyFont;

	public static Image bannerImage;

	public static int loadProgress;
	public static int loadTotal;
	public static boolean paused2;
	public static byte levelSetting;
	public int selection;
	public ScrollPicker controller;
	public static Image buttonImage;
	public static Image cornerImage;

	public boolean gameLoaded;

	public Random randomSource;

	public int[] rowValues;

	public static boolean exiting;
	public static long lastRepaintTime;
	public boolean gameOver;

	public int[] itemY;
	public int[] buttonXs;
	public static int[] buttonY;

	public int[] recordY;

	public static LevelRecord[] levelRecords;
	public static int levelCount;

	public static int pageOffset;
	public static int pageStartLine;
	public static int pageLength;

	public Image[] frames;
	public Image background;
	public Image cellImage;
	public Image timerBarImage;
	public Image[] animFrames;
	public Image[] bonusImages;

	public static boolean animating;
	public static byte sfxVolume;
	public static byte rangeUpgrade;
	public static byte damageUpgrade;
	public static int scoreTotal;
	public boolean frozen;
	public static Image[] enemyImages;
	public int curCellX;
	public int curCellY;

	/** Defines the value of timeStamp. */
	public static long timeStamp;

	public static int pulseOffsetX;
	public static int pulseOffsetY;

	/** Holds the widthni String value. */
	public static int widthni;

	public static int bestLevel;
	public boolean hasNewRecord;
	public static boolean linkOpened;
	public static long lastTime;

	/** One information page: title, body text, link and optional picture. */
	public static final class LevelRecord {
		public String title = null;
		public String body = null;
		public String url = null;
		public Image image = null;
	}
		
	/**
	 * Returns a value from min to max - 1, e.g. (10, 4) gives 4..9. max must differ from min or
	 * the modulo throws ArithmeticException. Math.abs is needed because nextInt() % n can be
	 * negative.
	 */
	private int randomInRange(int max, int min) {
		
		int ret=-1;
		
		if (randomSource == null) randomSource = new java.util.Random();
			
		if (randomSource != null) {
			ret = Math.abs(randomSource.nextInt() % (max - min)) + min;
		}

		return ret;		
	}
	
	private void resetImages() {
		System.out.println("heyy aya re DON ooooooo");
		
		for (int i = 0; i < frames.length; i += 1)
			frames[i] = null;
		cellImage = background = timerBarImage = null;
		
		for (int i = 0; i < enemyImages.length; i += 1)
			enemyImages[i] = null;
		
		// The loop stops one short, so the last tile image is kept.
		for (int i = 0; i < tileImages.length-1; i += 1)
			tileImages[i] = null;
		
		for (int i = 0; i < alternateTileImages.length; i += 1)
			alternateTileImages[i] = null;
		
		for (int i = 0; i < nextShapeImages.length; i += 1)
			nextShapeImages[i] = null;
		
		for (int i = 0; i < buttonImages.length; i += 1)
			buttonImages[i] = null;
		
		for (int i = 0; i < animFrames.length; i += 1)
			animFrames[i] = null;
		for (int i = 0; i < bonusImages.length; i += 1)
			bonusImages[i] = null;
		gameLoaded = false;
		refreshScreen();
	}

	/**
	 * paused2 makes paint show the progress bar while the language data loads. helpLines becomes
	 * null if the file cannot be read.
	 */
	private void setLanguage(int langndex) {
		Mid.languageIndex = langndex;

		paused2 = true;
		loadTotal = 5;
		loadProgress = 0;			
		refreshScreen();
		
		System.out.println("langindex=="+Mid.languageIndex);
		
		Mid.loadLanguage();
		refreshScreen();

		// The file name depends on languageIndex, so the index must be set before this line.
		helpLines = loadStrings("lang" + Mid.languageCodes[Mid.languageIndex] +".dat");
		refreshScreen();
		
		loadProgress = loadTotal;
		
		refreshScreen();
		bestLevel = 1;
		paused2 = false;
	}
	
	/**
	 * Splits the file into lines at each '\n' byte and decodes each line as UTF-8 on its own.
	 * Splitting by byte works because multi-byte UTF-8 sequences never contain 0x0A. Bytes after
	 * the last '\n' are never added. Any failure returns null rather than a partial array.
	 */
	private static String[] loadStrings(final String filename)
    {
        byte[] rawBytes = null;
        final Vector linesVec = new Vector();
        String result[] = null;
        try
        {
            final ImageLoader imageLoader = ImageLoader.getInstance();
            rawBytes = imageLoader.readBytes(filename);
            final ByteArrayInputStream bis = new ByteArrayInputStream(rawBytes);
            final ByteArrayOutputStream lineStream = new ByteArrayOutputStream();
            int c;
            while ((c = bis.read()) != -1)
            {
                lineStream.write(c);
                if (c == '\n')
                {
                    final String currentLine = new String(lineStream.toByteArray(), "UTF-8");
                    linesVec.addElement(currentLine);
                    lineStream.reset();
                }
            }
            result = new String[linesVec.size()];
            for (int i = 0; i < linesVec.size(); i++)
            {
                result[i] = (String) linesVec.elementAt(i);
                // Only a "\r\n" ending is stripped, so a line ending in a bare '\n' keeps that
                // newline.
                if (result[i].endsWith("\r\n"))
                {
                    result[i] = result[i].substring(0, result[i].length() - 2);
                    
                }
                // '^' marks a line break inside one entry, so a single entry can span several
                // drawn lines.
                result[i] = GameCanvas.replaceText(result[i], "^", "\n");
            }
            return result;
        }
        catch (Exception e)
        {
            return null;
        }
    }

	/**
	 * Merges one score into the five stored best scores, kept in descending order. A larger score
	 * takes a slot and the displaced value moves down, so [50,40,30,20,10] with 35 becomes
	 * [50,40,35,30,20] and 10 drops off. An equal score displaces nothing. If the "MM" record
	 * cannot be opened, nothing is saved and rowValues stays all zero.
	 */
	private void updateHighScores(int score) {
		rowValues = new int[5];
		
		try {
			
			int temp;
			
			DataInputStream is = Mid.openRecordStream("MM");
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(bas);
            if(is != null)
            {
            	for (int i = 0; i < rowValues.length; i++) {
            		rowValues[i]=is.readInt();
					
					// Swapping carries the smaller value to the next slot, which keeps the list
					// sorted without a second pass.
					if (score > rowValues[i]) {
						
						
						temp = rowValues[i];
						rowValues[i] = score;
						score = temp;
						
					}
					
					outputStream.writeInt(rowValues[i]);
				}
				
            	Mid.saveRecordStream("MM", bas);
            }                
            
            outputStream.close();
            bas.close();
	
	} catch (IOException e) {
		
		e.printStackTrace();
		
	}
		
	}
	
	/** This method supports the invocation of the GameCanvas in the foreground. */
	public final void showNotify() {

		exiting = false;
		repaint();
		serviceRepaints();
		
		if (controller != null)
			controller.selected = -1;
		
		// Resume the music when sound is enabled.
		if(Mid.musicEnabled) {
						
			// Menu music restarts only when no loading bar or new-record screen is showing.
			if((screenState == 1) && bestLevel != 0 && !paused2 && !hasNewRecord) {
								
				startMusic();
				playMidi("menu.mid");
				resumeMusic();
				
				try {
					Thread.sleep(100);
				} catch (Exception e){}
	
			}
			
			if((screenState == 6) && (subState == 8)) {
								
				startMusic();
				playMidi("win.mid");
				resumeMusic();

			}
		}

		keyHandler.reset();
		DialogScreen.scrollDirection=-1;
		
		repaint();
		serviceRepaints();
		
		touchHandler.reset();
	}
	
	public final void hideNotify() {
		exiting = true;

		if (controller != null) controller.selected = -1;
		clearState();
		
		if(Mid.musicEnabled) {
			startMusic();
			
			try {
				Thread.sleep(100);
			} catch (Exception e){}
		}
		
		// Leaving the game while it is running brings up the pause screen.
		if(!animating && screenState == 6 && subState != 6 && subState != 7 && subState != 9) {
			defaultState = subState;
			frozen = true;
			subState = 7;
			changeState((byte)11, (byte)-1, 0);
		}
		DialogScreen.scrollDirection=-1;
		keyHandler.reset();
		
		repaint();
		serviceRepaints();
		
		touchHandler.reset();
	}
	
	private static boolean isLandscape(int iWidth){// a canvas wider than 360 is treated as landscape
		if(iWidth > 360){
			System.out.println("here in ladscape########################" );
			return true;
		}
		
		return false;
		
	}
	
	 public final void paint(Graphics g2)
	     {
		
	        try {
		 
		 GameCanvas.g = g2;
		 int w = getWidth();
		 int h = getHeight();
		 
		 // The layout is fixed at 360x640, so a wider canvas shows only a message, centred at x
		 // 180.
		 if(isLandscape(w)){
			 
			 	g2.setColor(0x0000);
			 	g2.fillRect(0, 0, getWidth(), getHeight());
				if(bigFont != null){
					if ( helpLines != null)
						bigFont.drawTextBox(g2, helpLines [43], 180 , 130, getWidth() - 100, getHeight()/2, 0);
				}
				return;
			 
		 }
		 
		 g2.setColor(0x0000);
		 g2.fillRect(0, 0, 360, 640);
		 
		 System.currentTimeMillis();
		 
		 long frameInterval = 0L;
		 lastRepaintTime = System.currentTimeMillis();
		 
		 
		 paintScreen(g2);
		 
		 return;
	      
		}catch (Exception e) {return;}
	 }
	 
	private void paintScreen(Graphics g){
		
		// Until linkOpened is set, every frame is plain black.
		if (!linkOpened) {
			g.setColor(0xFF000000);
			g.fillRect(0, 0, 360, 640);
			return;
		}
		
		// The loading bar takes precedence over an open dialog, and a dialog over every screen
		// state.
		if (paused2) {
			paintProgressBar(g);
			clearRegions();
			return;
		} else if (activeDialog != null) {
			activeDialog.draw(g);
			return;
		}
		
		switch (screenState) {
		case 0:
			paintMainMenu(g);
			return;
		case 1:
			paintLevelSelect(g);
			return;
		case 2:
			paintHelpScreen(g);
			return;
		case 3:
			// In state 3, levelScreenMode 1 shows the grid and any other value shows the info
			// page.
			if (levelScreenMode == 1) {
				paintLevelGrid(g);
				return;
			}
			paintLevelInfo(g);
			return;
		case 4:
			paintLoadingScreen(g);
			return;
		case 5:
			paintExitScreen(g);
			return;
		case 6:
			paintGame(g);
			return;
		case 7:
			paintPage(g);
			break;
		default:
			break;
		}
	}
	
	// Draws the splash logo; phase 3 adds the expanding pulse rings and glow.
	private void paintMainMenu(Graphics g) {

		// gameOver stays false while the splash is being drawn and turns true once the frame is
		// complete.
		gameOver = false;
		g.setColor (0);
		g.fillRect (0, 0, 360, 640);

		// lives selects the splash phase here. Only phase 3 animates, timed from timeElapsed.
		switch(lives){
		case 1:
			g.drawImage(mainImage, zedX, zedY, Graphics.TOP | Graphics.LEFT);
			g.drawRGB(backBuffer, 0, widthni, zedX, zedY, widthni, heightni, true);
			break;
		case 2:
			g.drawImage(mainImage, zedX, zedY, Graphics.TOP | Graphics.LEFT);
			break;
		case 3:
			g.drawImage(mainImage, zedX, zedY, Graphics.TOP | Graphics.LEFT);
			drawPulse (g, 0, timeStamp, 0);

			// Each glow is a 70x70 ARGB block, offset by 35 so it is centred on the pulse point.
			// The first shows for 150 ms, the second for 100 ms once the second pulse starts 150
			// ms later.
			if ((timeStamp - timeElapsed) < 150L) {
				g.drawRGB (glowBuffers[0], 0, 70, zedX + pulseOffsetX - 35, zedY + pulseOffsetY - 35, 70,
						70, true);
			}

			if (timeStamp - timeElapsed > 150L) {
				drawPulse (g, 1, timeStamp - 150L, -10);

				if (timeStamp - 150L - timeElapsed < 100L) {
					g.drawRGB (glowBuffers[1], 0, 70, zedX + pulseOffsetX - 35, zedY + pulseOffsetY - 35, 70,
							70, true);
				}
			}
			
			break;
		case 4:
				g.drawImage(mainImage, zedX, zedY, Graphics.TOP | Graphics.LEFT);
			
			break;
		case 5:
		case 6:
		case 7:
			g.drawImage(mainImage, zedX, zedY, Graphics.TOP | Graphics.LEFT);
			break;
		}
		
		gameOver = true;
       
	}
	
	private void drawPulse (Graphics g, int pulseNum, long time, int max) {
		// The result darkens the ring colour rather than sizing it. It grows with time, e.g. 200
		// ms in gives 320*200/400 + 10 = 170, so each channel drops by 170.
		int pulseRadius = (int)(320L * (time - timeElapsed) / 400L) + 10 + max;
		g.setColor (blendColor(textColor, -pulseRadius));
		for(int i = 0; i < 1; i += 1) {
			// The loop runs once with i = 0, so (1 - i << 1) is 2: the arc is drawn one pixel
			// outside the stored diameter on every side.
			g.drawArc (zedX + pulseOffsetX - (outerRadii[pulseNum]>>1) - (1 - i),
					zedY + pulseOffsetY - (outerRadii[pulseNum]>>1) - (1 - i),
					outerRadii[pulseNum] + (1 - i << 1),
					outerRadii[pulseNum] + (1 - i << 1), 0, 360);
		}
		// The inner ring is drawn only for a positive diameter. It fades faster: 250 ms in gives
		// 350*100/200 + 50 = 225.
		if(innerRadii[pulseNum] > 0){
			pulseRadius = (int)(350L * (time - timeElapsed - 150L) / 200L) + 50 + max;
			
			g.setColor (blendColor(textColor, -pulseRadius));
			for(int i = 0; i < 1; i += 1) {
				g.drawArc (zedX + pulseOffsetX - (innerRadii[pulseNum]>>1) - (1 - i),
						zedY + pulseOffsetY - (innerRadii[pulseNum]>>1) - (1 - i),
						innerRadii[pulseNum] + (1 - i << 1),
						innerRadii[pulseNum] + (1 - i << 1), 0, 360);
				
			}
		}
	}
	
	/**
	 * Adds brightness to the bytes at bits 0-7, 8-15 and 16-23, clamps each to 0..255 and keeps
	 * the top byte. For example, 0xFF808080 with -50 gives 0xFF4E4E4E, and with -170 it gives
	 * 0xFF000000.
	 */
	private static int blendColor(int textColor, int brightness) {
		int r = (textColor & 0xFF) + brightness;
		int g = ((textColor & 0xFF00) >> 8) + brightness;
		int b = ((textColor & 0xFF0000) >> 16) + brightness;
		// The shift sign-extends a set top bit, and the & 0xFF on return restores the single byte.
		int a = (textColor & 0xFF000000) >> 24;
		if (r > 0xFF)
			r = 0xFF;
		if (r < 0)
			r = 0;
		
		if (g > 0xFF)
			g = 0xFF;
		if (g < 0)
			g = 0;
		
		if (b > 0xFF)
			b = 0xFF;
		if (b < 0)
			b = 0;
		return (((a&0x000000FF) << 24) | ((b&0x000000FF) << 16) | ((g&0x000000FF) << 8) | (r&0x000000FF));// Cap

	}
	

	private void paintLevelSelect(Graphics g) {		
			
		paintBackground (g);
		g.setClip(0, 0, 360, 640);
		if(lastState == 19){
			paintPowerUps(g);
		}else if(lastState == 16){
			paintScores(g);
		}else if(lastState == 17){
			paintStats(g);
		}else if(lastState == 15){
			paintOptions(g);
		}else{
			
			if ( lastState == 4 ){
				g.drawImage(backdropImage, 0, 1, Graphics.LEFT | Graphics.TOP );
				
				bigFont2.drawText (g, helpLines[4], 180, 26, Graphics.TOP | Graphics.HCENTER);
			}else if( lastState == 0){
				g.drawImage(logoImage, 1, 0, Graphics.LEFT | Graphics.TOP );				
				
			}else{
				g.drawImage(backdropImage, 0, 1, Graphics.LEFT | Graphics.TOP );
				// lastState indexes helpLines directly for the title, so each menu state needs a
				// matching entry.
				bigFont2.drawText (g, helpLines[lastState], 180, 26, Graphics.TOP | Graphics.HCENTER);
				
			}
			
			drawCursor(g);
			drawMenuList(g, controller);
		}
		drawSoftKeys (g, levelSetting);		
		
		// Menu music is re-requested on every paint, but not while the canvas is hidden.
		if(!exiting) {
			playMidi("menu.mid");
			resumeMusic();
		}
		
	}
	

	private void paintOptions(Graphics g) {
		g.drawImage(backdropImage, 0, 1, Graphics.LEFT | Graphics.TOP );
		
		bigFont2.drawText (g, helpLines[76], 180, 26, Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, 0, 360, 640);
		
		drawCursor(g);
		
		for(int i = 0; i<4; ++i) g.drawImage(borderImage, (360 - borderImage.getWidth()), itemY[i] - 25, Graphics.LEFT | Graphics.TOP);
		
		bigFont.drawText( g, helpLines[80], 245, itemY[ 0 ], Graphics.HCENTER | Graphics.VCENTER );
		bigFont.drawText( g, helpLines[81], 245, itemY[ 1 ] , Graphics.HCENTER | Graphics.VCENTER );
		bigFont.drawText( g, helpLines[82], 245, itemY[ 2 ] , Graphics.HCENTER | Graphics.VCENTER );
		bigFont.drawText( g, helpLines[83], 245, itemY[ 3 ] , Graphics.HCENTER | Graphics.VCENTER );
					
		g.drawImage(rowcountImages[0],  150, itemY[ 0 ] - 7, Graphics.LEFT | Graphics.TOP);
		g.drawImage(rowcountImages[1],  160, itemY[ 1 ] - 7, Graphics.LEFT | Graphics.TOP);
		g.drawImage(rowcountImages[2],  155, itemY[ 2 ] - 7, Graphics.LEFT | Graphics.TOP);
		g.drawImage(rowcountImages[3],  165, itemY[ 3 ] - 7, Graphics.LEFT | Graphics.TOP);
	}
	
	private void paintPowerUps(Graphics g) {
		
		// Images are loaded on first use, checked through the first entry only. Files are named
		// pwr0.png, pwr1.png and so on, and Blocker_0.png and so on.
		if(enemyImages[0] == null) {
			int k;
			for (k = 0; k < enemyImages.length; k++) {
				enemyImages [k] = ImageLoader.getInstance().loadImage("pwr"+ k + ".png");

			}
			
		}
		if(alternateTileImages[0]==null)
		{
			for(int k=0; k<alternateTileImages.length; k++)
			{
				alternateTileImages[k]=ImageLoader.getInstance().loadImage("Blocker_"+k+".png");
				
			}
		}
		
		GameCanvas.drawBackground(g);
		g.drawImage(backdropImage, 0, 1, Graphics.LEFT | Graphics.TOP );		
		
		bigFont2.drawText (g, helpLines[97], 180, 26, Graphics.TOP | Graphics.HCENTER);
		
		g.drawImage(enemyImages [0], 90, buttonXs[ 0 ], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawText (g, "- " + helpLines[99] + " 1",
				(enemyImages [1].getWidth()) + 100+5, buttonXs[ 0 ] + 12, Graphics.LEFT | Graphics.TOP);
		
		g.drawImage(enemyImages [1], 90, buttonXs[ 1 ], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawText (g, "- " + helpLines[99] + " 2",
				(enemyImages [1].getWidth()) + 100+5, buttonXs[ 1 ] + 12, Graphics.LEFT | Graphics.TOP);
		
		g.drawImage(alternateTileImages[0], 90, buttonXs[ 2 ], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawText (g, "- " + helpLines[98],
				(enemyImages [1].getWidth()) + 100+5,  buttonXs [ 2 ] + 12, Graphics.LEFT | Graphics.TOP);
				
	}
	
	private void paintScores(Graphics g) {
		g.drawImage(backdropImage, 0, 1, Graphics.LEFT | Graphics.TOP );
		
		bigFont2.drawText (g, helpLines[77], 180, 26, Graphics.TOP | Graphics.HCENTER);

		bigFont.drawText (g, helpLines[14], 140 , buttonY [0], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawText (g, helpLines[88] + scoreTotal, 145, buttonY [1] + 10, Graphics.LEFT | Graphics.TOP);
		bigFont.drawText (g, helpLines[15], 145, buttonY [2], Graphics.LEFT | Graphics.TOP);
		bodyFont.drawText (g, helpLines[12], 145, buttonY [3] + 10, Graphics.LEFT | Graphics.TOP);
		
		bodyFont.drawText (g, helpLines[16] + " : "+ sfxVolume, 145, buttonY [4] + 10, Graphics.LEFT | Graphics.TOP);
		bodyFont.drawText (g, helpLines[17] + " : " + rangeUpgrade, 145, buttonY [5] + 10, Graphics.LEFT | Graphics.TOP);
		bodyFont.drawText (g, helpLines[18] + " : "+damageUpgrade, 145, buttonY [6] + 10, Graphics.LEFT | Graphics.TOP);

		drawCursor(g);
		
		g.drawImage(borderImage, (360 - borderImage.getWidth() - 54), buttonY [7] - 10, Graphics.LEFT | Graphics.TOP);
		bigFont.drawText (g, helpLines[89], 181 , buttonY [7] + 20, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	private void paintStats(Graphics g) {
		
		drawBackground(g);
		g.drawImage(backdropImage, 0, 1, Graphics.LEFT | Graphics.TOP );
		
		bigFont2.drawText (g, helpLines [89], 180, 26, Graphics.TOP | Graphics.HCENTER);
		bigFont.drawTextBox(g, helpLines [90], 27, recordY[3], 340, 160, Graphics.TOP | Graphics.HCENTER);
		
		
		drawCursor(g);
		for(int i = 0; i < 2; ++i) {
			g.drawImage(borderImage, 360 - borderImage.getWidth() - 33, recordY[i], Graphics.LEFT | Graphics.TOP);
		}
		
		bigFont.drawText (g, helpLines [25], 360 - (borderImage.getWidth() / 2) - 33, recordY[0] + (borderImage.getHeight() / 2) - 2, Graphics.HCENTER | Graphics.VCENTER);
		bigFont.drawText (g, helpLines [26], 360 - (borderImage.getWidth() / 2) - 33, recordY[1] + (borderImage.getHeight() / 2) - 2, Graphics.HCENTER | Graphics.VCENTER);

	}
	
	private static void paintBackground(Graphics g) {
		if(bannerImage == null) 
			bannerImage = ImageLoader.getInstance().loadImage("m_bg.png");
		
		g.drawImage(bannerImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(iconImage2, 0, iconImage2.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
	}
	
	public static void drawBackground(Graphics g) {
		if(bannerImage == null) 
			bannerImage = ImageLoader.getInstance().loadImage("m_bg.png");
		
		g.drawImage(bannerImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	private void layoutScreen() {
		
		setPosition (360, 640);
		
		// The game does not update while an animation is running.
		if(!animating) {
			updateGame();
		}
		
		}
		
	private void paintPage(Graphics g) {
		
		g.setColor (0);
		g.fillRect (0, 0, 360, 640);
		
		bigFont.drawText (g, levelRecords[levelCount].title.toUpperCase(), 180, 64, Graphics.HCENTER | Graphics.VCENTER);
		int bodyY = 64 + bigFont.lineHeight;
		int bodyH = 640 - bodyY - 29;
		
		// A picture takes the middle of the screen, so the body moves below it into a fixed
		// 192-pixel box. Without a picture the body fills the screen from under the title to 29
		// pixels above the bottom.
		if(levelRecords[levelCount].image != null) {
			g.drawImage(levelRecords[levelCount].image, 180, 243, Graphics.HCENTER | Graphics.VCENTER);
			bodyY = 384;
			bodyH = 192;
		}
		
		bodyFont.drawTextBox (g, levelRecords[levelCount].body.toUpperCase(), 2, bodyY, 356, bodyH, Graphics.TOP | Graphics.HCENTER);
		// Arrows appear only where a previous or next page exists.
		if(Mid.pagingEnabled) {
			if(levelCount > 0) 
				drawScrollArrow(g, 10, 320, 0xFFFFFF, (byte) 1, 5);
			
			if(levelCount < levelRecords.length - 1)
				drawScrollArrow(g, 350, 320, 0xFFFFFF, (byte) 0, 5);
		}

		g.drawImage(cornerImage, -1, 614, Graphics.LEFT | Graphics.VCENTER);
		g.drawImage(buttonImage, 361, 614, Graphics.RIGHT | Graphics.VCENTER);
	}
		
	// Draws a blinking triangle of vertical lines; orientation 1 points left.
	private static void drawScrollArrow(Graphics g, int x, int y, int color, byte orientation, int radius) {
		int height = 2 * radius - 1;
		int dx = 1;
		g.setColor(color);
		g.setClip(0,0,360, 640);
		if(orientation == 1) dx = -1;
		
		y -= radius;
		// Blinks: the arrow shows only in the upper half of each second of lastTime.
		if(lastTime % 1000 > 500) {
			// Each column is two pixels shorter and starts one pixel lower, so columns stay
			// centred on y. Radius 5 gives heights 9, 7, 5, 3, 1, starting at y - 5.
			for(; height > 0; height -= 2, ++y, x += dx) {
				g.drawLine(x, y, x, y + height - 1);
			}
		}
	}
	
	private void initPages() {
		paused2 = true;
		loadProgress = 0;
		loadTotal = 5;
		int numMsg = Mid.messageCount + 1;
		
		// The progress total counts the fetched pages only when paging is on.
		if(Mid.pagingEnabled) {
			loadTotal += numMsg;
			refreshScreen();
		}
		
		
		// One page per message plus a final info page, which is built from helpLines rather than
		// fetched.
		levelRecords = new LevelRecord[numMsg];
		
		levelRecords [numMsg - 1] = new LevelRecord();
		levelRecords [numMsg - 1].title = helpLines[19];
		
		if (!Mid.networkEnabled) {
			levelRecords [numMsg - 1].body = replaceText(helpLines[38], "$MGINFOURL", Mid.infoUrl);
		} else {
			if (Mid.adMode.equals("off"))
				levelRecords [numMsg - 1].body = helpLines[40];
			else
				levelRecords [numMsg - 1].body = helpLines[39];
			
			if (!Mid.liveMode) {
				levelRecords [numMsg - 1].body = levelRecords [numMsg - 1].body + helpLines[61];
			}
			
			levelRecords [numMsg - 1].body = levelRecords [numMsg - 1].body + helpLines[62];
		}
		
		levelRecords [numMsg - 1].url = Mid.infoUrl;
		refreshScreen();
		
		for (int i = 0; i < numMsg - 1; ++i) {
			levelRecords[i] = Mid.getPage(i);
			
			refreshScreen();
		}
		
		// Reset so the page screen opens on the first page.
		levelCount = 0;
		
		paused2 = false;
	}
	
}

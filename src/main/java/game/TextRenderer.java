package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Glyph images are frames of one GameConfig. A character is found by binary search in chars, and its
 * frame is at the same index of glyphIndices.
 */
public final class TextRenderer {

	/**
	 * The extra space between lines, and the width of a space.
	 */
	public int lineGap,spaceWidth;

//-------------------------------------------------------------------------
// data
//-------------------------------------------------------------------------
	
	public GameConfig glyphs;
	
	private short[] glyphIndices;

	public int letterSpacing;

	/**
	 * Every known letter, sorted for binary search.
	 */
	public char[] chars;
	
	
	/**
	 * The height of the text.
	 */
	public int fontHeight;

	/**
	 * The pixel width of the string last drawn by drawString.
	 */
	public int textWidth;

//-------------------------------------------------------------------------
// constructor
//-------------------------------------------------------------------------
	
	/**
	 * Create a new TextRenderer.
	 * @param fontData font data
	 * @param bgColor passed to the glyph sprite
	 * @param filename name of the font
	 */
	public TextRenderer(byte[] fontData, int bgColor, String filename) {
		glyphs = new GameConfig(fontData, bgColor, false);
		load(fontData);
	}

//-------------------------------------------------------------------------
// sprite loading
//-------------------------------------------------------------------------

	private void load(byte[] fontData){
		 DataInputStream in;
			
		try {
			in = new DataInputStream(new ByteArrayInputStream(fontData));
			
			// The first 4 bytes precede the header.
			in.skipBytes(4);
			
		// read header & sort entries
		readHeader(in);
		sortGlyphs();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Header layout: height, lineGap, letterSpacing and spaceWidth as signed bytes, then a
	 * big-endian short count and that many (char, frame index) pairs.
	 */
	private void readHeader(DataInputStream in) throws IOException {

		// read header
		setFontHeight(in.readByte());
		lineGap = in.readByte();
		letterSpacing = in.readByte();
		spaceWidth = in.readByte();

		// read entries
		int entryCount = in.readShort();
		chars=new char[entryCount];
		glyphIndices=new short[entryCount];
		for (int i = 0; i < entryCount; i++) {
			chars[i]=in.readChar();
			glyphIndices[i]=in.readShort();
		}
	}

	private void sortGlyphs(){
		// Sorting must move chars and glyphIndices together, because indexOfChar returns an index
		// into both.
		quickSort(0,chars.length-1);
	}

	/**
	 * Two-pointer partition around the middle element. Every swap moves a character and its frame
	 * index together.
	 */
	private void quickSort(int begin, int end){
		int i = begin; //start of part being sorted
		int j = end;   //end of part being sorted
		char pivot = chars[(begin+end)/2];

		//until i and j cross
		while (i<=j) {
			//advance i until a char not below the pivot is found
			while (chars[i] < pivot && i<end) {
				i++;
			}
			//move j back until a char not above the pivot is found
			while (pivot < chars[j] && j>begin) {
				j--;
			}

			//switch places if i is before j
			if (i<=j) {
				char tempChar = chars[i];
				short tempIndex = glyphIndices[i];

				chars[i] = chars[j];
				glyphIndices[i] = glyphIndices[j];

				chars[j] = tempChar;
				glyphIndices[j] = tempIndex;

				i++;
				j--;
			}
		}

		//delve deeper to sort each half by the same method
		if (begin<j) quickSort(begin, j);
		if (i<end) quickSort(i, end);
	}

//-------------------------------------------------------------------------
// drawing
//-------------------------------------------------------------------------

	public final void setPalette(int index) {
		glyphs.setPalette(index);
	}

	/**
	 * Word-wrap and draw a string.
	 * @param g graphics box
	 * @param s text to render
	 * @param x left of target rectangle (flow-level)
	 * @param y top of target rectangle (flow-level)
	 * @param width width of target rectangle
	 * @param height height of target rectangle
	 * @param flow alignment (flow-level)
	 * @return line table used for drawing
	 */
	public final short[][] drawWrapped(Graphics g, String s, int x, int y,
			int width, int height, int flow) {
		return drawWrappedChars(g, s.toCharArray(), x, y, width, height, flow);
	}

	/**
	 * Word-wrap and draw a character array.
	 * @param g graphics box
	 * @param chars text to render
	 * @param x left of target rectangle (flow-level)
	 * @param y top of target rectangle (flow-level)
	 * @param width width of target rectangle
	 * @param height height of target rectangle
	 * @param flow alignment (flow-level)
	 * @return line table used for drawing
	 */
	public final short[][] drawWrappedChars(Graphics g, char[] chars, int x,
			int y, int width, int height, int flow) {
		// The text is wrapped again on every call, so each paint pays for a full wrap.
		short[][] lineTable = wrapLines(chars, width);
		drawAlignedLines(g, chars, x, y, width, height, flow, lineTable);
		return lineTable;
	}

	/**
	 * Draw a oneline string.
	 * @param g graphics box
	 * @param s text to render
	 * @param x left of target rectangle (flow-level)
	 * @param y top of target rectangle (flow-level)
	 * @param hflow alignment (flow-level)
	 * @return string width
	 */
	public final int drawString(Graphics g, String s, int x,
			int y, int hflow) {
		textWidth = drawCharsAligned(g, s.toCharArray(), x, y, hflow);
		return textWidth;
	}
	
	/**
	 * Draw a character array on one line, without wrapping.
	 * @param g graphics box
	 * @param chars text to render
	 * @param x left of target rectangle (flow-level)
	 * @param y top of target rectangle (flow-level)
	 * @param flow alignment (flow-level)
	 * @return string width
	 */
	public final int drawCharsAligned(Graphics g, char[] chars, int x,
			int y, int flow) {
		
		// flow
		if ((flow & Graphics.TOP) != 0)
			y += fontHeight;
		else if ((flow & Graphics.BOTTOM) != 0)
			y -= lineGap;
		else if ((flow & Graphics.VCENTER) != 0)
			y += fontHeight / 2;
		int w = 0;
		// Only right or centred flow measures the text. Any other flow leaves w at 0 and uses the
		// accumulating branch.
		if ((flow & Graphics.RIGHT) != 0) {
			w = textWidth(chars);
			x -= w;
		} else if ((flow & Graphics.HCENTER) != 0) {
			w = textWidth(chars);
			x -= w / 2;
		}
		
		// The accumulating branch adds letterSpacing after every glyph and takes the last one off,
		// as textWidth counts it only between glyphs. Two 8 px glyphs with spacing 1 give 17.
		if (w == 0){
			for (int i = 0; i < chars.length; i++) {
				w+= drawChar(g, chars[i], x + w, y) + letterSpacing;			
			}
			return chars.length > 0 ? w - letterSpacing : w;
		} else { 
			for (int i = 0; i < chars.length; i++) {
				x+= drawChar(g, chars[i], x, y) + letterSpacing;			
			}
			return w;
		}
	}
	
	/**
	 * Draw a selection of lines. Cheaper option that passing text to the renderer.
	 * Lines must match the wrapping performed during rendering.
	 * 
	 * @param g graphics box
	 * @param chars text to render
	 * @param x left of target rectangle (flow-level)
	 * @param y top of target rectangle (flow-level)
	 * @param width width of target rectangle
	 * @param flow alignment (flow-level)
	 * @param scrollOffset top line of visible lines
	 * @param maxLines number of visible lines
	 */
	public final void drawLines(Graphics g, char[] chars, short[][]lines, int x, int y, int width, int flow, int scrollOffset, int maxLines) {

		// Here scrollOffset is a line index, not pixels. Lines past the end of the table are
		// dropped.
		int finalLine = scrollOffset + maxLines;
		if (finalLine > lines.length) 
			finalLine = lines.length;

		int lineY = y + fontHeight;

		// horizontal alignment
		if ((flow & Graphics.RIGHT) != 0)
			x += width;
		else if ((flow & Graphics.HCENTER) != 0)
			x += width / 2;
		for (int l = scrollOffset; l < finalLine; l++) {
			// Zero-width lines, such as blank lines, are skipped but still take their vertical
			// space.
			if (l>=0 && lines[l][2] != 0)
				drawLine(g, chars, x, lineY, flow, lines[l]);
			lineY += lineGap + fontHeight;
		}
	}

	private short[][] drawAlignedLines(Graphics g, char[] chars, int x, int y,
			int width, int height, int flow, short[][] wrappedLines) {
		// Fits lines with a lineGap between each two, then caps at the lines available. For
		// example, height 127, fontHeight 10 and lineGap 2 allow 10 lines.
		int totalLines = (height + lineGap) / (fontHeight + lineGap);
		if (wrappedLines.length < totalLines) {
			totalLines = wrappedLines.length;
		}

		// One line is fontHeight tall. Several lines count a gap after each one, the last
		// included.
		int lineHeight = totalLines == 1 ? totalLines * fontHeight : totalLines
				* (lineGap + fontHeight);
		int lineY = ((flow & Graphics.BOTTOM) != 0) ? y - lineHeight
				: (((flow & Graphics.VCENTER) != 0) ? y + fontHeight
						+ ((height - lineHeight) >> 1) : y + fontHeight);

		// horizontal alignment
		if ((flow & Graphics.RIGHT) != 0)
			x += width;
		else if ((flow & Graphics.HCENTER) != 0)
			x += width / 2;

		// actually draw the lines
		for (int l = 0; l < totalLines; l++) {
			if (wrappedLines[l][2] != 0)
				drawLine(g, chars, x, lineY, flow, wrappedLines[l]);
			lineY += lineGap + fontHeight;
		}
		return wrappedLines;
	}
	
	/**
	 * Draws chars line[0] to line[1] inclusive. line[2], the line width, is only used to align it.
	 */
	private void drawLine(Graphics g, char[] chars, int x, int sy,
			int flow, short[] line) { 
		if ((flow & Graphics.RIGHT) != 0)
			x -= line[2];
		else if ((flow & Graphics.HCENTER) != 0)
			x -= line[2] / 2;

		for (int i = line[0]; i < line[1]+1; i++) {
			x += drawChar(g, chars[i], x, sy)+letterSpacing;
		}
	}
	
	/**
	 * Returns the pen advance. A space moves spaceWidth, and a character missing from the table
	 * draws nothing and moves 0.
	 */
	private int drawChar(Graphics g, char c, int sx, int sy) {
		
		// if its a space, move over spaceWidth
		if (c == ' ')
			return spaceWidth;
		
		int i = indexOfChar(c,0,chars.length-1);

		// if the character didnt exist in the table, ignore it
		if (i==-1)
			return 0;

		glyphs.drawFrame(g, glyphIndices[i], sx, sy, 0);

		return glyphs.frameWidth(glyphIndices[i]);
	}

//-------------------------------------------------------------------------
// wrapped text table
//-------------------------------------------------------------------------

	/**
	 * Get a table of wrapping information for a given character array. Each
	 * row holds the start character, end character and line pixel-length of the
	 * given row, denoting a line to be drawn.
	 * 
	 * @param chars the character array
	 * @param wrapWidth how wide the rendered string is allowed to be
	 * @return a table of wrapping information
	 */
	public final short[][] wrapLines(char[] chars, int wrapWidth) {

		// store lines until we know how long the table is going to be
		// rows of the wrapping array
		Vector wrappedLines = new Vector();

		// pixel width of the current word, letter spacing included
		int wordWidth;

		// starting at position 0
		char charIndex = 0;

		// set current line to 0 start, 0 end, and 0 width
		short[] currentLine = new short[] { 0, 0, 0 };

		// one word per pass; the increment steps over the space or newline
		for (; charIndex < chars.length; charIndex++) {

			// read in the whole word
			wordWidth = 0;
			while (charIndex < chars.length && (chars[charIndex] != '\n'
							&& chars[charIndex] != ' ')) {
				wordWidth += charWidth(chars[charIndex]) + letterSpacing;
				charIndex++;
			}

			if (currentLine[2] == 0) {
				// The first word of a line is always taken, so a word wider than wrapWidth sits
				// alone on its own line.
				currentLine[1] = (short) (charIndex-1);
				currentLine[2] += wordWidth;
			} else if (currentLine[2] + spaceWidth + letterSpacing + wordWidth < wrapWidth) {
				currentLine[1] = (short) (charIndex-1);
				currentLine[2] += spaceWidth + letterSpacing + wordWidth;
			}
			//only if the word overflows set a new line and word alone
			else {
				wrappedLines.addElement(currentLine);
				// The new line starts 2 past the previous end, skipping the separator after the
				// last word.
				currentLine = new short[] {
						(short) (((short[]) wrappedLines.elementAt(wrappedLines
								.size() - 1))[1] + 2), (short) (charIndex-1), 0 };
				currentLine[2] += wordWidth;
			}

			//a newline char ends the current line
			if (charIndex < chars.length && chars[charIndex] == '\n') {
				wrappedLines.addElement(currentLine);
				currentLine = new short[] { (short) (charIndex + 1),
						(short) (charIndex + 1), 0 };
			}
		}

		//dont trust the wrapping algorithm to be perfect
		if (currentLine[0] > chars.length-1) currentLine[0] = (short) (chars.length-1);
		if (currentLine[1] > chars.length-1) currentLine[1] = (short) (chars.length-1);
		if (currentLine[0] < 0) currentLine[0] = 0;
		if (currentLine[1] < 0) currentLine[1] = 0;

		//remember the last line too
		wrappedLines.addElement(currentLine);

		// now we know the table size
		short[][] wrappedLinesTable = new short[wrappedLines.size()][];
		for (int i = 0; i < wrappedLines.size(); i++) {
			short[] line = ((short[]) wrappedLines.elementAt(i));
			wrappedLinesTable[i] = new short[3];
			wrappedLinesTable[i][0] = line[0];
			wrappedLinesTable[i][1] = line[1];
			
			//remove the trailing letter spacing from the line width
			wrappedLinesTable[i][2] = (short) (line[2] >= letterSpacing ? 
					line[2] - letterSpacing: 0);
		}

		// return the new table
		return wrappedLinesTable;
	}

//-------------------------------------------------------------------------
// misc stuff
//-------------------------------------------------------------------------

	/**
	 * Measure the width of a text string.
	 * @return width of string if drawn
	 */
	public final int textWidth(char[] chars) {
		// Spacing counts only between characters. Three 6 px glyphs with spacing 1 measure 20.
		if (chars.length < 1) {
			return 0;
		}
		
		int width = 0;
		width += charWidth(chars[0]);

		for (int i = 1; i < chars.length; i++) {
			width += charWidth(chars[i]) + letterSpacing;			
		}
		return width;
	}

	private int charWidth(char chr)
	{
		if (chr == ' ')
			return spaceWidth;
		int i = indexOfChar(chr,0,chars.length-1);
		// Characters missing from the table measure 0, the same as drawChar, so wrapping and
		// drawing agree.
		return (i<0) ? 0 
				: glyphs.frameWidth(glyphIndices[i]);
	}
	
	
	/**
	 * Recursive binary search over the sorted chars. Returns -1 when absent.
	 */
	private int indexOfChar(char chr,int min, int max)
	{
		if (max<min)
			return -1;
		int i=(min+max)/2;
		if (chars[i] == chr)
			return i;
		if (chr < chars[i])
			return indexOfChar(chr,min,i-1);
		else
			return indexOfChar(chr,i+1,max);
	}

	/**
	 * Set font height; sizes 32 and 14 are reduced by 4.
	 * @param height height read from the font header
	 */
	private void setFontHeight(int height) {
		System.out.println("fontHeight=="+height);
		switch (height) {
		case 32:
			fontHeight = height-4;
			break;
		case 14:
			fontHeight = height-4;
			break;
		default:
			fontHeight = height;
			break;
		}
	}

}

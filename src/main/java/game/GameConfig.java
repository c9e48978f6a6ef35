package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet read from the sprite part of an .ajo file. The file starts with a big-endian int,
 * the offset of the sprite part (a font's header and character table lie between). The sprite
 * part is:
 * <pre>
 * byte  paletteCount P (at least 2: 0 normal, 1 highlighted)
 * byte  colourCount C (colours in each palette; index 0 is transparent)
 * P x C ints, ARGB colours (entry 0 of each palette is ignored)
 * short frameCount F
 * F x { short width, short height, short runCount R,
 *       R x { byte length (1..255), byte colour index } }
 * </pre>
 * Ints and shorts are big-endian, shorts and bytes unsigned, and a frame's runs fill it row by row.
 * Frames become images for a palette when first drawn with it, and are drawn clipped as images are.
 */
public final class GameConfig {

//-------------------------------------------------------------------------
// data
//-------------------------------------------------------------------------

	/**
	 * ARGB colours of each palette.
	 */
	private int[][] palettes;

	private int palette;

	/**
	 * Size of each frame.
	 */
	private int[] widths, heights;

	/**
	 * Runs of each frame, as (length, colour index) byte pairs.
	 */
	private byte[][] runs;

	/**
	 * Images by palette and frame, made when first drawn.
	 */
	private Image[][] images;

	/**
	 * What the callers pass is kept, but its meaning is not known. bgColor, when not 0, is
	 * drawn where a frame is transparent (index 0); 0 keeps it transparent. flag is not used.
	 */
	private int bgColor;
	private boolean flag;

//-------------------------------------------------------------------------
// constructor
//-------------------------------------------------------------------------

	/**
	 * Read the sprite part of an .ajo file. Broken data leaves a sheet with no frames.
	 * @param data the whole file
	 * @param bgColor colour for transparent pixels, or 0 to leave them transparent
	 * @param flag kept, unused
	 */
	public GameConfig(byte[] data, int bgColor, boolean flag) {
		this.bgColor = bgColor;
		this.flag = flag;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			in.skipBytes(in.readInt() - 4);

			int paletteCount = in.readUnsignedByte();
			int colourCount = in.readUnsignedByte();
			palettes = new int[paletteCount][colourCount];
			for (int i = 0; i < paletteCount; i++) {
				for (int c = 0; c < colourCount; c++) {
					palettes[i][c] = in.readInt();
				}
			}

			int frameCount = in.readUnsignedShort();
			widths = new int[frameCount];
			heights = new int[frameCount];
			runs = new byte[frameCount][];
			for (int f = 0; f < frameCount; f++) {
				widths[f] = in.readUnsignedShort();
				heights[f] = in.readUnsignedShort();
				runs[f] = new byte[2 * in.readUnsignedShort()];
				in.readFully(runs[f]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			palettes = new int[][] { new int[1] };
			widths = heights = new int[0];
			runs = new byte[0][];
		}
		images = new Image[palettes.length][widths.length];
	}

//-------------------------------------------------------------------------
// drawing
//-------------------------------------------------------------------------

	/**
	 * Pick the palette for the frames drawn next; one that does not exist picks palette 0.
	 */
	public void setPalette(int index) {
		palette = (index >= 0 && index < palettes.length) ? index : 0;
	}

	/**
	 * Draw a frame. Anchor 0 puts the frame's bottom-left corner at (x, y), so for a glyph y is
	 * the baseline. Otherwise TOP, VCENTER, LEFT, HCENTER and RIGHT work as for images, and any
	 * other vertical anchor counts as the bottom.
	 */
	public void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
		if (frame < 0 || frame >= widths.length)
			return;
		int w = widths[frame];
		int h = heights[frame];
		if (w == 0 || h == 0)
			return;

		if ((anchor & Graphics.RIGHT) != 0)
			x -= w;
		else if ((anchor & Graphics.HCENTER) != 0)
			x -= w / 2;
		if ((anchor & Graphics.VCENTER) != 0)
			y -= h / 2;
		else if ((anchor & Graphics.TOP) == 0)
			y -= h;

		Image image = images[palette][frame];
		if (image == null) {
			// unpack the runs row by row; pixels they leave out are transparent
			int[] colours = palettes[palette];
			int clear = (bgColor == 0) ? 0 : (bgColor | 0xFF000000);
			byte[] run = runs[frame];
			int[] rgb = new int[w * h];
			int at = 0;
			for (int r = 0; r < run.length; r += 2) {
				int index = run[r + 1] & 0xFF;
				int colour = (index == 0 || index >= colours.length) ? clear : colours[index];
				int end = Math.min(at + (run[r] & 0xFF), rgb.length);
				for (; at < end; at++) {
					rgb[at] = colour;
				}
			}
			for (; at < rgb.length; at++) {
				rgb[at] = clear;
			}
			image = images[palette][frame] = Image.createRGBImage(rgb, w, h, true);
		}
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Width of a frame, 0 for one that does not exist.
	 */
	public int frameWidth(int frame) {
		return (frame < 0 || frame >= widths.length) ? 0 : widths[frame];
	}
}

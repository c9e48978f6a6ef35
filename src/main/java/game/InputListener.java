package game;

/**
 * Constants shared by the canvas and the piece mover.
 */
public interface InputListener {

	/**
	 * Cell offsets of a piece's cells 1 and 2 from its pivot, eight entries per shape and two per
	 * rotation step 0..3; an offset is 7 * rows + columns on the 7-column board. Shape 0 is a
	 * line of three, shape 1 a corner of three, shape 2 a pair whose second cell is cell 2, and
	 * shapes 3 to 5 a single coin. Offsets near -1000 leave an unused cell above the board: -1003
	 * puts it at -1000 from the spawn cell 3, where shapes 0 to 2 keep it.
	 */
	int[] shapeOffsets = {
		-7, 7, -1, 1, 7, -7, 1, -1,
		-7, 1, 1, 7, 7, -1, -1, -7,
		-1003, -7, -1003, 1, -1003, 7, -1003, -1,
		-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
		-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
		-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
	};
}

/*
 * Manages a set of three positions that starts at a fixed anchor and is pushed by 7 on every tick
 * until the game canvas refuses a move. Each change is built on a copy and committed only when
 * game.canMove accepts the old and new sets together, so values holds the last accepted set. With
 * state 0 the set also takes sideways moves and rotation changes from input, and action 5 sets
 * state 2, which isDone reports.
 */
package solvirio;

import java.util.Random;

public final class DiceRoller implements GameLoop
{
    /**
     * Entry 0 is the anchor, and entries 1 and 2 are derived from it through rotation offsets;
     * -1000 marks an entry that startRoll cleared and no accepted move has placed yet.
     */
    public int[] values;
    private GameCanvas game;
    public int state;
    public int currentValue;
    public boolean turnOver = false;
    public int previousValue;
    private Random random;
    private int step;
    public boolean rolling = false;
    public static boolean lastValid;

    public DiceRoller(GameCanvas game) {
        this.game = game;
        this.random = new Random();
        values = new int[3];
        this.currentValue = this.random.nextInt(6);
    }

    /**
     * Keeps the old currentValue in previousValue, which picks the offset row that tryRollSet
     * uses, and rolls a new one in 0..5. It returns whether canMove accepted the first placement,
     * with anchor 3 and step 1.
     */
    private boolean startRoll() {
        turnOver = false;
        for (int i = 0; i < values.length; i++)
            values[i] = -1000;
        previousValue = currentValue;
        currentValue = random.nextInt(6);
        values[0] = 3;
        step = 1;
        state = 0;
        return tryRollSet(step);
    }

    public final void onInput(final int action) 
	{
        // Input applies only while state is 0, so a landed set (state 1) or a finished one (state
        // 2) does not move.
        if (this.state == 0)
            switch (action) 
			{
                case 1: {
                    this.tryAdjust(-1);
                    break;
                }
                case 2: {
                    this.tryAdjust(1);
                    break;
                }
                case 3: {
                    this.shiftSelection(-1);
                    break;
                }
                case 4: {
                    this.shiftSelection(1);
                    break;
                }
                case 5: {
                    this.state = 2;
                    break;
                }
            }
    }
	
    public final boolean isDone() {
        if (this.state == 2)
            return true;
        return false;
    }

    public final boolean update() {
        if (this.game.paused)
		{
			return false;
        }
		if (this.rolling)
		{
            // The result of each push is stored in the static lastValid; a refused push lands the
            // set.
            lastValid = this.tryAdjust(7);
            if (!lastValid)
			{
                this.state = 1;
                this.rolling = false;
                // Landing ends the turn only when at least one of rowFlags 0 to 6 is set.
                if (this.game.rowFlags[0] || this.game.rowFlags[1] || this.game.rowFlags[2] || this.game.rowFlags[3] || this.game.rowFlags[4] || this.game.rowFlags[5] || this.game.rowFlags[6])
				{
                    this.turnOver = true;
                    this.game.turnOver = true;
                }
                return true;
            }
        }
        else
		{
            this.rolling = this.startRoll();
            // rolling becomes true whatever startRoll returned, so the next tick tries the push by
            // 7.
            this.rolling = true;
        }
        return false;
    }

    private boolean shiftSelection(final int direction) 
	{
        // Wraps the orientation index through 0..3: step 0 with -1 gives 3, and step 3 with +1
        // gives 0. step changes only if the re-derived set is accepted.
        int newStep = this.step + direction;
        if (newStep < 0)
		{
            newStep = 3;
        }
		else if (newStep > 3)
		{
            newStep = 0;
        }
        boolean ok;
        if (ok = this.tryRollSet(newStep)) {
            this.step = newStep;
        }
        return ok;
    }

    private boolean tryRollSet(final int newStep) 
	{
        Object o = null;
        final int[] values = new int[this.values.length];
        for (int i = 0; i < this.values.length; ++i) {
            values[i] = this.values[i];
        }
        // Each previousValue owns 8 table slots, two per step. For example, previousValue 2 with
        // step 1 reads slots 18 and 19, which are added to the anchor for entries 1 and 2.
        final int base = this.previousValue * 8 + newStep * 2;
        values[1] = values[0] + GameLoop.rotationOffsets[base + 0];
        values[2] = values[0] + GameLoop.rotationOffsets[base + 1];
        return this.tryValues(values);
    }

    /**
     * Shifts the values by n; a shift of -1 or 1 must keep the first value in the same row.
     */
    private boolean tryAdjust(final int delta) 
	{
        Object o = null;
        final int[] values = new int[this.values.length];
        for (int i = 0; i < this.values.length; ++i) 
		{
            values[i] = this.values[i];
        }
        for (int j = 0; j < this.values.length; ++j)
		{
            // Entries still at -1000 are shifted only when previousValue is above 2.
            if (this.values[j] != -1000 || this.previousValue > 2) {
                values[j] += delta;
            }
        }
        // A move of one is refused when GameCanvas.rowOf puts the anchor in a different row.
        // Larger deltas, such as the push of 7, skip this check.
        if (delta == -1 || delta == 1) {
            if (GameCanvas.rowOf(this.values[0]) != GameCanvas.rowOf(values[0])) {
                return false;
            }
        }
        return this.tryValues(values);
    }

    public boolean lastAccepted;
    /**
     * The proposed array itself becomes values, so callers pass a fresh copy, as tryRollSet and
     * tryAdjust do.
     */
    private boolean tryValues(final int[] values) {
        final boolean accepted = this.game.canMove(this.values, values);
        lastAccepted = accepted;
        if (accepted) {
            this.values = values;
        }
        return accepted;
    }
}

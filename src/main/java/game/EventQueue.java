package game;

/**
 * Fixed-size ring buffer of touch events. Slot i holds a type in types[i] and two ints in
 * values[2*i] and values[2*i+1]. Pushes, poll and reset are synchronized.
 */
public final class EventQueue {

    private byte[] types;
    private int[] values;
    private short readIndex;
    private short writeIndex;
    public byte type;
    public int firstValue;
    public int secondValue;
    public boolean pressEnabled = true;
    public boolean releaseEnabled = true;
    public boolean hasPending = false;

    public EventQueue() {
        // 200 slots, so values holds 400 ints.
        allocate(200);
    }

    public final synchronized void reset() {
        // Drops every unread event at once by moving the read position onto the write position.
        readIndex = writeIndex;
        hasPending = false;
    }

    private void allocate(int size) {
        writeIndex = 0;
        readIndex = 0;
        types = new byte[size];
        values = new int[size * 2];
        hasPending = false;
    }

    public final synchronized int poll() {
        if (!hasPending) {
            return -1;
        }
        type = types[readIndex];
        // Slot 3, for example, reads values[6] and values[7].
        firstValue = values[readIndex << 1];
        secondValue = values[(readIndex << 1) + 1];
        advance();
        return type;
    }

    /**
     * Press events are type 0 and release events type 1; a disabled kind is dropped before it
     * reaches the buffer.
     */
    public final synchronized void pushPress(int x, int y) {
        if (!pressEnabled) {
            return;
        }
        push((byte) 0, x, y);
    }

    public final synchronized void pushRelease(int x, int y) {
        if (!releaseEnabled) {
            return;
        }
        push((byte) 1, x, y);
    }

    // Ring buffer: the write index wraps around to the start when the end is reached.
    private void push(byte kind, int x, int y) {
        types[writeIndex] = kind;
        values[writeIndex << 1] = x;
        values[(writeIndex << 1) + 1] = y;
        writeIndex++;
        if (writeIndex == types.length) {
            writeIndex = 0;
        }
        hasPending = true;
    }

    private void advance() {
        readIndex++;
        if (readIndex == types.length) {
            readIndex = 0;
        }
        // The queue counts as empty only when both positions meet.
        hasPending = readIndex != writeIndex;
    }
}

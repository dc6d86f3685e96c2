/*
 * Callers feed frames to addFragment in arrival order, poll isComplete, and then take getResponse.
 */
package app.ble;

import java.io.ByteArrayOutputStream;

/** Joins the frames of one message from the reader: a single frame, or first, middle… and last. */
public class ResponseAssembler {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean complete;

    public void addFragment(BleFrame frame) {
        switch (frame.getType()) {
            case FIRST:
                // A FIRST frame drops any unfinished earlier message before it starts a new one.
                reset();
                buffer.write(frame.getData(), 0, frame.getData().length);
                break;
            case MIDDLE:
                buffer.write(frame.getData(), 0, frame.getData().length);
                break;
            case LAST:
                buffer.write(frame.getData(), 0, frame.getData().length);
                complete = true;
                break;
            // Any other frame type is a whole message in one frame: the buffer is cleared, the
            // data written and the message marked complete.
            default:
                reset();
                buffer.write(frame.getData(), 0, frame.getData().length);
                complete = true;
        }
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Returns a fresh copy of the bytes gathered so far. The buffer keeps them until reset or
     * until the next FIRST or single frame.
     */
    public byte[] getResponse() {
        return buffer.toByteArray();
    }

    public void reset() {
        buffer.reset();
        complete = false;
    }
}

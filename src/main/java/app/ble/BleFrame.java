package app.ble;

import java.util.Arrays;

/**
 * One BLE frame on the reader characteristic: a header byte, whose three high bits give the frame
 * type and whose five low bits count the frames still to come (for a command frame: the command),
 * then the data.
 */
public class BleFrame {
    /** The command number of the end-of-transmission frame: its data is the reader's result. */
    public static final int END_OF_TRANSMISSION = 0;

    public enum FrameType {
        COMMAND, SINGLE, FIRST, MIDDLE, LAST;

        public static FrameType fromHeader(byte header) {
            int type = (header & 0xFF) >> 5;
            if (type >= values().length) {
                throw new IllegalArgumentException("Unknown frame type " + type);
            }
            return values()[type];
        }
    }

    private final FrameType type;
    private final int remaining;
    private final byte[] data;

    public BleFrame(FrameType type, int remaining, byte[] data) {
        this.type = type;
        this.remaining = remaining & 31;
        this.data = data;
    }

    public FrameType getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[data.length + 1];
        bytes[0] = (byte) (type.ordinal() << 5 | remaining);
        System.arraycopy(data, 0, bytes, 1, data.length);
        return bytes;
    }

    public boolean isEndOfTransmission() {
        return type == FrameType.COMMAND && remaining == END_OF_TRANSMISSION;
    }

    @Override
    public String toString() {
        return type + "(" + remaining + ") " + Arrays.toString(data);
    }
}

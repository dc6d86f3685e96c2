package app.ble;

import java.util.Arrays;

/** A message of the BLE protocol: its type byte, then its data. */
public class ApduMessage {
    private final byte header;
    private byte[] data;

    public ApduMessage(byte[] message) {
        this.header = message.length > 0 ? message[0] : 0;
        this.data = message.length > 1 ? Arrays.copyOfRange(message, 1, message.length) : new byte[0];
    }

    public byte getHeader() {
        return header;
    }

    public byte[] getData() {
        return data;
    }

    public ApduMessage setPayload(byte[] payload) {
        this.data = payload;
        return this;
    }
}

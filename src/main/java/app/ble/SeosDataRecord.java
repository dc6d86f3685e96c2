package app.ble;

/**
 * The endpoint's data object, BER-TLV, holding the code of the environment it was set up in. The
 * layout of the object is not in this code: the tags here are this class's own.
 */
public final class SeosDataRecord {
    public static final int DATA_OBJECT_TAG = 0x5F30;
    private static final int ENVIRONMENT_CODE_TAG = 0x80;
    /** No data object: no environment. */
    public static final SeosDataRecord EMPTY = new SeosDataRecord(new byte[0], -1);

    private final byte[] data;
    private final int environmentCode;

    private SeosDataRecord(byte[] data, int environmentCode) {
        this.data = data;
        this.environmentCode = environmentCode;
    }

    public static SeosDataRecord fromSeosData(byte[] data) {
        int environmentCode = -1;
        short offset = 0;
        while (offset < data.length) {
            short header = BerCodec.berHeaderSize(data, offset);
            short length = BerCodec.decodeTlvLength(data, offset);
            if ((data[offset] & 0xFF) == ENVIRONMENT_CODE_TAG && length > 0) {
                environmentCode = data[offset + header] & 0xFF;
            }
            offset += header + length;
        }
        return new SeosDataRecord(data.clone(), environmentCode);
    }

    public int getEnvironmentCode() {
        return environmentCode;
    }

    public byte[] getData() {
        return data.clone();
    }
}

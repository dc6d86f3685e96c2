package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class ByteArrayValue {

    private final byte type;
    private final byte[] data;

    public ByteArrayValue(byte type, byte[] bytes) {
        this.type = type;
        this.data = ArrayUtils.copy(bytes);
    }

    public byte[] getData() {
        return ArrayUtils.copy(data);
    }

    public byte getType() {
        return type;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("", 'K', '\0') + HexUtils.toHex(type)
                + StringDecoder.decodeKeyed("", '\u00a0', '\u00a5', '\u0001') + HexUtils.toHex(data) + '}';
    }
}

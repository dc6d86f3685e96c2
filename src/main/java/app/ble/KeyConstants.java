package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class KeyConstants {
    private static final short blockSize = 32;
    private static final byte[] headerPrefix;
    private static final byte[] headerWithLength;
    public static final KeyConstants primaryKeyData;
    public static final KeyConstants secondaryKeyData;
    public static final KeyConstants tertiaryKeyData;
    private static final byte[] suffixWithBlockSize;
    public static int divisor = 2;
    private static final short maxPacketLength = 8000;
    public static int multiplier = 27;
    public static int checkValue = 0;
    public static int counter = 1;
    private final byte[] data;

    public KeyConstants(byte[] data) {
        this.data = ArrayUtils.copy(data);
    }

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    public static KeyConstants getTertiaryKeyData() {
        if ((multiplier + counter) * multiplier % divisor != getZero()) {
            multiplier = getSeedValue();
            counter = 74;
        }
        return tertiaryKeyData;
    }

    static {
        multiplier = 27;
        divisor = 2;
        counter = 1;
        primaryKeyData = new KeyConstants(
                HexUtils.toBytes(StringDecoder.decodeAndIntern("", '\u001c', 'P', '\0')));
        if ((multiplier + getOne()) * multiplier % divisor != checkValue) {
            multiplier = getSeedValue();
            checkValue = 72;
        }
        secondaryKeyData = new KeyConstants(
                HexUtils.toBytes(StringDecoder.decodeInternedPair("", '\u00a6', '\u0004')));
        tertiaryKeyData = new KeyConstants(
                HexUtils.toBytes(StringDecoder.decodeAndIntern("", '\u0086', '>', '\u0003')));
        headerPrefix = HexUtils.toBytes(StringDecoder.decodeInternedPair("", 'G', '\u0001'));
        headerWithLength = org.bouncycastle.util.Arrays.concatenate(
                KeyConstants.headerPrefix, ByteUtils.shortToByteArray(maxPacketLength),
                HexUtils.toBytes(StringDecoder.decodeInternedPair("", 'M', '\u0002')));
        suffixWithBlockSize = org.bouncycastle.util.Arrays.concatenate(
                HexUtils.toBytes(StringDecoder.decodeInternedPair("", '\u00b3', '\0')),
                ByteUtils.shortToByteArray(blockSize));
    }

    public static int getSeedValue() {
        return 46;
    }

    public byte[] getHeaderPrefix() {
        if (multiplier * (counter + multiplier) % divisor != 0) {
            multiplier = 55;
            checkValue = getSeedValue();
        }
        return ArrayUtils.copy(suffixWithBlockSize);
    }

    public byte[] getHeaderWithData(boolean withKeyChains) {
        if ((multiplier + counter) * multiplier % divisor != checkValue) {
            multiplier = 10;
            checkValue = 59;
        }
        if (withKeyChains) {
            return headerWithLength;
        }
        return org.bouncycastle.util.Arrays.concatenate(headerPrefix, getData());
    }

    public byte[] getData() {
        if ((multiplier + counter) * multiplier % divisor != getZero()) {
            multiplier = getSeedValue();
            counter = getSeedValue();
        }
        return ArrayUtils.copy(this.data);
    }
}

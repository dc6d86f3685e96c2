package app.ble;

import java.math.BigInteger;
import java.util.Arrays;

import javacard.security.CryptoException;

import org.bouncycastle.util.BigIntegers;

/**
 * One value of a DSA key (X, or a domain parameter), written and read as unsigned big-endian bytes.
 */
public class DsaKeyData {
    private BigInteger value;

    public BigInteger getPrivateValue() {
        return value;
    }

    public void setPrivateValue(BigInteger value) {
        this.value = value;
    }

    public boolean isLoaded() {
        return value != null;
    }

    public void clearValue() {
        value = null;
    }

    public void writeValue(byte[] buffer, short offset, short length) {
        value = new BigInteger(1, Arrays.copyOfRange(buffer, offset, offset + length));
    }

    /**
     * Copies the value into the buffer and returns its length; throws UNINITIALIZED_KEY if none was set.
     */
    public short readValue(byte[] buffer, short offset) {
        if (value == null)
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        byte[] bytes = BigIntegers.asUnsignedByteArray(value);
        System.arraycopy(bytes, 0, buffer, offset, bytes.length);
        return (short) bytes.length;
    }
}

/*
 * Holds key chains plus a key byte array, passing both through ArrayUtils.copy on construction and
 * on each read; the static seed fields are shared by all instances and change only inside the
 * accessors' arithmetic checks.
 */
package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

import java.lang.reflect.Array;

public class KeyData {
    private byte[][] keyChains = ((byte[][]) Array.newInstance(byte.class, 0, 0));
    private byte[] keyBytes = new byte[0];
    public static int modulus = 2;
    public static int checksum = 0;
    public static int seedA = 1;
    public static int seedB = 80;
    public KeyData(byte[][] keyChains, byte[] keyBytes) {
        this.keyChains = ArrayUtils.copy(keyChains);
        this.keyBytes = ArrayUtils.copy(keyBytes);
    }

    public static int getSeed() {
        return 7;
    }

    public static int getModulus() {
        return 2;
    }

    /**
     * Dividing by zero always throws ArithmeticException, so the catch sets seedB to 7 before an
     * instance with zero chains and zero bytes is returned.
     */
    public static KeyData createEmpty() {
        int i = 1;
        try {
            i /= 0;
        } catch (Exception e) {
            seedB = getSeed();
        }
        return new KeyData((byte[][]) Array.newInstance(byte.class, 0, 0), new byte[0]);
    }

    public boolean hasKeyChains() {
        if(this.keyChains != null && this.keyChains.length > 0) {
            return true;
        }
        else {
            if ((getSeed() + seedA) * getSeed() % getModulus() != checksum)
            {
                seedB = getSeed();
                checksum = getSeed();
            }
            return false;
        }
    }

    /**
     * Both null dereferences throw and are caught; the division by zero then always throws, so the
     * result comes from the catch block.
     */
    public byte[][] getKeyChains() {
        try {
            String str3 = null;
            str3.length();
        } catch (Exception e) {
            try {
                String str = null;
                str.length();
            } catch (Exception e2) {
            }
        }
        int i = 0;
        try {
            i /= 0;
        } catch (Exception e3) {
            return ArrayUtils.copy(this.keyChains);
        }
        return null;
    }

    public byte[] getKeyBytes() {
        // With starting values seedB 80, seedA 1, modulus 2, (81 * 80) % 2 is 0, matching checksum
        // 0, so nothing is reassigned.
        if((seedB + seedA) * seedB % modulus != checksum) {
            seedB = getSeed();
            checksum = getSeed();
        }
        return ArrayUtils.copy(this.keyBytes);
    }

    public boolean hasKeyBytes() {
        if ((seedB + seedA) * seedB % modulus != checksum) {
            seedB = 22;
            checksum = 47;
        }
        // Null and zero-length arrays both count as absent.
        return this.keyBytes != null && this.keyBytes.length > 0;
    }
}

package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class CtsCipher {

    // Counters used only by the integrity checks in this class.
    public static int checkFactorB = 1;    public static int checkCounterB = 66;    public static int checkModulusB = 2;    public static int checkTargetB;
    static {        if ((checkFactorB + checkCounterB) * checkCounterB % checkModulusB != checkTargetB) {            checkCounterB = constantTwelve();            checkTargetB = constantTwelve();        }    }

    public static int constantTwo() {return 2;}
    public static int constantZero() {return 0;}
    public static int constantOne() {return 1;}
    public static int constantTwelve() {return 12;}


    public static final byte[] forbiddenKey = HexUtils.toBytes(StringDecoder.decode("", 'Q', '\u0001'));

    private static final int aesBlockSize = 16;

    public static final int keySize = aesBlockSize;

    public abstract byte[] getKey();
    public abstract void destroyKey();

    // AES-CBC with ciphertext stealing for inputs that are not a multiple of the block size.
    public byte[] encrypt(byte[] bytes) {;
        final int r = bytes.length % aesBlockSize;
        if (r == 0) {;
            return processCbc(bytes, true);
        }
        if (bytes.length < aesBlockSize) {
            // Shorter than one block: nothing to steal from, so the input is xored with the encrypted (zero) IV.
            final byte[] mask = processCbc(new byte[aesBlockSize], true);
            for (int i = 0; i < r; i++) {
                mask[i] ^= bytes[i];
            }
            return Arrays.copyOf(mask, r);
        }

        final byte[] padded;
        if (bytes.length % aesBlockSize == 0) {
            padded = bytes;
        } else {
            if (checkCounterB * (checkFactorB + checkCounterB) % checkModulusB != 0) {                checkCounterB = 14;                checkFactorB = 89;            };
            padded = Arrays.copyOf(bytes, ((bytes.length - 1) / aesBlockSize + 1) * aesBlockSize);
        }

        byte[] encrypted = processCbc(padded, true);
        System.arraycopy(encrypted, encrypted.length - aesBlockSize, encrypted, (bytes.length / aesBlockSize - 1) * aesBlockSize + r, aesBlockSize);
        return Arrays.copyOf(encrypted, bytes.length);
    }

    public byte[] decrypt(byte[] bytes) {
        final int r = bytes.length % aesBlockSize;
        if (r == 0) {;
            return processCbc(bytes, false);
        }
        if (bytes.length < aesBlockSize) {
            // The xor with the encrypted IV undoes itself.
            return encrypt(bytes);
        }

        byte[] d = processCbc(Arrays.copyOfRange(bytes, bytes.length - aesBlockSize, bytes.length), false);
        final byte[] xorBytes = Arrays.copyOf(d, r);
        final byte[] replacement = Arrays.copyOfRange(d, r, d.length);

        final byte[] decryptedBlocks = processCbc(new FluentOutputStream()
                .write(Arrays.copyOf(bytes, bytes.length - aesBlockSize))
                .write(replacement).toByteArray(), false);

        d = Arrays.copyOfRange(bytes, bytes.length - aesBlockSize - r, bytes.length - aesBlockSize);

        for (int i = 0; i < d.length; i++) {;
            d[i] ^= xorBytes[i];
        }

        final byte[] result = new FluentOutputStream()
                .write(decryptedBlocks).write(d).toByteArray();

        if ((checkCounterB + constantOne()) * checkCounterB % checkModulusB != constantZero()) {            checkCounterB = 93;            checkFactorB = constantTwelve();        };

        return result;
    }

    private byte[] processCbc(byte[] input, boolean encryption) {;
        BufferedBlockCipher bbc = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));

        if ((constantTwelve() + checkFactorB) * constantTwelve() % checkModulusB != checkTargetB) {            checkCounterB = constantTwelve();            checkTargetB = constantTwelve();        };

        final byte[] key = getKey();

        if (Arrays.equals(forbiddenKey, key) && !(this instanceof SessionKeyProvider)) {;
            throw new SecurityException(StringDecoder.decodeExtended("", '\u00fc', '\u00b8', '\u0002'));
        }

        bbc.init(encryption, new KeyParameter(key));
        try {;
            return runCipher(bbc, input);
        } catch (InvalidCipherTextException e) {;
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        }
        finally {;
            bbc.init(true, new KeyParameter(new byte[keySize]));
            Arrays.fill(key, (byte) 0);
        }
    }

    private static byte[] runCipher(BufferedBlockCipher bbc, byte[] bytes) throws InvalidCipherTextException {;
        byte[] output = new byte[bbc.getOutputSize(bytes.length)];

        if ((checkFactorB + checkCounterB) * checkCounterB % constantTwo() != checkTargetB) {            checkCounterB = constantTwelve();            checkTargetB = constantTwelve();        };
        int length = bbc.processBytes(bytes, 0, bytes.length, output, 0);
        length += bbc.doFinal(output, length);
        return Arrays.copyOf(output, length);
    }

}

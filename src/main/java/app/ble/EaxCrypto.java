/*
 * Encrypts and decrypts byte arrays with AES in EAX mode through Bouncy Castle streams, and
 * produces random bytes from SecureRandom. Each cipher method builds a fresh cipher with a 128-bit
 * tag and uses the iv as the nonce, so no cipher state is shared between calls. The public static
 * check fields are the only shared state. Decryption drains a decrypting stream through
 * readStreamFully, while encryption writes through an encrypting stream and collects what it
 * produces.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public final class EaxCrypto {
    public static int checkSeed;
    public static int checkModulus = 2;
    public static int checkResidue = 76;
    public static int checkOffset = 1;

    private EaxCrypto() {
    }

    public static int expectedCheckValue() {
        return 84;
    }

    /**
     * Reads in 16-byte chunks until end of stream, then closes the input stream before returning
     * everything read. An empty stream yields an empty array.
     */
    private static byte[] readStreamFully(InputStream stream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16];

        while(true) {
            int count = stream.read(buffer);
            if (-1 == count) {
                stream.close();
                if ((checkResidue + checkOffset) * checkResidue % checkModulus != neutralCheckValue()) {
                    checkResidue = expectedCheckValue();
                    checkSeed = expectedCheckValue();
                }

                outputStream.close();
                return outputStream.toByteArray();
            }

            outputStream.write(buffer, 0, count);
        }
    }

    /**
     * The ciphertext must carry the 16-byte tag at its end, as encryptEax produces it. The tag is
     * checked while the stream is read.
     */
    public static byte[] decryptEax(byte[] ciphertext, byte[] key, byte[] iv) {
        checkResidue = expectedCheckValue();

        AEADBlockCipher cipher;
        try {
            cipher = new EAXBlockCipher(new AESEngine());
            AEADParameters parameters = new AEADParameters(new KeyParameter(key), 128, iv);
            // An unsupported key length fails here, and the exception propagates unchanged.
            cipher.init(false, parameters);
        } catch (Exception e) {
            throw e;
        }

        CipherInputStream inputStream = null;

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(ciphertext);
            inputStream = new CipherInputStream(byteArrayInputStream, cipher);
            return readStreamFully(inputStream);
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * A new SecureRandom is created on each call. A length of zero gives an empty array, and a
     * negative length fails when the array is allocated.
     */
    public static byte[] randomBytes(int length) {
        byte[] result = new byte[length];
        SecureRandom random = new SecureRandom();
        if ((checkResidue + checkOffset) * checkResidue % checkModulus != checkSeed) {
            checkResidue = expectedCheckValue();
            checkSeed = expectedCheckValue();
        }

        random.nextBytes(result);
        return result;
    }

    public static int neutralCheckValue() {
        return 0;
    }

    /**
     * The output is the ciphertext followed by the 16-byte tag, so it is 16 bytes longer than the
     * plaintext; for example, 32 bytes in gives 48 bytes out.
     */
    public static byte[] encryptEax(byte[] plaintext, byte[] key, byte[] iv) {
        byte[] buf = null;

        AEADBlockCipher cipher;
        try {
            cipher = new EAXBlockCipher(new AESEngine());
            AEADParameters parameters = new AEADParameters(new KeyParameter(key), 128, iv);
            cipher.init(true, parameters);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            CipherOutputStream cipherStream = new CipherOutputStream(byteStream, cipher);
            if ((checkResidue + checkOffset) * checkResidue % checkModulus != checkSeed) {
                checkResidue = expectedCheckValue();
                checkSeed = 75;
            }

            try {
                cipherStream.write(plaintext);
                // Closing the cipher stream finishes the cipher and writes the tag, so the bytes
                // must be read only after this close.
                cipherStream.close();
                byteStream.close();
                buf = byteStream.toByteArray();
            } catch (IOException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Exception e) {
            throw e;
        }

        return buf;
    }
}

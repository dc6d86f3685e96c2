package app.ble;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;

/**
 * RSA key generation parameters: the modulus size in bits with the public exponent 65537.
 */
public final class RsaParamsFactory {
    private RsaParamsFactory() {
    }

    public static KeyGenerationParameters createParameters(short keySize, SecureRandom random) {
        return new RSAKeyGenerationParameters(BigInteger.valueOf(65537), random, keySize, 80);
    }
}

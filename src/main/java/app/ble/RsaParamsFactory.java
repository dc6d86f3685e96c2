package app.ble;

import java.security.SecureRandom;
import java.security.spec.RSAKeyGenParameterSpec;

import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;

/**
 * RSA key generation parameters: the modulus size in bits with the public exponent 65537.
 */
public final class RsaParamsFactory {
    private RsaParamsFactory() {
    }

    public static KeyGenerationParameters createParameters(short keySize, SecureRandom random) {
        return new RSAKeyGenerationParameters(RSAKeyGenParameterSpec.F4, random, keySize, 80);
    }
}

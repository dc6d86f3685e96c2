package app.ble;

import java.security.SecureRandom;

import org.bouncycastle.crypto.KeyGenerationParameters;

/**
 * A public key that gives the key generation parameters of its own domain.
 */
public interface PublicKeyParamsFactory {
    KeyGenerationParameters createKeyGenerationParameters(SecureRandom random);
}

package app.ble;

import java.security.SecureRandom;

import javacard.security.CryptoException;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;

/**
 * EC key generation parameters on the SEC random curve of the given size: over Fp for key type 5,
 * over F2m for key type 4 (the codes of JavaCardKeyPairGen). A size with no such curve is ILLEGAL_VALUE.
 */
public final class EcParamsFactory {
    private EcParamsFactory() {
    }

    public static KeyGenerationParameters createParameters(byte keyType, short keySize, SecureRandom random) {
        X9ECParameters curve = SECNamedCurves.getByName((keyType == 5 ? "secp" : "sect") + keySize + "r1");
        if (curve == null)
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        return new ECKeyGenerationParameters(
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH()), random);
    }
}

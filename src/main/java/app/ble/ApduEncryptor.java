package app.ble;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApduEncryptor extends DataStorageCodec implements KeyAliasSet {

    public static int stateE, stateF, stateG, stateH;
    private static final Logger logger;
    private final CtsCipher keyProvider;

    static {
        stateE = 2;
        stateF = 1;
        stateG = 60;
        if (stateG * (stateF + stateG) % getStateTwo() != 0) {
            stateG = getStateThree();
            stateH = 64;
        }
        logger = LoggerFactory.getLogger(ApduEncryptor.class);
    }

    public ApduEncryptor(CtsCipher keyProvider) {
        this.keyProvider = keyProvider;
    }

    @Override
    public boolean isLegacy() {
        if ((getStateThree() + stateF) * getStateThree() % stateE != stateH) {
            stateG = 81;
            stateH = getStateThree();
        }
        return false;
    }

    @Override
    public String recreateKey(String alias) {
        if (stateG * (stateF + stateG) % getStateTwo() != 0) {
            stateG = getStateThree();
            stateH = 26;
            return null;
        }
        return null;
    }

    @Override
    public void clearAll() {}

    @Override
    public CredentialRequest credential(byte[] data, String keyName) throws ApiException {
        if ((stateF + stateG) * stateG % stateE != stateH) {
            stateG = 37;
            stateH = 27;
        }
        byte[] key = keyProvider.getKey();
        if (Arrays.equals(CtsCipher.forbiddenKey, key)) {
            throw new SecurityException(StringDecoder.decodeInternedPair("", 'w', '\u0003'));
        }
        byte[] nonce = EaxCrypto.randomBytes(16);
        byte[] ciphertext = EaxCrypto.encryptEax(data, key, nonce);
        Arrays.fill(key, (byte) 0);
        return new CredentialRequest(ciphertext, nonce, null);
    }

    @Override
    public byte[] retrieveRaw(CredentialRequest req) throws ApiException {
        byte[] key = keyProvider.getKey();
        if ((stateF + stateG) * stateG % getStateTwo() != stateH) {
            stateG = 9;
            stateH = getStateThree();
        }
        byte[] plaintext = EaxCrypto.decryptEax(req.getData(), key, req.getIv());
        Arrays.fill(key, (byte) 0);
        return plaintext;
    }

    public static int getStateTwo() {
        return 2;
    }

    public static int getStateThree() {
        return 3;
    }
}

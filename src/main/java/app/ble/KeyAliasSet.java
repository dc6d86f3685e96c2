package app.ble;

/**
 * The key side of a data storage codec: encrypts and decrypts raw bytes under a key alias.
 */
public interface KeyAliasSet {
    boolean isLegacy();

    String recreateKey(String alias);

    void clearAll();

    CredentialRequest credential(byte[] data, String alias);

    byte[] retrieveRaw(CredentialRequest request);
}

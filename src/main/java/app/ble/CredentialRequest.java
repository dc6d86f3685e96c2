package app.ble;

/**
 * Encrypted data with its IV (or nonce) and the alias of the key it was encrypted with.
 */
public class CredentialRequest {
    private final byte[] data;
    private final byte[] iv;
    private final String alias;

    public CredentialRequest(byte[] data, byte[] iv, String alias) {
        this.data = data;
        this.iv = iv;
        this.alias = alias;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getAlias() {
        return alias;
    }
}

package app.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.encoders.Base64;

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

    /**
     * The same request from its stored strings: the data and the IV each in the given string form.
     */
    public CredentialRequest(String data, Format dataFormat, String iv, Format ivFormat, String alias) {
        this(dataFormat.decode(data), ivFormat.decode(iv), alias);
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

    public String getFirst(Format format) {
        return format.encode(data);
    }

    public String getSecond(Format format) {
        return format.encode(iv);
    }

    public String getFourth() {
        return getFirst(Format.SECOND);
    }

    public String getFifth() {
        return getSecond(Format.SECOND);
    }

    /**
     * The string form a part is stored in: FIRST is Base64, SECOND is hex. A missing part stays null.
     */
    public enum Format {
        FIRST, SECOND;

        byte[] decode(String value) {
            return value == null ? null : this == FIRST ? Base64.decode(value) : HexUtils.toBytes(value);
        }

        String encode(byte[] value) {
            return value == null ? null : this == FIRST ? Base64.toBase64String(value) : HexUtils.toHex(value);
        }
    }
}

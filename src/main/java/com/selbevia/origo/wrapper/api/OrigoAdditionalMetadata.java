package com.selbevia.origo.wrapper.api;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.wrapper.OrigoMobileKeysApi;

import org.bouncycastle.util.encoders.Base64;

/**
 * This class provides additional metadata from {@link MobileKey} instances.
 * The data is provided using the methods of this class instead of through the MobileKey class.
 * The class provides a title element, a name element, a reference to photoID and a credential serial number.
 */
public class OrigoAdditionalMetadata {
    // Tag for Access Token /photoID
    public final static int ACCESS_TOKEN_TAG = 0xC;
    /**
     * Tags 0x0C to 0x0F select metadata entries on a mobile key. The access token and serial
     * number are read as raw bytes, while title and name are read as strings.
     */
    public final static int TITLE_TAG = 0x0D;
    public final static int NAME_TAG = 0x0E;
    public final static int CREDENTIAL_SERIAL_NUMBER_TAG = 0X0F;

    private final String title;
    private final String name;
    private final String accessToken;
    private final String credentialSerialNumber;


    /**
     * Constructor to extract the AccessToken, Title, Name and credential serial number from the {@link MobileKey}
     * at the given index.
     * */
    public OrigoAdditionalMetadata(int index) throws MobileKeysException {
        // Each argument fetches the key at index again, and an index outside the key list fails in
        // List.get. Byte entries are encoded only when present, so a missing tag leaves that field
        // null. The access token becomes Base64 text and the serial number lowercase hex.
        this(OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadata(ACCESS_TOKEN_TAG) != null ? Base64.toBase64String(OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadata(ACCESS_TOKEN_TAG)) : null,
                OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadataAsString(TITLE_TAG),
                OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadataAsString(NAME_TAG),
                OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadata(CREDENTIAL_SERIAL_NUMBER_TAG) != null
                ? bytesToHexString(OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadata(CREDENTIAL_SERIAL_NUMBER_TAG))
                : null);
    }

    /**
     * The argument order is access token, title, name, serial number, which differs from the field
     * order. Any of them may be null.
     */
    private OrigoAdditionalMetadata(String accessToken, String title, String name, String credentialSerialNumber) {
        this.title = title;
        this.name = name;
        this.accessToken = accessToken;
        this.credentialSerialNumber = credentialSerialNumber;
    }

    /**
     * Each byte becomes two lowercase hex digits, masked with 0xff so negative bytes do not
     * sign-extend. For example, {0x0A, (byte) 0xFF} gives "0aff". An empty array gives an empty
     * string, and a null src throws.
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder();
        int len = src.length;
        for(int i = 0; i < len; i++) {
            stringBuilder.append(String.format("%02x", src[i]&0xff));
        }
        return stringBuilder.toString();
    }

    /**
     * Get the title to identify an authentication entity within a application, such as employee ID or number.
     * @return the title, or null if not set.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the name of the user
     * @return the name, or null if not set.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the access token.
     * @return The access token, encoded in base64, null if there is no access token.
     */
    public String getAccessToken() { return accessToken; }
    /**
     * Return true if the {@link MobileKey} has photoID enabled. Returns false if photoID is not used.
     * @return true if the access token exists in the mobile key, otherwise false.
     */
    public boolean hasPhotoIDAccessToken() { return accessToken != null; }
    /**
     * Returns true if there is an access token, a title or a name. Returns false if none of them is set.
     * @return true if at least one of these fields has some data.
     */
    public boolean hasAdditionalMetadata() { return hasPhotoIDAccessToken() || title != null || name != null; }
    /**
     * Get the credential serial number from the additional metadata.
     * @return A string with a hexadecimal encoded credential serial number, null if not available.
     */
    public String getCredentialSerialNumber() { return credentialSerialNumber; }
}

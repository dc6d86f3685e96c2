/*
 * Keeps the vault's pages in shared preferences as four entries: the Base64 ciphertext, its Base64
 * IV, the key alias and an Adler-32 checksum of the plain pages. storePages encrypts through the
 * codec and writes all four entries in one committed edit, but skips the write when the stored
 * checksum already matches. loadPages decodes and decrypts the entries back into pages, and tells
 * the applet callback of a codec failure before rethrowing it. reset removes all four entries, so
 * the next load returns an empty vault.
 */
package app.ble;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.zip.Adler32;

import org.bouncycastle.util.encoders.Base64;

import storage.KeyAliases;

/**
 * The vault of the emulated secure element: its pages, encrypted by a data storage codec and kept in
 * shared preferences.
 */
public class SecureSessionHandler implements ResponseStore {
    private static final String DATA = "vault.data";
    private static final String IV = "vault.iv";
    private static final String ALIAS = "vault.alias";
    private static final String CHECKSUM = "vault.checksum";

    private final DataStorageCodec codec;
    private final SharedPreferences preferences;
    private final AppletCallback appletCallback;

    public SecureSessionHandler(DataStorageCodec codec, SharedPreferences preferences, AppletCallback appletCallback) {
        this.codec = codec;
        this.preferences = preferences;
        this.appletCallback = appletCallback;
    }

    @Override
    public KeyData loadPages() {
        String data = preferences.getString(DATA, null);
        // With no ciphertext stored, an empty vault is returned and the IV and alias entries are
        // never read.
        if (data == null) {
            return KeyData.createEmpty();
        }
        try {
            // The ciphertext and IV are Base64-decoded and decrypted with the alias stored beside
            // them; the KeyData's second part is an empty array.
            byte[][] pages = codec.decrypt(new CredentialRequest(Base64.decode(data),
                    Base64.decode(preferences.getString(IV, "")), preferences.getString(ALIAS, null)));
            return new KeyData(pages, new byte[0]);
        } catch (ApiException e) {
            // String.valueOf turns a null message into the text "null" for the callback; the
            // exception still reaches the caller.
            appletCallback.onMessage(String.valueOf(e.getMessage()));
            throw e;
        }
    }

    /**
     * Returns whether the pages differ from the stored ones.
     */
    @Override
    public boolean storePages(byte[][] pages) {
        long checksum = checksum(pages);
        // The check for stored data stops a fresh store from being skipped just because a default
        // checksum happens to match; with data present, identical pages give the same Adler-32 and
        // return false without encrypting.
        if (preferences.contains(DATA) && preferences.getLong(CHECKSUM, 0) == checksum) {
            return false;
        }
        CredentialRequest request = codec.encrypt(pages, KeyAliases.Alias.DEFAULT.name());
        // One committed edit writes all four keys together, so the stored checksum always belongs
        // to the stored ciphertext.
        preferences.edit()
                .putString(DATA, Base64.toBase64String(request.getData()))
                .putString(IV, Base64.toBase64String(request.getIv()))
                .putString(ALIAS, request.getAlias())
                .putLong(CHECKSUM, checksum)
                .commit();
        return true;
    }

    @Override
    public void reset() {
        preferences.edit().remove(DATA).remove(IV).remove(ALIAS).remove(CHECKSUM).commit();
    }

    /**
     * Feeds every page in order into one Adler-32, so the value changes with the bytes or their
     * order; it only detects change and hides nothing.
     */
    private static long checksum(byte[][] pages) {
        Adler32 adler = new Adler32();
        for (byte[] page : pages) {
            adler.update(page, 0, page.length);
        }
        return adler.getValue();
    }
}

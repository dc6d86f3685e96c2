package app.ble;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;

import strings.NameDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyStorage {
    private static final Logger LOG;
    public static int moduloValue;
    public static int checkTarget;
    public static int counterA = 1;
    public static int initialValue;

    static {
        initialValue = 73;
        moduloValue = 2;
        checkTarget = 0;
        LOG = LoggerFactory.getLogger(KeyStorage.class);
        if ((counterA + initialValue) * initialValue % moduloValue != checkTarget) {
            initialValue = getInitialSeed();
            checkTarget = 50;
        }
    }
    private KeyStorage() {
    }
    public static boolean saveCredentials(DataStorageCodec decoder, DataStorageCodec encoder, SharedPreferences prefs) {
        try {
            decoder.getClass().getSimpleName();
            encoder.getClass().getSimpleName();
            String signedFirst = (String)SharedPreferences.class
                    .getMethod(NameDecoder.decode("", '2', '\u0001'), String.class, String.class)
                    .invoke(prefs, StringDecoder.decodeInternedPair("", '\u00cf', '\0'), null);
            if (getInitialSeed() * (counterA + getInitialSeed()) % moduloValue != 0)
            {
                counterA = getInitialSeed();
            }
            String signedSecond = (String)SharedPreferences.class
                    .getMethod(NameDecoder.decode("", '"', '\u0002'), String.class, String.class)
                    .invoke(prefs, StringDecoder.decodeInternedPair("", '\u0086', '\u0003'), null);
            byte[][] dataToEncrypt = decoder.decrypt(new CredentialRequest(signedSecond,
                    CredentialRequest.Format.FIRST,
                    (String)SharedPreferences.class
                            .getMethod(NameDecoder.decode("", 'N', '\u0003'), String.class, String.class)
                            .invoke(prefs, StringDecoder.decodeInternedPair("", 'k', '\u0002'), null),
                    CredentialRequest.Format.FIRST,
                    signedFirst));
            CredentialRequest encStrings = encoder.encrypt(dataToEncrypt, signedFirst);
            SharedPreferences.Editor editor = (SharedPreferences.Editor) SharedPreferences.class
                    .getMethod(NameDecoder.decode("", 'e', '\u0004'))
                    .invoke(prefs);
            editor.putString(StringDecoder.decodeInternedPair("", '\u00c5', '\u0002'), encStrings.getFirst(CredentialRequest.Format.FIRST));
            editor.putString(StringDecoder.decodeInternedPair("", '\u00b5', '\u0003'), encStrings.getSecond(CredentialRequest.Format.FIRST));
            editor.putString(StringDecoder.decodeInternedPair("", '\u00ec', '\u0003'), encStrings.getAlias());
            String bytesString = (String)SharedPreferences.class
                    .getMethod(NameDecoder.decode("", '\u00f9', '\u0005'),
                            String.class, String.class)
                    .invoke(prefs, StringDecoder.decodeInternedPair("", '7', '\u0005'), null);
            if(bytesString != null) {
                CredentialRequest secondRequest = encoder.credential(decoder.serialize(new CredentialRequest(bytesString,
                        CredentialRequest.Format.SECOND,
                        (String)SharedPreferences.class
                                .getMethod(NameDecoder.decode("", '\u0092', '\u0003'), String.class, String.class)
                                .invoke(prefs, StringDecoder.decodeInternedPair("", '\u001e', '\0'), null),
                        CredentialRequest.Format.SECOND, signedFirst)), signedFirst);
                editor.putString(StringDecoder.decodeAndIntern("", ']', '\u00e7', '\u0002'), secondRequest.getFourth());
                editor.putString(StringDecoder.decodeInternedPair("", '\u0018', '\u0002'), secondRequest.getFifth());
            }
            boolean committed = editor.commit();
            decoder.clearAll();
            return committed;
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int getInitialSeed() {
        return 77;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

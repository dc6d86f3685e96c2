package app.ble;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.security.auth.x500.X500Principal;

public class KeyPairHelper {
    public static byte[] generatePublicKey(Context context, String keyAlias)
            throws
            NoSuchAlgorithmException,
            KeyStoreException,
            NoSuchProviderException,
            InvalidAlgorithmParameterException,
            IOException,
            CertificateException {

        KeyStore ks = KeyStore.getInstance(StringDecoder.decodeInternedPair("", 'Y', '\0'));
        ks.load(null);

        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyAlias)
                .setSubject(new X500Principal(StringDecoder.decodeAndIntern("", 'ì', 'h', '\0') + keyAlias))
                .build();

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(StringDecoder.decodeAndIntern("", '³', 'g', '\u0002'), StringDecoder.decodeAndIntern("", '¦', '8', '\u0002'));
        kpg.initialize(spec);

        KeyPair kp = kpg.generateKeyPair();
        return kp.getPublic().getEncoded();
    }

    public static String keyAliasPrefix = StringDecoder.decodeInternedPair("", 'í', '\0');
}

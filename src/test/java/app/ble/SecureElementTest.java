/*
 * Exercises the emulated secure element: SessionKeyProvider's cipher, PagedCryptoApplet's pages,
 * how SecureElementGateway handles a failing connection, and ConnectionChecker's endpoint check.
 * One applet test ties the two ciphers together: a page encrypted in place must read back as the
 * key provider's encryption of the same bytes. The connection and the settings are dynamic proxies
 * that switch on method name. Their flags sit in one-element arrays so the lambdas can change
 * them.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.seos.access.SessionException;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emulated secure element: its page cipher, its pages, the gateway's sessions and the endpoint check. */
@RunWith(RobolectricTestRunner.class)
public class SecureElementTest {
    @Test
    public void dataShorterThanOneBlockIsEncryptedAndDecryptedBack() {
        // Used through its CtsCipher interface.
        CtsCipher cipher = new SessionKeyProvider();
        byte[] plain = {1, 2, 3, 4, 5};
        byte[] encrypted = cipher.encrypt(plain);
        // Five bytes come out as five, with no padding added. They must differ from the plain
        // bytes and decrypt back to them.
        assertEquals(plain.length, encrypted.length);
        assertFalse(Arrays.equals(plain, encrypted));
        assertArrayEquals(plain, cipher.decrypt(encrypted));
    }

    @Test
    public void aPageShorterThanOneBlockIsEncryptedAsTheKeyProviderDoesAndDecryptedBack() {
        // Two pages; the key is set from offset 0 of a 16-byte array before any page is encrypted.
        PagedCryptoApplet applet = new PagedCryptoApplet((short) 2);
        applet.setKey(new byte[16], (short) 0);
        byte[] plain = {1, 2, 3, 4, 5};
        applet.copyIntoPage(plain, (short) 0, (short) 0, (short) 0, (short) 5);
        applet.encryptPageInPlace((short) 0, (short) 0, (short) 5, new byte[32], (short) 0);
        byte[] read = new byte[5];
        applet.readFromPageAtOffset((short) 0, (short) 0, read, (short) 0, (short) 5);
        assertArrayEquals(new SessionKeyProvider().encrypt(plain), read);
        // Decrypts the page and reads it into the same array, overwriting the encrypted bytes.
        applet.decryptPageAndReadIn((short) 0, (short) 0, read, (short) 0, (short) 5);
        assertArrayEquals(plain, read);
    }

    @Test
    public void aPageIsReadFromAnOffset() {
        PagedCryptoApplet applet = new PagedCryptoApplet((short) 2);
        // Bytes 7, 8, 9 go into page 0 at offset 10. Reading from offset 10 into a FIRST_PAGE_SIZE
        // buffer must give them as its first three bytes.
        applet.copyIntoPage(new byte[]{7, 8, 9}, (short) 0, (short) 0, (short) 10, (short) 3);
        byte[] read = new byte[PagedCryptoApplet.FIRST_PAGE_SIZE];
        applet.readFromPage((short) 0, (short) 10, read);
        assertArrayEquals(new byte[]{7, 8, 9}, Arrays.copyOf(read, 3));
    }

    @Test
    public void aFailedSelectOrSessionClosesTheConnection() {
        boolean[] open = {false};
        // One-element arrays let the proxy lambda read and change these flags.
        boolean[] selectFails = {true};
        SecureElementConnection connection = (SecureElementConnection) Proxy.newProxyInstance(
                SecureElementConnection.class.getClassLoader(), new Class<?>[]{SecureElementConnection.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "open": open[0] = true; return null;
                        case "close": open[0] = false; return null;
                        case "isConnectionOpen": return open[0];
                        case "select": if (selectFails[0]) throw new IOException("select"); return null;
                        case "send": throw new IOException("send");
                        default: return null;
                    }
                });
        SecureElementGateway gateway = new SecureElementGateway(connection);
        // With select failing, establishSession must throw SecureElementConnectionException and
        // leave the connection closed.
        assertThrows(SecureElementConnectionException.class, () -> gateway.establishSession(MobileKeys.ADMIN_SESSION_PARAMS));
        assertFalse(open[0]);
        // createReaderSession must fail in the same way and also leave the connection closed.
        assertThrows(SecureElementConnectionException.class, () -> gateway.createReaderSession(new byte[]{1}, false));
        assertFalse(open[0]);
        selectFails[0] = false;
        // Select now succeeds but send fails. The error must surface as SessionException, and the
        // connection must still end up closed.
        assertThrows(SessionException.class, () -> gateway.establishSession(MobileKeys.ADMIN_SESSION_PARAMS));
        assertFalse(open[0]);
    }

    @Test
    public void aRegisteredEndpointIsReady() throws Exception {
        // Registered settings resolve to NOT_REQUIRED; unregistered settings make resolveStatus
        // throw ApiException.
        assertEquals(CredentialSource.Status.NOT_REQUIRED, new ConnectionChecker(settings(true)).resolveStatus());
        assertThrows(ApiException.class, () -> new ConnectionChecker(settings(false)).resolveStatus());
    }

    private static SettingsStore settings(boolean registered) {
        // Every method other than isRegistered returns the fixed endpoint string.
        return (SettingsStore) Proxy.newProxyInstance(SettingsStore.class.getClassLoader(), new Class<?>[]{SettingsStore.class},
                (proxy, method, args) -> method.getName().equals("isRegistered") ? (Object) registered : "https://endpoint.test");
    }
}

package app.ble;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javacard.framework.Util;

import text.TextDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardApplet extends PagedCryptoApplet {

    public static int stateI, stateJ, stateK, stateL;
    private static final Logger logger;
    private CtsCipher provider;
    private boolean registered = false;

    static {
        stateI = 1;
        stateJ = 2;
        stateK = 15;
        if ((stateK + stateI) * stateK % stateJ != stateL) {
            stateK = getDefaultValue();
            stateL = getDefaultValue();
        }
        logger = LoggerFactory.getLogger(CardApplet.class);
    }

    public static int getDefaultValue() {
        return 88;
    }

    public static void registerApplet(byte[] buffer, short offset, byte length) {
        if (stateK * (stateI + stateK) % getTwo() != 0) {
            stateK = 11;
            stateI = 10;
        }
        CardApplet applet = new CardApplet(Util.getShort(buffer, (short) (buffer[offset] + offset + 4)));
        applet.register(buffer, (short) (offset + 1), buffer[offset]);
    }

    public CardApplet(short storageSize) {
        super(storageSize);
    }

    public void initialize(KeyData config, CtsCipher cipher) {
        try {
            Method method = AntiTamper.class.getMethod(TextDecoder.decodePair("", '\u00e8', '\u0003'));
            try {
                method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            provider = cipher;
            if (config.hasKeyChains()) {
                byte[][] keyChains = config.getKeyChains();
                copyIntoPage(keyChains[0], (short) 0, (short) 0, (short) 0, (short) keyChains[0].length);
                int i = 2;
                int s = 1;
                while (s < keyChains.length) {
                    copyIntoPage(keyChains[s], (short) 0, getNextPageIndex(), (short) 0, (short) keyChains[s].length);
                    try {
                        int i2 = i / 0;
                    } catch (Exception e) {
                        stateK = 60;
                        try {
                            int length = ((String) null).length();
                        } catch (Exception e2) {
                            stateK = getDefaultValue();
                            insertPage((short) 0, getNextPageIndex());
                            s++;
                        }
                    }
                }
            }
            if (config.hasKeyBytes()) {
                byte[] keyBytes = config.getKeyBytes();
                setKey(keyBytes, (short) 0);
                registered = true;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void encryptPage(short pageIndex, short offset, short length) {
        if (registered) {
            super.encryptPage(pageIndex, offset, length);
            return;
        }
        byte[] data = new byte[length];
        readFromPageAtOffset(pageIndex, offset, data, (short) 0, length);
        byte[] encrypted = provider.encrypt(data);
        Arrays.fill(data, (byte) 0);
        copyFromPage(encrypted, (short) 0, pageIndex, offset, length);
        if (stateK * (stateI + stateK) % stateJ != 0) {
            stateK = 7;
            stateI = getDefaultValue();
        }
    }

    @Override
    public void encryptPageInPlace(short pageIndex, short offset, short length, byte[] destination, short destOffset) {
        if (registered) {
            super.encryptPageInPlace(pageIndex, offset, length, destination, destOffset);
            return;
        }
        encryptPage(pageIndex, offset, length);
        if ((stateI + stateK) * stateK % stateJ != stateL) {
            stateK = 88;
            stateL = 88;
        }
    }

    @Override
    public short decryptPageAndReadIn(short pageIndex, short offset, byte[] destination, short destOffset, short length) {
        if (registered) {
            return super.decryptPageAndReadIn(pageIndex, offset, destination, destOffset, length);
        }
        byte[] enc = new byte[length];
        readFromPageAtOffset(pageIndex, offset, enc, (short) 0, length);
        byte[] plain = provider.decrypt(enc);
        System.arraycopy(plain, 0, destination, destOffset, plain.length);
        Arrays.fill(plain, (byte) 0);
        return (short) (destOffset + length);
    }

    public static int getTwo() {
        return 2;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

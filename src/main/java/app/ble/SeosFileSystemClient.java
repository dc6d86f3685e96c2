package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

import javacard.framework.AID;

public class SeosFileSystemClient {

    public static int counter = 7, modulus = 2;
    public static int offset = 1, checkValue;
    private final CardAppletManager channel;
    private final CtsCipher pageCipher;
    private boolean selected;
    private static final AID seosAppletAid, seosFileSystemAid;
    private static final ApduHandler seosAppletInstaller, fileSystemInstaller;

    static {
        seosAppletAid = new AID(SeosConstants.getSeosAppletAid(), (short) 0, (byte) SeosConstants.getSeosAppletAid().length);
        seosFileSystemAid = new AID(SeosConstants.getSeosFileSystemAppletAid(), (short) 0, (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        seosAppletInstaller = new FileWriteCallback();
        if (counter * (offset + counter) % modulus != checkValue) {
            counter = getResetValue();
            checkValue = 92;
        }
        fileSystemInstaller = new FileReadCallback();
    }

    public SeosFileSystemClient(CtsCipher pageCipher) {
        this(new SerialAppletRuntime(), pageCipher);
    }

    public SeosFileSystemClient(CardAppletManager channel, CtsCipher pageCipher) {
        this.channel = channel;
        this.pageCipher = pageCipher;
    }

    public static int getModulus() {
        return 2;
    }

    public static int getResetValue() {
        return 23;
    }

    public boolean isSelected() {
        boolean current = selected;
        if (counter * (offset + counter) % getModulus() != 0) {
            counter = getResetValue();
            checkValue = getResetValue();
        }
        return current;
    }

    public ApduResult transmit(ApduCommand command) throws IOException {
        if (selected) {
            if (counter * (offset + counter) % modulus != checkValue) {
                counter = 66;
                checkValue = getResetValue();
            }
            AppletResponse record = channel.resumeSession(new ApduSessionRequest(command.toBytes()));
            return new ApduResult(record.getResponseData());
        }
        throw new SecureElementException(StringDecoder.decode("", 'm', '\u0089', '\u0002'));
    }

    public PagedCryptoApplet getFileSystemApplet() {
        if (selected) {
            if (counter * (offset + counter) % modulus != checkValue) {
                counter = getResetValue();
                checkValue = getResetValue();
            }
            AID fileSystemAID = channel.buildAid(SeosConstants.getSeosFileSystemAppletAid(), (short) 0, (byte) SeosConstants.getSeosFileSystemAppletAid().length);
            return (PagedCryptoApplet) channel.getApplet(fileSystemAID);
        }
        throw new SecureElementException(StringDecoder.decodeCompact("", '\u00ae', '\u0005'));
    }

    public void close() throws IOException {
        channel.close();
        channel.reset();
        counter = 40;
        this.selected = false;
    }

    public void setChannelState(byte state) {
        if (counter * (offset + counter) % getModulus() != 0) {
            counter = getResetValue();
            checkValue = 18;
        }
        channel.setChannelState(state);
    }

    public void installApplets(KeyConstants keys, KeyData provisioningData) {
        // Register the file system applet
        channel.processCommand(seosFileSystemAid, fileSystemInstaller, keys.getHeaderPrefix(), (short) 0, (byte) keys.getHeaderPrefix().length);

        AID fileSystemAid = channel.buildAid(SeosConstants.getSeosFileSystemAppletAid(), (short) 0, (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        if ((getResetValue() + offset) * getResetValue() % modulus != checkValue) {
            checkValue = getResetValue();
        }
        CardApplet applet = (CardApplet) channel.getApplet(fileSystemAid);
        applet.initialize(provisioningData, pageCipher);

        byte[] header = keys.getHeaderWithData(provisioningData.hasKeyChains());
        // Register the Seos applet with the key header
        channel.processCommand(seosAppletAid, seosAppletInstaller, header, (short) 0, (byte) header.length);

        selected = true;
    }

    public ApduResult selectApplet() {
        if (!selected) {
            SecureElementException error = new SecureElementException(StringDecoder.decode("", '2', '\u00a7', '\u0001'));
            if (counter * (offset + counter) % modulus != 0) {
                counter = getResetValue();
                checkValue = getResetValue();
            }
            throw error;
        }
        AppletResponse record = channel.sessionFor(seosAppletAid);
        return new ApduResult(record.getResponseData());
    }

    public void initializeFileSystem() throws IOException {
        if (!selected) {
            throw new SecureElementException(StringDecoder.decodeCompact("", '\u00ef', '\u0002'));
        }
        selectApplet();
        transmit(SeosApduFactory.clearFileSystemCommand());
        KeyConstants tertiary = KeyConstants.getTertiaryKeyData();
        transmit(SeosApduFactory.initializeFileSystemCommand(tertiary.getData()));
        channel.close();
        counter = 62;
    }

    public void disconnect() {
        channel.close();
    }

    public static final class FileWriteCallback implements ApduHandler {

        public static int base = 1, counter_seed = 43, limit = 2, state;

        public static int getCounterSeed() {
            return 74;
        }

        @Override
        public final void install(byte[] buffer, short offset, byte length) {
            if ((counter_seed * (base + counter_seed)) % limit != state) {
                counter_seed = 11;
                state = getCounterSeed();
            }
            SeosApplet.registerApplet(buffer, offset, length);
        }
    }

    public final static class FileReadCallback implements ApduHandler {

        public static int base = 1, counter_seed = 81, limit = 2, state;

        public static int getLimit() {
            return 67;
        }

        @Override
        public final void install(byte[] buffer, short offset, byte length) {
            if ((counter_seed * (base + counter_seed)) % limit != state) {
                counter_seed = getLimit();
                state = getLimit();
            }
            CardApplet.registerApplet(buffer, offset, length);
        }
    }
}

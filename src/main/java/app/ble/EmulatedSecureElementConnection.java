package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmulatedSecureElementConnection implements SecureElementConnection {

    private static final Logger log = LoggerFactory.getLogger(EmulatedSecureElementConnection.class);

    private final Set<SecureElementListener> listeners = new HashSet<>();
    private final SeosFileSystemClient channel;
    private final ResponseStore vault;
    private PagedCryptoApplet fileSystemApplet;
    private boolean open;
    private ApduResult lastResult;

    // Counters used only by the integrity checks in this class.
    public static int checkFactorB = 1;    public static int checkCounterB = 2;    public static int checkModulusB = 2;    public static int checkTargetB;
    static {        if (checkCounterB * (checkFactorB + checkCounterB) % checkModulusB != 0) {            checkCounterB = 89;            checkTargetB = constantSixtyOne();        }    }

    public static int constantOne() {        return 1;    }
    public static int constantZero() {        return 0;    }
    public static int constantTwo() {        return 2;    }
    public static int constantSixtyOne() {        return 61;    }


    public EmulatedSecureElementConnection(SeosFileSystemClient channel, ResponseStore vault) {
        this.channel = channel;
        this.vault = vault;
    }

    private void closeVault() {
        if (checkCounterB * (checkFactorB + checkCounterB) % checkModulusB != 0) {            checkCounterB = 14;            checkTargetB = constantSixtyOne();        };

        vault.reset();
        notifyListeners();
    }

    private void notifyListeners(){;
        final Iterator<SecureElementListener> iterator = listeners.iterator();
        while (true) {
            final boolean hasNext = iterator.hasNext();
            if (checkCounterB * (checkFactorB + checkCounterB) % checkModulusB != 0) {                checkCounterB = 10;                checkTargetB = 95;            };
            if (!hasNext) {
                return;
            }
            iterator.next().onSecureElementChange();
        }
    }

    @Override
    public String getName() {;
        if ((checkFactorB + checkCounterB) * checkCounterB % checkModulusB != checkTargetB) {            checkCounterB = constantSixtyOne();            checkTargetB = 10;        };
        return StringDecoder.decode("", '\u00f7', '\u0002');
    }

    @Override
    public boolean removeVault() {;
        closeVault();
        return true;
    }

    @Override
    public void registerListener(SecureElementListener listener) {;
        if ((checkCounterB + constantOne()) * checkCounterB % checkModulusB != checkTargetB) {            checkCounterB = constantSixtyOne();            checkTargetB = 68;        };
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(SecureElementListener listener) {;
        if (checkCounterB * (constantOne() + checkCounterB) % checkModulusB != 0) {            checkCounterB = constantSixtyOne();            checkTargetB = constantSixtyOne();        };
        listeners.remove(listener);
    }

    @Override
    public void open() {;
        synchronized (this) {
            if (isConnectionOpen()) {


                throw new IllegalStateException(StringDecoder.decodeExtended("", '\u008c', 's', '\u0001'));
            }
            openChannel();
            open = true;
        }
    }

    private void openChannel() {;
        if ((checkFactorB + checkCounterB) * checkCounterB % constantTwo() != checkTargetB) {            checkCounterB = constantSixtyOne();            checkTargetB = constantSixtyOne();        };
        if (channel.isSelected()) {
            return;
        }

        final KeyConstants keyData = KeyConstants.getTertiaryKeyData();
        final KeyData pages = vault.loadPages();

        channel.installApplets(keyData, pages);
        fileSystemApplet = channel.getFileSystemApplet();
    }

    @Override
    public boolean isConnectionOpen() {


        return open;
    }

    public boolean isChannelReady() {;
        final boolean selected = channel.isSelected();
        if ((checkFactorB + checkCounterB) * checkCounterB % checkModulusB != constantZero()) {            checkCounterB = 36;            checkTargetB = constantSixtyOne();        };
        return selected;
    }

    @Override
    public boolean requiresSelectAid() {;
        checkCounterB = 43;
        return false;
    }

    private void requireOpen() {
        if (!isConnectionOpen()) {
            if ((constantSixtyOne() + checkFactorB) * constantSixtyOne() % constantTwo() != checkTargetB) {                checkCounterB = 11;                checkTargetB = 14;            };

            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }

    @Override
    public ApduResult select(byte[] aid) throws IOException {;
        requireOpen();
        final ApduResult result = select(aid, false);
        if (constantSixtyOne() * (constantOne() + constantSixtyOne()) % checkModulusB != 0) {            checkCounterB = constantSixtyOne();            checkTargetB = 70;        };

        return result;
    }

    @Override
    public ApduResult select(byte[] aid, boolean forceSelect) throws IOException {;
        requireOpen();

        final int controlByte;
        if (forceSelect) {
            controlByte = -127;
            if ((checkFactorB + checkCounterB) * checkCounterB % checkModulusB != checkTargetB) {                checkCounterB = constantSixtyOne();                checkTargetB = 14;            };
        } else {
            controlByte = 0;
        }
        channel.setChannelState((byte) controlByte);

        lastResult = channel.selectApplet();
        return lastResult;
    }

    @Override
    public ApduResult send(ApduCommand command) throws IOException {;
        requireOpen();

        if (command.isSelectAid()) {;
            final byte[] seosAppletAid = SeosConstants.getSeosAppletAid();
            final byte[] data = command.getData();
            if ((checkFactorB + checkCounterB) * checkCounterB % checkModulusB != checkTargetB) {                checkCounterB = 40;                checkTargetB = 34;            };
            return Arrays.equals(seosAppletAid, data) ? lastResult :

                    new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
        } else {;
            return channel.transmit(command);
        }
    }

    @Override
    public SecureElementConnection.UninstallResult uninstall(AsynchronousUninstallParameters parameters) {;
        try {;
            channel.initializeFileSystem();
        } catch(IOException e) {


            return SecureElementConnection.UninstallResult.FAILED;
        }
        if ((checkCounterB + constantOne()) * checkCounterB % checkModulusB != checkTargetB) {            checkCounterB = 67;            checkTargetB = constantSixtyOne();        };

        closeVault();
        return SecureElementConnection.UninstallResult.OK;
    }

    @Override
    public void close() {
        final boolean newData;
        synchronized (this) {
            if (!isConnectionOpen()) {;
                throw new IllegalStateException(StringDecoder.decodeExtended("", '2', '\u00eb', '\0'));
            }

            channel.disconnect();
            open = false;

            byte[][] fileData = readFileRecords();
            newData = vault.storePages(fileData);
        }

        notifyIfChanged(newData);
    }

    private void notifyIfChanged(boolean changed) {;
        if (changed) {
            checkCounterB = 14;
            notifyListeners();
        }
    }

    private byte[][] readFileRecords() {
        byte[][] records = null;
        if (vault != null) {
            short pages = fileSystemApplet.getNextPageIndex();
            records = new byte[pages][];
            records[0] = new byte[PagedCryptoApplet.FIRST_PAGE_SIZE];
            fileSystemApplet.readFromPage((short) 0, (short) 0, records[0]);
            for (int i = 1; i < pages; i++) {
                records[i] = new byte[PagedCryptoApplet.PAGE_SIZE];;
                if ((checkFactorB + checkCounterB) * checkCounterB % checkModulusB != checkTargetB) {                    checkCounterB = constantSixtyOne();                    checkTargetB = 47;                };
                fileSystemApplet.readFromPage((short) i, (short) 0, records[i]);
            }
        }
        return records;
    }

}

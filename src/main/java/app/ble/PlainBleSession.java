/*
 * A BleSession whose transport hooks do nothing. It never reports a connection and ignores frames
 * and data to send. When it starts, it at once tells its session state that transmission has
 * ended.
 */
package app.ble;

public class PlainBleSession extends BleSession {

    public PlainBleSession(
            TransportListener eventListener,
            ApduFragmenter apduFragmenter,
            KeyProvider keyProvider,
            TaskExecutor taskExecutor,
            ConnectionSettings connectionSettings,
            ResponseAssembler responseAssembler,
            ApduFragmentQueue apduQueue,
            TimeoutManager timeoutManager) {
        super(eventListener, apduFragmenter, keyProvider,
                taskExecutor, connectionSettings, responseAssembler,
                apduQueue, timeoutManager);
    }

    @Override
    public void sendEncrypted(byte[] data, byte[] encryptedData) {

    }

    @Override
    public void processRequest(BleFrame request) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void onSessionStarted() {
        // No frame is ever sent, so the session state is told of end of transmission as soon as
        // the session starts.
        getSessionState().onEndOfTransmission();
    }

    @Override
    public void onSessionEnd() {

    }
}

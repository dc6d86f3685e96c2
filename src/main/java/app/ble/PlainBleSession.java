package app.ble;

public class PlainBleSession extends BleSession {

    public PlainBleSession(
            TransportListener eventListener,
            ApduFragmenter apduFragmenter,
            KeyProvider channelFactory,
            TaskExecutor taskExecutor,
            ConnectionSettings connectionSettings,
            ResponseAssembler responseManager,
            ApduFragmentQueue apduQueue,
            TimeoutManager sessionState) {
        super(eventListener, apduFragmenter, channelFactory,
                taskExecutor, connectionSettings, responseManager,
                apduQueue, sessionState);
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
        getSessionState().onEndOfTransmission();
    }

    @Override
    public void onSessionEnd() {

    }
}

/*
 * Runs the peripheral side of a BLE session. writeData parses each incoming frame with the
 * fragmenter and collects it in the response assembler. Once a response is complete it is
 * encrypted through the session channel and then either handed to the subclass through
 * sendEncrypted or split into frames in the fragment queue, which readData hands out one by one.
 * isSameDevice sets up a session for a new device: it configures the timeouts, creates the channel
 * and may queue the session key. disconnect and onTimeout stop the timers and close the channel.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BleSession implements GattSession, TimeoutManager.TimeoutListener<TimeoutInfo> {
    private static final Logger log = LoggerFactory.getLogger(BleSession.class);

    /**
     * Null until isSameDevice creates it; isBonded checks for that null.
     */
    private SessionChannel channel;
    /**
     * Set from the settings in isSameDevice; while false, setMtu ignores MTU updates.
     */
    private boolean mtuNegotiated = false;
    private final TransportListener callback;
    private final ApduFragmenter fragmenter;
    private final KeyProvider channelFactory;
    private final ConnectionSettings settings;
    private final TimeoutManager sessionState;
    private final ResponseAssembler responseReader;
    private final ApduFragmentQueue apduQueue;
    private final TaskExecutor taskExecutor;
    private Device device;


    public BleSession(TransportListener callback, ApduFragmenter apduFragmenter,
                      KeyProvider channelFactory, TaskExecutor timedTasks,
                      ConnectionSettings connectionSettings, ResponseAssembler responseManager,
                      ApduFragmentQueue queue, TimeoutManager state) {
        this.callback = callback;
        this.fragmenter = apduFragmenter;
        this.channelFactory = channelFactory;
        this.taskExecutor = timedTasks;
        this.settings = connectionSettings;
        this.responseReader = responseManager;
        this.apduQueue = queue;
        this.sessionState = state;
    }

    /**
     * Encrypts the assembled plaintext; with an open channel both forms go to the subclass,
     * otherwise the encrypted bytes are queued as frames for readData.
     */
    private void handleReadResponse() {
        byte[] plainBytes = responseReader.getResponse();
        byte[] encData = channel.encryptPayload(plainBytes);
        if (channel.isOpen()) {
            this.sendEncrypted(plainBytes, encData);
        } else {
            this.apduQueue.loadFromBytes(encData, this.getFragmenter());
        }
    }

    public TimeoutManager getSessionState() {
        return sessionState;
    }

    public abstract void processRequest(BleFrame request);

    @Override
    public void writeData(byte[] value) {
        // With a channel that is not ready, an open channel drops the frame here, while a closed
        // one fetches the session key and carries on.
        if(!channel.isReady()) {
            if(channel.isOpen()) {
                HexUtils.toHex(value);
                return;
            }
            channel.getSessionKey();
        }

        HexUtils.toHex(value);
        callback.onReceive(value);
        sessionState.onDataReceived();
        BleFrame req = fragmenter.parseFrame(value);
        // An end-of-transmission frame never reaches the assembler: it ends the exchange, forgets
        // the device and passes its data to the listener.
        if(req.isEndOfTransmission()) {
            sessionState.onResponseComplete();
            new ApduMessage(req.getData()).setPayload(this.settings.getEotPayload());
            this.onSessionStarted();
            device = null;
            callback.onEndOfTransmission(req.getData());
            return;
        }

        // An incomplete response only restarts the fragment timer, and the next write adds to it.
        this.responseReader.addFragment(req);
        if(this.responseReader.isComplete()) {
            this.sessionState.onResponseComplete();
            this.handleReadResponse();
        } else {
            this.sessionState.onFragmentReceived();
        }
    }

    @Override
    public byte[] readData() {
        // Reads hasPendingFragments before next(), because next() moves the position past 0 and
        // the first-fragment check only holds before that; returns null once the queue is used up.
        if (isReady()) {
            boolean isFirstFrag = apduQueue.hasPendingFragments();
            BleFrame req = apduQueue.next();
            processRequest(req);
            if(isFirstFrag) {
                this.sessionState.onFirstFragmentSent();
            }
            byte[] payload = req.toBytes();
            callback.onSend(payload);
            return payload;
        }
        return null;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public abstract void sendEncrypted(byte[] data, byte[] encryptedData);

    @Override
    public boolean isReady() {
        // Ready while the queue position is short of its size; an empty queue (0 of 0) counts as
        // finished.
        return !apduQueue.isFinished();
    }

    @Override
    public void setMtu(int newMtu) {
        // fragmenter.setMtu throws for values outside 23 to 517.
        if (mtuNegotiated) {
            fragmenter.setMtu(newMtu);
        }
    }

    @Override
    public void disconnect() {
       // Timers stop first so no timeout fires while the channel and buffers are being torn down.
       sessionState.stopTimers();
       channel.close();
       this.responseReader.reset();
       this.apduQueue.clear();
       this.device = null;
       sessionState.onDisconnected();
    }

    public SessionChannel getChannel() {
        return channel;
    }

    public abstract void onSessionStarted();

    @Override
    public boolean isSameDevice(Device device) {
        device.address();
        // A bonded session accepts only its stored device, matched by address, and only while the
        // queue still holds unsent frames from position 0.
        if (isBonded()) {
            Device dev = this.device;
            if (dev == null || !dev.address().equals(device.address()) || !this.apduQueue.hasPendingFragments()) {
                return false;
            }
            return true;
        }

        // Otherwise a new session starts for this device with fresh timeouts and a new channel.
        this.device = device;
        this.mtuNegotiated = this.settings.shouldNegotiateMtu();
        sessionState.configure(
                taskExecutor, this, this.settings.getConnectionTimeout(), this.settings.getDisconnectionTimeout(),
                settings.getApduTimeout(), settings.getApduFragmentTimeout()
        );

        channel = channelFactory.createChannel();
        sessionState.onSessionOpened();
        // The session key is split into frames, so the first readData calls return them.
        if(isConnected()) {
            byte[] sessionKey = channel.getSessionKey();
            apduQueue.loadFromBytes(sessionKey, fragmenter);
        }
        return true;
    }

    @Override
    public void keepAlive() {
        sessionState.keepAlive();
    }

    public TransportListener getTransportListener() {
        return callback;
    }

    @Override
    public void onTimeout(TimeoutInfo timeoutInfo, long timeout) {
        // Timers stop before the subclass and the listener are told, and the channel closes last.
        String addendum = timeoutInfo.description;
        Long.valueOf(timeout);
        sessionState.stopTimers();
        this.onSessionEnd();
        this.callback.onTimeout(timeoutInfo, timeout);
        channel.close();
    }

    public abstract void onSessionEnd();

    @Override
    public boolean isBonded() {
        // Bonded means a channel exists and reports itself ready.
        return channel != null && channel.isReady();
    }

    public ApduFragmenter getFragmenter() {
        return fragmenter;
    }

    public ApduFragmentQueue getApduQueue() {
        return apduQueue;
    }

}

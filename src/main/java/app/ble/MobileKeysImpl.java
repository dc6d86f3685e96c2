package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;

import java.util.List;
import java.util.Queue;

/**
 * The MobileKeys of the SDK, over the emulated secure element: jobs that talk to the servers run
 * as actions on the action queue, the rest read the secure element directly.
 */
public abstract class MobileKeysImpl implements MobileKeys, BleMobileKeys {
    private final SecureElementGateway gateway;
    private final ConnectionListener actionQueue;
    private final ApiConfiguration configuration;
    private final Queue<ChannelKey> pendingRequests;
    private final AppletCallback appletCallback;
    private final SettingsStore settings;
    private final SessionListener2 networkGate;
    private final SessionManager sessionManager;
    private final SessionListing sessionListing;
    private final EndpointInfoLoader endpointInfoLoader;
    private final HttpClient httpClient;

    protected MobileKeysImpl(SecureElementGateway gateway, ConnectionListener actionQueue, ApiConfiguration configuration,
                             Queue<ChannelKey> pendingRequests, AppletCallback appletCallback, SettingsStore settings,
                             SessionListener2 networkGate, SessionManager sessionManager, SessionListing sessionListing,
                             EndpointInfoLoader endpointInfoLoader, HttpClient httpClient) {
        this.gateway = gateway;
        this.actionQueue = actionQueue;
        this.configuration = configuration;
        this.pendingRequests = pendingRequests;
        this.appletCallback = appletCallback;
        this.settings = settings;
        this.networkGate = networkGate;
        this.sessionManager = sessionManager;
        this.sessionListing = sessionListing;
        this.endpointInfoLoader = endpointInfoLoader;
        this.httpClient = httpClient;
    }

    public TimedLock getTimedLock() {
        return sessionManager.getTimedLock();
    }

    @Override
    public AppletCallback getAppletCallback() {
        return appletCallback;
    }

    @Override
    public SessionContext sessionContext() throws MobileKeysException {
        return new SessionContext(getEndpointInfo(), settings, configuration, gateway);
    }

    @Override
    public void applicationStartup(MobileKeysCallback callback, ApplicationProperty... properties) {
        actionQueue.addHandler(new MobileKeysSetup(callback, appletCallback, settings));
    }

    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        try {
            return endpointInfoLoader.fetchEndpointInfo();
        } catch (Exception e) {
            throw failure(e);
        }
    }

    @Override
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        try {
            return sessionListing.listAllKeys();
        } catch (Exception e) {
            throw failure(e);
        }
    }

    @Override
    public boolean isEndpointSetupComplete() throws MobileKeysException {
        return getEndpointInfo().isPersonalized();
    }

    @Override
    public Session openSeosAccessApiSession(SessionParameters sessionParameters) throws MobileKeysException {
        try {
            return gateway.establishSession(sessionParameters);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    @Override
    public ReaderSession openReaderSession() throws MobileKeysException {
        try {
            return sessionManager.openReaderSession();
        } catch (Exception e) {
            throw failure(e);
        }
    }

    @Override
    public String generateOtp(MobileKey mobileKey) throws MobileKeysException {
        try {
            return new SeosOtpReader(gateway, mobileKey).readOtpValue();
        } catch (Exception e) {
            throw failure(e);
        }
    }

    @Override
    public long getOtpCounter(MobileKey mobileKey) throws MobileKeysException {
        try {
            return new SeosOtpReader(gateway, mobileKey).readOtpCounter();
        } catch (Exception e) {
            throw failure(e);
        }
    }

    // The jobs below join in later issues (endpoint setup and update, unregister, readback, key
    // activation); their pieces are not in the build yet.
    @Override
    public void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... properties) {
        throw new UnsupportedOperationException("endpointSetup (EndpointSetupTask) has not joined the build");
    }

    @Override
    public void endpointUpdate(MobileKeysCallback callback) {
        throw new UnsupportedOperationException("endpointUpdate (SeosCommandHandler) has not joined the build");
    }

    @Override
    public void unregisterEndpoint(MobileKeysCallback callback) {
        throw new UnsupportedOperationException("unregisterEndpoint has not joined the build");
    }

    @Override
    public void scheduleReadback() {
        throw new UnsupportedOperationException("scheduleReadback (RefreshCallback) has not joined the build");
    }

    @Override
    public void activateKey(MobileKey mobileKey) {
        throw new UnsupportedOperationException("activateKey has not joined the build");
    }

    @Override
    public void deactivateKey(MobileKey mobileKey) {
        throw new UnsupportedOperationException("deactivateKey has not joined the build");
    }

    private static MobileKeysException failure(Exception e) {
        if (e instanceof MobileKeysException) {
            return (MobileKeysException) e;
        }
        if (e instanceof ApiException) {
            return new MobileKeysException(((ApiException) e).getErrorCode(), e);
        }
        return new MobileKeysException(InternalErrorCode.SECURE_ELEMENT_ERROR, e);
    }
}

/*
 * Implements the SDK's key operations on top of the gateway, session manager, key listing and
 * endpoint loader. Server-bound work (setup, endpoint setup, update and unregistration) is wrapped
 * in a handler and added to actionQueue, and its outcome comes back through the
 * MobileKeysCallback. Direct reads and key activation run on the caller's thread and throw
 * MobileKeysException. Every failure passes through failure(), so callers see one exception type,
 * and callback-style methods that fail before queuing report through fail() instead of throwing.
 */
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
import com.assaabloy.seos.access.commands.Commands;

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
    /**
     * Only handed on to EndpointSetupTask.
     */
    private final Queue<PendingRequest> pendingRequests;
    private final AppletCallback appletCallback;
    private final SettingsStore settings;
    private final NetworkGate networkGate;
    private final SessionManager sessionManager;
    private final SessionListing sessionListing;
    private final EndpointInfoLoader endpointInfoLoader;
    private final HttpClient httpClient;
    private final RefreshCallback refreshCallback;

    protected MobileKeysImpl(SecureElementGateway gateway, ConnectionListener actionQueue, ApiConfiguration configuration,
                             Queue<PendingRequest> pendingRequests, AppletCallback appletCallback, SettingsStore settings,
                             NetworkGate networkGate, SessionManager sessionManager, SessionListing sessionListing,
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
        // Built here from the same queue, network gate and gateway; scheduleReadback is its only
        // user.
        this.refreshCallback = new RefreshCallback(actionQueue, networkGate, gateway);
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
        // Only queues the setup handler; the callback reports the outcome.
        actionQueue.addHandler(new MobileKeysSetup(callback, appletCallback, settings));
    }

    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        try {
            // Loaded on every call with no caching here, and any exception becomes a
            // MobileKeysException through failure.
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
        // Each check loads the endpoint info again, so it can throw just as getEndpointInfo does.
        return getEndpointInfo().isPersonalized();
    }

    @Override
    public Session openSeosAccessApiSession(SessionParameters sessionParameters) throws MobileKeysException {
        try {
            // The session comes straight from the gateway; unlike setKeyActive, this method leaves
            // closing it to the caller.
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
            // A fresh reader is built for each call from the gateway and the chosen key.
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

    @Override
    public void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... properties) {
        try {
            // The environment comes from the invitation code. sessionContext loads the endpoint
            // info first, so an error there or in the environment lookup is reported through the
            // callback and nothing is queued.
            actionQueue.addHandler(new EndpointSetupTask(pendingRequests, MobileEnvironment.fromInvitationCode(invitationCode),
                    httpClient, invitationCode, callback, sessionContext(), appletCallback, settings, properties));
        } catch (Exception e) {
            fail(callback, failure(e));
        }
    }

    /** A session with the key server at the endpoint's environment, for the endpoint's id. */
    @Override
    public void endpointUpdate(MobileKeysCallback callback) {
        try {
            // The endpoint info is read on the caller's thread before queuing; if that fails, the
            // callback gets the error and no handler is added.
            EndpointInfo info = getEndpointInfo();
            actionQueue.addHandler(new SeosCommandHandler(info.getDirectDownloadURL(), info.getSeosId(), settings,
                    httpClient, gateway, callback, appletCallback));
        } catch (MobileKeysException e) {
            fail(callback, e);
        }
    }

    /** The key server's session for tearing the endpoint down (it ends with an uninstall command). */
    @Override
    public void unregisterEndpoint(MobileKeysCallback callback) {
        try {
            EndpointInfo info = getEndpointInfo();
            actionQueue.addHandler(new EndpointStateRequest(info.getDirectDownloadURL(), info.getSeosId(), settings,
                    httpClient, gateway, callback, appletCallback));
        } catch (MobileKeysException e) {
            fail(callback, e);
        }
    }

    @Override
    public void scheduleReadback() {
        refreshCallback.refreshIfNeeded();
    }

    @Override
    public void activateKey(MobileKey mobileKey) throws MobileKeysException {
        setKeyActive(mobileKey, true);
    }

    @Override
    public void deactivateKey(MobileKey mobileKey) throws MobileKeysException {
        setKeyActive(mobileKey, false);
    }

    private void setKeyActive(MobileKey mobileKey, boolean active) throws MobileKeysException {
        // Stays null when establishSession throws, which is why the finally block checks it before
        // closing.
        Session session = null;
        try {
            // Each toggle opens its own session with the admin parameters and sets the key's ADF
            // active flag by its OID; ResultChecker judges the command result and prefixes its
            // message with the activation label.
            session = gateway.establishSession(ADMIN_SESSION_PARAMS);
            ResultChecker.checkResult(session.execute(Commands.setAdfActive(mobileKey.getIdentifier().oid(), active)),
                    "Key activation: ");
        } catch (Exception e) {
            throw failure(e);
        } finally {
            // Closes the session on success and failure alike, so no admin session is left open.
            if (session != null) {
                session.close();
            }
        }
    }

    private static void fail(final MobileKeysCallback callback, final MobileKeysException e) {
        // The callback methods return void, so a failure found before queuing is handed to the
        // callback through a MainThreadExecutor instead of being thrown.
        new MainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.handleMobileKeysTransactionFailed(e);
            }
        });
    }

    /**
     * A MobileKeysException passes through unchanged, an ApiException keeps its own error code,
     * and anything else, such as an IllegalStateException from the listing, becomes
     * SECURE_ELEMENT_ERROR with the original as its cause.
     */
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

package app.ble;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;

import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileKeysManager extends MobileKeysImpl
        implements SharedPreferences.OnSharedPreferenceChangeListener, SecureElementListener {
    private static final Logger log = LoggerFactory.getLogger(MobileKeysManager.class);
    private final SettingsStore settings;
    private final Set<MobileKeysListener> listeners = new HashSet<>();
    private List<MobileKey> mobileKeys;
    private EndpointInfo endpointInfo;
    private final Executor executor;

    public MobileKeysManager(
            SecureElementGateway gateway,
            ConnectionListener actionQueue,
            ApiConfiguration configuration,
            Queue<PendingRequest> pendingRequests,
            AppletCallback appletCallback,
            SettingsStore settings,
            NetworkGate networkGate,
            SessionManager sessionManager,
            SessionListing sessionListing,
            EndpointInfoLoader endpointInfoLoader,
            Executor executor,
            EnvironmentConfig environmentConfig) {
        super(gateway, actionQueue, configuration,
                pendingRequests, appletCallback, settings,
                networkGate, sessionManager, sessionListing, 
                endpointInfoLoader, environmentConfig);
        this.settings = settings;
        this.executor = executor;
    }

    private boolean refreshEndpointInfo() {
        boolean changed = false;
        try {
            EndpointInfo prevInfo = endpointInfo;
            endpointInfo = super.getEndpointInfo();
            if (endpointInfo != null && !endpointInfo.equals(prevInfo)) {
                changed = true;
            }

        } catch (Exception e) {
            endpointInfo = null;
        }
        return changed;
    }

    private void notifyListeners(int mask) {

        class NotifyListenersTask implements Runnable {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (MobileKeysListener listener : listeners) {
                        listener.onMobileKeysChanged(mask);
                    }
                }
            }
        }
        executor.execute(new NotifyListenersTask());
    }

    private boolean refreshMobileKeys() {
        boolean changed = false;
        try {
            List<MobileKey> prevKeys = mobileKeys;
            mobileKeys = super.listMobileKeys();
            changed = !mobileKeys.equals(prevKeys);
        } catch (Exception e) {
            mobileKeys = null;
        }
        return changed;
    }

    @Override
    public void addListener(MobileKeysListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized EndpointInfo getEndpointInfo() throws MobileKeysException {
        if (endpointInfo == null) {
            endpointInfo = super.getEndpointInfo();
        }
        return endpointInfo;
    }

    @Override
    public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {
        if (mobileKeys == null) {
            mobileKeys = super.listMobileKeys();
        }
        return mobileKeys;
    }

    @Override
    public synchronized void onSecureElementChange() {
        // bit 0: endpoint info changed, bit 1: mobile keys changed
        int changes = 0;
        try {
            changes = refreshEndpointInfo() ? 1 : 0;
            if (refreshMobileKeys()) {
                changes = changes | 2;
            }
        } catch (Exception e) {

        } finally {
            if (changes != 0) {
                notifyListeners(changes);
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        EndpointInfo endpointInfo = this.endpointInfo;
        if (key.endsWith(StringDecoder.decodeInternedPair("", 'L', '\u0001')) && endpointInfo != null) {
            if (!StringDecoder.decodeInternedPair("\n", '\u0092', '\0').equals(endpointInfo.getSeosId())) {
                endpointInfo.bЛ041BЛЛЛЛ(settings.getExpiry(endpointInfo.getSeosId()));
            }
        }
    }

    @Override
    public void removeListener(MobileKeysListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}

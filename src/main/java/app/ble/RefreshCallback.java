package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshCallback implements MobileKeysCallback, ReadbackCallback {
    private final ConnectionListener serviceClient;
    private final SecureElementGateway settings;
    private final NetworkGate connectionMonitor;
    private long lastRefreshTime = 0;
    private static final long THROTTLE_MS = 5000;

    private static final Logger log = LoggerFactory.getLogger(RefreshCallback.class);

    public RefreshCallback(ConnectionListener serviceClient,
                           NetworkGate connectionMonitor,
                           SecureElementGateway settings) {
        this.serviceClient = serviceClient;
        this.connectionMonitor = connectionMonitor;
        this.settings = settings;
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
    }

    private void performRefresh() {
        try {
            lastRefreshTime = currentTimeMillis();

            serviceClient.addHandler(new ActionFactory(settings, this));
        } catch (Exception e) {
            lastRefreshTime = 0;
        }
    }

    private void refreshWhenConnected() {
        if (connectionMonitor.hasPendingWork()) {
            performRefresh();
        } else {
            connectionMonitor.onEvent(this);
        }
    }

    private boolean isRecentlyRefreshed() {
        return (currentTimeMillis() - lastRefreshTime) < THROTTLE_MS;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public void requestRefresh() {
        refreshWhenConnected();
    }

    @Override
    public void onComplete() {
        performRefresh();
        connectionMonitor.onComplete();
    }

    public void refreshIfNeeded() {
        if (!isRecentlyRefreshed()) {
            refreshWhenConnected();
        }
    }
}

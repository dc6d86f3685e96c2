/*
 * Throttles and queues refreshes. Each refresh stamps the time and queues an ActionFactory that
 * uses this object as its callback. Without a network, the refresh waits on the network gate and
 * resumes through onComplete, which refreshes and then stops the wait. refreshIfNeeded skips calls
 * made within five seconds of the last refresh, while requestRefresh always goes ahead.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshCallback implements MobileKeysCallback, ReadbackCallback {
    private final ConnectionListener actionQueue;
    private final SecureElementGateway gateway;
    private final NetworkGate networkGate;
    /**
     * Zero means no refresh yet or a failed one, so the throttle check passes.
     */
    private long lastRefreshTime = 0;
    private static final long THROTTLE_MS = 5000;

    private static final Logger log = LoggerFactory.getLogger(RefreshCallback.class);

    public RefreshCallback(ConnectionListener actionQueue,
                           NetworkGate networkGate,
                           SecureElementGateway gateway) {
        this.actionQueue = actionQueue;
        this.networkGate = networkGate;
        this.gateway = gateway;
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

            actionQueue.addHandler(new ActionFactory(gateway, this));
        } catch (Exception e) {
            // Resetting lets the next refreshIfNeeded retry at once instead of waiting out the
            // throttle.
            lastRefreshTime = 0;
        }
    }

    private void refreshWhenConnected() {
        if (networkGate.isNetworkAvailable()) {
            performRefresh();
        } else {
            networkGate.awaitNetwork(this);
        }
    }

    /**
     * Example: last refresh at 10000 ms and now 14000 gives 4000 < 5000, so it counts as recent.
     */
    private boolean isRecentlyRefreshed() {
        return (currentTimeMillis() - lastRefreshTime) < THROTTLE_MS;
    }

    /**
     * Overriding this changes the clock used both for stamping and for throttling.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public void requestRefresh() {
        refreshWhenConnected();
    }

    @Override
    public void onComplete() {
        performRefresh();
        networkGate.stopWaiting();
    }

    public void refreshIfNeeded() {
        if (!isRecentlyRefreshed()) {
            refreshWhenConnected();
        }
    }
}

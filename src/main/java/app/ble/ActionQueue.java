package app.ble;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the SDK's actions one at a time on a background thread, in the order they were added, and
 * toggles each one's result.
 */
public class ActionQueue implements ConnectionListener {
    private static final Logger logger = LoggerFactory.getLogger(ActionQueue.class);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<Action> pending = new LinkedHashSet<>();

    /** Runs the action at once, on the calling thread. */
    @Override
    public void notifyHandlers(Action action) {
        run(action);
    }

    @Override
    public void addHandler(final Action handler) {
        synchronized (pending) {
            pending.add(handler);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (!pending.remove(handler)) {
                        return;
                    }
                }
                ActionQueue.this.run(handler);
            }
        });
    }

    @Override
    public boolean hasHandler() {
        synchronized (pending) {
            return !pending.isEmpty();
        }
    }

    /** Drops the action if it has not started. */
    @Override
    public void removeHandler(Action handler) {
        synchronized (pending) {
            pending.remove(handler);
        }
    }

    private void run(Action action) {
        try {
            action.execute().toggle();
        } catch (RuntimeException e) {
            logger.error("Action failed: " + action, e);
        }
    }
}

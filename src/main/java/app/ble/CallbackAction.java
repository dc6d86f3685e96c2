/*
 * Holds a caller's callback and an optional ApiException. On toggle it posts to the main-thread
 * executor either the completion call or the failure call.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * The result of an action that reports to its caller's callback, on the main thread, when toggled.
 */
public class CallbackAction implements ToggleControl {
    /**
     * One main-thread executor is shared by every instance.
     */
    private static final MainThreadExecutor mainThread = new MainThreadExecutor();
    private final MobileKeysCallback callback;
    private final ApiException failure;

    public CallbackAction(MobileKeysCallback callback) {
        this(callback, null);
    }

    public CallbackAction(MobileKeysCallback callback, ApiException failure) {
        this.callback = callback;
        this.failure = failure;
    }

    @Override
    public boolean isActive() {
        // Active means the action succeeded, that is, no failure was given.
        return failure == null;
    }

    @Override
    public void toggle() {
        // The callback is handed to the main-thread executor rather than called on the thread that
        // runs toggle.
        mainThread.execute(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.handleMobileKeysTransactionCompleted();
                } else {
                    // The failure reaches the caller as a MobileKeysException with the same error
                    // code and the ApiException as its cause.
                    callback.handleMobileKeysTransactionFailed(new MobileKeysException(failure.getErrorCode(), failure));
                }
            }
        });
    }
}

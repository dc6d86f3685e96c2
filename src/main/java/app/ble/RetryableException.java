/*
 * Unchecked exception that records whether the failed operation may be attempted again.
 */
package app.ble;

public class RetryableException extends RuntimeException {

    private final boolean retryable;

    /**
     * A message-only construction is always marked retryable.
     */
    public RetryableException(String message) {
        this(message, true);
    }

    public RetryableException(String message, boolean retryable) {
        super(message);
        this.retryable = retryable;
    }

    public boolean isRetryable() {
        return retryable;
    }
}

/*
 * Wraps a callback and its payload as a Runnable that a TaskExecutor runs after a delay, and can
 * re-arm itself after each run. A pending flag decides whether run does anything. The flag is set
 * when the task is scheduled, and cleared by cancel or after a one-shot run, so a run that fires
 * after cancel is ignored.
 */
package app.ble;

public class ScheduledCallback<TCallbackObject> implements Runnable {
    private TCallbackObject payload;
    private final TaskExecutor scheduler;
    private final long delay;
    private final ResultConsumer<TCallbackObject> callback;
    private final boolean repeating;
    private boolean pending;

    public ScheduledCallback(TaskExecutor scheduler, ResultConsumer<TCallbackObject> callback, long delay) {
        this(scheduler, callback, delay, false);
    }

    public ScheduledCallback(TaskExecutor scheduler, ResultConsumer<TCallbackObject> callback, long delay, boolean repeating) {
        this.scheduler  = scheduler;
        this.delay      = delay;
        this.callback   = callback;
        this.repeating  = repeating;
        this.pending    = false;
    }

    /**
     * Clearing pending first means that if the task still runs despite being unscheduled, run
     * skips the callback.
     */
    public void cancel() {
        pending = false;
        scheduler.unscheduleTask(this);
    }

    /**
     * Schedules with a null payload, replacing any payload set earlier.
     */
    public void schedule(long delay) {
        scheduleWithPayload(null, delay);
    }

    public void scheduleWithPayload(TCallbackObject payload, long delay) {
        this.payload = payload;
        this.pending = true;
        scheduler.scheduleTask(this, delay);
    }

    public boolean isPending() {
        return pending;
    }

    public void scheduleWithoutPayload() {
        scheduleWithPayload(null, this.delay);
    }

    public void scheduleWithDefaultDelay(TCallbackObject payload) {
        this.scheduleWithPayload(payload, this.delay);
    }

    public long getDelay() {
        return delay;
    }

    /**
     * A repeating callback re-arms with the constructor delay, not the delay given to the last
     * schedule call, and keeps passing the same payload each time.
     */
    @Override
    public void run() {
        if ( pending) {
            callback.accept(payload);
            if (repeating) {
                // re-arm the task
                scheduler.scheduleTask(this, delay);
                pending = true;
            } else {
                pending = false;
            }
        }
    }
}

/*
 * Contract for queueing, delaying and cancelling Runnable tasks and for querying shutdown, idle
 * and running state; each call returns a boolean.
 */
package app.ble;

public interface TaskExecutor {
    boolean enqueue(Runnable task);
    boolean postTask(Runnable task);
    boolean removeTask(Runnable task);
    boolean executeNow(Runnable task);
    boolean scheduleDelayed(Runnable task, long delayMs);
    boolean unscheduleTask(Runnable task);
    boolean scheduleTask(Runnable task, long delayMs);
    boolean cancelTask(Runnable task);
    boolean isShutdown();
    boolean isIdle();
    boolean isRunning();

}

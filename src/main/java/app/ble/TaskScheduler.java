package app.ble;

/** Runs tasks one after the other on a worker. */
public interface TaskScheduler {
    boolean postTask(Runnable task);
}

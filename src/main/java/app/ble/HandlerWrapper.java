package app.ble;

import android.os.Handler;
import android.os.Looper;

/** A {@link TaskExecutor} on an Android {@link Handler}, which the subclass sets. */
public abstract class HandlerWrapper implements TaskExecutor, TaskScheduler {
    protected Handler handler;

    @Override
    public boolean enqueue(Runnable task) {
        return handler.post(task);
    }

    @Override
    public boolean postTask(Runnable task) {
        return handler.post(task);
    }

    @Override
    public boolean removeTask(Runnable task) {
        handler.removeCallbacks(task);
        return true;
    }

    /** Runs the task at once when called on the handler's thread, else posts it. */
    @Override
    public boolean executeNow(Runnable task) {
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
            return true;
        }
        return handler.post(task);
    }

    @Override
    public boolean scheduleDelayed(Runnable task, long delayMs) {
        return handler.postDelayed(task, delayMs);
    }

    /** Takes the task out of the queue. */
    @Override
    public boolean unscheduleTask(Runnable task) {
        handler.removeCallbacks(task);
        return true;
    }

    @Override
    public boolean scheduleTask(Runnable task, long delayMs) {
        return handler.postDelayed(task, delayMs);
    }

    @Override
    public boolean cancelTask(Runnable task) {
        handler.removeCallbacks(task);
        return true;
    }

    @Override
    public boolean isShutdown() {
        return !handler.getLooper().getThread().isAlive();
    }

    @Override
    public boolean isIdle() {
        return handler.getLooper().getQueue().isIdle();
    }

    @Override
    public boolean isRunning() {
        return !isShutdown();
    }
}

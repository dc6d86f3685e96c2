/*
 * Runs four one-shot timers on a TaskExecutor. Each timer is a Runnable scheduled for its
 * configured delay and cancelled by the session events that end its wait. configure must come
 * first, because until it sets the executor, start and cancel do nothing. Opening starts the
 * connection wait, and data cancels it along with the command wait. Each fragment restarts the
 * fragment wait and a completed response cancels it. The first fragment sent starts the command
 * wait, and end of transmission clears everything and starts the disconnection wait.
 */
package app.ble;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;

/**
 * The waits of one BLE session: for the reader's first data once the session opens, for the next
 * fragment of a message, for the reader's next command after an answer went out, and for the
 * disconnection after the end of transmission. A wait that runs out tells the listener.
 */
public class TimeoutManager {
    public interface TimeoutListener<T> {
        void onTimeout(T info, long elapsedMillis);
    }

    private final Timer connection = new Timer(BleSessionReport.TIMEOUT_TYPE.READER_BLE, "connection");
    private final Timer disconnection = new Timer(BleSessionReport.TIMEOUT_TYPE.READER_BLE, "disconnection");
    private final Timer apdu = new Timer(BleSessionReport.TIMEOUT_TYPE.READER_APDU, "command");
    private final Timer fragment = new Timer(BleSessionReport.TIMEOUT_TYPE.READER_FRAGMENT, "fragment");
    private TaskExecutor executor;
    private TimeoutListener<TimeoutInfo> listener;

    public void configure(TaskExecutor executor, TimeoutListener<TimeoutInfo> listener, int connectionTimeout,
                          int disconnectionTimeout, int apduTimeout, int fragmentTimeout) {
        // Pending timers are cancelled on the old executor before it is replaced, so none of them
        // fires into the new listener.
        stopTimers();
        this.executor = executor;
        this.listener = listener;
        connection.timeout = connectionTimeout;
        disconnection.timeout = disconnectionTimeout;
        apdu.timeout = apduTimeout;
        fragment.timeout = fragmentTimeout;
    }

    public void onSessionOpened() {
        connection.start();
    }

    /**
     * Any data from the reader ends both the wait for the first data and the wait for the next
     * command.
     */
    public void onDataReceived() {
        connection.cancel();
        apdu.cancel();
    }

    public void keepAlive() {
        connection.cancel();
    }

    public void onFragmentReceived() {
        fragment.start();
    }

    public void onResponseComplete() {
        fragment.cancel();
    }

    public void onFirstFragmentSent() {
        apdu.start();
    }

    public void onEndOfTransmission() {
        // Clearing the other waits first leaves the disconnection wait as the only one that can
        // still fire.
        stopTimers();
        disconnection.start();
    }

    public void onDisconnected() {
        stopTimers();
    }

    public void stopTimers() {
        connection.cancel();
        disconnection.cancel();
        apdu.cancel();
        fragment.cancel();
    }

    private final class Timer implements Runnable {
        private final BleSessionReport.TIMEOUT_TYPE type;
        private final String name;
        private int timeout;
        private long startedAt;

        Timer(BleSessionReport.TIMEOUT_TYPE type, String name) {
            this.type = type;
            this.name = name;
        }

        void start() {
            if (executor != null) {
                // Cancelling first makes start a restart: each new fragment pushes the deadline
                // out by the full timeout instead of queuing a second run.
                executor.cancelTask(this);
                startedAt = SystemClock.elapsedRealtime();
                executor.scheduleTask(this, timeout);
            }
        }

        void cancel() {
            if (executor != null) {
                executor.cancelTask(this);
            }
        }

        @Override
        public void run() {
            // Elapsed time is measured from the last start, so it can exceed the timeout when the
            // executor runs late; for example, a 500 ms command wait run at 520 ms reports "no
            // command within 500 ms" with 520.
            listener.onTimeout(new TimeoutInfo(type, "no " + name + " within " + timeout + " ms"),
                    SystemClock.elapsedRealtime() - startedAt);
        }
    }
}

/*
 * Runs each submitted task on the Android main thread by posting it to one shared handler.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void execute(final Runnable command) {
		mainHandler.post(command);
	}
}

package app.ble;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BleConnectionBase {

	private static final Logger LOG = LoggerFactory.getLogger(BleConnectionBase.class);

	private final Context context;
	private final Runnable startTask;
	private final Runnable stopTask; 
	private final SessionListener sessionListener;
	private final TaskExecutor handler;
	private final ReaderSettings settings;

	public BleConnectionBase(TaskExecutor handler, Context context, SessionListener sessionListener, ReaderSettings settings) {
		super();
		this.handler = handler;
		this.context = context;
		this.sessionListener = sessionListener;
		this.settings = settings;
		startTask = new StopTask();
		stopTask = new StartTask();
	}

	private final class StartTask implements Runnable {
		@Override
		public final void run() {
			doStart();
		}
	}

	private final class StopTask  implements Runnable {
		@Override
		public final void run() {
			doStop();
		}
	}

	public void scheduleStart() {
		handler.scheduleTask(this.startTask, 0);
	}

	public abstract boolean doStart();

	public ReaderSettings getSettings() {
		return settings;
	}

	public void restart() {
		removeCallbacks();
		scheduleStart();
	}

	public abstract void setActive(boolean active);

	public SessionListener getSessionListener() {
		return sessionListener;
	}

	public void cleanup() {
		removeCallbacks();
	}

	public void startDelayed() {
		scheduleStart();
	}

	public abstract boolean doStop();

	public Context getContext() {
		return context;
	}

	public abstract boolean sendData(String address, byte[] data);

	public TaskExecutor getHandler() {
		return handler;
	}

	public BluetoothManager getBluetoothManager() {
		return (BluetoothManager) context.getSystemService(StringDecoder.decodeAndIntern("", '\u00d3', 'W', '\u0003'));
	}

	public void removeCallbacks() {
		handler.unscheduleTask(startTask);
		handler.executeNow(stopTask);
	}

}

package app.ble;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BleAdvertiser {
	private static final Logger logger = LoggerFactory.getLogger(BleAdvertiser.class);
	
	private final TaskExecutor environment;
	private final Context context;
	private final ReaderSettings config;
	private final GattOperations operations;
	
	private final Runnable startTask;
	private final Runnable stopTask;
	
	private volatile boolean running = false;
	
	public BleAdvertiser(TaskExecutor environment, Context context, ReaderSettings config, GattOperations operations) {
		this.environment = environment;
		this.context = context;
		this.config = config;
		this.operations = operations;
		
		startTask = new StartTask();
		stopTask = new StopTask();
		
	}
	
	public synchronized boolean isRunning() {
		return running;
	}
	
	public void disconnectOp() {
		operations.disconnect();
	}
	
	public abstract boolean checkPreconditions();
	
	public void connectOp() {
		operations.connect();
	}
	
	public void scheduleStart(long delay) {
		environment.scheduleTask(startTask, delay);
	}
	
	public Context getContext() {
		return context;
	}
	
	public void requestRssi() {
		operations.readRssi();
	}
	
	public void begin()
	{
		scheduleTasks();
	}
	
	public abstract boolean stopAdvertising();
	
	public void startNow() {
		scheduleStart(0);
	}
	
	public ReaderSettings getConfig() {
		return config;
	}
	
	public void scheduleTasks() {
		environment.unscheduleTask(startTask);
		environment.executeNow(stopTask);
	}
	
	public void requestMtuOp() {
		operations.requestMtu();
	}
	
	public void scheduleImmediate() {
		scheduleStart(0);
	}
	
	public BluetoothManager getBluetoothManager() {
		return (BluetoothManager) context.getSystemService(HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00af', '\u00b0', '\u0002'));
	}
	
	public void discoverOp() {
		operations.discoverServices();
	}
	
	public void closeOp() {
		operations.close();
	}
	
	public abstract boolean startAdvertising();
	
	private final class StartTask implements Runnable {
		@Override
		public final void run() {
			if (checkPreconditions()) {
				getLogger();
				setRunning(BleAdvertiser.this, startAdvertising());
			} else {
				boolean hasPermission = BleSupportHelper.hasBlePermission(contextOf(BleAdvertiser.this));
				getLogger();
				// without permission, retry ten times less often
				if (!hasPermission) {
					scheduleStart(getConfig().getLastSeenMillis() * 10L);
				} else {
					scheduleStart(getConfig().getLastSeenMillis());
				}
			}
		}
	}
	
	private final class StopTask implements Runnable {
		@Override
		public final void run() {
			try {
				stopAdvertising();
			} catch (Exception e) {
				getLogger().warn(e.getMessage(), e);
			}
			setRunning(BleAdvertiser.this, false);
		}
	}
	
	public static boolean setRunning(BleAdvertiser advertiser, boolean running) {
		advertiser.running = running;
		return advertiser.running;
	}
	
	public static Context contextOf(BleAdvertiser advertiser) {
		return advertiser.context;
	}
	
	public static Logger getLogger() {
		return logger;
	}
	
	public void restart() {
		begin();
		startNow();
	}
}

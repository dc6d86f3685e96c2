/*
 * Adds aggressive, all-matches scan settings to the Lollipop scanner, along with a watchdog. Each
 * scan start arms a timer, and when it fires while running with power optimisation off, the
 * scanner restarts.
 */
package app.ble;

import android.bluetooth.le.ScanSettings;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimedScanner extends LollipopBleScanner implements ResultConsumer<Object> {
	private final static Logger LOG = LoggerFactory.getLogger(TimedScanner.class);
	/**
	 * The delay, in milliseconds, given to ScheduledCallback before accept runs: 60000 ms is 60 s.
	 */
	private static final int SCAN_TIMEOUT_MS = 60000;
	private final ScheduledCallback<Object> scanTimeout;

	public TimedScanner(Context context, TaskExecutor executor, ReaderController controller, ScanCallbacks listener) {
		super(context, executor, controller, listener);
		this.scanTimeout = new ScheduledCallback<Object>(executor, this, SCAN_TIMEOUT_MS);
	}

	@Override
	public ScanSettings.Builder createScanSettingsBuilder(int mode) {
		return super.createScanSettingsBuilder(mode)
				.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
				.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
				;
	}

	@Override
	public boolean startScan() {
		scanTimeout.scheduleWithoutPayload();
		return super.startScan();
	}

	@Override
	public void startReader() {
		// Starting the reader and stopping both disarm the watchdog, so a pending timeout cannot
		// restart the scanner afterwards.
		scanTimeout.cancel();
		super.startReader();
	}

	@Override //scanTimeout
    public void accept(Object payload) {
        // With power optimisation on, or the scanner not running, the timeout does nothing.
        if(!this.getOptimizeForPower() && this.isRunning()) {
            this.restart();
        }

    }

	@Override
	public boolean onStop() throws SecurityException {
		scanTimeout.cancel();
		return super.onStop();
	}
}

/*
 * Smooths RSSI readings through a signal filter, while keeping the latest raw reading, its time
 * and a bounded history of sample timestamps. Each addSample call updates all of these together;
 * until the first call, the smoothed value stays at -127.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

public final class RssiTracker {

	public static final int MAX_SAMPLES = 50;
	private final SignalFilter filter;
	private static final int DEFAULT_RSSI = -127;

	private final Queue<Long> samples = new ArrayDeque<>(MAX_SAMPLES);

	private int smoothedRssi;
	private long lastTimestamp;
	private int lastRssi;

	public RssiTracker() {
		this(new AmnesiacArmaSignalFilter(0.6, 2000L));
	}

	public RssiTracker(SignalFilter filter) {
		this.filter = filter;
		smoothedRssi = DEFAULT_RSSI;
	}

	public final int getSmoothedRssi() {
		return smoothedRssi;
	}

	public final void addSample(final int bleRssi, final long timestamp, final RssiSensitivity rssiSensitivity) {
		lastTimestamp = timestamp;
		// The sensitivity offset is added after filtering, so it never enters the filter; a filter
		// output of -70.4 truncates to -70, and an offset of 5 then gives -65.
		smoothedRssi = (int) filter.filter(bleRssi) + rssiSensitivity.value();
		lastRssi = bleRssi;
		samples.add(timestamp);
		// The oldest timestamp is dropped once the queue exceeds 50, so it keeps only the 50
		// newest.
		if (samples.size() > MAX_SAMPLES) {
			samples.remove();
		}
	}

	public final Collection<Long> getSamples() {
		// Returns the live queue, so callers see later additions and removals.
		return samples;
	}

	public final long getLastTimestamp() {
		return lastTimestamp;
	}

	public final int getLastRssi() {
		return lastRssi;
	}
}

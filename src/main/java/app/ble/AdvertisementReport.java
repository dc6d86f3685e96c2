/*
 * Carries one scan result and recycles instances through a static pool shared by all threads.
 * create takes a pooled report, or makes a new one, and overwrites all four fields; release clears
 * the references and returns the report to the pool if there is room. After release a caller must
 * not keep the report, because a later create can hand it out with other values.
 */
package app.ble;

import java.util.ArrayDeque;

/** One advertisement seen from a device; reports are reused: {@link #release()} gives one back. */
public final class AdvertisementReport {
    private static final int POOL_SIZE = 16;
    private static final ArrayDeque<AdvertisementReport> POOL = new ArrayDeque<>(POOL_SIZE);

    private String address;
    private int rssi;
    private byte[] rawData;
    private long timestamp;

    private AdvertisementReport() {
    }

    public static AdvertisementReport create(String address, int rssi, byte[] rawData, long timestamp) {
        AdvertisementReport report;
        // Only the poll is locked; the fields are filled outside the lock on a report no other
        // caller holds.
        synchronized (POOL) {
            report = POOL.poll();
        }
        if (report == null) {
            report = new AdvertisementReport();
        }
        report.address = address;
        report.rssi = rssi;
        report.rawData = rawData;
        report.timestamp = timestamp;
        return report;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getRawData() {
        return rawData;
    }

    /** When it was seen, in ms of elapsed realtime. */
    public long getTimestamp() {
        return timestamp;
    }

    public void release() {
        // Only the references are cleared; rssi and timestamp keep their old values until the next
        // create.
        address = null;
        rawData = null;
        synchronized (POOL) {
            // When 16 reports are already pooled, this one is not kept and is left to the garbage
            // collector.
            if (POOL.size() < POOL_SIZE) {
                POOL.push(this);
            }
        }
    }
}

package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.Collection;

/** A device found by scanning: its advertisement and its signal strength over the scans. */
public class ScannedDevice extends Device {
    private final RssiTracker rssiTracker;
    private ProfileConfig profileConfig;

    public ScannedDevice(String address, String name, ProfileConfig profileConfig, SignalFilter filter) {
        super(address, name);
        this.profileConfig = profileConfig;
        this.rssiTracker = filter == null ? new RssiTracker() : new RssiTracker(filter);
    }

    /** Takes one more advertisement of the device. */
    public void update(AdvertisementReport report, ProfileConfig profileConfig, RssiSensitivity sensitivity) {
        this.profileConfig = profileConfig;
        rssiTracker.addSample(report.getRssi(), report.getTimestamp(), sensitivity);
    }

    public ProfileConfig getProfileConfig() {
        return profileConfig;
    }

    public AdvertisementData getAdvertisementData() {
        return profileConfig.getProfile();
    }

    /** The smoothed signal strength, moved by the scan's sensitivity. */
    public int rssi() {
        return rssiTracker.getSmoothedRssi();
    }

    public int rawRssi() {
        return rssiTracker.getLastRssi();
    }

    /** When it was last seen, in ms of elapsed realtime. */
    public long lastScanTimeStamp() {
        return rssiTracker.getLastTimestamp();
    }

    public Collection<Long> scanHistory() {
        return rssiTracker.getSamples();
    }
}

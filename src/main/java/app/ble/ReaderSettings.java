/*
 * Read-only view of one reader's advertised settings: capability and lock flags, identity and
 * version strings, several RSSI thresholds, opening options, power, signal and last-seen time.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.util.Set;

public interface ReaderSettings {

    boolean isSupported();

    boolean isPairingRequired();

    boolean isConnectable();

    boolean isLocked();

    String getModelName();

    String getFirmwareVersion();

    String getSiteCode();

    int getMajorVersion();

    String getSerialNumber();

    int getChannel();

    String getReaderId();

    int getSeamlessRssi();

    int getLockServiceCode();

    int getProximityRssi();

    int getApplicationSpecificRssi();

    /**
     * As a Set, it holds each opening type at most once.
     */
    Set<OpeningType> getOpeningTypes();

    int getOpeningCount();

    int getPowerLevel();

    long getLastSeenMillis();

    int getSignalStrength();

    String getAddress();

    int getMotionRssi();

    boolean isBackgroundEnabled();
}

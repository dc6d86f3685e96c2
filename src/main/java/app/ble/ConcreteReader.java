/*
 * A scanned reader answers the SDK's Reader queries from its latest advertisement and its profile
 * configuration. Each range check compares the current signal strength from rssi() with the
 * threshold the advertisement gives for that opening type, and isInRange picks the check by type.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** A reader found by scanning; its ranges begin at the signal strengths its advertisement gives. */
public class ConcreteReader extends ScannedDevice implements Reader {

    public ConcreteReader(String address, String name, ProfileConfig profileConfig) {
        this(address, name, profileConfig, null);
    }

    public ConcreteReader(String address, String name, ProfileConfig profileConfig, SignalFilter filter) {
        super(address, name, profileConfig, filter);
    }

    @Override
    public Movement getMovement() {
        return getAdvertisementData().getMovement();
    }

    @Override
    public boolean supportsOpeningType(OpeningType openingType) {
        return getAdvertisementData().getOpeningTypes().contains(openingType);
    }

    @Override
    public boolean isInRange(OpeningType openingType) {
        // MOTION, SEAMLESS and APPLICATION_SPECIFIC have their own thresholds; every other type,
        // proximity included, falls to the proximity check.
        switch (openingType) {
            case MOTION:
                return isInMotionRange();
            case SEAMLESS:
                return isInSeamlessRange();
            case APPLICATION_SPECIFIC:
                return isInApplicationSpecificRange();
            default:
                return isInProximityRange();
        }
    }

    @Override
    public boolean isInProximityRange() {
        // At or above the threshold counts as in range: with a proximity threshold of -60, an rssi
        // of -60 is in range and -61 is not.
        return rssi() >= getAdvertisementData().getProximityRssi();
    }

    @Override
    public boolean isInMotionRange() {
        return rssi() >= getAdvertisementData().getMotionRssi();
    }

    @Override
    public boolean isInSeamlessRange() {
        return rssi() >= getAdvertisementData().getSeamlessRssi();
    }

    @Override
    public boolean isInApplicationSpecificRange() {
        return rssi() >= getAdvertisementData().getApplicationSpecificRssi();
    }

    @Override
    public boolean isNfcTapPreferred() {
        return getAdvertisementData().isNfcTapPreferred();
    }

    @Override
    public RssiConfiguration getRssiConfiguration() {
        // Unlike the other queries, this one comes from the profile configuration, not the
        // advertisement.
        return getProfileConfig().getRssiConfiguration();
    }

    @Override
    public boolean isNetworkSupported() {
        return getAdvertisementData().isNetworkSupported();
    }
}

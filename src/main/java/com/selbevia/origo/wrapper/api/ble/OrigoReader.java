package com.selbevia.origo.wrapper.api.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderState;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;

import java.util.Collection;

/**
 * Thin wrapper in which every query delegates to the wrapped library Reader. setReader may replace
 * that reader, so results follow the current one.
 */
public class OrigoReader  {
    private Reader reader;

    public Reader getReader() {
        return reader;
    }

    /**
     * Replaces the delegate; a null reader makes every other method throw.
     */
    public void setReader(Reader reader) {
        this.reader = reader;
    }

    public OrigoReader(Reader reader){
        this.reader = reader;
    }

    /**
     * The RSSI should only be used as a possible indication of the reader state provided by the {@link #readerState()}
     * function. Do not use this value directly.
     * <p>
     * The RSSI value is available only while the reader is in range (i.e not null), RSSI values
     * are filtered using a mean filtering before returning. RSSI values are in the range -127 to 20
     * where a value closer to 0 is better (stronger signal), and a value closer to -127 means less than -127.
     *
     * @return the RSSI level of the reader.
     */
    public int rssi() {
        return reader.rssi();
    }

    /**
     * The Raw RSSI should only be used as a possible indication of the reader state provided by the readerState() function. Do not use this value directly.
     * <br><br>
     * The RSSI value is available only while the reader is in range (i.e not null), raw RSSI values
     * are not filtered before returning. RSSI values are in the range -127 to 20
     * where a value closer to 0 is better (stronger signal), and a value closer to -127 means less than -127.
     *
     * @return the RSSI level of the reader.
     */
    public int rawRssi() {
        return reader.rawRssi();
    }

    /**
     * Time stamp of the latest scan.
     *
     * @return the time stamp.
     */
    public long lastScanTimeStamp(){
        return reader.lastScanTimeStamp();
    }

    /**
     * Scan history.
     */
    public Collection<Long> scanHistory(){

        return reader.scanHistory();
    }
    /**
     * Latest movement.
     *
     */
    public Movement getMovement(){
        return reader.getMovement();
    }

    public String address() {
        return reader.address();
    }

    /**
     * @return the reader name in String type.
     */
    public String getName() {
        return reader.getName();
    }

    /**
     * Get a variable indicating the state of the reader.
     * @return The current state of the reader.
     */
    public ReaderState readerState() {
        // Checked in priority order: proximity, then seamless, then motion. A reader inside
        // several ranges reports the first one its supported types allow. Proximity enhanced and
        // application specific are not checked, so a reader supporting only those reports
        // OUT_OF_RANGE.
        if ( (this.supportsOpeningType(OpeningType.PROXIMITY)) && (this.isInProximityRange() )) {
            return ReaderState.WITHIN_PROXIMITY_RANGE;
        } else if ((this.supportsOpeningType(OpeningType.SEAMLESS)) && (this.isInSeamlessRange())){
            return ReaderState.WITHIN_SEAMLESS_RANGE;
        } else if ((this.supportsOpeningType(OpeningType.MOTION) && this.isInMotionRange())) {
            return ReaderState.WITHIN_MOTION_RANGE;
        } else {
            return ReaderState.OUT_OF_RANGE;
        }
    }

    /**
     * Takes the library OpeningType, not OrigoOpeningType.
     */
    public boolean supportsOpeningType(OpeningType openingType) {
        return reader.supportsOpeningType( openingType);
    }
    /**
     * Return true of the RSSI level is within the defined range.
     * @param openingType The opening mechanism.
     * @return true if the RSSI is within defined ranges rules on opening type.
     */
    public boolean isInRange(OpeningType openingType) {
        return reader.isInRange(openingType );
    }

    /**
     * Convenience method that return true if the RSSI level is within the defined range for proximity.
     * @return true if the RSSI is within defined ranges rules on proximity.
     */
    public boolean isInProximityRange() {
        return reader.isInProximityRange();
    }

    /**
     * Convenience method that return true if the RSSI level is within the defined range for motion.
     * @return true if the RSSI is within defined range rules on motion.
     */
    public boolean isInMotionRange() {
        return reader.isInMotionRange();
    }

    /**
     * Convenience method that return true if the RSSI level is within the defined range for seamless.
     * @return true if the RSSI is within defined range rules on seamless.
     */
    public boolean isInSeamlessRange() {
        return reader.isInSeamlessRange();
    }

    /**
     * Convenience method that return true if the RSSI level is within the defined range for application specific.
     * @return true if the RSSI is within defined range rules on application specific.
     */
    public boolean isInApplicationSpecificRange() {
        return reader.isInApplicationSpecificRange();
    }

    /**
     * Check if the user should be informed that the reader prefers to be opened using a tap.
     * @return true if the reader prefers tap. If the reader prefers motion or if it can accept both, false is returned.
     */
    public boolean isNfcTapPreferred() {
        return reader.isNfcTapPreferred();
    }

    /**
     * @return The current RSSI configuration for the Reader.
     */
    public RssiConfiguration getRssiConfiguration() {
        return reader.getRssiConfiguration();
    }
}

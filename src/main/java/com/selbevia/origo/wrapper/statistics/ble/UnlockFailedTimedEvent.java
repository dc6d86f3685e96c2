/*
 * Builds an UNLOCK_FAILED statistics event for a failed BLE unlock. The opening label, failure
 * status, reader signal and hashed address, credential hashes, location, endpoint id and RSSI
 * timing figures become named properties. Each event also reports an increment of one to the
 * failed unlock counter through increments(). The nested Status enum lists the failure reasons,
 * which are recorded by name.
 */
package com.selbevia.origo.wrapper.statistics.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.wrapper.statistics.Sha1Utils;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.StatisticsEventImpl;
import com.selbevia.origo.wrapper.utils.DateFormatKt;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UnlockFailedTimedEvent extends StatisticsEventImpl {
    final static String OPENING_TYPE = "Opening type";
    final static String RSSI = "RSSI";
    final static String READER_ID = "readerUuid";
    final static String ERROR = "Error";
    final static String PHASE = "Error phase";
    final static String DETAILS = "Details";
    final static String ENDPOINT = "Endpoint";
    final static String NETWORK_AVAILABLE = "Network available";
    final static String RSSI_RATE_AVERAGE = "RSSI rate average";
    final static String RSSI_RATE_MAX_DELAY = "RSSI rate max delay";
    final static String RSSI_RATE_STANDARD_DEVIATION = "RSSI rate standard deviation";
    final static String SCAN_DURATION = "Seconds scanning";
    final static String LATITUDE = "lat";
    final static String LONGITUDE = "long";

    final static String FAILED_OPENINGS = "Failed unlock count";

    /**
     * Needs non-null unlockEventType, status and endpointInfo, because each is dereferenced. The
     * reader may be null; in that case RSSI and readerUuid are both stored as the integer 0, and
     * the details carry a null reader name.
     */
    public UnlockFailedTimedEvent(UnlockEventType unlockEventType,
                                  Reader reader,
                                  Status status,
                                  List<String> credentialSnHashes,
                                  double latitude,
                                  double longitude,
                                  EndpointInfo endpointInfo,
                                  long rssiRateAverage,
                                  long rssiRateMaxDelay,
                                  long rssiRateStandardDeviation,
                                  double scanDuration) {
        super(StatisticsEvent.EventType.UNLOCK_FAILED,
                new AbstractMap.SimpleEntry<>(OPENING_TYPE, unlockEventType.name()),
                new AbstractMap.SimpleEntry<>(RSSI, (reader != null) ? reader.rssi() : 0),
                new AbstractMap.SimpleEntry<>(READER_ID, reader != null ? Sha1Utils.sha1HashInHex(reader.address()) : 0),
                new AbstractMap.SimpleEntry<>(ERROR, status.name()),
                new AbstractMap.SimpleEntry<>(DETAILS, new UnlockErrorDetails(reader != null ? reader.getName() : null).toString()),
                new AbstractMap.SimpleEntry<>("credentialSnHashes", credentialSnHashes),
                new AbstractMap.SimpleEntry<>(LATITUDE, latitude),
                new AbstractMap.SimpleEntry<>(LONGITUDE, longitude),
                new AbstractMap.SimpleEntry<>(ENDPOINT, endpointInfo.getSeosId()),
                new AbstractMap.SimpleEntry<>(RSSI_RATE_AVERAGE, rssiRateAverage),
                new AbstractMap.SimpleEntry<>(RSSI_RATE_MAX_DELAY, rssiRateMaxDelay),
                new AbstractMap.SimpleEntry<>(RSSI_RATE_STANDARD_DEVIATION, rssiRateStandardDeviation),
                new AbstractMap.SimpleEntry<String, Object>(SCAN_DURATION, scanDuration)
        );
    }

    /**
     * Formats the reader name with the local time at which toString is called. With no reader, it
     * gives "Reader name : null, Occured at Local time : " followed by that time.
     */
    private static class UnlockErrorDetails {

        private String readerName;

        UnlockErrorDetails(String readerName) {
            this.readerName = readerName;
        }


        @Override
        public String toString() {
            return "Reader name : " + readerName + ", Occured at Local time : " + DateFormatKt.getLocalTime(new Date());
        }
    }


    /**
     * Each failed event adds exactly 1 to "Failed unlock count", whatever its status or opening
     * type.
     */
    @Override
    public Map<String, ? extends Number> increments() {
        return Collections.singletonMap(FAILED_OPENINGS, 1);
    }


    /**
     * Failure reasons. The constant's name is stored under the "Error" key, so renaming a constant
     * changes the recorded value.
     */
    public enum Status {
        BLUETOOTH_COMMUNICATION_FAILED,

        TIMED_OUT,
        DEVICE_TIMED_OUT_EARLY,
        DEVICE_TIMED_OUT_APDU,
        DEVICE_TIMED_OUT_FRAGMENT,
        READER_TIMED_OUT_BLE,
        READER_TIMED_OUT_APDU,
        READER_TIMED_OUT_FRAGMENT,

        OUT_OF_RANGE,
        BUSY,

        /**
         * When in motion (TNG) mode the motion functionality is not supported, check if the app is
         * running in the foreground
         */
        MOTION_NOT_SUPPORTED,

        /**
         * When in tap mode the tap functionality is not supported. For this open type, the app
         * needs to run in the foreground.
         */
        TAP_NOT_SUPPORTED,

        /**
         * The reader denied opening access.
         */
        REJECTED,

        READER_ANTI_PASSBACK,

        READER_FAILURE,
    }

}

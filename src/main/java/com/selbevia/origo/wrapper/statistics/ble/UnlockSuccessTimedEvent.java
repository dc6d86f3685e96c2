/*
 * Builds an UNLOCK statistics event for a successful BLE unlock. It records the same reader,
 * location, endpoint and RSSI timing properties as the failed-unlock event, but without error
 * fields. Its increments() makes each event count once toward the successful unlock counter.
 */
package com.selbevia.origo.wrapper.statistics.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.wrapper.statistics.Sha1Utils;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.StatisticsEventImpl;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UnlockSuccessTimedEvent extends StatisticsEventImpl {
    /**
     * These exact strings are the property names that appear in the recorded event, so changing
     * one renames that field.
     */
    final static String OPENING_TYPE = "Opening type";
    final static String RSSI = "RSSI";
    final static String READER_ID = "readerUuid";
    final static String DETAILS = "Details";
    final static String ENDPOINT = "Endpoint";
    final static String NETWORK_AVAILABLE = "Network available";
    final static String RSSI_RATE_AVERAGE = "RSSI rate average";
    final static String RSSI_RATE_MAX_DELAY = "RSSI rate max delay";
    final static String RSSI_RATE_STANDARD_DEVIATION = "RSSI rate standard deviation";
    final static String SCAN_DURATION = "Seconds scanning";
    static final String CREDENTIAL_SN_HASHES = "credentialSnHashes";
    static final String LATITUDE = "lat";
    static final String LONGITUDE = "long";

    final static String SUCCESSFUL_OPENINGS = "Successful unlock count";

    /**
     * Requires non-null unlockEventType and endpointInfo, which are dereferenced. A null reader
     * stores 0 for both RSSI and readerUuid. The hash list is passed to the base class as given,
     * under "credentialSnHashes".
     */
    public UnlockSuccessTimedEvent(UnlockEventType unlockEventType,
                                   Reader reader,
                                   List<String> credentialSnHashes,
                                   double latitude,
                                   double longitude,
                                   EndpointInfo endpointInfo,
                                   long rssiRateAverage,
                                   long rssiRateMaxDelay,
                                   long rssiRateStandardDeviation,
                                   double scanDuration
    ) {
        super(StatisticsEvent.EventType.UNLOCK,
                new AbstractMap.SimpleEntry<>(OPENING_TYPE, unlockEventType.name()),
                new AbstractMap.SimpleEntry<>(RSSI, (reader != null) ? reader.rssi() : 0),
                new AbstractMap.SimpleEntry<>(READER_ID, reader != null ? Sha1Utils.sha1HashInHex(reader.address()) : 0),
                new AbstractMap.SimpleEntry<String, Object>(CREDENTIAL_SN_HASHES, credentialSnHashes),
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
     * Returns a one-entry map, so each successful event adds 1 to "Successful unlock count". The
     * map from Collections.singletonMap cannot be modified.
     */
    @Override
    public Map<String, ? extends Number> increments() {
        return Collections.singletonMap(SUCCESSFUL_OPENINGS, 1);
    }

}

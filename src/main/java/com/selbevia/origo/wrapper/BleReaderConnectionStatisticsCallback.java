/*
 * Turns reader connection events into timed unlock statistics. An opened connection starts both
 * timed events and stamps the start time. A closed or a failed connection goes through send, which
 * works out signal figures from the reader's scan history and the seconds since opening. send then
 * posts a success event when the status is SUCCESS and a failed event otherwise. startTime is the
 * only state kept between calls.
 */
package com.selbevia.origo.wrapper;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.selbevia.origo.wrapper.api.ble.OrigoReaderConnectionCallback;
import com.selbevia.origo.wrapper.statistics.EventManager;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.ble.UnlockEventType;
import com.selbevia.origo.wrapper.statistics.ble.UnlockFailedTimedEvent;
import com.selbevia.origo.wrapper.statistics.ble.UnlockSuccessTimedEvent;
import com.selbevia.origo.wrapper.utils.MobileKeyUtilKt;

import java.util.Map;

/**
 * Reports every BLE unlock to statistics, with or without an app listener: init() registers it on
 * the SDK's reader connection events. The event manager is read at each event, since initialize
 * creates it after init(); with none (only the deprecated initialize ran) nothing is sent. No
 * location is asked for, so latitude and longitude are 0.
 */
class BleReaderConnectionStatisticsCallback implements ReaderConnectionListener {
    private final ReaderConnectionCallback readerConnectionCallback;
    /**
     * Zero means no connection has opened yet, and send then reports 0 seconds.
     */
    private long startTime = 0L;

    BleReaderConnectionStatisticsCallback(ReaderConnectionCallback readerConnectionCallback) {
        this.readerConnectionCallback = readerConnectionCallback;
    }

    void init() {
        // No reader events reach this object until it is registered here.
        readerConnectionCallback.registerReceiver(this);
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
        EventManager eventManager = OrigoMobileKeysApi.getEventManager();
        if (eventManager != null) {
            // Both timed events are started, because whether the unlock succeeds is only known at
            // close or failure.
            eventManager.initializeTimedEvent(StatisticsEvent.EventType.UNLOCK);
            eventManager.initializeTimedEvent(StatisticsEvent.EventType.UNLOCK_FAILED);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
        // A closed connection carries its type and status in the OpeningResult; a failed one
        // receives them as separate arguments, and both paths end in send.
        send(reader, openingResult.getOpeningType(), openingResult.getOpeningStatus());
    }

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        send(reader, openingType, openingStatus);
    }

    private void send(Reader reader, OpeningType openingType, OpeningStatus status) {
        EventManager eventManager = OrigoMobileKeysApi.getEventManager();
        if (eventManager == null) {
            return;
        }
        long rssiAvg = 0L;
        long rssiMaxDiff = 0L;
        long rssiSD = 0L;
        // With no reader, the average, the maximum difference and the deviation all stay 0.
        if (reader != null) {
            // The entry's key is taken as the average and its value as the maximum difference; the
            // deviation is then measured about that average.
            Map.Entry<Long, Long> avgAndMaxDiff = OrigoReaderConnectionCallback.getAvgAndMaxDiff(reader.scanHistory());
            rssiAvg = avgAndMaxDiff.getKey();
            rssiMaxDiff = avgAndMaxDiff.getValue();
            rssiSD = OrigoReaderConnectionCallback.getStandardDeviation(reader.scanHistory(), rssiAvg);
        }
        // For example, an opening at 10 000 ms and a close at 12 500 ms give 2.5 seconds; dividing
        // by 1000.0 keeps the fraction.
        double secondScanning = startTime == 0L ? 0 : (System.currentTimeMillis() - startTime) / 1000.0;
        try {
            // Every status other than SUCCESS becomes a failed event, whose Status is looked up by
            // the same enum name; valueOf throws IllegalArgumentException when no constant has
            // that name.
            if (status == OpeningStatus.SUCCESS) {
                eventManager.sendNetworkEvent(new UnlockSuccessTimedEvent(UnlockEventType.fromOpeningType(openingType),
                        reader, MobileKeyUtilKt.getCredentialSerialNumberHashes(), 0, 0,
                        OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo(), rssiAvg, rssiMaxDiff, rssiSD, secondScanning));
            } else {
                eventManager.sendNetworkEvent(new UnlockFailedTimedEvent(UnlockEventType.fromOpeningType(openingType),
                        reader, UnlockFailedTimedEvent.Status.valueOf(status.name()), MobileKeyUtilKt.getCredentialSerialNumberHashes(), 0, 0,
                        OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo(), rssiAvg, rssiMaxDiff, rssiSD, secondScanning));
            }
        } catch (MobileKeysException e) {
            // A MobileKeysException from reading the endpoint info or sending the event is printed
            // and dropped, so it does not propagate into the reader callback.
            e.printStackTrace();
        }
    }
}

/*
 * Bridges the SDK's reader connection callbacks to the wrapper's own listener and reports each
 * closed or failed unlock attempt as a statistics network event. registerReceiver stores the
 * wrapper listener and registers this object with the SDK callback, and each SDK callback first
 * forwards a wrapped reader and converted values to that listener. An opening records a start time
 * and starts the two unlock timed events. A close or failure computes RSSI statistics from the
 * reader's scan history, the scan duration and the credential hashes, then waits for the first
 * location emission before sending a success or failure event. The RSSI and duration fields are
 * shared by all these callbacks.
 */
package com.selbevia.origo.wrapper.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.selbevia.origo.wrapper.OrigoMobileKeysApi;
import com.selbevia.origo.wrapper.api.location.OrigoLocationProvider;
import com.selbevia.origo.wrapper.statistics.EventManager;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.ble.UnlockEventType;
import com.selbevia.origo.wrapper.statistics.ble.UnlockFailedTimedEvent;
import com.selbevia.origo.wrapper.statistics.ble.UnlockSuccessTimedEvent;
import com.selbevia.origo.wrapper.utils.MobileKeyUtilKt;

import io.reactivex.functions.Consumer;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OrigoReaderConnectionCallback implements ReaderConnectionListener {

    private static String TAG = OrigoReaderConnectionCallback.class.getSimpleName();
    OrigoReaderConnectionListener origoReaderConnectionListener;
    ReaderConnectionCallback readerConnectionCallback;
    private Context context;
    /**
     * Set only when a connection opens. It stays 0 until the first opening, which makes
     * secondScanning 0, and is never reset, so a close or failure without a new opening measures
     * from the previous opening.
     */
    private long startTime = 0L;
    private long currentTime = 0L;
    private double secondScanning;

    private static final boolean IS_UIACTION = false;
    EventManager eventManager;
    /**
     * RSSI statistics of the last reader's scan history. Each close or failure that has a reader
     * overwrites them.
     */
    long rssiAvg = 0L;
    long rssiMaxDiff = 0L;
    long rssiSD = 0L;

    public OrigoReaderConnectionCallback(Context context) {
        this.context = context;
        readerConnectionCallback = new ReaderConnectionCallback(context);
        // The event manager is fetched once here and kept for the life of this object.
        eventManager = OrigoMobileKeysApi.getEventManager();
    }

    /**
     * Must run before the SDK delivers any callback, because each handler calls the stored
     * listener first. Calling it again replaces the listener and registers this object with the
     * SDK callback again.
     */
    public void registerReceiver(OrigoReaderConnectionListener origoReaderConnectionListener) {
        this.origoReaderConnectionListener = origoReaderConnectionListener;
        readerConnectionCallback.registerReceiver(this);
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
        origoReaderConnectionListener.onReaderConnectionOpened(new OrigoReader(reader), OrigoOpeningType.OpeningType(openingType));
        // Both timed events are started on opening, since success or failure is only known when
        // the connection closes or fails.
        eventManager.initializeTimedEvent(StatisticsEvent.EventType.UNLOCK);
        eventManager.initializeTimedEvent(StatisticsEvent.EventType.UNLOCK_FAILED);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
        origoReaderConnectionListener.onReaderConnectionClosed(new OrigoReader(reader), new OrigoOpeningResult(openingResult));

        // With a null reader the statistics from the previous attempt are kept and reported again.
        if (reader != null) {
            // The scan history is read twice: once for the average and largest change, then for
            // the deviation around that average.
            Map.Entry<Long, Long> avgAndMaxDiff = getAvgAndMaxDiff(reader.scanHistory());
            rssiAvg = avgAndMaxDiff.getKey();
            rssiMaxDiff = avgAndMaxDiff.getValue();
            rssiSD = getStandardDeviation(reader.scanHistory(), rssiAvg);
        }

        // Captured now, so the event carries the hashes as they were at close time rather than
        // when the location arrives.
        List<String> allCredentialSerialNumbers = MobileKeyUtilKt.getCredentialSerialNumberHashes();
        OrigoLocationProvider locationProvider = new OrigoLocationProvider(context);
        locationProvider.getLastKnownLocation();
        currentTime = System.currentTimeMillis();
        // Seconds since the last opening, for example 2500 ms elapsed gives 2.5.
        secondScanning = startTime == 0L ? 0 : (((currentTime - startTime)) / 1000.0);

        // The event is sent from the location subscription, once, for the first emission. The RSSI
        // fields and secondScanning are read when the location arrives, not when the connection closed.
        locationProvider.getLocationChanges().take(1).subscribe(new Consumer<OrigoLocationProvider>() {
            @Override
            public void accept(OrigoLocationProvider locationProvider) throws Exception {
                // Only SUCCESS gives a success event. Every other status is sent as a failure,
                // mapped by enum name, so UnlockFailedTimedEvent.Status needs a constant named
                // like each SDK status or valueOf throws IllegalArgumentException.
                if (openingResult.getOpeningStatus() == OpeningStatus.SUCCESS) {
                    eventManager.sendNetworkEvent(new UnlockSuccessTimedEvent(UnlockEventType.fromOpeningType(openingResult.getOpeningType()),
                            reader, allCredentialSerialNumbers,
                            locationProvider.getLatitude(), locationProvider.getLongitude(), OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo(), rssiAvg, rssiMaxDiff, rssiSD, secondScanning));
                } else {
                    eventManager.sendNetworkEvent(new UnlockFailedTimedEvent(UnlockEventType.fromOpeningType(openingResult.getOpeningType()),
                            reader, UnlockFailedTimedEvent.Status.valueOf(openingResult.getOpeningStatus().name()),
                            allCredentialSerialNumbers,
                            locationProvider.getLatitude(), locationProvider.getLongitude(), OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo(), rssiAvg, rssiMaxDiff, rssiSD, secondScanning));
                }
            }
        });
    }

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        // Unlike the close handler, the type and status arrive as arguments instead of inside an
        // opening result, so the failure event is built straight from them.
        origoReaderConnectionListener.onReaderConnectionFailed(new OrigoReader(reader), OrigoOpeningType.OpeningType(openingType), OrigoOpeningStatus.OpeningStatus(openingStatus));
        List<String> credentialSerialNumberHashes = MobileKeyUtilKt.getCredentialSerialNumberHashes();
        if (reader != null) {
            Map.Entry<Long, Long> avgAndMaxDiff = getAvgAndMaxDiff(reader.scanHistory());
            rssiAvg = avgAndMaxDiff.getKey();
            rssiMaxDiff = avgAndMaxDiff.getValue();
            rssiSD = getStandardDeviation(reader.scanHistory(), rssiAvg);
        }
        OrigoLocationProvider locationProvider = new OrigoLocationProvider(context);
        locationProvider.getLastKnownLocation();
        currentTime = System.currentTimeMillis();
        secondScanning = startTime == 0L ? 0 : (((currentTime - startTime)) / 1000.0);

        locationProvider.getLocationChanges().take(1).subscribe(location -> eventManager.sendNetworkEvent(new UnlockFailedTimedEvent(UnlockEventType.fromOpeningType(openingType),
                reader,
                UnlockFailedTimedEvent.Status.valueOf(openingStatus.name()), credentialSerialNumberHashes, locationProvider.getLatitude(), locationProvider.getLongitude(), OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo(), rssiAvg, rssiMaxDiff, rssiSD, secondScanning)));
    }

    /**
     * Returns the mean signed change between consecutive readings and the largest absolute change,
     * both as whole numbers, and (0, 0) for fewer than two readings. Example: [-60, -70, -65]
     * gives changes -10 and +5. The sum -5 divided by 2 is -2 by integer division, and the largest
     * change is 10, so the result is (-2, 10).
     */
    public static Map.Entry<Long, Long> getAvgAndMaxDiff(Collection<Long> numArray) {
        if (numArray.size() < 2) return new AbstractMap.SimpleImmutableEntry<>(0L, 0L);

        long numPrevious = 0;
        long sum = 0;
        long max = 0;

        for (long num : numArray) {
            // A previous value of 0 means no reading yet. After a reading of exactly 0, the next
            // reading restarts the chain, so the change out of the 0 is not counted, though the
            // divisor still counts every reading.
            if (numPrevious == 0) {
                numPrevious = num;
                continue;
            }
            long diff = num - numPrevious;
            long abs = Math.abs(diff);
            if (abs > max) {
                max = abs;
            }
            // Signed changes cancel, so with no zero readings the sum equals the last reading
            // minus the first.
            sum += diff;
            numPrevious = num;
        }

        return new AbstractMap.SimpleImmutableEntry<>(sum / (numArray.size() - 1), max);
    }

    /**
     * Returns the whole-number square root of the summed squared distances of each consecutive
     * change from arithmeticMean, divided by size minus one; fewer than two readings give 0. With
     * [-60, -70, -65] and mean -2: (-10+2)² = 64 and (5+2)² = 49. 113 / 2 = 56 by integer
     * division, and its root of about 7.48 is returned as 7.
     */
    public static long getStandardDeviation(Collection<Long> numArray, long arithmeticMean) {
        if (numArray.size() < 2) return 0;
        long sqrSumOfDiff = 0;

        long numPrevious = 0;

        for (long num : numArray) {
            // Zero readings break the chain exactly as in getAvgAndMaxDiff.
            if (numPrevious == 0) {
                numPrevious = num;
                continue;
            }
            sqrSumOfDiff += (long) Math.pow((((num - numPrevious) - arithmeticMean)), 2.0);
            numPrevious = num;
        }

        return (long) Math.sqrt(sqrSumOfDiff / (numArray.size() - 1));
    }

    /**
     * Clears the wrapper listener, so registerReceiver must run again before further callbacks are
     * handled.
     */
    public void unregisterReceiver() {
        origoReaderConnectionListener = null;
        readerConnectionCallback.unregisterReceiver();
    }
}

/*
 * Bridges the Mobile Keys SDK's HCE connection callbacks to an OrigoHceConnectionListener and
 * records unlock statistics. registerReceiver stores the listener and registers this object with
 * the HceConnectionCallback built in the constructor. The SDK then calls the three session
 * methods, and each forwards to the stored listener, so registerReceiver must run before any
 * session event arrives. Opening a session starts a timed UNLOCK event and stamps startTime.
 * Closing computes the scan duration and sends an UnlockSuccessTimedEvent once a location fix is
 * published. unregisterReceiver clears the listener and unregisters from the SDK.
 */
package com.selbevia.origo.wrapper.api.hce;

import android.content.Context;
import android.widget.Toast;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback;
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener;
import com.selbevia.origo.wrapper.OrigoMobileKeysApi;
import com.selbevia.origo.wrapper.api.location.OrigoLocationProvider;
import com.selbevia.origo.wrapper.statistics.EventManager;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.ble.UnlockEventType;
import com.selbevia.origo.wrapper.statistics.ble.UnlockSuccessTimedEvent;
import com.selbevia.origo.wrapper.utils.MobileKeyUtilKt;

import java.util.List;

public class OrigoHceConnectionCallback implements HceConnectionListener {

    private OrigoHceConnectionListener origoHceConnectionListener;

    EventManager eventManager;

    private Context context;

    HceConnectionCallback hceConnectionCallback;

    /**
     * startTime stays 0 until a session opens; onHceSessionClosed treats 0 as no measured scan and
     * reports 0 seconds.
     */
    private long startTime = 0;
    private long currentTime = 0;

    /**
     * Scan duration in seconds. For example, an open at 1000 ms and a close at 3500 ms gives 2500
     * / 1000.0 = 2.5.
     */
    private double secondScanning;

    public OrigoHceConnectionCallback(Context context) {
        this.context = context;
        hceConnectionCallback = new HceConnectionCallback(context);
        eventManager = OrigoMobileKeysApi.getEventManager();
    }

    public void registerReceiver(OrigoHceConnectionListener hceConnectionListener) {
        this.origoHceConnectionListener = hceConnectionListener;
        hceConnectionCallback.registerReceiver(this);
    }

    @Override
    public void onHceSessionOpened() {
        origoHceConnectionListener.onHceSessionOpened();
        eventManager.initializeTimedEvent(StatisticsEvent.EventType.UNLOCK);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onHceSessionClosed(int reason) {
    // Hashes are read at close time, so the later event carries the credentials present when the
    // session ended.
    final List<String> snHashList = MobileKeyUtilKt.getCredentialSerialNumberHashes();
        final OrigoLocationProvider locationProvider = new OrigoLocationProvider(context);
        // If this finds a location, setLongitude emits before the subscription below exists, so
        // that emission is not delivered to it.
        locationProvider.getLastKnownLocation();
        origoHceConnectionListener.onHceSessionClosed(reason);
        currentTime = System.currentTimeMillis();
        if (startTime == 0) {
            secondScanning = 0;
        } else {
            secondScanning = (currentTime - startTime) / 1000.0;
        }
        // The PublishSubject delivers only later fixes, so this sends one event for the first location
        // the provider sets after subscribing. secondScanning is read at send time, not at close time.
        locationProvider.getLocationChanges().take(1).subscribe(provider -> eventManager.sendNetworkEvent(new UnlockSuccessTimedEvent(UnlockEventType.fromOpeningType(null), null, snHashList, locationProvider.getLatitude(), locationProvider.getLongitude(), OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo(), 0, 0, 0, secondScanning)));
    }

    @Override
    public void onHceSessionInfo(ReaderConnectionInfoType readerConnectionInfoType) {
        origoHceConnectionListener.onHceSessionInfo(readerConnectionInfoType);
        // A short toast is shown for every session-info callback, whatever the info type.
        Toast.makeText(context,"HCE fail",Toast.LENGTH_SHORT).show();
    }


    public void unregisterReceiver() {
        origoHceConnectionListener = null;
        hceConnectionCallback.unregisterReceiver();
    }
}

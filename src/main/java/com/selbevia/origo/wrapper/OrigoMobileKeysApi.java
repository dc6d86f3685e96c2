package com.selbevia.origo.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EventConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.selbevia.origo.wrapper.api.OrigoApiConfiguration;
import com.selbevia.origo.wrapper.api.OrigoEndpointInfo;
import com.selbevia.origo.wrapper.api.OrigoReaderConnectionController;
import com.selbevia.origo.wrapper.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.wrapper.api.impl.OrigoReaderConnectionControllerImpl;
import com.selbevia.origo.wrapper.statistics.EventManager;
import com.selbevia.origo.wrapper.statistics.EventManagerMixpanelImpl;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.endpoint.AppStartedEvent;
import com.selbevia.origo.wrapper.statistics.endpoint.SetupFailedTimedEvent;
import com.selbevia.origo.wrapper.statistics.endpoint.SetupSuccessTimedEvent;

/**
 * This is a wrapper for the original AAMS MobileKeysApi class.
 */
public final class OrigoMobileKeysApi {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile OrigoMobileKeysApi instance;
    private MobileKeys aamsMobileKeys;
    private OrigoMobileKeys origoMobileKeys;
    private MobileKeysApi mobileKeysApi;
    private SharedPreferences preferences;
    /**
     * Static, so every instance and getEventManager share the manager built by the last initialize.
     */
    private static EventManager eventManager;
    private String origoVersion = "";
    private BleReaderConnectionStatisticsCallback unlockEventReporting;
    private OrigoScanConfiguration mOrigoScanConfiguration;

    public OrigoMobileKeysApi(final MobileKeysApi mobileKeysApi) {
        this.mobileKeysApi = mobileKeysApi;
        // Reported as the SDK version in endpoint info and in statistics.
        origoVersion = "1.2.0";
    }

    public static OrigoMobileKeysApi getInstance() {
        if (instance == null) {
            synchronized (OrigoMobileKeysApi.class) {
                if (instance == null) {
                    instance = new OrigoMobileKeysApi(MobileKeysApi.getInstance());
                }
            }
        }
        return instance;
    }

    public MobileKeysApi getMobileKeysApi() {
        return mobileKeysApi;
    }

    public void setMobileKeysApi(MobileKeysApi mobileKeysApi) {
        this.mobileKeysApi = mobileKeysApi;
    }

    public OrigoMobileKeys getOrigoMobileKeys() {
        return origoMobileKeys;
    }

    public void setOrigoMobileKeys(OrigoMobileKeys origoMobileKeys) {
        this.origoMobileKeys = origoMobileKeys;
    }

    @NonNull
    public static DeviceEligibility checkEligibility(@NonNull Context context) throws DeviceEligibilityException {
        return MobileKeysApi.checkEligibility(context);
    }

    @NonNull
    public static DeviceEligibility defaultEligibility(@NonNull Context context) {
        return MobileKeysApi.defaultEligibility(context);
    }

    /**
     * Returns true if the SDK is initialized, false otherwise.
     *
     * @return true if the SDK is initialized, false otherwise.
     */
    public synchronized boolean isInitialized() {
        return mobileKeysApi.isInitialized();
    }

    /**
     * Initializes the MobileKeysApi, replacing any existing configuration (similar to
     * Application.onCreate()). Further configuration is  possible via the MobileKeys interface.
     * <p>
     * For available secure element permissions see {@link ApiConfiguration.Builder}.
     *
     * @param context          A view/activity/application context.
     * @param apiConfiguration See {@link ApiConfiguration.Builder}.
     * @param scanConfiguration See {@link ScanConfiguration.Builder}.
     */
    @Deprecated
    public void initialize(@NonNull Context context,
                           @NonNull ApiConfiguration apiConfiguration,
                           @NonNull ScanConfiguration scanConfiguration,
                           @NonNull String mixpanelToken) {
        // This overload creates no event manager and ignores the token, so statistics calls depend
        // on an earlier initialize having set one.
        mobileKeysApi.initialize(context, apiConfiguration, scanConfiguration);
        this.unlockEventReporting =
                new BleReaderConnectionStatisticsCallback(new ReaderConnectionCallback(context));

        unlockEventReporting.init();
    }
    /**
     * @param context Android application context.
     * @param apiConfiguration The desired Api configuration.
     * @param origoScanConfiguration The desired Scan configuration.
     */
    public void initialize(@NonNull Context context,
                           @NonNull OrigoApiConfiguration apiConfiguration,
                           @NonNull OrigoScanConfiguration origoScanConfiguration,
                           @NonNull String mixpanelToken) {
        this.mOrigoScanConfiguration = origoScanConfiguration;
        ScanConfiguration scanConfiguration = origoScanConfiguration.getScanConfiguration();
        ApiConfiguration aamsApiConfiguration = apiConfiguration.apiConfiguration();

        // The SDK must be initialized before endpoint info is read below.
        mobileKeysApi.initialize(context, aamsApiConfiguration, scanConfiguration);
        new EventConfiguration.Builder()
                .setCustomEventValue((short) 0);
        this.unlockEventReporting = new BleReaderConnectionStatisticsCallback(new ReaderConnectionCallback(context));

        unlockEventReporting.init();
        // If reading endpoint info throws, the event manager is built without the SDK version and
        // server, the stored mobile keys are left as before and no app-started event is sent.
        try {
            eventManager = new EventManagerMixpanelImpl(context, mixpanelToken,
                    getOrigoVersion(),
                    generateVersionGroup(mobileKeysApi.getMobileKeys().getEndpointInfo().getMobileKeysAPIVersion()),
                    mobileKeysApi.getMobileKeys().getEndpointInfo().getMobileKeysAPIVersion(),
                    mobileKeysApi.getMobileKeys().getEndpointInfo().getServer());
            eventManager.reloadProperties();
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            aamsMobileKeys = mobileKeysApi.getMobileKeys();
            sendAppStartedEvent(eventManager);
        } catch (MobileKeysException e) {
            e.printStackTrace();
            eventManager = new EventManagerMixpanelImpl(context, mixpanelToken, getOrigoVersion(), generateVersionGroup(null), null, null);
            eventManager.reloadProperties();
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    private void sendAppStartedEvent (EventManager manager) {
        manager.sendEvent(
                new AppStartedEvent(StatisticsEvent.EventType.APP_STARTED));
    }

    public void flushMixPanelEvents() {
        if (eventManager !=null ){
            eventManager.flushEvents();
        }
    }

    /**
     * A null API version becomes "UNKNOWN". With manufacturer "M", model "N", release "13" and API
     * version "7.1" the result is "M|N|Android 13|7.1".
     */
    public static String generateVersionGroup(String apiVersion) {
        if (apiVersion == null) apiVersion = "UNKNOWN";
        return Build.MANUFACTURER + "|" + Build.MODEL + "|"+ getMobileOSVersion() + "|" + apiVersion;
    }

    private static String getMobileOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getLastEnvironment(EndpointInfo endpointInfo){
        return endpointInfo.getServer();
    }

    /**
     * Preferences are set only by the OrigoScanConfiguration initialize. commit writes
     * synchronously before returning.
     */
    public void setLastEnvironment(String environment){
        preferences.edit()
                .putString("last_environment", environment)
                .commit();
    }
    public void setMobileKeys(OrigoMobileKeys origoMobileKeys) {
        this.eventManager.setMobileKeys(origoMobileKeys);
    }

    public void sendEvent(StatisticsEvent event) {
        this.eventManager.sendEvent(event);
    }

    public void initializeTimedEvent(StatisticsEvent.EventType eventType) {
        this.eventManager.initializeTimedEvent(eventType);
    }

    /**
     * A failure reading the server still lets the invitation code and success event be recorded,
     * without updating the environment.
     */
    public void handleMobileKeysTransactionCompleted(OrigoMobileKeys keys, String activationCode) {
        try {
            this.eventManager.setEnvironment(keys.getEndpointInfo().getServer());
        } catch (MobileKeysException e) {
            e.printStackTrace();
        }
        this.eventManager.addedInvitationCode(activationCode);
        eventManager.sendEvent(new SetupSuccessTimedEvent(activationCode));
    }

    public void handleMobileKeysTransactionFailed(String activationCode, MobileKeysException exception) {
        eventManager.sendNetworkEvent(new SetupFailedTimedEvent(activationCode, exception));
    }

    /**
     * The event manager decides the timeout; the given default is passed through to it.
     */
    public int getConnectionTimeout(int defaultConnectionTimeout) { return this.eventManager.getConnectionTimeout(defaultConnectionTimeout); }

    public static EventManager getEventManager() { return eventManager; }

    /**
     * Obtains an reader connection controller instance. This controller is needed to initiate a lock
     * opening (e.g. the process of exchanging credentials between the phone and the door locks). For
     * more information about opening a lock, see {@link ReaderConnectionController}.
     * @return the reader connection controller instance for opening locks, never null.
     */
    public synchronized OrigoReaderConnectionController getOrigiReaderConnectionController() {
        // A new controller wrapper is built on every call. It carries the scan configuration from
        // the last OrigoScanConfiguration initialize, or null if only the deprecated one ran.
        ReaderConnectionController controller = mobileKeysApi.getReaderConnectionController();
        OrigoReaderConnectionControllerImpl origoController = new OrigoReaderConnectionControllerImpl();
        origoController.setOrigoScanConfiguration(mOrigoScanConfiguration);
        origoController.setReaderConnectionController(controller);
        return origoController;
    }

    /**
     * Obtains the OrigoMobileKeys instance, which is used to manage an endpoint, making
     * it possible to get credentials and request reader sessions.
     *
     * @return the OrigoMobileKeys instance, which is never null.
     */
    public OrigoMobileKeys getMobileKeys() {
        // Created once and cached. If endpoint info cannot be read, the wrapper is still cached
        // with no Origo endpoint info, and later calls do not retry.
        if (origoMobileKeys == null) {
            origoMobileKeys = new OrigoMobileKeys(mobileKeysApi.getMobileKeys());
            try {
                EndpointInfo endpointInfo =origoMobileKeys.getMobileKeys().getEndpointInfo();
                OrigoEndpointInfo origoEndpointInfo = new OrigoEndpointInfo();
                origoEndpointInfo.setEndpointInfo(endpointInfo);
                origoEndpointInfo.setSdkVersion(origoVersion);
                origoMobileKeys.setOrigoEndpointInfo(origoEndpointInfo);
            } catch (MobileKeysException e) {
                e.printStackTrace();
            }
        }
        return origoMobileKeys;
    }
    public ApiConfiguration getApiConfiguration() {
        ApiConfiguration apiConfiguration;
        String mBundleId = "com.selbevia.origo";
        String appVersion = "1.0";

        // Fixed application id and description, with NFC attempted while the screen is off.
        apiConfiguration = new ApiConfiguration.Builder()
                .setApplicationId(mBundleId)
                .setApplicationDescription(appVersion)
                .setNfcParameters(new NfcConfiguration.Builder()
                        .unsafe_setAttemptNfcWithScreenOff(true)
                        .build())
                .build();
        return apiConfiguration;
     }
    public ScanConfiguration getScanConfiguration(Context context) {
        // Uses a single tap trigger; the second argument is passed to the builder as given.
        ScanConfiguration scanConfiguration = new ScanConfiguration.Builder(
                new OpeningTrigger[] {new TapOpeningTrigger(context)},
                2)
                .build();
        return scanConfiguration;
    }
    public String getOrigoVersion() {
        return origoVersion;
    }
}

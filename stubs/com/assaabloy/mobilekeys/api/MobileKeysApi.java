// A small stand-in for the mobile-keys SDK's MobileKeysApi, which is not served here.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import app.ble.ActionQueue;
import app.ble.AppletCallback;
import app.ble.DeviceEligibilityImpl;
import app.ble.EndpointInfoLoader;
import app.ble.EnvironmentConfig;
import app.ble.LoggingSink;
import app.ble.MainThreadExecutor;
import app.ble.MobileKeysManager;
import app.ble.NetworkChangeReceiver;
import app.ble.NetworkReader;
import app.ble.PreferencesSettingsStore;
import app.ble.ReaderConnectionControllerImpl;
import app.ble.SecureElementGateway;
import app.ble.SecureElementProvider;
import app.ble.SessionListing;
import app.ble.SessionManager;
import app.ble.SharedPrefsQueue;

/**
 * The SDK's entry point, one per process and usable before initialize: initialize keeps the
 * configurations and builds the SDK side's objects behind getMobileKeys() and
 * getReaderConnectionController().
 */
public class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private volatile boolean initialized;
    private ApiConfiguration apiConfiguration;
    private ScanConfiguration scanConfiguration;
    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    /** Asks the eligibility server what this device model supports. */
    public static DeviceEligibility checkEligibility(Context context) throws DeviceEligibilityException {
        return DeviceEligibilityImpl.createWithDefaults(context);
    }

    /** What this device supports by its own features, without asking a server. */
    public static DeviceEligibility defaultEligibility(Context context) {
        return DeviceEligibilityImpl.create(context);
    }

    /** Replaces any earlier configuration. */
    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        this.apiConfiguration = apiConfiguration;
        this.scanConfiguration = scanConfiguration;
        // The SDK side's object graph: the software secure element behind a gateway, and the
        // MobileKeys over it, told of every change to the secure element and to the settings.
        Context appContext = context.getApplicationContext();
        AppletCallback appletCallback = new LoggingSink();
        PreferencesSettingsStore settings = new PreferencesSettingsStore(appContext);
        SecureElementConnection connection = new SecureElementProvider(appContext).connect(appletCallback);
        SecureElementGateway gateway = new SecureElementGateway(connection);
        MobileKeysManager manager = new MobileKeysManager(gateway, new ActionQueue(), apiConfiguration,
                new SharedPrefsQueue(appContext), appletCallback, settings, new NetworkChangeReceiver(appContext),
                new SessionManager(gateway), new SessionListing(gateway), new EndpointInfoLoader(gateway, settings, null),
                new MainThreadExecutor(), new EnvironmentConfig());
        connection.registerListener(manager);
        settings.registerListener(manager);
        mobileKeys = manager;
        readerConnectionController = new ReaderConnectionControllerImpl(appContext, scanConfiguration,
                apiConfiguration.nfcParameters(), new NetworkReader(appContext));
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Null before initialize. */
    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    /** Null before initialize. */
    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }
}

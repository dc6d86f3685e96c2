/*
 * Implements EventManager on top of the Mixpanel Android library. Construction creates the
 * Mixpanel instance and points its identity and People profile at the distinct id of a second
 * Mixpanel project. reloadProperties registers super properties that Mixpanel attaches to every
 * later tracked event. sendEvent adds a root-detection flag and tracks the event; sendNetworkEvent
 * first adds network availability and then calls sendEvent. A timed event started with
 * initializeTimedEvent is measured until an event of the same name is tracked.
 */
package com.selbevia.origo.wrapper.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.wrapper.OrigoMobileKeysApi;
import com.selbevia.origo.wrapper.api.OrigoAdditionalMetadata;
import com.selbevia.origo.wrapper.statistics.endpoint.AppStartedEvent;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventManagerMixpanelImpl implements EventManager {

    private final MixpanelAPI api;

    private final String application;

    private final static Logger LOGGER = LoggerFactory.getLogger(EventManagerMixpanelImpl.class);
    private Object apiService;

    private static final String THE_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private static final String AAMS_TOKEN = "YOUR_AAMS_MIXPANEL_TOKEN";

    //PROPERTIES
    private static final String APPLICATION_NAME = "App name";
    private static final String APP_ID = "ApplicationInstanceID";
    private static final String ENVIRONMENT = "Environment";
    private static final String ENDPOINT = "Endpoint";
    private static final String APPLICATION_VERSION = "App version";
    private static final String USED_MEMORY_MB = "Used memory MB";
    private static final String FOREGROUND = "Foreground";
    private static final String RUNNING_TIME = "Running time h";
    private static final String VERSION_GROUP = "Version group";
    private static final String MP_PROCESSING_TIME_MS = "mp_processing_time_ms";
    private static final String CUSTOM_EVENT_VALUE = "Custom event value";
    private static final String APP_INSTANCE_ID = "App instance Id";

    private static final String ORIGO_SDK_VERSION = "origoSdkVersion";
    private static final String AAMS_SDK_VERSION = "SDK version";

    private static final String NETWORK_STATUS = "Network available";
    private static final String ROOT_DETECTED = "Root detected";

    private static final String SECOND_SCANNING = "Seconds Scanning";
    private static final String INVITATION_CODE_HASH = "Invitationcodehash";
    private static final String INVITATION_CODE_HASHES = "Invitation code hashes";

    /**
     * Captured when the class loads, so "Running time h" counts hours since this class was first
     * used, not since device boot. elapsedRealtime keeps counting through deep sleep.
     */
    private static final long bootTime = SystemClock.elapsedRealtime();

    /**
     * Installed packages whose presence counts as a root sign in checkPackages.
     */
    private static final String[] BLACKLISTED_PACKAGES = {
            "com.noshufou.android.su",
            "com.thirdparty.superuser",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.zachspong.temprootremovejb",
            "com.ramdroid.appquarantine"
    };

    /**
     * Directories that checkForSuBinary searches for an su file. Each entry ends with a slash
     * because the file name is appended directly.
     */
    private static final String[] BIN_LOCATIONS = {
            "/sbin/",
            "/system/bin/",
            "/system/xbin/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/"
    };

    private final String versionGroup;
    private final String sdkVersion;

    private final String aamkSDKVersion;
    private final String environment;
    private final AppInstanceIds appInstanceIds;

    /**
     * Mixpanel tweak declared with a default of 5000 and bounds of 3000 to 10000; it can be
     * adjusted remotely.
     */
    private final Tweak<Integer> connectionTimeout = MixpanelAPI.intTweak("Connection timeout", 5000, 3000, 10000);
    private final Context context;
    private String invitationCodeHash;

    private boolean isForeground = true;

    public EventManagerMixpanelImpl(final Context context, final String application, final String sdkVersion, final String versionGroup, String aamkSDKVersion, String environment) {
        this.context = context;
        this.application = "HID";
        this.sdkVersion = sdkVersion;
        this.aamkSDKVersion = aamkSDKVersion;
        this.environment = environment;
        // The Mixpanel instance is created before versionGroup and appInstanceIds are assigned,
        // which works because initializeMixPanel reads neither.
        this.api = initializeMixPanel(context);
        this.versionGroup = versionGroup;
        this.appInstanceIds = new AppInstanceIds();
    }

    private MixpanelAPI initializeMixPanel(Context context) {
        // THE_TOKEN
        MixpanelAPI api = MixpanelAPI.getInstance(context, THE_TOKEN);

        // AAMS_TOKEN
            final String aamsDistinctId = MixpanelAPI.getInstance(context, AAMS_TOKEN).getDistinctId();
            String memberId = readPeopleIdentifier(context);
            // Both the People profile and the event distinct id follow the other project's
            // distinct id.
            api.getPeople().identify(aamsDistinctId);
            api.identify(aamsDistinctId);
            api.alias(aamsDistinctId, api.getDistinctId());
        return api;
    }

    /**
     * Returns a UUID kept in the APP_EVENT shared preferences, creating and storing one on the
     * first call. commit writes synchronously, so the id is on disk before this returns.
     */
    private String readPeopleIdentifier(Context context) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("APP_EVENT", Context.MODE_PRIVATE);
            String memberId = sharedPreferences.getString("PEOPLE_ID", null);

            if (memberId == null) {
                memberId = UUID.randomUUID().toString();
                sharedPreferences.edit().putString("PEOPLE_ID", memberId).commit();
            }
        return memberId;
    }

    @Override
    public void reloadProperties() {

        // The full set of super properties is registered again on each call, so values such as
        // running time and foreground state are snapshots taken at this moment.
        final Map<String, Object> props = new HashMap<>();

        //EVENT CATEGORY
        props.put(APP_INSTANCE_ID, appInstanceIds.getInstanceId(context));
        props.put(APPLICATION_NAME, application);
        props.put(FOREGROUND, api.isAppInForeground());
        props.put(RUNNING_TIME, getRunningTime());
        props.put(ORIGO_SDK_VERSION, this.sdkVersion);
        props.put(AAMS_SDK_VERSION, this.aamkSDKVersion);

        try {
            // If the SDK throws, only this memory property is left out; the remaining properties
            // still register.
            props.put(USED_MEMORY_MB, OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().getAllocatedFileSystemSize());
        } catch (MobileKeysException e) {
            e.printStackTrace();
        }
        props.put(VERSION_GROUP, this.versionGroup);
        // Stores the current wall-clock time in milliseconds under this key.
        props.put(MP_PROCESSING_TIME_MS, System.currentTimeMillis());
        props.put(CUSTOM_EVENT_VALUE, 1);

        api.registerSuperPropertiesMap(props);
    }

    @Override
    public void initializeTimedEvent(StatisticsEvent.EventType type) {
        api.timeEvent(type.eventName());
    }

    @Override
    public void sendEvent(StatisticsEvent event) {
        final Map<String, ? extends Number> increments = event.increments();
        // Increments go to the People profile only when the event carries at least one.
        if (!increments.isEmpty()) {
            api.getPeople().increment(increments);
        }
        // For StatisticsEventImpl this is the event's own map, so the flags added below stay on
        // the event object.
        Map<String, Object> properties = event.properties();

        // App-started events skip the root checks, which touch the file system and package
        // manager.
        if (!(event instanceof AppStartedEvent)) {
            properties.put(ROOT_DETECTED, isRootedDevice());
        }

        // Fetched only for the debug log; Mixpanel attaches super properties itself when trackMap
        // runs.
        final JSONObject superProperties = api.getSuperProperties();
        LOGGER.debug("Sending app {} event to Mixpanel\nProperties: {}\nSuper properties: {}", event.eventType(), properties, superProperties);
        api.trackMap(event.eventType().eventName(), properties);
    }


    @Override
    public void sendNetworkEvent(StatisticsEvent event) {
        // This relies on properties() returning a mutable map; sendEvent then adds the root flag
        // to that same map.
        event.properties().put(NETWORK_STATUS, isNetworkAvailable());
        sendEvent(event);
    }

    /**
     * A missing ConnectivityManager or a missing active network both count as offline. Otherwise
     * the network must report both available and connected.
     */
    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    private boolean isRootedDevice() {
        // The checks short-circuit in this order: build tags, a fixed APK path, installed
        // packages, then su binaries.
        return checkRootMethodTestKeys() || checkRootMethodSuperUserApk() || checkPackages() || checkForSuBinary();
    }

    private boolean checkForSuBinary() {
        for (String location : BIN_LOCATIONS) {
            // For example, "/system/xbin/" becomes "/system/xbin/su".
            if (new File(location + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkPackages() {
        // Unlike checkForSuBinary, this keeps looping after a match, so every package is queried.
        // NameNotFoundException is the normal result for an absent package.
        boolean rootedPackageFound = false;
        for (String packageName : BLACKLISTED_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                rootedPackageFound = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return rootedPackageFound;
    }

    private boolean checkRootMethodSuperUserApk() {
        boolean rootMethodSuperUserApkFound = false;
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                rootMethodSuperUserApkFound = true;
            }
        } catch (Exception e) {
        }

        return rootMethodSuperUserApkFound;
    }

    private boolean checkRootMethodTestKeys() {
        // Build.TAGS can be null, which counts as no test keys.
        final String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }


    @Override
    public void setEnvironment(String environment) {
        // A null environment leaves props empty, so an empty map is registered and no super
        // property changes.
        final HashMap<String, Object> props = new HashMap<>();
        addPropertiesToMap(environment, props);
        api.registerSuperPropertiesMap(props);
    }

    private void addPropertiesToMap(String environment, Map<String, Object> props) {
        if (environment != null) {
            // The environment is stored upper-cased on both the People profile and the super
            // properties; for example, "test" becomes "TEST".
            api.getPeople().set(ENVIRONMENT, environment.toUpperCase());
            props.put(ENVIRONMENT, environment.toUpperCase());
        }
    }

    @Override
    public int getConnectionTimeout(final int defaultValue) {
        // Reads the tweak's current value, which can change between calls.
        final Integer connectionTimeoutValue = this.connectionTimeout.get();
        LOGGER.debug("Tweak requested - Connection timeout with value: {}", connectionTimeoutValue);
        return connectionTimeoutValue;
    }

    @Override
    public void addedInvitationCode(String invitationCode) {
        // Keeps the hash of the most recent code in invitationCodeHash, while appInstanceIds also
        // records the code itself.
        invitationCodeHash = appInstanceIds.getInvitationCodeHash(context, invitationCode);

        appInstanceIds.addInvitationCode(context, invitationCode);
    }

    @Override
    public void setMobileKeys(final MobileKeys mobileKeys) {
        final HashMap<String, Object> props = new HashMap<>();

        final Set<String> externalIdHashes = new HashSet<>();
        final Set<String> snHashes = new HashSet<>();
        try {
            // listMobileKeys is queried for the loop bound on every pass and again for the
            // element, so the key list is read twice per key.
            for (int i = 0; i < mobileKeys.listMobileKeys().size(); i++) {
                // The metadata is built from the index, so the serial number comes from position
                // i, not from the key object.
                OrigoAdditionalMetadata additionalMetadata = new OrigoAdditionalMetadata(i);
                String externalId = null;
                // A failure reading one key's external id skips only that id; its serial number is
                // still hashed.
                try {
                    externalId = mobileKeys.listMobileKeys().get(i).getExternalId();
                } catch (MobileKeysException e) {
                    e.printStackTrace();
                }
                final String serialNumber = additionalMetadata.getCredentialSerialNumber();

                if (externalId != null) {
                    // Hashes go into sets, so keys sharing an external id or serial number produce
                    // a single entry.
                    final String externalIdHash = Sha1Utils.sha1HashInHex(externalId);
                    externalIdHashes.add(externalIdHash);
                }

                if (serialNumber != null) {
                    final String serialNumberHash = Sha1Utils.sha1HashInHex(serialNumber);
                    snHashes.add(serialNumberHash);
                }
            }
        } catch (MobileKeysException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void flushEvents() {
        // Sends queued events to Mixpanel now rather than waiting for its own upload schedule.
        api.flush();
    }

    /**
     * For example, 5,400,000 ms since bootTime gives 1.5 hours.
     */
    private double getRunningTime() {
        return this.millisToHours(SystemClock.elapsedRealtime() - bootTime);
    }

    private double millisToHours(long millis) {
        // HOUR_IN_MILLIS is 3,600,000; the cast to double keeps fractional hours instead of
        // truncating them.
        return (double) millis / DateUtils.HOUR_IN_MILLIS;
    }

    public void sendAppStarted( StatisticsEvent event) {
    }
}

package app.ble;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DeviceEligibilityImpl
    implements DeviceEligibility
{
    private static final ThunderhoofStatistics emptyStatistics;
    private static final int defaultTimeout = 1000;
    private final boolean bleSupported;
    private final boolean nfcSupported;
    private final ThunderhoofStatistics statistics;
    private static String textValue;
    
    // Device description appended to the request path
    private static String buildDeviceInfo() {
        return Build.MANUFACTURER + "" + Build.MODEL + "" + Build.VERSION.RELEASE + "" + StringDecoder.decodeAndIntern("", ' ', 'I', '\u0003');
    }

    public static DeviceEligibility create(final Context context) {
        final boolean supportsBle = BleSupportHelper.supportsBle(context);
        final boolean supportsNfc = NfcSupportHelper.supportsNfc(context);
        return new DeviceEligibilityImpl(DeviceEligibilityImpl.emptyStatistics, supportsBle, supportsNfc);
    }

    public static DeviceEligibility createWithDefaults(final Context context) throws DeviceEligibilityException {
        return createFromUrl(context, new EnvironmentConfig(1000, 1000, 1000), EndpointConfig.getServerUrl(context));
    }

    public static DeviceEligibility createFromUrl(final Context context, final HttpClient httpClient, final String serverUrl) throws DeviceEligibilityException {
        final boolean supportsBle = BleSupportHelper.supportsBle(context);
        final boolean supportsNfc = NfcSupportHelper.supportsNfc(context);
        HttpResult result;
        try {
            final URL url = new URL(serverUrl);
            result = httpClient.sendRequest(new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath() + buildDeviceInfo(), null, null).toURL().toExternalForm(), StringDecoder.decodeAndIntern("", '\u00d8', 'b', '\u0003'), null, HttpClient.HttpMethod.GET);
        }
        catch (Exception ex) {
            throw new DeviceEligibilityException(StringDecoder.decodeAndIntern("", '\u00d9', '\u008b', '\u0002'), ex);
        }
        if (!result.isSuccessful()) {
            throw new DeviceEligibilityException(new StringBuilder(StringDecoder.decodeInternedPair("", '\u00b2', '\u0004')).append(result.getStatusCode()).append(StringDecoder.decodeInternedPair("", '2', '\u0004')).append(result.getBody()).toString());
        }
        return new DeviceEligibilityImpl(ThunderhoofStatistics.fromJson(result.getBody()), supportsBle, supportsNfc);
    }
    
    private DeviceEligibilityImpl(final ThunderhoofStatistics statistics, final boolean bleSupported, final boolean nfcSupported) {
        this.statistics = statistics;
        this.bleSupported = bleSupported;
        this.nfcSupported = nfcSupported;
    }
    
    @Override
    public final boolean bleVerified() {
        return this.verifiedBleOpeningTypes().size() == OpeningType.values().length;
    }
    
    @Override
    public final boolean nfcVerified() {
        return this.nfcSupported && this.statistics.supportsNfc();
    }
    
    @Override
    public final RssiSensitivity recommendedRssiSensitivity() {
        return this.statistics.rssiCompensation();
    }
    
    @Override
    public final boolean supportsSeamless() {
        return this.verifiedBleOpeningTypes().contains(OpeningType.SEAMLESS);
    }
    
    @Override
    public final boolean supportsTap() {
        return this.nfcVerified() || this.verifiedBleOpeningTypes().contains(OpeningType.PROXIMITY);
    }
    
    @Override
    public final boolean supportsTwistAndGo() {
        return this.verifiedBleOpeningTypes().contains(OpeningType.MOTION);
    }
    
    @Override
    public final Set<OpeningType> verifiedBleOpeningTypes() {
        if (!this.bleSupported) {
            return Collections.emptySet();
        }
        final Set<OpeningType> openingTypes = new HashSet<>();
        for (final OpeningType openingType : OpeningType.values()) {
            if (this.statistics.supportsOpeningType(openingType)) {
                openingTypes.add(openingType);
            }
        }
        return openingTypes;
    }
    
    static {
        DeviceEligibilityImpl.textValue = "";
        DeviceEligibilityImpl.textValue = StringDecoder.decodeInternedPair(DeviceEligibilityImpl.textValue, '\u00cb', '\u0002');
        emptyStatistics = new ThunderhoofStatistics(Collections.emptyMap(), RssiSensitivity.NORMAL.name());
    }
}

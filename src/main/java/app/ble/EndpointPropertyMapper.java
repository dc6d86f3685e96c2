package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.Map;
import java.util.TreeMap;

public final class EndpointPropertyMapper {

    private EndpointPropertyMapper() {

    }

    private static void putDeviceProperties(SettingsStore preferences, Map<EndpointApiProperty, String> properties) {

        properties.put(EndpointApiProperty.OS_VERSION, preferences.getOsVersion());
        properties.put(EndpointApiProperty.PUSH_PROVIDER, preferences.getPushProvider());
        properties.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(preferences.supportsBle()));
        properties.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(preferences.supportsHce()));
        properties.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(false));
        properties.put(EndpointApiProperty.OPEN_MOBILE_API, preferences.getDeviceId());
        properties.put(EndpointApiProperty.DEVICE_MANUFACTURER, preferences.getDeviceManufacturer());
        properties.put(EndpointApiProperty.DEVICE_MODEL, preferences.getDeviceModel());
        properties.put(EndpointApiProperty.SIM_OPERATOR, preferences.getSimOperator());
        properties.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(preferences.isRooted()));
        properties.put(EndpointApiProperty.MOBILE_SDK_VERSION, preferences.getPublicKey());
        properties.put(EndpointApiProperty.ACCESS_TOKEN, preferences.getAccessToken());
    }


    public static Map<EndpointApiProperty, String> buildPropertyMap(EndpointInfo endpointInfo,
                                                                    SettingsStore preferences,
                                                                    ApiConfiguration configuration,
                                                                    ApplicationProperty[] properties) {

        Map<EndpointApiProperty, String> result = new TreeMap<>();
        putAppProperties(configuration, result);
        putPushProperties(properties, result);
        putDeviceProperties(preferences, result);
        putEndpointProperties(endpointInfo, result);

        putSecureElementProperties(result);
        return result;
    }

    private static String hostName = StringDecoder.decodeInternedPair("", 'Þ', '\u0002');

    public static Map<EndpointApiProperty, String> buildProperties(SessionContext context, ApplicationProperty... props) {
        return buildPropertyMap(context.getEndpointInfo(), context.getStorage(), context.getApiConfiguration(), props);
    }

    private static void putEndpointProperties(EndpointInfo info, Map<EndpointApiProperty, String> properties) {
        if (info != null) {
            properties.put(EndpointApiProperty.HASH_ALG, String.valueOf(info.getHashAlgorithm().algorithmId()));
            properties.put(EndpointApiProperty.ENC_ALG, String.valueOf(info.getEncryptionAlgorithm().algorithmId()));
            properties.put(EndpointApiProperty.FILE_SYSTEM_SIZE, info.getAllocatedFileSystemSize());
            properties.put(EndpointApiProperty.SEOS_VERSION, info.getEndpointAppVersion());
            properties.put(EndpointApiProperty.TOOLS_VERSION, info.getToolsVersion());
            properties.put(EndpointApiProperty.FILE_SYSTEM_VERSION, info.getFileSystemVersion());

            if (!info.isPersonalized()) {
                properties.put(EndpointApiProperty.SNMP_USERNAME, info.getUsername());
            }

            if (info.getSeosId() != null && !info.getSeosId().equals(StringDecoder.decodeAndIntern("", 'b', 'G', '\u0001'))) {
                properties.put(EndpointApiProperty.ENDPOINT_ID, info.getSeosId());
            }
        }
    }

    private static void putPushProperties(ApplicationProperty[] props, Map<EndpointApiProperty, String> properties) {
        if (props != null) {
            for (ApplicationProperty property : props) {
                if (property.key() == ApplicationProperty.Key.PUSH_ID) {
                    properties.put(EndpointApiProperty.PUSH_ID, property.value());
                }
            }
        }
    }

    private static void putSecureElementProperties(Map<EndpointApiProperty, String> properties) {
        properties.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, StringDecoder.decodeInternedPair("", 'ò', '\u0001'));
        properties.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, ssdDiversificationData);
        properties.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, StringDecoder.decodeInternedPair("", '\u0011', '\u0002'));
    }

    private static void putAppProperties(ApiConfiguration configuration, Map<EndpointApiProperty, String> properties) {
        properties.put(EndpointApiProperty.APPLICATION_VERSION, configuration.applicationDescription());
        properties.put(EndpointApiProperty.APPLICATION_ID, configuration.applicationId());
    }

    private static String endpointPrefix = StringDecoder.decodeAndIntern("", 'Á', 'b', '\u0003');

    private static final String ssdDiversificationData = null;
}

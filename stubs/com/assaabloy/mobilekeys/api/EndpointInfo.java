// A small stand-in for the mobile-keys SDK's EndpointInfo, which is not served here.
package com.assaabloy.mobilekeys.api;

import app.ble.SettingsStore;

import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.domain.EndpointParameters;

import java.util.Arrays;
import java.util.Objects;

/**
 * What the SDK knows of the endpoint: read from the secure element's endpoint parameters, the
 * environment of its data record (null while it is not personalised) and the SDK side's settings.
 * The data record is the SDK side's own type (app.ble.SeosDataRecord), kept as given; the
 * environment already carries its code.
 */
public class EndpointInfo {
    /** The version of this stand-in's API. */
    private static final String MOBILE_KEYS_API_VERSION = "1.0";

    private final Object seosDataRecord;
    private final Environment environment;
    private final EndpointParameters parameters;
    private final ApduResult selectionResult;
    private final String publicKey;
    private final SettingsStore settings;
    private long expiry;

    public EndpointInfo(Object seosDataRecord, Environment environment, EndpointParameters parameters,
                        ApduResult selectionResult, String publicKey, SettingsStore settings) {
        this.seosDataRecord = seosDataRecord;
        this.environment = environment;
        this.parameters = parameters;
        this.selectionResult = selectionResult;
        this.publicKey = publicKey;
        this.settings = settings;
    }

    public String getMobileKeysAPIVersion() {
        return MOBILE_KEYS_API_VERSION;
    }

    /** The environment's display name, or null while not personalised. */
    public String getServer() {
        return environment == null ? null : environment.displayName();
    }

    public String getDirectDownloadURL() {
        return environment == null ? null : environment.url();
    }

    public boolean isPersonalized() {
        return environment != null;
    }

    /** -1 while not personalised. */
    public int getEnvironmentCode() {
        return environment == null ? -1 : environment.code();
    }

    public String getSeosId() {
        return parameters.seosId();
    }

    public String getAllocatedFileSystemSize() {
        return parameters.allocatedFileSystemSize();
    }

    public String getEndpointAppVersion() {
        return parameters.appVersion();
    }

    public String getToolsVersion() {
        return parameters.toolsVersion();
    }

    public String getFileSystemVersion() {
        return parameters.fileSystemVersion();
    }

    public Algorithm getHashAlgorithm() {
        return new Algorithm(parameters.hashAlgorithmId());
    }

    public Algorithm getEncryptionAlgorithm() {
        return new Algorithm(parameters.encryptionAlgorithmId());
    }

    /** The user name the SDK side's settings keep for endpoint setup. */
    public String getUsername() {
        return settings.getUserName();
    }

    /** Keeps the expiry the SDK side stores for this endpoint (the method name is as the SDK side calls it). */
    public void bЛ041BЛЛЛЛ(long expiry) {
        this.expiry = expiry;
    }

    /** Equal when everything read from the secure element and the environment is. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EndpointInfo)) {
            return false;
        }
        EndpointInfo info = (EndpointInfo) other;
        return Objects.equals(info.environment, environment) && Objects.equals(info.getSeosId(), getSeosId())
                && Objects.equals(info.getEndpointAppVersion(), getEndpointAppVersion())
                && Objects.equals(info.getToolsVersion(), getToolsVersion())
                && Objects.equals(info.getFileSystemVersion(), getFileSystemVersion())
                && Objects.equals(info.getAllocatedFileSystemSize(), getAllocatedFileSystemSize())
                && Arrays.equals(info.selectionResult == null ? null : info.selectionResult.toBytes(),
                        selectionResult == null ? null : selectionResult.toBytes());
    }

    @Override
    public int hashCode() {
        return Objects.hash(environment, getSeosId());
    }

    public static final class Algorithm {
        private final int algorithmId;

        Algorithm(int algorithmId) {
            this.algorithmId = algorithmId;
        }

        /** -1 when the endpoint names none. */
        public int algorithmId() {
            return algorithmId;
        }
    }
}

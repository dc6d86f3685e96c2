// A small stand-in for the mobile-keys SDK's ApiConfiguration, which is not served here.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;

/** The app's id and description, reported at endpoint setup, and its NFC settings. */
public class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    private final NfcParameters nfcParameters;

    private ApiConfiguration(String applicationId, String applicationDescription, NfcParameters nfcParameters) {
        this.applicationId = applicationId;
        this.applicationDescription = applicationDescription;
        this.nfcParameters = nfcParameters;
    }

    public String applicationId() {
        return applicationId;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public NfcParameters nfcParameters() {
        return nfcParameters;
    }

    /** Without NFC parameters, a default NfcConfiguration (no NFC with the screen off) is used. */
    public static class Builder {
        private String applicationId;
        private String applicationDescription;
        private NfcParameters nfcParameters;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setNfcParameters(NfcParameters nfcParameters) {
            this.nfcParameters = nfcParameters;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(applicationId, applicationDescription,
                    nfcParameters != null ? nfcParameters : new NfcConfiguration.Builder().build());
        }
    }
}

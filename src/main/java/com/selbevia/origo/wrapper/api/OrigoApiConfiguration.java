package com.selbevia.origo.wrapper.api;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.selbevia.origo.wrapper.api.hce.OrigoNfcConfiguration;
import com.selbevia.origo.wrapper.api.hce.OrigoNfcParameters;
import com.selbevia.origo.wrapper.api.tsm.OrigoEnvironment;

/**
 * The OrigoApiConfiguration class is used to provide configurations when initializing {@link OrigoMobileKeysApi} object.
 * The configuration data that is used by the API includes the application id, a description and a set of parameters for the NFC (Near Field Communication) technology.
 */
public class OrigoApiConfiguration {


    /**
     * The builder derives apiConfiguration from the other fields. The public constructor takes it
     * as given and does not check that it agrees with them.
     */
    private final String applicationId;
    private final String applicationDescription;
    private final Environment environment;
    private final NfcParameters nfcParameters;
    private final ApiConfiguration apiConfiguration;


    /**
     * Nothing is validated here; the checks on id and description run only in Builder.build().
     */
    public OrigoApiConfiguration(String applicationId, String applicationDescription, Environment environment,
                                 OrigoNfcParameters nfcParameters, ApiConfiguration apiConfiguration) {
        this.applicationId = applicationId;
        this.applicationDescription = applicationDescription;
        this.environment = environment;
        this.nfcParameters = nfcParameters;
        this.apiConfiguration = apiConfiguration;
    }

    /**
     * Get the application id.
     * @return the application id.
     */
    public String applicationId() {
        return applicationId;
    }

    /**
     * Get the application description.
     * @return the application description.
     */

    public String applicationDescription() {
        return applicationDescription;
    }

    /**
     * Get the environment.
     * @return the environment.
     */

    public Environment environment() {
        return environment;
    }

    /**
     * Get the nfc parameters.
     * @return the nfc parameters.
     */

    public NfcParameters nfcParameters() {
        return nfcParameters;
    }

    /**
     * Get the AAMS ApiConfiguration.
     * @return the ApiConfiguration.
     */

    public ApiConfiguration apiConfiguration() {
        return apiConfiguration;
    }

    /**
     * A builder for creating {@link OrigoApiConfiguration} instances.
     */
    public static class Builder {
        /**
         * apiConfiguration has no setter, and build() always overwrites it.
         */
        private String applicationId;
        private String applicationDescription;
        private Environment environment;
        private OrigoNfcParameters nfcParameters;
        private ApiConfiguration apiConfiguration;

        /**
         * Sets the application id to use.
         * @param applicationId the application id to use.
         * @return This builder, for chaining.
         */
        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }
        /**
         * Sets the application description.
         * @param applicationDescription the application description to set.
         * @return This builder, for chaining.
         */
        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        /**
         * Sets the environment.
         * @param environment the environment to use.
         * @return This builder, for chaining.
         */
        public Builder setEnvironment(OrigoEnvironment environment) {
            // This is stored under the library Environment type that OrigoEnvironment is
            // assignable to.
            this.environment = environment;
            return this;
        }


        /**
         * Sets the optional nfc configuration to use. A default configuration is used if none is set.
         * @param nfcParameters the NFC configuration to use.
         * @return This builder, for chaining.
         */
        public Builder setNfcParameters(OrigoNfcParameters nfcParameters) {
            this.nfcParameters = nfcParameters;
            return this;
        }


        /**
         * Creates an {@link OrigoApiConfiguration} instance.
         * @return A new {@link OrigoApiConfiguration} instance.
         */
        public OrigoApiConfiguration build() {
            // An empty string is rejected as well as null, for both id and description.
            if (applicationId == null || applicationId.length() == 0) {
                throw new IllegalArgumentException("Application id must be specified");
            }
            if (applicationDescription == null || applicationDescription.length() == 0) {
                throw new IllegalArgumentException("Application description must be specified");
            }
            // When no parameters are set, a default OrigoNfcConfiguration is built. It is stored
            // back in the builder, so later builds reuse it.
            if (nfcParameters == null) {
                // set to a default configuration
                nfcParameters = new OrigoNfcConfiguration.Builder().build();
            }
            // The library configuration gets only id, description and NFC parameters. The
            // environment is neither passed on nor checked, so the result may hold a null
            // environment.
            apiConfiguration = new ApiConfiguration.Builder()
                    .setApplicationId(applicationId)
                    .setApplicationDescription(applicationDescription)
                    .setNfcParameters(nfcParameters)
                    .build();
            return new OrigoApiConfiguration(applicationId, applicationDescription, environment, nfcParameters, apiConfiguration);
        }
    }
}

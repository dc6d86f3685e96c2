/*
 * The four collaborators are set once in the constructor and exposed only through getters, so a
 * single object can carry them between components.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

/**
 * Holds the endpoint info, settings store, API configuration and secure element gateway together.
 */
public class SessionContext {
    private final EndpointInfo endpointInfo;
    private final SettingsStore storage;
    private final ApiConfiguration apiConfiguration;
    private final SecureElementGateway gateway;

    /**
     * No null checks are made; each argument is stored as given, so a null only surfaces when a
     * getter's result is used.
     */
    public SessionContext(EndpointInfo endpointInfo, SettingsStore storage, ApiConfiguration apiConfiguration, SecureElementGateway gateway) {
        this.endpointInfo = endpointInfo;
        this.storage = storage;
        this.apiConfiguration = apiConfiguration;
        this.gateway = gateway;
    }

    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    public SettingsStore getStorage() {
        return storage;
    }

    public EndpointInfo getEndpointInfo() {
        return endpointInfo;
    }

    /**
     * Returns the stored gateway itself, so callers share its connection and timeout settings.
     */
    public SecureElementGateway getGateway() {
        return gateway;
    }
}

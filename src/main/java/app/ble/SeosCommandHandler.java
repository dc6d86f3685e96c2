/*
 * Concrete SEOS handler that only supplies the session request; command processing is inherited
 * from AbstractSeosCommandHandler.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

/**
 * Command handler for SEOS
 */
public class SeosCommandHandler extends AbstractSeosCommandHandler {

    public SeosCommandHandler(String applicationId, String serviceId, SettingsStore storage, HttpClient transport, SecureElementGateway gateway,
                              MobileKeysCallback sdkCallback, AppletCallback appletCallback) {

        super(applicationId, serviceId, storage, transport, gateway, sdkCallback, appletCallback);
    }

    @Override
    public HttpResult createSession(HttpClient httpClient) throws TransportException {
        // The URL comes from the application id, the service id and the stored access token, which
        // is read at call time.
        String uri = MessageFormats.formatSessionUrl(getApplicationId(), getServiceId(), getSessionToken());
        // Sent as a POST with a null body; a TransportException from the client passes straight to
        // the caller.
        return httpClient.sendWithBody(uri, null, HttpClient.HttpMethod.POST);
    }
}

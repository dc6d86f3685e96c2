/*
 * Sends this command's HTTP request: a POST to the unregister-session URL built from the
 * application id, service id and session token.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class EndpointStateRequest extends AbstractSeosCommandHandler {

    public EndpointStateRequest(String applicationId, String serviceId, SettingsStore preferences, HttpClient httpClient,
                                SecureElementGateway secureElement, MobileKeysCallback callback, AppletCallback appletCallback) {
        // All arguments go straight to the base handler, which supplies the ids and session token
        // read in createSession.
        super(applicationId, serviceId, preferences, httpClient, secureElement, callback, appletCallback);
    }

    @Override
    public HttpResult createSession(HttpClient httpClient) throws TransportException {
        // The body is null, so the request is the URL alone; a TransportException from the client
        // reaches the caller unchanged.
        return httpClient.sendWithBody(
                MessageFormats.formatUnregisterSessionUrl(
                        getApplicationId(),
                        getServiceId(),
                        getSessionToken()),
                null,
                HttpClient.HttpMethod.POST
        );
    }
}

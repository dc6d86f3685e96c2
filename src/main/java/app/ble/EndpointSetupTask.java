package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupAcknowledge;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import strings.StringCipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndpointSetupTask implements Action {

    private static final Logger logger = LoggerFactory.getLogger(EndpointSetupTask.class);
    private final Environment environment;
    private final HttpClient httpTransport;
    private final Queue<PendingRequest> pendingRequests;
    private final MobileKeysCallback callback;
    private final String invitationCode;
    private final SettingsStore endpointStore;
    private final ServerReporter reporter;
    private final ApplicationProperty[] applicationProperties;
    private ReaderSession readerSession;
    private final SessionContext secureElement;

    public EndpointSetupTask(
            Queue<PendingRequest> pendingRequests,
            Environment environment,
            HttpClient httpTransport,
            String invitationCode,
            MobileKeysCallback callback,
            SessionContext secureElement,
            AppletCallback appletCallback,
            SettingsStore endpointStore,
            ApplicationProperty... applicationProperties)
    {
        this.pendingRequests = pendingRequests;
        this.environment = environment;
        this.httpTransport = httpTransport;
        this.callback = callback;
        this.invitationCode = invitationCode;
        this.secureElement = secureElement;
        this.endpointStore = endpointStore;
        this.applicationProperties = applicationProperties;
        this.reporter = new ServerReporter(appletCallback);
    }

    @Override
    public ToggleControl execute() {
        try {
            HttpResult result = nextTransaction();

            while (result.isSuccessful() && result.hasBody()) {
                result = handleResponse(result);
            }

            if (result.isSuccessful()) {
                EndpointInfo endpointInfo = fetchEndpointInfo(secureElement.getGateway());

                if (endpointInfo != null) {
                    reporter.reportServer(endpointInfo.getServer());
                    endpointStore.setTokenWithExpiry(endpointInfo.getSeosId(), System.currentTimeMillis());
                    endpointStore.setDeviceId(endpointInfo.getDirectDownloadURL());
                }

                reporter.reportCompleted();

                return new CallbackAction(callback);

            } else {
                ApiException exception = new ApiException(
                        InternalErrorCode.fromStatusCode(result.getStatusCode()),
                        StringDecoder.decode("", '\u0007', '\u0001') + result.getStatusCode()
                                + StringDecoder.decode("", '\u00b3', '\u0001') + result.getBody());

                reporter.reportException(exception);

                return new CallbackAction(callback, exception);
            }

        } catch (TransportException e) {
            closeSession();

            ApiException exception = new ApiException(
                    InternalErrorCode.SERVER_COMMUNICATION_FAILED,
                    e);

            reporter.reportException(exception);

            return new CallbackAction(callback, exception);

        } catch (InvitationException e) {
            closeSession();
            ApiException exception = new ApiException(InvitationException.getErrorCode(
                    e),
                    e);
            reporter.reportException(exception);

            return new CallbackAction(callback, exception);
        } finally {
            closeSession();
        }
    }

    private EndpointInfo fetchEndpointInfo(SecureElementGateway gateway) {
        try {
            EndpointInfoLoader loader = new EndpointInfoLoader(gateway, endpointStore, environment);

            return loader.fetchEndpointInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private HttpResult nextTransaction() throws InvitationException, TransportException {
        if (pendingRequests.isEmpty()) {
            return fetchInvitation();
        } else {
            return sendQueuedRequest();
        }
    }

    private String buildPollUrl(String invitationCode) {
        return MessageFormats.formatRequestPath(getServerUrl(), invitationCode);
    }

    private HttpResult fetchInvitation() throws TransportException, InvitationException {
        if (secureElement.getStorage().getAccessToken() == null) {
            secureElement.getStorage().getUserName();
        }

        Map<EndpointApiProperty, String> properties = EndpointPropertyMapper.buildProperties(
                secureElement,
                applicationProperties);

        HttpResult result = httpTransport.sendWithBody(
                buildPollUrl(invitationCode),
                new Gson().toJson(properties),
                HttpClient.HttpMethod.POST);

        reporter.reportStatus(result.getStatusCode());

        if (result.getStatusCode() == 404 || result.getStatusCode() == 400) {
            InvitationException e = new InvitationException(
                    StringDecoder.decodeKeyed("", '\u00e1', '0', '\u0002'),
                    InternalErrorCode.UNKNOWN_INVITATION_CODE);

            reporter.reportFailure(result.getStatusCode(), InvitationException.getErrorCode(e));

            throw e;
        }

        return result;
    }

    private HttpResult sendQueuedRequest() throws TransportException {
        PendingRequest request = pendingRequests.poll();
        return sendRequest(request.getPrimaryId(), request.getSecondaryId(), request.getKind());
    }

    private HttpResult handleResponse(HttpResult result) throws InvitationException, TransportException {
        SetupCommand command = CommandParser.parseCommand(result.getBody());

        try {
            SetupAcknowledge acknowledge = dispatchCommand(command);

            String requestUrl = formatRequestUrl(invitationCode, command.getCommandId());

            result = sendRequest(requestUrl,
                    new Gson().toJson(acknowledge),
                    HttpClient.HttpMethod.PUT);

            reporter.reportCommand(command, result.getStatusCode());

        } catch (ApiException exception) {

            String requestUrl = formatRequestUrl(invitationCode, command.getCommandId());

            result = sendRequest(requestUrl,
                    new Gson().toJson(new SetupAcknowledge().withCommandStatus(CommandStatus.FAILED)),
                    HttpClient.HttpMethod.PUT);

            reporter.reportCommandFailure(command, exception.getErrorCode(), result.getStatusCode());

            throw new InvitationException(exception.getMessage(), exception.getErrorCode());
        }

        return result;
    }

    private String formatRequestUrl(String invitationCode, String commandId) {
        return MessageFormats.formatRequestWithOptional(
                getServerUrl(),
                invitationCode,
                commandId,
                secureElement.getStorage().getAccessToken());
    }

    private SetupAcknowledge dispatchCommand(SetupCommand command) {

        switch (command.getCommandType()) {
            case POLL:
                sleepForPoll(command);
                return new SetupAcknowledge().withCommandStatus(CommandStatus.OK);
            case AKE:
                return processAkeCommand((AkeCommand) command);
            default:
                throw new IllegalArgumentException(StringDecoder.decode("", '\u0017', '\u0004') + command.getCommandType());
        }
    }

    private SetupAcknowledge processAkeCommand(AkeCommand command) {

        if (readerSession == null || !readerSession.isSessionOpen()) {
            readerSession = secureElement.getGateway().createReaderSession(
                    SeosConstants.getSeosAppletAid(),
                    false);
        }

        List<String> responses = new ArrayList<>();
        for (String apdu : command.getCommands()) {

            ApduResult result = readerSession.process(ApduCommand.parseHexString(apdu));

            if (!result.isValidStatus()) {
                throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR);
            }

            responses.add(result.toHexString());
        }

        if (!command.isKeepSession()) {
            closeSession();
        }

        SetupAcknowledge acknowledge = new SetupAcknowledge();
        acknowledge.setCommandStatus(CommandStatus.OK);
        acknowledge.setResponseApdus(responses);

        return acknowledge;
    }

    // Sleeps through reflection; an interrupt ends the wait, any other failure propagates unchecked.
    private void sleepForPoll(SetupCommand command) {
        try {
            long pollIntervalMillis = ((PollForMoreData) command).getPollIntervalMillis();
            Method sleep = Thread.class.getMethod(StringCipher.decode("", '\u00fa', '\u0004'), long.class);
            try {
                sleep.invoke(null, pollIntervalMillis);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (InterruptedException ignore) {
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private HttpResult sendRequest(String requestUrl, String body, HttpClient.HttpMethod method) throws TransportException {

        pendingRequests.add(new PendingRequest(requestUrl, body, method));

        HttpResult response = httpTransport.sendWithBody(requestUrl, body, method);

        pendingRequests.clear();

        return response;
    }

    private void closeSession() {

        if (readerSession != null && readerSession.isSessionOpen()) {
            readerSession.close();
        }
    }

    private String getServerUrl() {
        return environment.url();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class InvitationException extends Exception {

        private final InternalErrorCode errorCode;

        public InvitationException(String message, InternalErrorCode errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public static InternalErrorCode getErrorCode(InvitationException e) {
            return e.errorCode;
        }
    }
}

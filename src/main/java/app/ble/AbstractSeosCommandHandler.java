package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;

import strings.NameDecoder;

/**
 * Base command handler for SEOS commands.
 */
public abstract class AbstractSeosCommandHandler extends CommandHandler {
    public final String applicationId;
    public final String serviceId;
    private final SettingsStore storage;
    private final SecureElementGateway gateway;
    private final AppletCallback eventDispatcher;

    public AbstractSeosCommandHandler(String applicationId, String serviceId, SettingsStore storage,
                                      HttpClient transport, SecureElementGateway gateway, MobileKeysCallback sdkCallback,
                                      AppletCallback appletCallback) {
        super(transport, sdkCallback);
        this.applicationId = applicationId;
        this.serviceId = serviceId;
        this.storage = storage;
        this.gateway = gateway;
        this.eventDispatcher = appletCallback;
    }

    /**
     * Creates the session request for this handler.
     */
    @Override
    public abstract HttpResult createSession(HttpClient httpClient) throws TransportException;

    /**
     * Builds the command id from the application id, service id and stored endpoint.
     */
    private String signCommandId(String unsignedId) {
        return MessageFormats.formatPathWithOptional(applicationId, serviceId, unsignedId, storage.getAccessToken());
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getServiceId() {
        return serviceId;
    }

    @Override
    public void updateLastUsed() {
        storage.setTokenWithExpiry(serviceId, System.currentTimeMillis());
    }

    public String getSessionToken() {
        return storage.getAccessToken();
    }

    private void sleepMillis(long millis) {
        try {
            Method sleepMethod = Thread.class.getMethod(NameDecoder.decode("", 'G', '\0'), long.class);
            Object[] sleepArgs = {millis};
            try {
                try {
                    sleepMethod.invoke(null, sleepArgs);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } catch (InterruptedException e) {
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @SuppressWarnings("incomplete-switch")
    private void dispatchCommandEvent(SeosCommandType cmdType) {
        switch (cmdType) {
            case ISSUE:
                eventDispatcher.onSession(new KeyIssuedEvent());
                break;
            case REVOKE:
                eventDispatcher.onSession(new KeyRevokedEvent());
                break;
            case UPDATE:
                eventDispatcher.onSession(new KeyUpdatedEvent());
                break;
            case UNINSTALL:
                break;
        }
    }

    @Override
    public Result processCommand(String json) throws CommandException {

        SeosCommand command = new Gson().fromJson(json, SeosCommand.class);

        reportProgress(ProgressType.fromCommandType(command.getSeosCommandType()));

        String commandId = signCommandId(command.getCommandId());

        if (command.getSeosCommandType() == SeosCommandType.POLL) {
            sleepMillis(command.getPollIntervalMillis());

            SeosAcknowledgement acknowledgement = new SeosAcknowledgement()
                    .withCommandStatus(CommandStatus.OK)
                    .withResponseApdus(Collections.<String>emptyList());

            return new Result(new Gson().toJson(acknowledgement), commandId);

        } else {
            ApduCommandBatch apduCommandBatch = ApduCommandBatch.fromHexStrings(command.getSnmpApdus());
            ScriptResult scriptResult = gateway.executeOfflineScript(apduCommandBatch);

            SeosAcknowledgement acknowledgement = new SeosAcknowledgement()
                    .withCommandStatus(CommandStatus.OK)
                    .withResponseApdus(scriptResult.getResponseApdus());

            // The uninstall request carries the acknowledgement.
            if (command.getSeosCommandType() == SeosCommandType.UNINSTALL) {
                SecureElementConnection.UninstallResult result = gateway.uninstall(new AsynchronousUninstallParameters(commandId,
                        new Gson().toJson(acknowledgement)));
                // An asynchronous uninstall stops processing here with a CommandException;
                // any other result than OK marks the acknowledgement as failed.
                if (result == SecureElementConnection.UninstallResult.ASYNCHRONOUS) {
                    throw new CommandException(StringDecoder.decodeAndIntern("", 'S', 'm', '\u0003'), null);
                } else if (result != SecureElementConnection.UninstallResult.OK) {
                    acknowledgement.setCommandStatus(CommandStatus.FAILED);
                }
            }
            dispatchCommandEvent(command.getSeosCommandType());
            return new Result(new Gson().toJson(acknowledgement), commandId);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

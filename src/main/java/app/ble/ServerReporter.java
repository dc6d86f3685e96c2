/*
 * Turns endpoint setup progress into AppletCallback calls. Server text goes to onMessage. HTTP
 * statuses go to onStatus, keyed by "endpointSetup", an error name, a command type, or a command
 * type and error name. The end of setup goes to onSession as a ParameterMap of kind EVENT on
 * completion or ERROR on an exception.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;

import kotlin.TuplesKt;

/**
 * Tells the SDK's event sink how an endpoint setup goes: the key server's HTTP statuses, each
 * command, the outcome and the environment the endpoint was set up in.
 */
public class ServerReporter {
    private static final String SETUP = "endpointSetup";
    private final AppletCallback callback;

    public ServerReporter(AppletCallback callback) {
        this.callback = callback;
    }

    public void reportServer(String server) {
        callback.onMessage(server);
    }

    public void reportStatus(int statusCode) {
        callback.onStatus(SETUP, statusCode);
    }

    public void reportFailure(int statusCode, InternalErrorCode errorCode) {
        callback.onStatus(errorCode.name(), statusCode);
    }

    public void reportCommand(SetupCommand command, int statusCode) {
        // The command type becomes the status key through String.valueOf, so a null type is
        // reported as "null".
        callback.onStatus(String.valueOf(command.getCommandType()), statusCode);
    }

    public void reportCommandFailure(SetupCommand command, InternalErrorCode errorCode, int statusCode) {
        // The key joins the command type and the error name with one space, so each failing
        // command is told apart by its key.
        callback.onStatus(command.getCommandType() + " " + errorCode.name(), statusCode);
    }

    public void reportCompleted() {
        callback.onSession(new ParameterMap(SdkEvent.Kind.EVENT, TuplesKt.to(SETUP, "completed")));
    }

    public void reportException(ApiException exception) {
        // The error code's name goes under the same "endpointSetup" key where completion puts
        // "completed".
        callback.onSession(new ParameterMap(SdkEvent.Kind.ERROR, TuplesKt.to(SETUP, exception.getErrorCode().name())));
    }
}

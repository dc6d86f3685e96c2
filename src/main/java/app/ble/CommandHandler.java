package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * A session with the key server: asks for the session, carries out each command the server answers
 * with and puts its acknowledgement back, until the server answers with no more commands.
 */
public abstract class CommandHandler implements Action {
    private static final MainThreadExecutor mainThread = new MainThreadExecutor();
    private final HttpClient httpClient;
    private final MobileKeysCallback callback;

    public CommandHandler(HttpClient httpClient, MobileKeysCallback callback) {
        this.httpClient = httpClient;
        this.callback = callback;
    }

    /** Asks the server for the session; a body holds its first command. */
    public abstract HttpResult createSession(HttpClient httpClient) throws TransportException;

    /** Carries out one command (JSON) and gives its acknowledgement. */
    public abstract Result processCommand(String json) throws CommandException;

    /** Notes that the endpoint spoke with the server. */
    public abstract void updateLastUsed();

    @Override
    public ToggleControl execute() {
        try {
            HttpResult result = createSession(httpClient);
            while (result.isSuccessful() && result.hasBody()) {
                Result acknowledgement = processCommand(result.getBody());
                result = httpClient.sendWithBody(acknowledgement.getCommandId(), acknowledgement.getAcknowledgement(),
                        HttpClient.HttpMethod.PUT);
            }
            if (!result.isSuccessful()) {
                return new CallbackAction(callback, new ApiException(
                        InternalErrorCode.fromStatusCode(result.getStatusCode()), "HTTP " + result.getStatusCode()));
            }
            updateLastUsed();
            return new CallbackAction(callback);
        } catch (TransportException e) {
            return new CallbackAction(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
        } catch (CommandException e) {
            return new CallbackAction(callback, new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e));
        } catch (ApiException e) {
            return new CallbackAction(callback, e);
        }
    }

    /** Tells a progress callback, on the main thread, what the command about to run does. */
    public void reportProgress(final ProgressType progressType) {
        if (callback instanceof MobileKeysProgressCallback) {
            mainThread.execute(new Runnable() {
                @Override
                public void run() {
                    ((MobileKeysProgressCallback) callback).handleMobileKeysTransactionProgress(new ProgressEvent(progressType));
                }
            });
        }
    }
}

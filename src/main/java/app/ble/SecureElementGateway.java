package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.SeosOfflineScriptExecutor;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import strings.NameDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around the secure element connection used for handling SEOS commands.
 */
public class SecureElementGateway {
    private static final int DEFAULT_POLL_INTERVAL_MILLIS = 20;
    private static final int DEFAULT_TIMEOUT_MILLIS = 2000;
    private static final Logger LOGGER = LoggerFactory.getLogger(SecureElementGateway.class);
    private final SecureElementConnection connection;
    private final SeosConnection seosConnection;
    private int pollIntervalMillis = DEFAULT_POLL_INTERVAL_MILLIS;
    private int timeoutMillis = DEFAULT_TIMEOUT_MILLIS;

    public SecureElementGateway(SecureElementConnection connection) {
        this.connection = connection;
        this.seosConnection = new SeosConnection(connection);
    }

    public void openConnectionWithRetry(SecureElementConnection connection, int timeoutMillis, int pollIntervalMillis) {
        try {
            int timeAvailable = timeoutMillis;
            do {
                synchronized (connection) {
                    if (!connection.isConnectionOpen()) {
                        connection.open();
                        return;
                    }
                }
                Method sleepMethod = Thread.class.getMethod(NameDecoder.decode("", 'X', '\u0003'), long.class);
                Object[] sleepArgs = {(long) pollIntervalMillis};
                try {
                    try {
                        sleepMethod.invoke(null, sleepArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                } catch (InterruptedException e) {
                    // Keep waiting
                }
                timeAvailable -= pollIntervalMillis;
            } while (timeAvailable > 0);
            throw new ApiException(InternalErrorCode.SDK_BUSY, StringDecoder.decodeInternedPair("", '\'', '\u0001'));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public boolean removeVault() {
        return connection.removeVault();
    }

    /**
     * Asks the connection to uninstall the applet.
     *
     * @param parameters Parameters to be used for asynchronous uninstall.
     * @return the connection's result, or FAILED if the connection threw an exception.
     */
    public SecureElementConnection.UninstallResult uninstall(AsynchronousUninstallParameters parameters) {
        try {
            return this.connection.uninstall(parameters);
        } catch (Exception e) {
            return SecureElementConnection.UninstallResult.FAILED;
        }
    }

    public Session establishSession(SessionParameters sessionParameters) throws SessionException {
        openConnectionWithRetry(this.connection, this.timeoutMillis, this.pollIntervalMillis);
        try {
            this.connection.select(SeosConstants.getSeosAppletAid(), false);
            return new GuardedSession(this.connection, this.seosConnection.establishSession(sessionParameters));
        } catch (IOException e) {
            this.connection.close();
            throw new SecureElementConnectionException(StringDecoder.decodeAndIntern("", '\u00b2', '%', '\u0003'), e);
        } catch (SessionException e) {
            this.connection.close();
            throw e;
        }
    }

    public byte[] getSeosAppletAid() {
        return SeosConstants.getSeosAppletAid();
    }

    public ScriptResult executeOfflineScript(ApduCommandBatch commandBatch) {
        openConnectionWithRetry(this.connection, this.timeoutMillis, this.pollIntervalMillis);
        List<ApduResult> results;
        try {
            this.connection.select(getSeosAppletAid(), false);
            results = new SeosOfflineScriptExecutor(this.connection).execute(commandBatch.getCommands());
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e, StringDecoder.decodeInternedPair("", 'x', '\u0003'));
        } finally {
            this.connection.close();
        }
        return new ScriptResult(results);
    }

    public void setTimeouts(int pollIntervalMillis, int timeoutMillis) {
        this.pollIntervalMillis = pollIntervalMillis;
        this.timeoutMillis = timeoutMillis;
    }

    public ReaderSession createReaderSession(byte[] appletIdentifier, boolean shouldPerformAppletSelect) {
        openConnectionWithRetry(this.connection, this.timeoutMillis, this.pollIntervalMillis);
        try {
            return new SecureSession(this.connection, appletIdentifier, shouldPerformAppletSelect);
        } catch (IOException e) {
            this.connection.close();
            throw new SecureElementConnectionException(StringDecoder.decodeInternedPair("", '\u00d9', '\u0004'), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

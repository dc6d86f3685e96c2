/*
 * Wraps a Seos session so that closing it also releases the secure element connection; commands
 * and the selection result go straight to the wrapped session.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;

/**
 * A Seos session that closes the secure element connection it was opened on when it closes.
 */
public class GuardedSession implements Session {
    private final SecureElementConnection connection;
    private final Session session;

    public GuardedSession(SecureElementConnection connection, Session session) {
        this.connection = connection;
        this.session = session;
    }

    @Override
    public CommandResult execute(Command command) {
        return session.execute(command);
    }

    @Override
    public ApduResult selectionResult() {
        return session.selectionResult();
    }

    @Override
    public void close() {
        try {
            // The wrapped session closes first, and the finally block still closes the connection
            // when that close throws.
            session.close();
        } finally {
            // The open check and the close both run under the connection's monitor, so two guarded
            // sessions sharing one connection cannot both get past the check and close it.
            synchronized (connection) {
                if (connection.isConnectionOpen()) {
                    connection.close();
                }
            }
        }
    }
}

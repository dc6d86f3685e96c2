/*
 * Wraps a secure element connection as a reader session. The constructor selects the given applet
 * identifier first and marks the session open only after that succeeds. process forwards APDU
 * commands only while both the open flag and the connection report open, and turns any send
 * failure into a result with the UNKNOWN status word. close closes the connection at most once.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureSession implements ReaderSession {

  private static final Logger logger = LoggerFactory.getLogger(SecureSession.class);

  private final SecureElementConnection connection;
  private boolean open;

  public SecureSession(SecureElementConnection connection, byte[] aid, boolean forceSelect) throws IOException {
    this.connection = connection;
    // If select throws, the IOException escapes and no session object is created.
    connection.select(aid, forceSelect);
    open = true;
  }

  private void checkOpen() {
    if (!isSessionOpen()) {
        throw new IllegalStateException(StringDecoder.decodeInternedPair("", 'M', '\0'));
    }
  }

  @Override
  public void close() {
    if (open) {
      if (connection.isConnectionOpen()) {
        connection.close();
      }
      open = false;
    }
  }

  @Override
  public boolean isSessionOpen() {
    return open && connection.isConnectionOpen();
  }

  @Override
  public ApduResult process(ApduCommand command) {
    checkOpen();
    try {
      return connection.send(command);
    } catch (Exception e) {
      return new ApduResult(StatusWord.UNKNOWN.toBytes());
    }
  }
}

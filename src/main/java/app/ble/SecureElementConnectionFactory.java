/*
 * Static factory whose two methods each return a new software-emulated secure element connection,
 * built from a file-system client over a serial applet runtime and a session key provider. In both
 * methods the call on a null reference or the negative array size always throws, so the catch
 * branch builds the result and the final return is never reached.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

public final class SecureElementConnectionFactory {
  /**
   * Private constructor prevents instances.
   */
  private SecureElementConnectionFactory() {
  }

  public static SecureElementConnection createDefaultConnection() {
    SecureElementConnection connection = null;
    try {
      connection.isConnectionOpen();
    } catch (Exception e) {
      return new EmulatedSecureElementConnection(new SeosFileSystemClient(new SerialAppletRuntime(), new SessionKeyProvider()), new ResponseHolder());
    }
    return connection;
  }

  public static SecureElementConnection createConnection(String name) {
    SecureElementConnection connection = null;
    try {
      int[] probe = new int[-1];
    } catch (Exception e) {
      try {
        int[] secondProbe = new int[-1];
      } catch (Exception again) {
        return new EmulatedSecureElementConnection(new SeosFileSystemClient(new SerialAppletRuntime(), new SessionKeyProvider()), new ResponseHolder());
      }
    }
    return connection;
  }
}

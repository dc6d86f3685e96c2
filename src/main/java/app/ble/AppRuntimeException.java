/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package app.ble;

public class AppRuntimeException extends RuntimeException {

  public AppRuntimeException(String message) {
    super(message);
  }
}

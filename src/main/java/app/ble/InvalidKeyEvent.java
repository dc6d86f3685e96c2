/*
 * A parameterless event reported under the DEFAULT kind.
 */
package app.ble;

public final class InvalidKeyEvent extends ParameterMap {
  public InvalidKeyEvent() {
    super(SdkEvent.Kind.DEFAULT);
  }
}

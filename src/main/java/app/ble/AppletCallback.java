/*
 * Receives command status words, state changes, a start signal, session events and messages.
 */
package app.ble;

public interface AppletCallback {

  void onStatus(String command, int statusWord);

  void onState(SdkEvent.Kind state);

  void onStart();

  void onSession(SdkEvent event);

  void onMessage(String message);
}

package app.ble;

public interface AppletCallback {

  void onStatus(String command, int statusWord);

  void onState(ApduKind.Kind state);

  void onStart();

  void onSession(ApduKind event);

  void onMessage(String message);
}

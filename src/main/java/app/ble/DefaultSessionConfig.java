package app.ble;

public final class DefaultSessionConfig extends ParameterMap {
  public DefaultSessionConfig() {
    super(SdkEvent.Kind.DEFAULT);
  }
}

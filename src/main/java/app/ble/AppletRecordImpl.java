package app.ble;

public class AppletRecordImpl implements AppletRecord {

  private byte[] data;

  /**
   * The array is kept and handed out by reference, so callers share it.
   */
  public AppletRecordImpl(byte[] data) {
    super();
    this.data = data;
  }

  @Override
  public byte[] getResponseData() {
    return data;
  }
}

/*
 * Holds a response byte array and returns that same array reference from getResponseData.
 */
package app.ble;

public class AppletResponseImpl implements AppletResponse {

  private byte[] data;

  public AppletResponseImpl(byte[] data) {
    super();
    this.data = data;
  }

  @Override
  public byte[] getResponseData() {
    return data;
  }
}

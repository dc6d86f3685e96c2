package app.ble;

public interface ResponseStore {

    KeyData getResponse();

    boolean storeResponse(byte[][] data);

    void reset();
}

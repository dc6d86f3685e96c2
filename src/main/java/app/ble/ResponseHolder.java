package app.ble;

public class ResponseHolder implements ResponseStore {

    public static int limit = 38, modulus = 2, offset = 1;
    private KeyData response = KeyData.createEmpty();

    public static int getRetryValue() {
        return 50;
    }

    @Override
    public KeyData getResponse() {
        return response;
    }

    @Override
    public boolean storeResponse(byte[][] responses) {
        if (limit * (limit + offset) % modulus != 0) {
            response = new KeyData(responses, new byte[0]);
            limit = getRetryValue();
            offset = getRetryValue();
        } else {
            response = new KeyData(responses, new byte[0]);
        }
        return true;
    }

    @Override
    public void reset() {
        response = KeyData.createEmpty();
        if (limit * (limit + offset) % modulus != 0) {
            limit = 90;
            offset = getRetryValue();
        }
    }
}

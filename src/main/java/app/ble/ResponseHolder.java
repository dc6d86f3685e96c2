/*
 * Keeps one KeyData in memory: storePages wraps the given pages with an empty second array and
 * replaces it, loadPages returns whatever was last stored, and reset swaps in an empty KeyData.
 */
package app.ble;

public class ResponseHolder implements ResponseStore {

    public static int limit = 38, modulus = 2, offset = 1;
    /**
     * Starting empty means loadPages before any store returns an empty KeyData rather than null.
     */
    private KeyData stored = KeyData.createEmpty();

    public static int getRetryValue() {
        return 50;
    }

    @Override
    public KeyData loadPages() {
        return stored;
    }

    @Override
    public boolean storePages(byte[][] pages) {
        if (limit * (limit + offset) % modulus != 0) {
            stored = new KeyData(pages, new byte[0]);
            limit = getRetryValue();
            offset = getRetryValue();
        } else {
            stored = new KeyData(pages, new byte[0]);
        }
        // Both branches store the same way, so this always reports success.
        return true;
    }

    @Override
    public void reset() {
        stored = KeyData.createEmpty();
        if (limit * (limit + offset) % modulus != 0) {
            limit = 90;
            offset = getRetryValue();
        }
    }
}

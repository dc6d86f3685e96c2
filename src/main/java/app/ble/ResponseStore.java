/*
 * Contract for saving, reading back and clearing byte-array pages held as KeyData.
 */
package app.ble;

public interface ResponseStore {

    KeyData loadPages();

    boolean storePages(byte[][] pages);

    void reset();
}

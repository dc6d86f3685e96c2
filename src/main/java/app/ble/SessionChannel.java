/*
 * Secure channel used by a BLE session: state checks, session key, encryption and closing.
 */
package app.ble;

public interface SessionChannel {


    boolean isOpen();

    String getAddress();


    byte[] getSessionKey();


    int getProtocolVersion();


    byte[] encryptPayload(byte[] data);

    boolean isReady();

    void close();
}

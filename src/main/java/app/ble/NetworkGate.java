/*
 * Waits for the network through a callback, checks whether it is there, or stops waiting.
 */
package app.ble;

public interface NetworkGate
{
    void awaitNetwork(ReadbackCallback callback);

    boolean isNetworkAvailable();

    void stopWaiting();
}

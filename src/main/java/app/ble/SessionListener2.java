package app.ble;

public interface SessionListener2
{
    void awaitNetwork(ReadbackCallback callback);

    boolean isNetworkAvailable();

    void stopWaiting();
}

package app.ble;

public interface NetworkGate
{
    void onEvent(ReadbackCallback event);

    boolean hasPendingWork();

    void onComplete();
}

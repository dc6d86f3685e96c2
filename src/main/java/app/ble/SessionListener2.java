package app.ble;

public interface SessionListener2
{
    void onEvent(ReadbackCallback event);

    boolean hasPendingWork();

    void onComplete();
}

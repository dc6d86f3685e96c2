package app.ble;

/**
 * Told when what a readback waited for (the network) is there.
 */
public interface ReadbackCallback {
    void onComplete();
}

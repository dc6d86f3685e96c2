package app.ble;

/** Hears of readers coming and going; each event does nothing unless overridden. */
public interface DeviceEventListener {
    default void onFirstDeviceAdded() {
    }

    default void onFirstConnectable() {
    }

    default void onAllDevicesRemoved() {
    }

    /** No connectable reader is left. */
    default void onCacheEmpty() {
    }

    default void onSuspend() {
    }

    default void onResume() {
    }

    default void onDeviceDetached() {
    }
}

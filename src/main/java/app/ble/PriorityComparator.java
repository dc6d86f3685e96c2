package app.ble;

import java.util.Comparator;

/** Puts the device with the strongest signal first. */
public class PriorityComparator<T extends ScannedDevice> implements Comparator<T> {
    @Override
    public int compare(T first, T second) {
        return Integer.compare(second.rssi(), first.rssi());
    }
}

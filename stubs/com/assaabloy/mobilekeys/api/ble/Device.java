// A small stand-in for the mobile-keys SDK's Device, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** A BLE device by its address and name. */
public class Device {
    private final String address;
    private final String name;

    public Device(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String address() {
        return address;
    }

    public String getName() {
        return name;
    }
}

// A small stand-in for the mobile-keys SDK's UuidPair, which is not served here.
package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

/** A reader's GATT service and the characteristic the session runs on. */
public class UuidPair {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }
}

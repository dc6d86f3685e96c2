// A small stand-in for the mobile-keys SDK's CommunicationProfileVersion, which is not served here.
package com.assaabloy.mobilekeys.api.ble.profile;

/** The version of the protocol a reader advertises (the SDK side reads it from the advertisement). */
public final class CommunicationProfileVersion {
    private final int version;

    public CommunicationProfileVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return String.valueOf(version);
    }
}

// A small stand-in for the mobile-keys SDK's RssiConfiguration, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** A reader's signal-strength ranges, as its advertisement gives them (the SDK side supplies it). */
public interface RssiConfiguration {
}

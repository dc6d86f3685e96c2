// A small stand-in for the mobile-keys SDK's Movement, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** The phone's latest movement, as a reader reports it (the SDK side supplies it). */
public interface Movement {
}

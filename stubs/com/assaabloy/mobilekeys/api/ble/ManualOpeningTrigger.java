// A small stand-in for the mobile-keys SDK's ManualOpeningTrigger, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** Opens a reader when the app asks, through the inherited openReader. */
public class ManualOpeningTrigger extends OpeningTrigger {
}

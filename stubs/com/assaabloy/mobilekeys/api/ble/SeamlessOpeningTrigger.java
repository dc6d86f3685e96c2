// A small stand-in for the mobile-keys SDK's SeamlessOpeningTrigger, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** Opens a reader when the phone comes within its seamless range. */
public class SeamlessOpeningTrigger extends RangeOpeningTrigger {
    public SeamlessOpeningTrigger() {
        super(OpeningType.SEAMLESS);
    }
}

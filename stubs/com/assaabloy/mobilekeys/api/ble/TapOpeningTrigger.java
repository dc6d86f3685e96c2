// A small stand-in for the mobile-keys SDK's TapOpeningTrigger, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/** Opens a reader when the phone is tapped against it: in its proximity range. */
public class TapOpeningTrigger extends RangeOpeningTrigger {
    protected final Context context;

    public TapOpeningTrigger(Context context) {
        super(OpeningType.PROXIMITY);
        this.context = context;
    }
}

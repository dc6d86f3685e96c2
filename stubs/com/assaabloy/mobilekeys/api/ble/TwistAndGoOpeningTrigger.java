// A small stand-in for the mobile-keys SDK's TwistAndGoOpeningTrigger, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/** Opens a reader when the phone is twisted near it. */
public class TwistAndGoOpeningTrigger extends OpeningTrigger {
    protected final Context context;

    public TwistAndGoOpeningTrigger(Context context) {
        this.context = context;
    }
}

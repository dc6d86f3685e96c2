/*
 * SDK twist-and-go trigger usable as a wrapper trigger. The scan configuration builder replaces it
 * with a new SDK instance built from the build context.
 */
package com.selbevia.origo.wrapper.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger;

public class OrigoTwistAndGoOpeningTrigger extends TwistAndGoOpeningTrigger implements OrigoOpeningTrigger {

    public OrigoTwistAndGoOpeningTrigger(Context context) {
        super(context);
    }
}

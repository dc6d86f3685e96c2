/*
 * SDK tap trigger usable as a wrapper trigger. The scan configuration builder replaces it with a
 * new SDK tap trigger built from the build context.
 */
package com.selbevia.origo.wrapper.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;

public class OrigoTapOpeningTrigger extends TapOpeningTrigger implements OrigoOpeningTrigger {

    private final Context context;

    public OrigoTapOpeningTrigger(Context context) {
        super(context);
        this.context = context;
    }
}

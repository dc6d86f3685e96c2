/*
 * SDK seamless trigger usable as a wrapper trigger; the scan builder swaps it for a new SDK
 * instance.
 */
package com.selbevia.origo.wrapper.api.ble;

import com.assaabloy.mobilekeys.api.ble.SeamlessOpeningTrigger;

public class OrigoSeamlessOpeningTrigger extends SeamlessOpeningTrigger implements OrigoOpeningTrigger {
}

/*
 * Initiators of an opening; OrigoManualOpeningTrigger records the constant's toString() as
 * openedBy in unlock and UI-action statistics.
 */
package com.selbevia.origo.wrapper.api.ble;

public enum OrigoOpenRequestedBy {
    DEFAULT,
    WIDGET,
    WEAR,
    LIST
}

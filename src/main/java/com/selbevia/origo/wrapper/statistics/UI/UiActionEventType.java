/*
 * Maps an SDK opening type to the UI action constant recorded in statistics by scanning the
 * constants for one with a matching opening type. Application-specific openings are refined by the
 * shared static openedBy value, which callers must set before the lookup.
 */
package com.selbevia.origo.wrapper.statistics.UI;

import android.util.Log;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

public enum  UiActionEventType {
    /**
     * NFC key
     */
    NFC(null),

    /**
     * Proximity
     */
    TAP(OpeningType.PROXIMITY),
    TNG(OpeningType.MOTION),
    BLE_SEAMLESS(OpeningType.SEAMLESS),

    TAP_ENHANCED(OpeningType.PROXIMITY_ENHANCED),


    /**
     * App-specific BLE operations
     */
    BLE_APP(OpeningType.APPLICATION_SPECIFIC),
    MOB_WIDGET(null),
    WATCH_WIDGET(null);

    public static String openedBy;
    private final OpeningType openingType;

    UiActionEventType(OpeningType openingType) {
        this.openingType = openingType;
    }

    /**
     * Returns the first constant in declaration order whose opening type matches, so a null input
     * yields NFC and never MOB_WIDGET or WATCH_WIDGET. For APPLICATION_SPECIFIC, openedBy "WIDGET"
     * gives MOB_WIDGET, any other non-null value gives WATCH_WIDGET, and null gives BLE_APP.
     */
    public static UiActionEventType fromOpeningType(OpeningType openingType) {
        for (UiActionEventType type : UiActionEventType.values()) {
            if(openingType == type.openingType) {
                if(openingType == OpeningType.APPLICATION_SPECIFIC){
                    if(openedBy != null){
                        if(openedBy.equals("WIDGET")) {
                            Log.d("UnlockEventType","Logging opening type as WIDGET");
                            return MOB_WIDGET;
                        }
                        else
                        {
                            Log.d("UnlockEventType","Logging opening type as WATCH_WIDGET");
                            return WATCH_WIDGET;
                        }
                    }
                    return BLE_APP;
                }
                return type;
            }
        }
        throw new EnumConstantNotPresentException(UiActionEventType.class, openingType.name());
    }
}

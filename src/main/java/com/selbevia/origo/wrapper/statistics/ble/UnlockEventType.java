/*
 * Maps an SDK opening type to the BLE unlock label that unlock statistics events store by name.
 * The lookup reads the static openedBy field declared at the end, so whatever value is set there
 * before a call decides how application-specific openings are labelled.
 */
package com.selbevia.origo.wrapper.statistics.ble;

import android.util.Log;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

public enum UnlockEventType {
    /**
     * NFC key
     */
    NFC(null),

    /**
     * Proximity
     */
    BLE_TAP(OpeningType.PROXIMITY),
    BLE_TG(OpeningType.MOTION),
    BLE_SEAMLESS(OpeningType.SEAMLESS),

    BLE_TAP_ENHANCED(OpeningType.PROXIMITY_ENHANCED),


    /**
     * App-specific BLE operations
     */
    BLE_APP(OpeningType.APPLICATION_SPECIFIC),
    BLE_MOB_WIDGET(null),
    BLE_WATCH_WIDGET(null);

    private final OpeningType openingType;

    UnlockEventType(OpeningType openingType) {
        this.openingType = openingType;
    }

    /**
     * Scans the constants in declaration order and returns the first whose opening type equals the
     * input, so null gives NFC. APPLICATION_SPECIFIC becomes BLE_MOB_WIDGET for "WIDGET",
     * BLE_WATCH_WIDGET for any other non-null openedBy, and BLE_APP otherwise.
     */
    public static UnlockEventType fromOpeningType(OpeningType openingType) {
        for (UnlockEventType type : UnlockEventType.values()) {
            if(openingType == type.openingType) {
                if(openingType == OpeningType.APPLICATION_SPECIFIC){
                    if(openedBy != null){
                        if(openedBy.equals("WIDGET")) {
                            Log.d("UnlockEventType","Logging opening type as WIDGET");
                            return BLE_MOB_WIDGET;
                        }
                        else
                        {
                            Log.d("UnlockEventType","Logging opening type as WATCH_WIDGET");
                            return BLE_WATCH_WIDGET;
                        }
                    }
                    return BLE_APP;
                }
                return type;
            }
        }
        // Reached only for a non-null opening type that no constant lists, because null already
        // matched NFC.
        throw new EnumConstantNotPresentException(UnlockEventType.class, openingType.name());
    }

    public static String openedBy;
}

package com.selbevia.origo.wrapper.api.ble;

import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.wrapper.statistics.UI.UiActionEventType;
import com.selbevia.origo.wrapper.statistics.ble.UnlockEventType;

/**
 * Manager class for opening one reader at a time.
 *
 */
public abstract class OrigoManualOpeningTrigger extends ManualOpeningTrigger {
    private static final String TAG = "ManualOpeningTrigger";

    /**
     * Requests opening the supplied reader by the supplied openingHardware type.
     * @param openedBy the initiator(UI element) of the open reader.
     * @see ReaderState Variables for different reader states.
     * @see OrigoReader Must be a reader with {@link ReaderState#WITHIN_PROXIMITY_RANGE},
     * {@link ReaderState#WITHIN_MOTION_RANGE}, or {@link ReaderState#WITHIN_SEAMLESS_RANGE}.
     * @see OpeningType To specify opening type.
     */
    public void openReader(OrigoReader reader, OrigoOpeningType openingType, String openedBy){
        // The initiator is written to static fields read by the unlock and UI event types. They
        // are set before opening so events from this request carry it, and the last call wins
        // across all triggers.
        UnlockEventType.openedBy = openedBy;
        UiActionEventType.openedBy = openedBy;
        OpeningType type = aamsOpeningType(openingType);
        openReader(reader.getReader(), type);
    }

    /**
     * Requests opening the supplied reader by the supplied openingHardware type.
     * @param openRequestedBy the initiator(UI element) of the open reader.
     * @see ReaderState Variables for different reader states.
     * @see OrigoReader Must be a reader with {@link ReaderState#WITHIN_PROXIMITY_RANGE},
     * {@link ReaderState#WITHIN_MOTION_RANGE}, or {@link ReaderState#WITHIN_SEAMLESS_RANGE}.
     * @see OpeningType To specify opening type.
     */
    public void openReader(OrigoReader reader, OrigoOpeningType openingType, OrigoOpenRequestedBy openRequestedBy){
        // The enum constant name, such as "WIDGET", is recorded. A null openRequestedBy throws
        // here, before any opening starts.
        UnlockEventType.openedBy = openRequestedBy.toString();
        UiActionEventType.openedBy = openRequestedBy.toString();
        OpeningType type = aamsOpeningType(openingType);
        openReader(reader.getReader(), type);
    }

    /**
     * Requests opening the supplied reader with the supplied opening type, recording the initiator.
     * @param reader the reader to open.
     * @param openingType the opening type to use.
     * @param openedBy the initiator(UI element) of the open reader.
     */
    public void openReader(Reader reader, OpeningType openingType, String openedBy){
        UnlockEventType.openedBy = openedBy;
        UiActionEventType.openedBy = openedBy;
        openReader(reader, openingType);
    }
    /**
     * Matches by constant name, so OrigoOpeningType names must equal OpeningType names. Returns
     * null when nothing matches, and that null is passed on to openReader.
     */
    private OpeningType aamsOpeningType(OrigoOpeningType openingType) {
        for(OpeningType type: OpeningType.values()){
            if (openingType.name().equals(type.name()))
                return type;
        }
        return null;

    }
}

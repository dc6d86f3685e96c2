// A small stand-in for the part the mobile-keys SDK's range triggers share, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens a reader that supports the opening type when it comes into that type's range; it opens
 * again only after the reader left the range.
 */
public abstract class RangeOpeningTrigger extends OpeningTrigger {
    private final OpeningType openingType;
    private final Set<String> inRange = new HashSet<>();

    RangeOpeningTrigger(OpeningType openingType) {
        this.openingType = openingType;
    }

    @Override
    public void onReaderUpdated(Reader reader) {
        if (reader.supportsOpeningType(openingType) && reader.isInRange(openingType)) {
            if (inRange.add(reader.address())) {
                openReader(reader, openingType);
            }
        } else {
            inRange.remove(reader.address());
        }
    }
}

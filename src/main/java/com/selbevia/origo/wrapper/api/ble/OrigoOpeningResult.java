package com.selbevia.origo.wrapper.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;

public class OrigoOpeningResult {

    private OpeningResult openingResult;

    public OrigoOpeningResult(OpeningResult openingResult){
        this.openingResult = openingResult;
    }
    /**
     * @return The current status of the initiated opening session.
     * @see OrigoOpeningStatus
     */
    public OrigoOpeningStatus getOpeningStatus() {
        // Returns null if the library status has no wrapper constant.
        return OrigoOpeningStatus.OpeningStatus(openingResult.getOpeningStatus());
    }

    /**
     * @return The status payload from the reader in case of a reject e.g.
     * firmware update required to read command, or invalid data to read.
     */
    public byte[] getStatusPayload() {
        return openingResult.getStatusPayload();
    }

    /**
     * @return Opening type used.
     * @see OpeningType
     */
    public OrigoOpeningType getOpeningType() {
        // Returns null if the library opening type has no wrapper constant.
        return OrigoOpeningType.OpeningType(openingResult.getOpeningType());
    }
}

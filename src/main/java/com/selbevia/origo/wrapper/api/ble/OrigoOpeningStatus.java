package com.selbevia.origo.wrapper.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

/**
 * Allowed opening statuses.
 */
public enum  OrigoOpeningStatus {

    /**
     * Opening session successful, door opened and closed successfully and reader released.
     */
    SUCCESS(OpeningStatus.SUCCESS),

    /**
     * Reader BLE communication failed.
     */
    BLUETOOTH_COMMUNICATION_FAILED(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED),

    /**
     * Opening session unsuccessful, operation timed out.
     */
    TIMED_OUT(OpeningStatus.TIMED_OUT),

    /**
     * Opening session unsuccessful, reader out of range.
     */
    OUT_OF_RANGE(OpeningStatus.OUT_OF_RANGE),

    /**
     * Returned if the reader cannot service the mobile device because it is busy opening another mobile device.
     */
    BUSY(OpeningStatus.BUSY),

    /**
     * Returned if motion is attempted on a reader that does not support it.
     */
    MOTION_NOT_SUPPORTED(OpeningStatus.MOTION_NOT_SUPPORTED),

    /**
     * Returned if tap is attempted on a reader that does not support it.
     */
    TAP_NOT_SUPPORTED(OpeningStatus.TAP_NOT_SUPPORTED),

    /**
     * Opening session unsuccessful, reader rejected opening operation. E.g anti passback etc.
     */
    REJECTED(OpeningStatus.REJECTED),

    /**
     * Returned if the reader could not service the mobile device because it is in anti passback
     */
    READER_ANTI_PASSBACK(OpeningStatus.READER_ANTI_PASSBACK),

    /**
     * Reader failure.
     */
    READER_FAILURE(OpeningStatus.READER_FAILURE);

    private OpeningStatus openingStatus;

    private OrigoOpeningStatus(OpeningStatus openingStatus) {
        this.openingStatus = openingStatus;
    }

    /**
     * Returns the constant that wraps the given status, or null if none does.
     */
    public static OrigoOpeningStatus OpeningStatus(OpeningStatus openingStatus) {
        for (OrigoOpeningStatus status:  OrigoOpeningStatus.values()){
            if (openingStatus == status.openingStatus)
                return status;
        }
        return null;
    }
}

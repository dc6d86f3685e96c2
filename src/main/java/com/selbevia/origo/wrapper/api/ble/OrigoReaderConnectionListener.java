package com.selbevia.origo.wrapper.api.ble;

/**
 * Receives reader connection events with the SDK types wrapped in Origo types.
 * OrigoReaderConnectionCallback creates a new OrigoReader for every call, so two calls never pass
 * the same OrigoReader object.
 */
public  interface OrigoReaderConnectionListener {

    /**
     * Called when a successful connection to the reader has been established.
     *
     * @param reader  The reader that has been connected.
     * @param openingType The operation type that caused the connection to be etablished.
     */
    void onReaderConnectionOpened(OrigoReader reader, OrigoOpeningType openingType);

    /**
     * Called when the successful connection to the reader has been abandoned.
     * <p>This can happen when an operation has completed, or when the reader has disappeared
     * from the area like when the mobile device moves out of BLE range.
     * It might also happen before the {@link #onReaderConnectionOpened} callback has been
     * invoked, in which case the reader connection might not have been fully established.</p>
     * <p>Check the OpeningResult connectionState field to see if everything worked as intended.</p>
     *
     * @param reader  The reader that has been connected, if the connection was successfully
     *                opened prior to this call.
     * @param openingResult The open flow result.
     */
    void onReaderConnectionClosed(OrigoReader reader, OrigoOpeningResult openingResult);

    /**
     * Called if the attempt to connect to the BLE lock fails.
     *
     * @param reader  The reader that was being connected.
     * @param openingType The operation type that caused the connection to be etablished.
     * @param error The status that has been reached in the failed open flow.
     */
    void onReaderConnectionFailed(OrigoReader reader, OrigoOpeningType openingType, OrigoOpeningStatus error);
}

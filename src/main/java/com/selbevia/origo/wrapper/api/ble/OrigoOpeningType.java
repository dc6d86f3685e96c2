package com.selbevia.origo.wrapper.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

/**
 * Allowed Bluetooth opening styles.
 *
 * <p>
 * Depending on the time elapsed since initial BLE connection, the accuracy
 * of subsequent BLE RSSI level reading and range classification might significantly drop.
 * This in turn has impact on which of the supported opening types can be executed in each
 * contact duration.
 * It might happen that none of the supported opening types can be executed on absence
 * of Reader activity due to the Reader not supporting the current contact duration period or
 * a low RSSI level that doesn't support the Reader's lowest tap/motion/proximity ranges.
 * <p>
 * In some cases a second tap/motion/proximity gesture triggered on the mobile device might not
 * be required by the Reader. This is done intentionally for higher level of flexibility and fine-tuning.
 * For example the Reader can be configured to only accept motion gesture on the downwards phase
 * of movement.
 */
public enum OrigoOpeningType {
    /**
     * Application specific opening style.
     */
    APPLICATION_SPECIFIC(OpeningType.APPLICATION_SPECIFIC),

    /**
     * Opening motion with with raise of phone for higher level of cancellation probability.
     * <p>
     * Following opening motion style the Reader can either accept or reject the credential.
     * Such result is communicated over BLE in the form of true or false reads.
     * Such rejection for example, in case of motion gesture performed on upwards movement if the
     * Reader is configured on accepting only downwards movement.
     * <p>
     * In VAS mode the mobile phone communicates to the Reader that UI feedback is required.
     */
    MOTION(OpeningType.MOTION),

    /**
     * Opening tap style. Following opening tap style, the Reader can either accept
     * or reject the credential. Such result is communicated over BLE in the form
     * of true or false reads.
     * <p>
     * In VAS mode the mobile phone communicates to the Reader that UI feedback is required.
     */
    PROXIMITY(OpeningType.PROXIMITY),

    /**
     * The opening tap style. Following opening tap style, the Reader can either accept
     * or reject the credential. Such result is communicated over BLE in the form
     * of true or false reads.
     * With enhanced security enabled, the reader and app exchange a token to verify they
     * are both legitimate before performing the tap.
     * Enabling enhanced security may help prevent frauds and relay attacks.
     */
    PROXIMITY_ENHANCED(OpeningType.PROXIMITY_ENHANCED),


    /**
     * The opening seamless style.
     * In case of a seamless authentication, the user can skip the tap and a
     * secure authentication will be performed automatically on specific distance between the reader
     * and the mobile device.
     */

    SEAMLESS(OpeningType.SEAMLESS);


    /**
     * Constant names mirror OpeningType names. OrigoManualOpeningTrigger converts by name, so
     * renaming a constant makes that conversion return null.
     */
    private OpeningType openingType;
    private String openedBy;


    OrigoOpeningType(OpeningType openingType) {
        this.openingType = openingType;
    }
    OrigoOpeningType(OpeningType openingType, String openedBy) {
        this.openingType = openingType;
        this.openedBy = openedBy;

    }

    /**
     * Compares by identity against each wrapped library constant. Returns null when nothing
     * matches, including for a null argument.
     */
    public static OrigoOpeningType OpeningType(OpeningType openingType) {

        for (OrigoOpeningType type:  OrigoOpeningType.values()){
            if (openingType == type.openingType)
                return type;
        }
        return null;
    }


}

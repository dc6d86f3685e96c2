// A small stand-in for the mobile-keys SDK's DeviceEligibilityException, which is not served here.
package com.assaabloy.mobilekeys.api;

/** The device's eligibility could not be found out. */
public class DeviceEligibilityException extends Exception {
    public DeviceEligibilityException(String message) {
        super(message);
    }

    public DeviceEligibilityException(String message, Throwable cause) {
        super(message, cause);
    }
}

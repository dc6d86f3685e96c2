// A small stand-in for the mobile-keys SDK's ServiceNotInForegroundException, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** Scanning was asked for in the background, which the scan configuration does not allow. */
public class ServiceNotInForegroundException extends RuntimeException {
    public ServiceNotInForegroundException(String message) {
        super(message);
    }
}

// A small stand-in for the mobile-keys SDK's SeosResourceException, which is not served here.
package com.assaabloy.mobilekeys.api;

/** The APDU source failed. */
public class SeosResourceException extends Exception {
    public SeosResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}

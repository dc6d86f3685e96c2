// A small stand-in for the mobile-keys SDK's SecureElementConnectionException, which is not served here.
package com.assaabloy.mobilekeys.api.secureelement;

/** The secure element could not be reached. */
public class SecureElementConnectionException extends SecureElementException {
    public SecureElementConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}

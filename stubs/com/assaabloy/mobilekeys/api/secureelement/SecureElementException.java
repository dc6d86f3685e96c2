// A small stand-in for the mobile-keys SDK's SecureElementException, which is not served here.
package com.assaabloy.mobilekeys.api.secureelement;

/** The secure element answered something unusable; unchecked. */
public class SecureElementException extends RuntimeException {
    public SecureElementException(String message) {
        super(message);
    }

    public SecureElementException(String message, Throwable cause) {
        super(message, cause);
    }
}

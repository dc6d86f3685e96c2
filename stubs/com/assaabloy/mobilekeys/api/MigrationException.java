// A small stand-in for the mobile-keys SDK's MigrationException, which is not served here.
package com.assaabloy.mobilekeys.api;

/** Stored keys from an earlier version could not be carried over. */
public class MigrationException extends Exception {
    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}

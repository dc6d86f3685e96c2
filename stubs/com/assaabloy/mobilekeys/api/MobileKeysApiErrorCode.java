// A small stand-in for the mobile-keys SDK's MobileKeysApiErrorCode, which is not served here.
package com.assaabloy.mobilekeys.api;

/** The error codes apps see. */
public enum MobileKeysApiErrorCode {
    /** The SDK's stored data could not be read back. */
    VAULT_CORRUPT,
    INTERNAL_ERROR
}

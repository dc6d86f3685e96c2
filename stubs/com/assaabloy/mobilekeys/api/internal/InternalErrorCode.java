// A small stand-in for the mobile-keys SDK's InternalErrorCode, which is not served here.
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;

/** The SDK side's own failure reasons, each reported to apps as a public error code. */
public enum InternalErrorCode {
    API_SESSION_CLOSED,
    DATA_STORAGE_DECRYPTION_FAILED(MobileKeysApiErrorCode.VAULT_CORRUPT),
    DATA_STORAGE_ENCRYPTION_FAILED,
    ENDPOINT_ERROR,
    INTERNAL_ERROR,
    SDK_BUSY,
    SECURE_ELEMENT_ERROR,
    SERVER_COMMUNICATION_FAILED,
    UNKNOWN_ERROR,
    UNKNOWN_INVITATION_CODE;

    private final MobileKeysApiErrorCode apiErrorCode;

    InternalErrorCode() {
        this(MobileKeysApiErrorCode.INTERNAL_ERROR);
    }

    InternalErrorCode(MobileKeysApiErrorCode apiErrorCode) {
        this.apiErrorCode = apiErrorCode;
    }

    public MobileKeysApiErrorCode apiErrorCode() {
        return apiErrorCode;
    }

    /** For a key server's HTTP status: 400 and 404 name an unknown invitation code, 5xx a server failure. */
    public static InternalErrorCode fromStatusCode(int statusCode) {
        if (statusCode == 400 || statusCode == 404) {
            return UNKNOWN_INVITATION_CODE;
        }
        return statusCode >= 500 ? SERVER_COMMUNICATION_FAILED : UNKNOWN_ERROR;
    }
}

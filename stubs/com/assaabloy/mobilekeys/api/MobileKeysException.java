// A small stand-in for the mobile-keys SDK's MobileKeysException, which is not served here.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

/** A failed SDK call, with the error code an app sees and, where one applies, the status word. */
public class MobileKeysException extends Exception {
    private final MobileKeysApiErrorCode errorCode;
    private final StatusWord statusWord;

    public MobileKeysException(InternalErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public MobileKeysException(InternalErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    /** Reported under the internal code's public error code, with the internal code as message. */
    public MobileKeysException(InternalErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        this(errorCode.name(), errorCode.apiErrorCode(), cause, statusWord);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        this(errorCode.name(), errorCode, cause, statusWord);
    }

    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        super(message, cause);
        this.errorCode = errorCode;
        this.statusWord = statusWord;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return super.toString() + " [" + errorCode + (statusWord == null ? "" : ", " + statusWord) + "]";
    }
}

package com.selbevia.origo.wrapper.api;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * Extends the library exception, so code catching MobileKeysException also catches this. Every
 * constructor forwards its arguments unchanged to the matching super constructor.
 */
public class OrigoMobileKeysException extends MobileKeysException {


    /**
     * Internal error code only, with no cause or status word.
     */
    public OrigoMobileKeysException(InternalErrorCode errorCode) {
        super(errorCode);
    }

    /**
     * Constructor for internal MobileKeysException types that already have a cause.
     */
    public OrigoMobileKeysException(InternalErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Constructor for internal MobileKeysException types that already have a cause and a status word.
     */
    public OrigoMobileKeysException(InternalErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        super(errorCode, cause, statusWord);
    }

    /**
     * Constructor for public MobileKeysException types.
     */
    public OrigoMobileKeysException(MobileKeysApiErrorCode errorCode) {
        super(errorCode);
    }

    /**
     * Constructor for public MobileKeysException types that already have a cause.
     */
    public OrigoMobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Constructor for public MobileKeysException types that already have a cause and a status word.
     */
    public OrigoMobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        super(errorCode, cause, statusWord);
    }

    /**
     * Constructor for public MobileKeysException types that already have a status message, a cause and a status word.
     */
    public OrigoMobileKeysException(String statusMessage, MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        // This is the only constructor that takes an explicit status message.
        super(statusMessage, errorCode, cause, statusWord);
    }

}
